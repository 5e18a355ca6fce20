/*
 * Mutable double that DivePlan copies share to raise one deepest ceiling.
 */
package com.taltarex.deco;

class DoubleContainer {
    public double value;

    public DoubleContainer(double value) {
        this.value = value;
    }

    public DoubleContainer copy() {
        return new DoubleContainer(this.value);
    }

}
