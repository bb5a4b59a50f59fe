/*
 * Keeps one process-wide instance holding PermissionsResultAction objects that wait for answers.
 * requestPermissions finds which permissions are missing, records the action with those names and
 * asks the system. When the host activity forwards the result, onRequestPermissionsResult feeds
 * each permission's outcome to every waiting action, which decides for itself whether it is done,
 * and the finished ones are dropped. A refusal can then open a dialog, built by the application's
 * DialogBuilderProvider, that leads to the app's settings page.
 */
package com.ss.android.common.app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.ss.android.common.R;
import com.ss.android.common.dialog.ThemedDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and answers each request's action once the results come back
 * through the host activity's onRequestPermissionsResult.
 */
public class PermissionManager {
    /**
     * Bits 8 to 15 are zero, so BaseActivity hands the result back here.
     */
    static final int REQUEST_CODE = 1;
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static PermissionManager sInstance;
    /**
     * Static, so one factory serves every request. While it is unset, no settings dialog is shown.
     */
    private static DialogBuilderProvider sDialogFactory;
    /**
     * Guarded by this manager's lock and read through copies, so actions can be answered while
     * other threads add new ones.
     */
    private final List<PermissionsResultAction> mPendingActions = new ArrayList<>();

    public static synchronized PermissionManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionManager();
        }
        return sInstance;
    }

    public static void setDialogFactory(DialogBuilderProvider factory) {
        sDialogFactory = factory;
    }

    public boolean hasPermission(Context context, String permission) {
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Permissions already held are not asked again; when all are held the action is granted at
     * once.
     */
    public void requestPermissions(Activity activity, String[] permissions, PermissionsResultAction action) {
        // Without an activity nothing is asked and the action is never answered.
        if (activity == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        // Everything is already held: the action is granted at once on the calling thread, and no
        // system request is made.
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        // A null action still triggers the system request, but its result then reaches no action.
        if (action != null) {
            // Only the missing names are registered, so results for permissions already held are
            // ignored by this action.
            action.registerPermissions(missing);
            synchronized (this) {
                mPendingActions.add(action);
            }
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void requestPermission(Activity activity, String[] permissions, PermissionsResultAction action) {
        requestPermissions(activity, permissions, action);
    }

    public void requestPermission(Fragment fragment, String[] permissions, PermissionsResultAction action) {
        // A detached fragment gives a null activity, which requestPermissions treats as above.
        requestPermissions(fragment.getActivity(), permissions, action);
    }

    /**
     * With showDialog, a refusal also offers the app's system settings page.
     */
    public void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults, boolean showDialog) {
        boolean denied = false;
        // Pairs each name with its result up to the shorter array. An empty result, such as a
        // cancelled request, answers no action, and those actions stay pending.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            denied |= !granted;
            List<PermissionsResultAction> actions;
            synchronized (this) {
                actions = new ArrayList<>(mPendingActions);
            }
            for (PermissionsResultAction action : actions) {
                // Example: an action asks for CAMERA and RECORD_AUDIO. A granted CAMERA returns
                // false and the action is kept; a granted RECORD_AUDIO then calls onGranted and
                // the action is removed. If CAMERA is refused instead, onDenied(CAMERA) runs, the
                // action is removed and the later result is ignored.
                if (action.onResult(permissions[i], granted)) {
                    synchronized (this) {
                        mPendingActions.remove(action);
                    }
                }
            }
        }
        // denied counts every returned permission, including ones that no pending action asked
        // for.
        if (denied && showDialog && sDialogFactory != null && activity != null && !activity.isFinishing()) {
            showSettingsDialog(activity);
        }
    }

    private void showSettingsDialog(final Activity activity) {
        ThemedDialog.Builder builder = sDialogFactory.createDialogBuilder(activity);
        builder.setMessage(R.string.permission_denied_message);
        builder.setPositiveButton(R.string.permission_go_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system's details page for this package, where the user can turn the
                // permission on by hand.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Builds the dialogs the manager shows; set once by the application.
     */
    public interface DialogBuilderProvider {
        ThemedDialog.Builder createDialogBuilder(Context context);
    }
}
