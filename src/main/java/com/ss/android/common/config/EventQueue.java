/*
 * Keeps two static, insertion-ordered lists, one of names and one of entries, each free of
 * duplicates and guarded by the class lock.
 */
package com.ss.android.common.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's named config queue and the modules registered in it.
 */
public class EventQueue {
    private static final List<String> sNames = new ArrayList<>();
    private static final List<Object> sEntries = new ArrayList<>();

    public static synchronized void registerName(String name) {
        // A null name is stored once like any other name, while a null entry is refused.
        if (!sNames.contains(name)) {
            sNames.add(name);
        }
    }

    public static synchronized void register(Object entry) {
        if (entry != null && !sEntries.contains(entry)) {
            sEntries.add(entry);
        }
    }
}
