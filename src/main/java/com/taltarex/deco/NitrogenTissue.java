package com.taltarex.deco;

/**
 * Nitrogen compartment. It starts at 0.7421843 bar, the nitrogen a diver saturated with air at the
 * surface carries.
 */
public class NitrogenTissue extends BuhlmannGasTissue {
    public NitrogenTissue(double halfTime, double aValue, double bValue) {
        super(halfTime, aValue, bValue, 0.7421843);
    }

    private NitrogenTissue (NitrogenTissue gasTissue) {
        super(gasTissue);
    }

    public BuhlmannGasTissue clone() {
        return new NitrogenTissue(this);
    }

}
