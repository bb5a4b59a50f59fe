/*
 * A deferred task that starts loading the article through the activity's presenter, cast to
 * ArticleDetailPresenter, when it runs.
 */
package com.ss.android.article.base.feature.detail2.view;

import com.ss.android.article.base.feature.detail2.presenter.ArticleDetailPresenter;

class StartPresenterTask implements Runnable {

    final NewDetailActivity activity;

    StartPresenterTask(NewDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((ArticleDetailPresenter) activity.getPresenter()).loadArticle();
    }
}
