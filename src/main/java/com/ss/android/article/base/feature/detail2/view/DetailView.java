/*
 * Defines the view side of the detail MVP pair on top of MvpView: favor icon state, tool bar
 * reset, the host activity and forward host, the content fragment, the favor key, the article data
 * and the current position.
 */
package com.ss.android.article.base.feature.detail2.view;

import android.app.Activity;

import com.bytedance.frameworks.base.mvp.MvpView;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail2.DetailContract;
import com.ss.android.article.base.feature.detail2.extra.DetailExtra;
import com.ss.android.common.app.ForwardHost;

public interface DetailView extends MvpView {
    void setFavorSelected(boolean selected);

    Activity getActivity();

    void resetToolBarState();

    ForwardHost getBaseActivity();

    DetailContract getContentFragment();

    String getFavorKey();

    ArticleInfo getArticleInfo();

    DetailExtra getDetailExtra();

    int getPosition();
}
