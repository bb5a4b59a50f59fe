/*
 * Click handler that calls setUnloginFaverFirst(false). Then, when a comment controller exists, it
 * empties the controller and resets the comment state to 0.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import android.view.View;

class FavorClickListener implements View.OnClickListener {
    final PicGroupDetailFragment host;

    FavorClickListener(PicGroupDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.appData.setUnloginFaverFirst(false);
        if(host.commentController != null) {
            host.commentController.update("", 0L, true);
            host.commentState = 0;
        }
    }
}
