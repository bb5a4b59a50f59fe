package com.ss.android.common.app.permission;

/**
 * The callers' other name for {@link PermissionsResultAction}.
 */
public abstract class PermissionTask extends PermissionsResultAction {
}
