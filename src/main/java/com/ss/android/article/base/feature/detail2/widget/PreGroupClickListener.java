/*
 * Opens the novel's previous-group URL when clicked and logs a click_pre_group event through
 * SerialCatalogView.trackEvent, using the group and item ids captured at construction.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.view.View;

import com.ss.android.article.base.feature.app.schema.AdsAppActivity;
import com.ss.android.article.base.feature.detail.model.ArticleDetail;

class PreGroupClickListener implements View.OnClickListener {

    final SerialCatalogView catalogView;
    final ArticleDetail.NovelInfo novelInfo;
    final long groupId;
    final long itemId;

    PreGroupClickListener(final SerialCatalogView catalogView,
                          final ArticleDetail.NovelInfo novelInfo,
                          long groupId, long itemId) {
        this.catalogView = catalogView;
        this.novelInfo = novelInfo;
        this.groupId = groupId;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View v) {
        // preGroupUrl is read at click time from the referenced novelInfo object.
        AdsAppActivity.openUrl(catalogView.getContext(), novelInfo.preGroupUrl, null);
        SerialCatalogView.trackEvent(catalogView, "click_pre_group", groupId, itemId);
    }
}
