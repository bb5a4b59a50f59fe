package com.ss.android.article.lite;

import com.bytedance.common.plugin.interfaces.pushmanager.app.ShutPushType;
import com.ss.android.article.base.app.ArticleConfig;
import com.ss.android.newmedia.ConfirmWelcomeType;
import com.ss.android.newmedia.MediaAppData;

/**
 * The lite app's build configuration, set before the application starts its modules: a full
 * screen welcome on first run, push kept under the app's own control, no debug or offline modes;
 * the lite app with the agreement, splash ads, share, comments and push.
 */
public class AppBootstrap {
    public static void init() {
        new ArticleConfig(false, false, false, false, false, false,
                ConfirmWelcomeType.FULL_SCREEN_WELCOME, false, ShutPushType.BACK_CONTROL,
                false, false, false, false, false, false, false, false, false, false, true,
                false, false, false, false, false, false, false, false, true, true, true);
        MediaAppData.setFeatureFlags(true, false, true, true, true, true, true);
    }
}
