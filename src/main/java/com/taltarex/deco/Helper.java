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
     * Rounded to whole seconds, then minutes, a colon and two-digit seconds: 2.5 gives "2:30".
     */
    public static String formatTime(double time) {
        long seconds = Math.round(time * 60);
        return seconds / 60 + ":" + String.format("%02d", seconds % 60);
    }

    /**
     * Whole percent, rounded down: 0.329 gives 32. 1e-9 keeps a product such as 0.29 * 100, which
     * lands just below 29, at 29.
     */
    public static int toWholePercent(double fraction) {
        return (int) Math.floor(fraction * 100 + 1e-9);
    }
}
