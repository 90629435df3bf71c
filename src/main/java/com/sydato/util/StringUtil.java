/*
 * Static checks on character sequences that accept null: emptiness, content equality, and whether
 * text is all digits; isNumeric builds on isEmpty, so null and empty text are rejected before the
 * character loop.
 */
package com.sydato.util;

/**
 * Null-safe string checks.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True when both are null or have the same characters.
     */
    public static boolean equals(CharSequence first, CharSequence second) {
        if (first == second) {
            return true;
        }
        // Different lengths settle the answer without building strings, and null against non-null
        // is unequal.
        if (first == null || second == null || first.length() != second.length()) {
            return false;
        }
        return first.toString().equals(second.toString());
    }

    /**
     * True for a non-empty string of decimal digits.
     */
    public static boolean isNumeric(String text) {
        if (isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isDigit also accepts non-ASCII digits, while a sign or decimal point fails
            // the check, so "-5" and "1.5" give false.
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
