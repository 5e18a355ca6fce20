/*
 * A plain holder pairing one main plan with its bailout plans.
 */
package com.taltarex.pocketdeco;

import com.taltarex.deco.DivePlan;

import java.util.ArrayList;

public class PlanResults {
    public DivePlan plan;
    public ArrayList<DivePlan> bailoutPlans;
}
