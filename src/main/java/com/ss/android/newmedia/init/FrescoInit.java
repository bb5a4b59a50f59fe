package com.ss.android.newmedia.init;

import com.ss.android.common.app.BaseApplication;
import com.ss.android.image.drawee.DraweeInitializer;

/**
 * Sets up the drawee views' image controllers before any layout with an image view inflates.
 */
public class FrescoInit {
    public static void init() {
        DraweeInitializer.initialize(BaseApplication.getAppContext(), null);
    }
}
