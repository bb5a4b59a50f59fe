package com.ss.android.common.util;

import org.json.JSONArray;

/** Array conversions. */
public class ArrayUtils {

    /** The numbers of a JSON array (an entry that is no number reads as 0); null for none. */
    public static long[] parseLongArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        long[] result = new long[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.optLong(i);
        }
        return result;
    }
}
