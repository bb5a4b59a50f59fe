/*
 * A deferred task that passes a given Intent to the activity's article presenter when it runs,
 * rather than when it is created.
 */
package com.ss.android.article.base.feature.detail2.view;

import android.content.Intent;

import com.ss.android.article.base.feature.detail2.presenter.ArticleDetailPresenter;

class PresenterIntentTask implements Runnable {

    final NewDetailActivity activity;
    final Intent intent;

    /**
     * The intent is captured when the task is built, so run uses that Intent object even if the
     * activity receives a newer one later.
     */
    PresenterIntentTask(NewDetailActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        ((ArticleDetailPresenter) activity.getPresenter()).handleIntent(intent);
    }
}
