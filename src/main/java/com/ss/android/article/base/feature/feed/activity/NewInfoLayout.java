package com.ss.android.article.base.feature.feed.activity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The info line of the new cell style, where the source can be tapped.
 */
public class NewInfoLayout extends InfoLayout {

    public NewInfoLayout(Context context) {
        super(context);
    }

    public NewInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSourceOnClickListener(OnClickListener listener) {
        sourceView.setOnClickListener(listener);
    }
}
