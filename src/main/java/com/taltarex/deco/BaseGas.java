/*
 * Shared gas-mix logic. It holds oxygen and helium fractions and treats nitrogen as the remainder.
 * It turns the ConfigSettings limits on ppO2, END and density into one maximum depth, with
 * subclasses supplying the density limit.
 */
package com.taltarex.deco;

abstract class BaseGas implements IGasChoice
{
    public static double DENSITY_He = 0.18;
    public static double DENSITY_N2 = 1.25;
    public static double DENSITY_O2 = 1.43;


    protected double fO2;
    protected double fHe;

    @Override
    public double getfO2()
    {
        return fO2;
    }

    @Override
    public void setfO2(double fO2)
    {
        this.fO2 = fO2;
    }

    @Override
    public double getfHe()
    {
        return fHe;
    }

    @Override
    public void setfHe(double fHe)
    {
        this.fHe = fHe;
    }

    protected double getFN2()
    {
        // Nitrogen is whatever remains; for example, fO2 0.21 and fHe 0.35 give 0.44.
        return 1 - (fHe + fO2);
    }

    @Override
    public double getMaxDepth()
    {
        // Rounds up the shallowest of the three depth limits.
        return Math.ceil(Math.min(getMaxPpo2Depth(), Math.min(getMaxEND(), getMaxDensityDepth())));

    }

    @Override
    public double getMaxPpo2Depth()
    {
        double maxO2 = ConfigSettings.getInstance().getMaxppO2();
        // Pure oxygen with a 1.6 limit returns a fixed 6 instead of the computed depth.
        if (getfO2() == 1 && maxO2 == 1.6)
        {
            return 6;
        }

        return Math.floor(Helper.barToDepthInMeters(maxO2 / fO2));
    }

    @Override
    public double getMaxEND()
    {
        double maxEND = ConfigSettings.getInstance().getMaxEND();
        if (maxEND == 0)
        {
            // A zero setting means no END limit, so a very large value stands in.
            maxEND = 10000;
        }
        if (ConfigSettings.getInstance().isO2Narcotic())
        {
            return Math.floor((10 + maxEND) / (fO2 + getFN2()) - 10);
        }

        return Math.floor((10 + maxEND) * 0.79 / getFN2() - 10);
    }

    public abstract double getMaxDensityDepth();
}
