package com.ss.android.article.base.feature.detail2.video.controls;

import android.app.Activity;
import android.view.View;

import com.ss.android.article.base.feature.model.ItemHolder;
import com.ss.android.common.util.NetworkStatusMonitor;
import com.ss.android.image.loader.ImageLoader2;

/**
 * A related video row of the video page: the related article row with a description line; a tap
 * opens the video.
 */
public class RelatedVideoItemHolder extends RelatedArticleItemHolder {

    public RelatedVideoItemHolder(Activity activity, NetworkStatusMonitor networkMonitor, ImageLoader2 coverLoader,
                                  ImageLoader2 avatarLoader, int cellWidth, int cellHeight, int imageWidth, int imageHeight) {
        super(activity, networkMonitor, coverLoader, avatarLoader, cellWidth, cellHeight, imageWidth, imageHeight);
    }

    public void setDescription(String description) {
        setExtra(description);
    }

    public void bindItem(ItemHolder item) {
        bind(item.item, 0L, defaultFlags);
    }
}
