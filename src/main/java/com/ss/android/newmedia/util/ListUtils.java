package com.ss.android.newmedia.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * List helpers for merging loaded pages into a list.
 */
public class ListUtils {
    /**
     * The items of added that are neither in existing nor repeated earlier in added, in order.
     */
    public static <T> List<T> diffItems(List<T> existing, List<T> added) {
        List<T> result = new ArrayList<T>();
        if (added == null) {
            return result;
        }
        Set<T> seen = existing == null ? new HashSet<T>() : new HashSet<T>(existing);
        for (T item : added) {
            if (item != null && seen.add(item)) {
                result.add(item);
            }
        }
        return result;
    }
}
