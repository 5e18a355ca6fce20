package com.taltarex.deco;

/**
 * Both methods take ambient pressure in bar.
 */
public interface IGasModel {
    double gasPressureBreathingInBars(double ambientPressureInBars);

    double getGasRateInBarsPerMinute(double ambientPressureInBars, double oxygenMetabolismRatePerMinute, double respiratoryMinuteVolume);
}
