/*
 * A single no-argument callback that asks the implementer to save.
 */
package com.taltarex.pocketdeco;

public interface ISaver {
    void save();
}
