package com.taltarex.pocketdeco;

import com.taltarex.deco.DivePlan;

import java.util.ArrayList;

/**
 * Receives planning output: main plan, bailout plans, the bailout plan to show first and plan kind.
 */
interface IPlanResult {

    public String getString(int id);
    public void clearPlans();

    public void planningComplete(DivePlan divePlan, ArrayList<DivePlan> bailoutPlans, int defaultBailout, PlanResult planResult);

    void setStatus(String status, boolean error);
}
