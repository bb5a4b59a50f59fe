package com.ss.android.update;

/**
 * Tells the settings screen whether a newer version is waiting.
 */
public abstract class UpdateChecker {
    /**
     * The checker of an app with its update check switched off.
     */
    public static final UpdateChecker EMPTY = new UpdateChecker() {
        @Override
        public boolean hasUpdate() {
            return false;
        }
    };
    private static UpdateChecker sInstance = EMPTY;

    public static UpdateChecker getInstance() {
        return sInstance;
    }

    static void setInstance(UpdateChecker checker) {
        sInstance = checker != null ? checker : EMPTY;
    }

    public abstract boolean hasUpdate();
}
