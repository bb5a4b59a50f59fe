package com.ss.android.article.lite;

import com.bytedance.common.plugin.interfaces.pushmanager.app.ShutPushType;
import com.ss.android.article.base.app.ArticleConfig;
import com.ss.android.newmedia.ConfirmWelcomeType;

/**
 * The lite app's build configuration, set before the application starts its modules: a full
 * screen welcome on first run, push kept under the app's own control, no debug or offline modes.
 */
public class AppBootstrap {
    public static void init() {
        new ArticleConfig(false, false, false, false, false, false,
                ConfirmWelcomeType.FULL_SCREEN_WELCOME, false, ShutPushType.BACK_CONTROL,
                false, false, false, false, false, false, false, false, false, false, true,
                false, false, false, false, false, false, false, false, true, true, true);
    }
}
