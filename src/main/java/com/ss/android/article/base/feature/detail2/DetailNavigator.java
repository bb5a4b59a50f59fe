/*
 * Ways to reach the detail screens: build an intent for the article or the video detail page from
 * optional extras, or open an article's detail page directly.
 */
package com.ss.android.article.base.feature.detail2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.article.base.feature.model.Article;

public interface DetailNavigator {


    Intent createDetailIntent(Context context, Bundle extras);

    void openDetail(Context context, Article article, long groupId, String logPb);

    Intent createVideoDetailIntent(Context context, Bundle extras);
}
