/*
 * Callbacks receiving either a computed DivePlan or the PlanException raised instead.
 */
package com.taltarex.pocketdeco;

import com.taltarex.deco.DivePlan;
import com.taltarex.deco.PlanException;

interface PlanResultListener {
    void planCalculated(DivePlan divePlan);

    void planningException(PlanException e);
}
