/*
 * Scales base sizes by screen class: base 10 on a 600x1000 screen becomes 11.5 when the reported
 * physical size is under 4.0 and 10.5 otherwise, 480x800 gives 10.5, and 720x1280 stays 10.
 */
package com.ss.android.article.lite;

import im.quar.autolayout.ScaleAdapter;
import im.quar.autolayout.utils.ScreenUtils;

class AutoLayoutScaleAdapter implements ScaleAdapter {
    final ArticleApplication application;

    AutoLayoutScaleAdapter(ArticleApplication application) {
        this.application = application;
    }

    // Enlarges sizes slightly on screens smaller than 720px in either dimension.
    @Override
    public float adapt(float base, int width, int height) {
        if (width < 720 || height < 720) {
            // A side of 480 or less always gets 1.05, whatever the physical size.
            if (width <= 480 || height <= 480) {
                base *= 1.05f;
            } else if (ScreenUtils.getDevicePhysicalSize(this.application.getContext()) < 4.0d) {
                base *= 1.15f;
            } else {
                base *= 1.05f;
            }
        }
        return base;
    }
}
