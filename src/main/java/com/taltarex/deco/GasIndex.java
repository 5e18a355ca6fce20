package com.taltarex.deco;

/**
 * Positions in a compartment's gas tissue list. dumpTissues relies on them.
 */
public class GasIndex {
    public static int HELIUM = 1;
    public static int NITROGEN = 0;
}
