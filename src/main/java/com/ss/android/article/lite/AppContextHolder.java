/*
 * Holds the Context passed to its constructor and declares TopicSource without adding any methods.
 */
package com.ss.android.article.lite;

import android.content.Context;

import com.ss.android.article.common.source.TopicSource;

public class AppContextHolder implements TopicSource {
    private final Context context;

    public AppContextHolder(Context context) {
        this.context = context;
    }
}
