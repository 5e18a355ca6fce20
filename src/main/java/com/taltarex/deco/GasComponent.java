/*
 * Holds a gas fraction and an all-inert fraction, fixed at construction and only read after.
 */
package com.taltarex.deco;

public class GasComponent {
    private double fraction;
    private double allInertFraction;

    public GasComponent(double fraction, double allInertFraction) {
        this.fraction = fraction;
        this.allInertFraction = allInertFraction;
    }

    public double getFraction() {
        return fraction;
    }

    public double getAllInertFraction() {
        return allInertFraction;
    }
}
