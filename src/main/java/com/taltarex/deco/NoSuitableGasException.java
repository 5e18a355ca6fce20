/*
 * Thrown when no gas is listed or the chosen gas can't be breathed at the current depth.
 */
package com.taltarex.deco;

public class NoSuitableGasException extends PlanException {
    public NoSuitableGasException() {
        super ("No suitable gas.");
    }
}
