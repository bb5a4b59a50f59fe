package com.ss.android.article.base.feature.feed.activity;

import android.view.View;

import com.bytedance.common.utility.Logger;
import com.ss.android.resource.R;

/**
 * Handles the single bottom button, which reads as not interested or confirm depending on
 * updateCount; either way it removes the item.
 */
class DislikeCancelListener implements View.OnClickListener {
    final DislikeDialog dialog;

    DislikeCancelListener(DislikeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the button view with this id acts.
            if (v.getId() == R.id.dislike_text_right) {
                dialog.dismissWithAnimation();

                // Called whether or not any reason is selected.
                if (dialog.callback != null) {
                    dialog.callback.onComplete();
                }
            }
        } catch (Throwable t) {
            Logger.error("DislikeDialog", "error occurs in DislikeDialog.clickedListener, " + t.toString());
        }
    }
}
