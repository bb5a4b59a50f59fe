package com.ss.android.article.base.feature.feed.activity;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * A tip shown over the feed list in a popup window.
 */
public class TipsPopupWindow extends PopupWindow {

    public TipsPopupWindow(Context context) {
        super(context);
    }
}
