package com.ss.android.article.base.feature.feed.presenter;

import com.ss.android.common.callback.ActionCallback;

class LoadCompleteCallback implements ActionCallback {

    final ArticleFeedPresenter feedPresenter;

    LoadCompleteCallback(ArticleFeedPresenter presenter) {
        feedPresenter = presenter;
    }

    /**
     * Applies the same image setting to both image loaders. The params are ignored and null is
     * returned.
     */
    @Override
    public Object onCallback(Object... params) {
        feedPresenter.largeImageLoader.applyImageSetting(feedPresenter.appConfig.getImageSetting());
        feedPresenter.smallImageLoader.applyImageSetting(feedPresenter.appConfig.getImageSetting());
        return null;
    }
}
