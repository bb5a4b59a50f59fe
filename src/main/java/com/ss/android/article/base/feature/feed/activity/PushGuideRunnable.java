/*
 * Builds the push guide popup from the given image resource, the fixed title and content, and an
 * open button wired to the given listener. The message is replaced by the app config's push
 * interest text when that text is non-empty.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.content.Context;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.app.AnimatedPopupDialog;
import com.ss.android.resource.values.StringRes;

class PushGuideRunnable implements Runnable {
    final ArticleRecentFragment fragment;
    final Context context;
    final int resId;
    final View.OnClickListener listener;

    PushGuideRunnable(ArticleRecentFragment fragment, Context context, int resId, View.OnClickListener listener) {
        this.fragment = fragment;
        this.context = context;
        this.resId = resId;
        this.listener = listener;
    }

    @Override
    public void run() {
        AnimatedPopupDialog dialog = new AnimatedPopupDialog(context, "push_guide_feed");
        dialog.setContent(resId, StringRes.push_guide_title, StringRes.push_guide_content);
        String guideMessage = fragment.appConfig.getPushInterestText();
        if (!StringUtils.isEmpty(guideMessage)) {
            dialog.setMessage(guideMessage);
        }
        dialog.setActionButton(StringRes.push_guide_open, listener);
        // The dialog is shown only when the context is non-null and the fragment's view is still
        // valid; otherwise the configured dialog is dropped without being shown.
        if (this.context != null && fragment.isViewValid()) {
            dialog.show();
        }
    }
}
