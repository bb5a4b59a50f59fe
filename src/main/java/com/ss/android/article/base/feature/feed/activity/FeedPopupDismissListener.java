/*
 * Dismisses the fragment's popup window if its weak reference still holds one, then toggles the
 * favorite state. The toggle runs even when there is no popup to dismiss.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.view.View;
import android.widget.PopupWindow;

class FeedPopupDismissListener implements View.OnClickListener {
    final BaseArticleListFragment controller;

    FeedPopupDismissListener(BaseArticleListFragment c) {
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
        controller.toggleFavorite();
    }
}
