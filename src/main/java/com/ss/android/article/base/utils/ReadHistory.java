package com.ss.android.article.base.utils;

import android.content.Context;

import com.ss.android.article.base.feature.app.db.ArticleDataStore;

/**
 * The record of which cached articles the user has read.
 */
public class ReadHistory {

    public static void clear(Context context) {
        ArticleDataStore store = ArticleDataStore.getInstance(context);
        if (store != null) {
            store.clearReadHistory();
        }
    }
}
