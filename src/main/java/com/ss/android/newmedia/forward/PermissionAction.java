/*
 * Permission callback that, once access is granted, starts a download of the given key and name
 * through AppUtil with the bridge's context and parameters; a denial does nothing.
 */
package com.ss.android.newmedia.forward;

import com.ss.android.common.app.permission.PermissionsResultAction;
import com.ss.android.newmedia.util.AppUtil;

import org.json.JSONObject;

class PermissionAction extends PermissionsResultAction
{

    final JSONObject params;
    final String key;
    final String name;
    final JsBridge alertManager;

    PermissionAction(JsBridge jsbridge, String downloadKey, String downloadName, JSONObject jsonobject)
    {
        super();
        alertManager = jsbridge;
        key = downloadKey;
        name = downloadName;
        params = jsonobject;
    }

    @Override
    public void onGranted()
    {
        // The context is read from the bridge only when the grant arrives, not when the action is
        // created.
        AppUtil.startDownloadSimple(key, name, alertManager.mContextRef.get(), true, params);
    }

    @Override
    public void onDenied(String permission)
    {
    }
}
