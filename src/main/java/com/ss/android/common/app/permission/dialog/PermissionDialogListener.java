package com.ss.android.common.app.permission.dialog;

/**
 * Marks a host on which PermissionManager may show its own dialog for a refused permission.
 */
public interface PermissionDialogListener {
}
