package com.taltarex.deco;

/**
 * Both methods take depths in metres; the rate is the change between two depths over a time in
 * minutes.
 */
public interface IGasModel {
    double gasPressureBreathingInBars(double depth);

    double getGasRateInBarsPerMinute(double startDepth, double endDepth, double time);
}
