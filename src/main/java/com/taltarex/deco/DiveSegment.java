/*
 * One leg of a plan: start and end depth in metres, minutes, gas, leg type, and the runtime at its
 * end, which DivePlan stamps after recording it.
 */
package com.taltarex.deco;

public class DiveSegment {
    private double start;
    private double end;
    private double time;
    private IGasChoice gas;
    private SegmentType type;
    private double runTime;

    /**
     * Points the new leg at the copied plan's gas of the same name, so gas use lands on the copy;
     * a closed-circuit gas with no such match keeps its own copy.
     */
    public DiveSegment(DiveSegment diveSegment, DivePlan divePlan) {
        this(diveSegment.start, diveSegment.end, diveSegment.time, null, diveSegment.type, diveSegment.runTime);
        if (diveSegment.gas.isClosedCircuit()) {
            this.gas = diveSegment.gas.copy();
        }

        for (OCGas gas : divePlan.getGases()) {
            if (gas.getName().equals(diveSegment.getGas().getName())) {
                this.gas = gas;
            }
        }

    }
    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    public double getTime() {
        return time;
    }

    /**
     * Also rewrites the stored time rounded to whole seconds, so later getTime calls see it: 2.508
     * min becomes 2.5.
     */
    public String getTimeFormatted() {
        long roundTime = Math.round(time * 60);
        time = ((double)roundTime) / 60.0;
        return Helper.formatTime(time);
    }

    public String getRunTimeFormatted() {
        return Helper.formatTime(runTime);
    }

    public IGasChoice getGas() {
        return gas;
    }

    public DiveSegment(double start, double end, double time, IGasChoice gas, SegmentType type, double runTime) {
        this(start, end, time, gas, type);
        this.runTime = runTime;
    }

    public DiveSegment(double start, double end, double time, IGasChoice gas, SegmentType type) {
        this.start = start;
        this.end = end;
        this.time = time;
        this.gas = gas;
        this.type = type;
    }

    public void setRunTime(double runTime) {
        this.runTime = runTime;
    }

    public double getRunTime() {
        return runTime;
    }

    public DiveSegment copy(DivePlan divePlan) {
        return new DiveSegment(this, divePlan);
    }

    public SegmentType getType() {
        return type;
    }
}
