/*
 * Turns comma-separated integers into an int array, dropping items that do not parse; null text
 * gives null.
 */
package com.ss.android.common.util;

import java.util.ArrayList;
import java.util.List;

/** Reads a list of ints written as "1,2,3" (blanks allowed, bad items skipped). */
public class IntArrayParser {

    public static int[] parse(String text) {
        if (text == null) {
            return null;
        }
        List<Integer> values = new ArrayList<Integer>();
        for (String part : text.split(",")) {
            try {
                // Example: "1, x,,3" splits into "1", " x", "" and "3"; the middle two fail to
                // parse, giving {1, 3}.
                values.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                // skipped
            }
        }
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }
}
