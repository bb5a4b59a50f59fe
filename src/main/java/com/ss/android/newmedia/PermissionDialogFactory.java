/*
 * Provider that gives PermissionManager its dialog builders by delegating to
 * DialogFactory.createBuilder for the requesting context.
 */
package com.ss.android.newmedia;

import android.content.Context;

import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.dialog.DialogFactory;

class PermissionDialogFactory implements PermissionManager.DialogBuilderProvider {

    final BaseApplication app;

    PermissionDialogFactory(BaseApplication app) {
        this.app = app;
    }

    @Override
    public ThemedDialog.Builder createDialogBuilder(Context context) {
        return DialogFactory.createBuilder(context);
    }
}
