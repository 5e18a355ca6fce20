package com.taltarex.deco;

/**
 * Helium compartment. It passes 0 as the last superclass argument.
 */
public class HeliumTissue extends BuhlmannGasTissue {
    public HeliumTissue(double halfTime, double surfacePressure, double n) {
        super(halfTime, surfacePressure, n, 0);
    }

    private HeliumTissue (HeliumTissue gasTissue) {
        super(gasTissue);
    }

    public BuhlmannGasTissue clone() {
        return new HeliumTissue(this);
    }
}
