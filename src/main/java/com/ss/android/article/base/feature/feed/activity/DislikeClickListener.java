/*
 * Handles the dislike button click: it dismisses the owning dialog with its animation and passes
 * the dialog's selected item to the dialog's callback, if one is set.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.view.View;

import com.bytedance.common.utility.Logger;
import com.ss.android.resource.values.ViewIdRes;

class DislikeClickListener implements View.OnClickListener {
    final FeedDislikeDialog dialog;

    DislikeClickListener(FeedDislikeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        // Any Throwable from the dismissal or the callback is logged and swallowed, so a failing
        // callback never escapes the click handler.
        try {
            final int viewId = view.getId();

            if (viewId == ViewIdRes.dislike_btn) {
                dialog.dismissWithAnimation();

                if (this.dialog.callback != null) {
                    this.dialog.callback.onCallback(this.dialog.selectedItem);
                }

            }
        } catch (Throwable t) {
            Logger.e("FeedActionDialog", "error occurs in DislikeDialog.clickedListener, " + t.toString());
        }
    }
}
