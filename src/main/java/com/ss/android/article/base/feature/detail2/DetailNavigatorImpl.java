package com.ss.android.article.base.feature.detail2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.article.base.feature.detail2.view.NewDetailActivity;
import com.ss.android.article.base.feature.detail2.view.NewVideoDetailActivity;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.common.module.DetailDepend;

/**
 * Routes detail requests to NewDetailActivity for articles and NewVideoDetailActivity for videos.
 * DetailManager loads it by name as the detail module and hands it out as the navigator.
 */
public class DetailNavigatorImpl implements DetailNavigator, DetailDepend {

    @Override
    public DetailNavigator getDetailInfo() {
        return this;
    }

    // No detail screen state to change from outside.
    @Override
    public void setDetailVisible(boolean visible) {
    }


    @Override
    public Intent createDetailIntent(Context context, Bundle extras) {
        Intent intent = new Intent(context, NewDetailActivity.class);
        // Null extras give an intent that carries only the target activity.
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    @Override
    public void openDetail(Context context, Article article, long commentId, String from) {
        // All arguments go unchanged to NewDetailActivity.openDetail.
        NewDetailActivity.openDetail(context, article, commentId, from);
    }

    @Override
    public Intent createVideoDetailIntent(Context context, Bundle extras) {
        Intent intent = new Intent(context, NewVideoDetailActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }
}
