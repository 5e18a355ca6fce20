/*
 * Plan error that addDiveSegment throws for a zero-time leg.
 */
package com.taltarex.deco;

class DiveSegmentException extends PlanException {
    public DiveSegmentException(String message) {
        super(message);
    }
}
