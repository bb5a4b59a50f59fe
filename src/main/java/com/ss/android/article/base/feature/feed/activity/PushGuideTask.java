/*
 * Decides in the background whether a push guide popup is requested and which one, based on two
 * app-config checks. The choice of listener decides what the open button does: both checks true
 * uses the accept listener, only the first uses the notify listener, and only the second uses the
 * later listener. In the last case the image depends on the push image type. Each request is
 * recorded in the config's last-shown time and show count.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.bytedance.common.utility.Logger;
import com.ss.android.resource.values.IdRes;

class PushGuideTask extends AsyncTask {
    final ArticleRecentFragment fragment;
    final Context context;

    PushGuideTask(ArticleRecentFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            // the hint that the guide shows is fetched when missing or old
            fragment.appConfig.tryShowPushInterest();
            boolean showAcceptGuide = fragment.appConfig.shouldShowPushGuide();
            boolean showNotifyGuide = fragment.appConfig.shouldShowPushGuideByStatus();
            Logger.debug("push_guide", "" + showAcceptGuide + "   " + showNotifyGuide);
            // When both checks are false, no guide is requested and neither the show time nor the
            // show count changes.
            if (showAcceptGuide || showNotifyGuide) {
                if (showAcceptGuide && showNotifyGuide) {
                    ArticleRecentFragment.showPushGuide(fragment, context, IdRes.push_guide_image, new PushGuideAcceptListener(this));
                } else if (showAcceptGuide) {
                    ArticleRecentFragment.showPushGuide(fragment, context, IdRes.push_guide_image, new PushGuideNotifyListener(this));
                } else if (showNotifyGuide) {
                    int id;
                    // A push image type of 0 selects the notify image; any other value selects the
                    // general guide image.
                    if (fragment.appConfig.getPushImageType() == 0) {
                        id = IdRes.push_guide_notify_image;
                    } else {
                        id = IdRes.push_guide_image;
                    }
                    ArticleRecentFragment.showPushGuide(fragment, context, id, new PushGuideLaterListener(this));
                }
                // Recorded right after showPushGuide returns, in each of the three cases.
                fragment.appConfig.setPushDlgShowLast(System.currentTimeMillis());
                fragment.appConfig.incrementPushDlgShowCount();
            }
        } catch (Throwable t) {
            // Any Throwable, including one from the config calls, is printed and swallowed. A
            // failure before the recording steps leaves the show time and count unchanged, and the
            // task still returns null.
            t.printStackTrace();
        }
        return null;
    }
}
