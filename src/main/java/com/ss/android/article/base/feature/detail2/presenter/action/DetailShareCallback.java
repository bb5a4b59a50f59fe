/*
 * On a share-count update, hands the group id and the loaded detail's summary, or null without
 * detail info, to sendShareStat, which acts only for the current article.
 */
package com.ss.android.article.base.feature.detail2.presenter.action;

import com.ss.android.article.base.feature.share.ShareHelper;

class DetailShareCallback implements ShareHelper.IAdapterCountHandler {

    final DetailActionPresenter presenter;

    DetailShareCallback(DetailActionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onUpdate(long groupId) {
        if (presenter.isViewAttached()) {
            String summary = presenter.detailModel.detailInfo != null ? presenter.detailModel.detailInfo.summary : null;
            presenter.sendShareStat(groupId, summary);
        }
    }
}
