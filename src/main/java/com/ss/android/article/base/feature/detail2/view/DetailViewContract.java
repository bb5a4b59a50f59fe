/*
 * Lists the calls the article detail presenter may make on its view. Several of them have the same
 * signatures as public Activity methods, so an activity implementing this contract gets them
 * without extra code.
 */
package com.ss.android.article.base.feature.detail2.view;

import android.content.Intent;

import com.ss.android.article.base.feature.model.Article;

public interface DetailViewContract extends DetailView {

    void showDetailModel(Article article);

    void setLoadingState(boolean loadingState);

    void onLoadFinished();

    void finish();

    void halt();

    String getPackageName();

    boolean isTaskRoot();

    void setResult(int resultCode, Intent intent);

    void startActivity(Intent intent);

    void showRetry();
}
