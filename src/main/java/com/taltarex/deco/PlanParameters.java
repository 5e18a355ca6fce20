/*
 * Holds gfLow, gfHigh and the everyStop flag behind IPlanParameters. No method changes them after
 * construction, so copy returns an equal, separate instance.
 */
package com.taltarex.deco;

class PlanParameters implements IPlanParameters {
    private final double gfLow, gfHigh;
    private boolean everyStop;

    public PlanParameters(double gfLow, double gfHigh, boolean everyStop) {

        this.gfLow = gfLow;
        this.gfHigh = gfHigh;
        this.everyStop = everyStop;
    }

    /**
     * Accepts any IPlanParameters, not only this class, and reads each value through its getters.
     */
    private PlanParameters(IPlanParameters source) {
        this(source.getGfLow(), source.getGfHigh(), source.getEveryStop());
    }

    @Override
    public IPlanParameters copy() {
        return new PlanParameters(this);
    }

    public double getGfHigh() {
        return gfHigh;
    }

    public double getGfLow() {
        return gfLow;
    }

    public boolean getEveryStop() {
        return everyStop;

    }
}
