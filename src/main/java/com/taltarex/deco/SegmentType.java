/*
 * Five constants that classify a segment. Their declaration order fixes their ordinal values.
 */
package com.taltarex.deco;

public enum SegmentType {
    ASCENT,
    DESCENT,
    USERSTOP,
    DECOSTOP,
    MIXED
}
