/*
 * Fixed cylinder presets, each with a display name, a rated pressure and a volume, looked up by
 * exact display name.
 */
package com.taltarex.deco;

public enum Cylinder
{
    /**
     * The display name joins a size label with the pressure, as in "ALI80 207".
     */
    ALI80("ALI80 207", 207d, 11.11d),
    ALI40("ALI40 207", 207d, 5.555d),
    S12L("12l 232", 232d, 12d),
    S10L("10l 232", 232d, 10d),
    S7L("7l 232", 232d, 7d),
    S10L300("10l 300", 300d, 10d),
    S12L300("12l 300", 300d, 12d),
    S7L300("7l 300", 300d, 7d);
    
    private final String name;
    private final double pressure;
    private final double volume;
    
    
    public String getName()
    {
        return name;
    }

    public double getPressure()
    {
        return pressure;
    }

    public double getVolume()
    {
        return volume;
    }

    Cylinder(String name, double pressure, double volume)
    {
        this.name = name;
        this.pressure = pressure;
        this.volume = volume;
    }

    public static Cylinder getByName(String name)
    {
        for (Cylinder cyl : Cylinder.values())
        {
            if (name.equals(cyl.getName()))
            {
                return cyl;
            }
        }
        // An unmatched name raises NullPointerException, and so does a null name at the equals
        // call.
        throw new NullPointerException();
    }
    
}
