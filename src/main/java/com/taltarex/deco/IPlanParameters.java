/*
 * Gradient factors and the every-stop flag; copy gives plan copies their own.
 */
package com.taltarex.deco;

interface IPlanParameters {

    double getGfLow();

    double getGfHigh();

    boolean getEveryStop();

    IPlanParameters copy();
}
