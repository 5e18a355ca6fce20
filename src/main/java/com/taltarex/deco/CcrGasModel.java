/*
 * Gives the inspired pressure of one inert gas on a constant-setpoint loop, and the average rate
 * at which that pressure changes across a segment.
 */
package com.taltarex.deco;

public class CcrGasModel implements IGasModel
{
    private double setPoint;
    private GasComponent component;


    public CcrGasModel(final double setPoint, final GasComponent component)
    {
        this.setPoint = setPoint;
        this.component = component;
    }

    @Override
    public double getGasRateInBarsPerMinute(final double startDepth, final double endDepth, final double time)
    {
        final double startBar = gasPressureBreathingInBars(startDepth);
        final double endBar = gasPressureBreathingInBars(endDepth);

        // Average rate over the segment from the endpoint pressures. time must be non-zero.
        return (endBar - startBar) / time;
    }

    public double gasPressureBreathingInBars(final double depth)
    {
        final double ambient = Helper.getAmbient(depth);
        final double fractionOfInertGas = component.getFraction() / component.getAllInertFraction();

        // The inert share of ambient pressure after removing the setpoint and water vapour,
        // floored at 0 at shallow depths where those two exceed ambient.
        return fractionOfInertGas * Math.max(0, ambient - setPoint - Helper.waterVapor);
    }
}
