package com.taltarex.pocketdeco;

/**
 * The kind of plan a planning run produced.
 */
public enum PlanResult {
    OC_PLAN,    // Standard OC Plan
    CC_PLAN,    // CC planned with bailout.
    CC_NOBAILOUT // CC planned without bailout.
}
