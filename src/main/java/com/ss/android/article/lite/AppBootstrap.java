package com.ss.android.article.lite;

import com.ss.android.newmedia.ConfirmWelcomeType;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.activity.AbsSplashActivity;

/**
 * The lite app's feature set, fixed before the application starts its modules.
 */
public class AppBootstrap {
    public static void init() {
        // lite app, no network permission prompt, agreement shown, splash, share, comment, push
        MediaAppData.setFeatureFlags(true, false, true, true, true, true, true);
        AbsSplashActivity.setWelcomeConfig(ConfirmWelcomeType.FULL_SCREEN_WELCOME, false);
    }
}
