/*
 * A click handler that asks the activity's presenter to load the article again.
 */
package com.ss.android.article.base.feature.detail2.view;

import android.view.View;

import com.ss.android.article.base.feature.detail2.presenter.ArticleDetailPresenter;

class PresenterClickListener implements View.OnClickListener {

    final NewDetailActivity activity;


    PresenterClickListener(NewDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Assumes the activity's presenter is an ArticleDetailPresenter. Any other type throws
     * ClassCastException.
     */
    @Override
    public void onClick(View v) {
        ((ArticleDetailPresenter) activity.getPresenter()).reloadArticle();
    }
}
