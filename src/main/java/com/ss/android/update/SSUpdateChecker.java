package com.ss.android.update;

/**
 * The checker backed by the app's own update check.
 */
public class SSUpdateChecker extends UpdateChecker {
    @Override
    public boolean hasUpdate() {
        return UpdateHelper.getInstance().isUpdateAvailable();
    }
}
