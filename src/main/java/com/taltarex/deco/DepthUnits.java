/*
 * Depth unit choices; ConfigSettings stores one, defaulting to METRES.
 */
package com.taltarex.deco;

public enum DepthUnits
{
    METRES, FEET;
}
