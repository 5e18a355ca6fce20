/*
 * Closed-circuit diluent with a fixed setpoint: oxygen stays at the setpoint, and the rest of
 * ambient pressure is split between nitrogen and helium in the diluent's inert proportions. It
 * supplies per-gas models for the tissue code and overrides the END and density depth limits to
 * match. Gas use and reset do nothing.
 */
package com.taltarex.deco;

import java.util.Arrays;
import java.util.List;

public class CCRDiluent extends BaseGas implements IGasChoice
{
    //this represents a CCR with a constant setpoint and a known o2 and he fraction in the loop
    private double setPoint;

    public CCRDiluent(double fO2, double fHe, double setPoint) {
        this.fO2 = fO2;
        this.fHe = fHe;
        this.setPoint = setPoint;
    }
    
    public CCRDiluent(CCRDiluent ccrDiluent)
    {
        this(ccrDiluent.fO2, ccrDiluent.fHe, ccrDiluent.setPoint);
    }

    public double getSetPoint()
    {
        return setPoint;
    }

    public void setSetPoint(double setPoint)
    {
        this.setPoint = setPoint;
    }

    @Override
    public List<IGasModel> getModels()
    {
        // Nitrogen comes first, then helium, and BuhlmannCompartment pairs these with tissues by
        // index. For example, a 10/50 diluent has fN2 0.4, so nitrogen gets 0.4 / 0.9 of the inert
        // pressure.
        return Arrays.asList(
            new CcrGasModel(setPoint, new GasComponent(getFN2(), fHe + getFN2())),
            new CcrGasModel(setPoint, new GasComponent(fHe, fHe + getFN2()))
        );
    }

    public String toString()
    {
        return getName();
    }


    public String getName()
    {
        StringBuilder sb = new StringBuilder();
        // Gives O2/He percentages when helium is present, otherwise EAN with the O2 percentage,
        // followed by the setpoint.
        return sb.append(((fHe > 0 ? "" + Helper.toWholePercent(fO2) + "/" + Helper.toWholePercent(fHe) : "EAN" + Helper.toWholePercent(fO2))))
                .append(" ").append(setPoint).toString();
    }
    
    private double getInertN2Fraction()
    {
        return getFN2() / (getFN2() + getfHe());
    }

    private double getInertHeFraction()
    {
        return getfHe() / (getFN2() + getfHe());
    }

    public double getMaxDensityDepth()
    {
        double maxDensity = ConfigSettings.getInstance().getMaxGasDensity();
        if (maxDensity == 0)
        {
            // Zero means no density limit.
            maxDensity = 1000d;
        }
        // Inverts getDensityAtDepth. For 10/50 at 1.3, the O2 term is 1.859 and the inert factor
        // is 0.59 / 0.9 ≈ 0.656, so a limit of 5.2 gives (5.2 - 1.859) / 0.656 + 1.3 ≈ 6.40 bar.
        double ambient = (maxDensity - DENSITY_O2 * getSetPoint()) / ((getfHe() * DENSITY_He + getFN2() * DENSITY_N2) / (1 - getfO2())) + getSetPoint();
        return Helper.barToDepthInMeters(ambient);
    }
 public double getDensityAtDepth(double depth)
 {
     double o2Factor = DENSITY_O2 * getSetPoint();
     // Inert density per bar, using the diluent's inert fractions rescaled to sum to 1, over
     // what the setpoint leaves of ambient.
     double inertFactor = (getfHe() * DENSITY_He + getFN2() * DENSITY_N2) / (1 - getfO2());
     return o2Factor + inertFactor * (Helper.getAmbient(depth) - getSetPoint());

}

    public double getMaxEND()
    {
        double maxEND = ConfigSettings.getInstance().getMaxEND();
        if (maxEND == 0)
        {
            maxEND = 10000d;
        }
        double endAmbient = Helper.getAmbient(maxEND);
        if (ConfigSettings.getInstance().isO2Narcotic())
        {
            return Helper.barToDepthInMeters((endAmbient - getSetPoint()) / getInertN2Fraction() + getSetPoint());
        }
        return Helper.barToDepthInMeters(endAmbient * 0.79 / getInertN2Fraction() + getSetPoint());
    }

    @Override
    public void consume(double volume){
        return;
    }

    @Override
    public boolean isClosedCircuit(){
        return true;
    }

    @Override
    public IGasChoice copy(){
        // Returns this same instance, so every holder of the copy shares its setpoint and
        // fractions.
        return this;
    }

    @Override
    public void reset(){
        return;
    }
}
