/*
 * Holds one dive: its depth sections, the surface interval before it and its deco gases. Null
 * lists are replaced by empty ones, so the getters never return null.
 */
package com.taltarex.pocketdeco;

import com.taltarex.deco.OCGas;

import java.util.ArrayList;
import java.util.Iterator;

public class DiveDefinition {
    private ArrayList<DepthSection> depthSections;
    public int surfaceInterval;
    private ArrayList<OCGas> decoGases;

    private DiveDefinition(DiveDefinition copy) {
        // This is a shallow copy. The lists are new, but they hold the same DepthSection and OCGas
        // objects, so editing an element affects both dives.
        this(new ArrayList<DepthSection>(copy.depthSections), copy.surfaceInterval, new ArrayList<OCGas>(copy.decoGases));
    }

    public DiveDefinition copy() {
        return new DiveDefinition(this);
    }

    public DiveDefinition(ArrayList<DepthSection> depthSections, int surfaceInterval, ArrayList<OCGas> decoGases) {
        this.depthSections = depthSections;
        this.surfaceInterval = surfaceInterval;
        this.decoGases = decoGases;

        if (depthSections == null) {
            this.depthSections = new ArrayList<DepthSection>();
        }

        if (decoGases == null) {
            this.decoGases = new ArrayList<OCGas>();
        }
    }

    public int getSurfaceInterval() {
        return surfaceInterval;
    }

    public ArrayList<OCGas> getDecoGases() {
        return decoGases;
    }

    public void mergeGases() {
        ArrayList<OCGas> reducedDeco = new ArrayList<OCGas>();
        // Each pass takes the first remaining gas and folds every later gas it can merge with into
        // it. canMerge is checked against the already merged result. For example, in [A,B,C] where
        // only A and C merge, the result is [A+C, B], and first-seen order is kept.
        while (!decoGases.isEmpty()) {
            OCGas parent = decoGases.remove(0);
            Iterator<OCGas> it = decoGases.iterator();
            while (it.hasNext()) {
                OCGas next = it.next();
                if (parent.canMerge(next)) {
                    parent = parent.merge(next);
                    it.remove();
                }
            }
            reducedDeco.add(parent);
        }
        // This replaces the list object, so any list obtained earlier from getDecoGases no longer
        // tracks this dive's gases.
        decoGases = reducedDeco;
    }

    public ArrayList<DepthSection> getDepthSections() {
        return depthSections;
    }
}
