/*
 * Click handler that clears the comment controller's content and resets the fragment's comment
 * state to 0.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final PicGroupDetailFragment host;

    ClearClickListener(PicGroupDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // With no controller, the click leaves commentState untouched.
        if(host.commentController != null) {
            host.commentController.update("", 0L, true);
            host.commentState = 0;
        }
    }
}
