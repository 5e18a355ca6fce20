/*
 * Holds planner settings in one process-wide instance, created with defaults on the first
 * getInstance call or replaced by setInstance. BaseGas and CCRDiluent read it at call time, so a
 * change applies to the next calculation. Some getters adjust values on read: zero RMVs are
 * replaced by defaults, and the last stop is rounded to the stop step.
 */
package com.taltarex.deco;

public class ConfigSettings 
{
    private static ConfigSettings instance;
    private double rmv=20;
    private double bailoutRmv=45.0;
    /**
     * Gradient factors as fractions, 0.4 and 0.85 by default.
     */
    private double gfLow=0.4;
    private double gfHigh=0.85;
    private double gfLowBailout = 0.40;
    private double gfHighBailout = 0.85;
    private boolean o2Narcotic = true;
    /**
     * Spacing of deco stops; getLastStop also rounds to this unit.
     */
    private double decoSteps = 3;
    private double lastStop = 6;
    /**
     * BaseGas and CCRDiluent treat 0 as no END limit.
     */
    private double maxEND = 30.0;
    private double maxppO2 = 1.6;
    /**
     * CCRDiluent treats 0 as no density limit.
     */
    private double maxGasDensity = 5.2;
    private double descentRate = 22.2;
    private double ascentRate = 9;
    private double salinity = 1.03;
    private boolean everyStop = false;
    private DepthUnits units = DepthUnits.METRES;
    private boolean collapseTravel = true;
    
    private ConfigSettings()
    {
    }


    public double getBailoutRmv()
    {
        // A zero value is replaced by 45 and written back into the field.
        if (bailoutRmv == 0)
        {
            bailoutRmv = 45.0;
        }
        return bailoutRmv;
    }

    public void setBailoutRmv(double bailoutRmv)
    {
        this.bailoutRmv = bailoutRmv;
    }

    public static void setInstance(ConfigSettings newInstance)
    {
        // Passing null makes the next getInstance call build a fresh default instance.
        instance = newInstance;
    }
    public static ConfigSettings getInstance()
    {
        if (instance == null)
        {
            instance = new ConfigSettings();
        }
        return instance;
    }

    public double getGfLow()
    {
        return gfLow;
    }

    public void setGfLow(double gfLow)
    {
        this.gfLow = gfLow;
    }

    public double getGfHigh()
    {
        return gfHigh;
    }

    public void setGfHigh(double gfHigh)
    {
        this.gfHigh = gfHigh;
    }

    public boolean isO2Narcotic()
    {
        return o2Narcotic;
    }

    public void setO2Narcotic(boolean o2Narcotic)
    {
        this.o2Narcotic = o2Narcotic;
    }

    public double getDecoSteps()
    {
        return decoSteps;
    }

    public void setDecoSteps(double decoSteps)
    {
        this.decoSteps = decoSteps;
    }

    public double getLastStop()
    {
        // Rounds up to a multiple of decoSteps: lastStop 4 with steps of 3 gives ceil(1.33) * 3 =
        // 6. A decoSteps of 0 yields NaN.
        return Math.ceil(lastStop / getDecoSteps()) * getDecoSteps();
    }

    public void setLastStop(double lastStop)
    {
        this.lastStop = lastStop;
    }

    public double getMaxEND()
    {
        return maxEND;
    }

    public void setMaxEND(double maxEND)
    {
        this.maxEND = maxEND;
    }

    public double getMaxppO2()
    {
        return maxppO2;
    }

    public void setMaxppO2(double maxppO2)
    {
        this.maxppO2 = maxppO2;
    }

    public double getDescentRate()
    {
        return descentRate;
    }

    public void setDescentRate(double descentRate)
    {
        this.descentRate = descentRate;
    }

    public double getAscentRate()
    {
        return ascentRate;
    }

    public void setAscentRate(double ascentRate)
    {
        this.ascentRate = ascentRate;
    }

    public boolean isCollapseTravel()
    {
        return collapseTravel;
    }

    public void setCollapseTravel(boolean collapseTravel)
    {
        this.collapseTravel = collapseTravel;
    }

    public double getSalinity(){return salinity;}

    public void setSalinity(double salinity)
    {
        this.salinity=salinity;
    }

    public double getGfLowBailout()
    {
        return gfLowBailout;
    }

    public void setGfLowBailout(double gfLowBailout) {
        this.gfLowBailout = gfLowBailout;
    }

    public double getGfHighBailout() {
        return gfHighBailout;
    }

    public void setGfHighBailout(double gfHighBailout) {
        this.gfHighBailout = gfHighBailout;
    }

    public DepthUnits getUnits()
    {
        return units;
    }

    public void setUnits(DepthUnits units)
    {
        this.units = units;
    }


    public double getRmv()
    {
        if (rmv == 0)
        {
            rmv = 20.0;
        }
        return rmv;
    }

    public void setRmv(double rmv)
    {
        this.rmv = rmv;
    }

    /**
     * Picks the bailout or normal RMV, each replaced by its default when zero.
     */
    public double getRmv(boolean bailout)
    {
        return (bailout ? getBailoutRmv() : getRmv());
    }

    public boolean isEveryStop()
    {
        return everyStop;
    }

    public void setEveryStop(boolean everyStop)
    {
        this.everyStop = everyStop;
    }

    public double getMaxGasDensity()
    {
        return maxGasDensity;
    }

    public void setMaxGasDensity(double maxGasDensity)
    {
        this.maxGasDensity = maxGasDensity;
    }
}
