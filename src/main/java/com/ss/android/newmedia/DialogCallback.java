/*
 * Night-mode callback for ThemedDialog that holds the application it was created for.
 */
package com.ss.android.newmedia;

import com.ss.android.common.dialog.ThemedDialog;

class DialogCallback implements ThemedDialog.NightMode {
    final BaseApplication app;

    DialogCallback(BaseApplication baseApplication) {
        this.app = baseApplication;
    }
}
