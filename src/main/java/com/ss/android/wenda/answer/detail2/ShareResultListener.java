package com.ss.android.wenda.answer.detail2;

import com.ss.android.article.base.feature.share.ShareHelper;

class ShareResultListener implements ShareHelper.ShareCallback {
    final AnswerDetailFragment fragment;

    ShareResultListener(AnswerDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void onUpdate(long itemId) {
        if (!fragment.isActivityGone()) {
            // detailModel.showTime is passed as the share item type. It is null when there is
            // no detailModel.
            String shareItemType = fragment.detailModel != null ? fragment.detailModel.showTime : null;
            fragment.shareItem(itemId, shareItemType);
        }
    }
}
