package com.taltarex.deco;

/**
 * Nitrogen compartment. It passes 0.7421843 as the last superclass argument.
 */
public class NitrogenTissue extends BuhlmannGasTissue {
    public NitrogenTissue(double halfTime, double surfacePressure, double n) {
        super(halfTime, surfacePressure, n, 0.7421843);
    }

    private NitrogenTissue (NitrogenTissue gasTissue) {
        super(gasTissue);
    }

    public BuhlmannGasTissue clone() {
        return new NitrogenTissue(this);
    }

}
