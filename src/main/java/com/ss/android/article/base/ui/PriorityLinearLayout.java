package com.ss.android.article.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row that holds a name and the small images after it (FeedStrings.bindImages).
 */
public class PriorityLinearLayout extends LinearLayout {
    public PriorityLinearLayout(Context context) {
        super(context);
    }

    public PriorityLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
