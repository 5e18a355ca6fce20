/*
 * Breathing gas seen by the planner; DivePlan lists only open-circuit ones, matches gases by name
 * and charges each leg's volume through consume.
 */
package com.taltarex.deco;

import java.util.List;

public interface IGasChoice {
    boolean isClosedCircuit();

    void consume(double volume);

    double getfO2();

    double getfHe();

    String getName();

    void reset();

    IGasChoice copy();

    List<IGasModel> getModels();

    double getMaxDepth();

    void setfO2(double fO2);

    void setfHe(double fHe);

    double getMaxEND();

    double getMaxPpo2Depth();

    double getMaxDensityDepth();
}
