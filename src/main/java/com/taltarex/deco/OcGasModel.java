package com.taltarex.deco;

/**
 * Breathing model for one inert component of an open-circuit gas.
 */
public class OcGasModel implements IGasModel{
    private GasComponent component;

    public OcGasModel(GasComponent component) {
        this.component = component;
    }

    @Override
    public double getGasRateInBarsPerMinute(double startDepth, double endDepth, double time) {
        // The sign follows direction, so an ascent gives a negative rate. A time of 0 yields an
        // infinite or NaN double, not an exception.
        return (gasPressureBreathingInBars(endDepth)-gasPressureBreathingInBars(startDepth))/time;
    }

    @Override
    public double gasPressureBreathingInBars(double depth) {
        // The water vapour pressure is taken from ambient first. At 4 bar ambient with fraction
        // 0.79: 0.79 * 3.9373 = 3.1105 bar.
        double alveolarPressure = Helper.getAmbient(depth) - Helper.waterVapor;
        return component.getFraction() * alveolarPressure;
    }
}
