package com.ss.android.article.base.feature.feed.presenter;

import com.ss.android.common.callback.ActionCallback;

class LoadCompleteCallback implements ActionCallback {

    final ArticleFeedPresenter feedPresenter;

    LoadCompleteCallback(ArticleFeedPresenter presenter) {
        feedPresenter = presenter;
    }

    /**
     * Applies the image mode of the settings to both image loaders. The params are ignored and null is
     * returned.
     */
    @Override
    public Object onCallback(Object... params) {
        // the settings' image mode (2 = never load images) switches both loaders on or off
        boolean enabled = feedPresenter.appConfig.getLoadImageMode() != 2;
        feedPresenter.largeImageLoader.setLoadEnabled(enabled);
        feedPresenter.smallImageLoader.setLoadEnabled(enabled);
        return null;
    }
}
