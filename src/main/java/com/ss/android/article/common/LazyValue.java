package com.ss.android.article.common;

/**
 * Supplies a static int that is set on first read. After reset, the next getValue call sets it
 * again.
 */
public class LazyValue {

    private static boolean initialized;

    private static int value;

    public static int getValue() {
        ensureInitialized();
        return value;
    }

    public static void reset() {
        // Only the flag is cleared, so value keeps its old number until the next getValue call
        // sets it again.
        initialized = false;
    }

    private static void ensureInitialized() {
        if (!initialized) {
            value = 2;
            initialized = true;
        }
    }
}
