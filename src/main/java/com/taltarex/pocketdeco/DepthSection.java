/*
 * A mutable record of one dive leg: a depth, a time and the gas breathed.
 */
package com.taltarex.pocketdeco;

import com.taltarex.deco.IGasChoice;

public class DepthSection {
    private double depth;
    private int time;
    private IGasChoice gas;

    public void setDepth(double depth) {
        this.depth = depth;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setGas(IGasChoice gas) {
        this.gas = gas;
    }

    /**
     * Depth is taken as an int here but stored as a double, while setDepth accepts fractional
     * depths.
     */
    public DepthSection(final int depth, final int time, final IGasChoice gas) {
        this.depth = depth;
        this.time = time;
        this.gas = gas;
    }

    public double getDepth() {
        return depth;
    }

    public int getTime() {
        return time;
    }

    public IGasChoice getGas() {
        return gas;
    }
}
