/*
 * Builds the LastReadManager by passing LastReadManager.getInstance the last-read store that
 * AppData returns for the application instance.
 */
package com.ss.android.article.base.feature.feed;

import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.feed.presenter.LastReadManager;
import com.ss.android.common.app.BaseApplication;

public class FeedPresenterProvider {
    public static LastReadManager createPresenter() {
        return LastReadManager.getInstance(AppData.getInstance3().getLastReadStore(BaseApplication.getInstance()));
    }
}
