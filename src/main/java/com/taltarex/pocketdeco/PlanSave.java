/*
 * A saved plan stored in one of two shapes: flat depth-section and deco-gas lists, or a list of
 * dives. Whichever constructor is used, the fields it does not set stay null, and lists are kept
 * by reference.
 */
package com.taltarex.pocketdeco;

import com.taltarex.deco.OCGas;

import java.util.ArrayList;

public class PlanSave {
    private ArrayList<OCGas> decoGases;
    private ArrayList<DepthSection> depthSections;
    private ArrayList<DiveDefinition> dives;

    public PlanSave(ArrayList<DepthSection> depthSections, ArrayList<OCGas> decoGases) {
        this.depthSections = depthSections;
        this.decoGases = decoGases;
    }

    public PlanSave(ArrayList<DiveDefinition> dives) {
        this.dives = dives;
    }

    public ArrayList<OCGas> getDecoGases() {
        return decoGases;
    }

    public ArrayList<DepthSection> getDepthSections() {
        return depthSections;
    }

    public ArrayList<DiveDefinition> getDives() {
        return dives;
    }
}
