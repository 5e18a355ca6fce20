/*
 * A checked exception that carries only a message.
 */
package com.taltarex.deco;

public class PlanException extends Exception {
    public PlanException(String message) {
        super(message);
    }
}
