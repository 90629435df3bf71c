package com.sydato.util;

/**
 * Null-safe comparisons for equals implementations.
 */
public class ComparisonUtil {

    /**
     * True when both are null or first.equals(second).
     */
    public static boolean equals(Object first, Object second) {
        // equals is only called on a non-null first, so two nulls are equal and one null is
        // unequal.
        return first == null ? second == null : first.equals(second);
    }
}
