/*
 * Share update callback that forwards the share source to the activity's shareItem, together with
 * the detail response's showTime, or null when no response has been loaded.
 */
package com.ss.android.wenda.answer.detail2;

import com.ss.android.article.base.feature.share.ShareHelper;

class ShareCallback implements ShareHelper.ShareCallback {

    final NewAnswerDetailActivity activity;

    ShareCallback(NewAnswerDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdate(long from) {
        String time = null;
        if (activity.detailResponse != null) {
            time = activity.detailResponse.showTime;
        }
        activity.shareItem(from, time);
    }

}
