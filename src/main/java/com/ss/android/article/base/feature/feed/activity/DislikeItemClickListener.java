/*
 * Handles taps on dislike dialog rows, whose tag is the row's FeedItem. Apart from the
 * panel-opening case, the item goes to the callback and the dialog then animates away.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.view.View;

import com.ss.android.article.base.feature.feed.model.FeedItem;

class DislikeItemClickListener implements View.OnClickListener {
    final FeedDislikeDialog dialog;

    DislikeItemClickListener(FeedDislikeDialog this$0) {
        this.dialog = this$0;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (this.dialog.callback != null && (tag instanceof FeedItem)) {
            FeedItem item = (FeedItem) tag;
            // A type-1 item on a special-style model opens the reason panel and keeps the tapped
            // item in selectedItem. The callback gets a fresh type-0 item, and the dialog stays
            // open.
            if (this.dialog.hasExtraItems() && item.type == 1) {
                this.dialog.showExtraPanel();
                this.dialog.selectedItem = item;
                FeedItem panelItem = new FeedItem();
                panelItem.type = 0;
                this.dialog.callback.onCallback(panelItem);
                return;
            }
            if (!(this.dialog.callback == null || !(tag instanceof FeedItem))) {
                this.dialog.callback.onCallback((FeedItem) tag);
            }
            this.dialog.dismissWithAnimation();
        }
    }
}
