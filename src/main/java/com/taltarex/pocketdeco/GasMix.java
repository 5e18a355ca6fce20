/*
 * Holds only a package-visible gas name and has no behaviour.
 */
package com.taltarex.pocketdeco;

public class GasMix {
    String name;
}
