/*
 * Helium gas tissue; clone goes through the copying constructor, so the copy is again a
 * HeliumTissue.
 */
package com.taltarex.deco;

/**
 * Helium compartment. It starts with no helium.
 */
public class HeliumTissue extends BuhlmannGasTissue {
    public HeliumTissue(double halfTime, double aValue, double bValue) {
        super(halfTime, aValue, bValue, 0);
    }

    private HeliumTissue (HeliumTissue gasTissue) {
        super(gasTissue);
    }

    public BuhlmannGasTissue clone() {
        return new HeliumTissue(this);
    }
}
