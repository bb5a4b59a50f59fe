/*
 * Dismisses the fragment's popup window when its weak reference still holds one. A null reference
 * or a collected popup makes the click a no-op.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.view.View;
import android.widget.PopupWindow;

class FeedPopupCloseListener implements View.OnClickListener {
    final BaseArticleListFragment controller;

    FeedPopupCloseListener(BaseArticleListFragment c) {
        controller = c;
    }

    @Override
    public void onClick(View view) {
        PopupWindow popup = null;
        if (controller.popupRef != null) {
            popup = controller.popupRef.get();
        }
        if (popup != null) {
            popup.dismiss();
        }
    }
}
