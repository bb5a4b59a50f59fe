package com.ss.android.common.app.permission.result;

/**
 * A host that receives runtime permission results and hands them to PermissionManager.
 */
public interface PermissionResultListener {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
