package com.taltarex.deco;

public class Helper {
    public static final double n2inAir = 0.781;
    public static final double waterVapor = 0.0627;
    public static final double surfacePressure = 1.013;

    /**
     * Depth in metres scaled by salinity plus surface pressure. barToDepthInMeters is its exact
     * inverse.
     */
    public static double getAmbient(double depthInMeters) {
        return depthInMeters / 10.193679918 * (ConfigSettings.getInstance().getSalinity()) + surfacePressure;
    }

    public static double barToDepthInMeters(double pressure) {
        double toSurface = pressure - surfacePressure;
        return toSurface * (10.193679918 / ConfigSettings.getInstance().getSalinity());
    }

    /**
     * Whole part, a colon, then the fraction as two-digit sixtieths: 2.5 gives "2:30".
     */
    public static String formatTime(double time) {
        int hours = (int) Math.floor(time);
        return hours + ":" + String.format("%02d", (int) Math.round((time - hours) * 60));
    }
}
