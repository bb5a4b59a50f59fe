/*
 * Turns text into a long or an int, returning the caller's default on null or unparsable input.
 */
package com.ss.android.common.util;

/** Parses numbers from text that may be missing or malformed. */
public class NumberUtils {

    public static long parseLong(String s, long defValue) {
        if (s == null) {
            return defValue;
        }
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42; an empty string or a value out
            // of range, such as "99999999999" for an int, gives the default.
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static int parseInt(String s, int defValue) {
        if (s == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
