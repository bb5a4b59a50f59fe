package com.ss.android.common.app.permission;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Answer to one permission request: onGranted once every asked permission is granted, or
 * onDenied with the first permission that is refused.
 */
public abstract class PermissionsResultAction {
    private final Set<String> mPermissions = new HashSet<>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    synchronized final void registerPermissions(Collection<String> permissions) {
        mPermissions.addAll(permissions);
    }

    /**
     * Returns true once the action is answered, so the manager forgets it. Results for permissions
     * this action did not ask for are ignored.
     */
    synchronized final boolean onResult(String permission, boolean granted) {
        if (!mPermissions.remove(permission)) {
            return false;
        }
        if (!granted) {
            mPermissions.clear();
            onDenied(permission);
            return true;
        }
        if (mPermissions.isEmpty()) {
            onGranted();
            return true;
        }
        return false;
    }
}
