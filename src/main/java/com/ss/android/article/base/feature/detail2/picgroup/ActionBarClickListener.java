/*
 * Routes clicks on the detail action bar to the fragment by view id; any other id does nothing.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import android.view.View;

import com.ss.android.res.R;

class ActionBarClickListener implements View.OnClickListener {
    final PicGroupDetailFragment host;

    ActionBarClickListener(PicGroupDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == R.id.title_bar) {
            host.bindArticleView();
        } else if(id == R.id.write_comment) {
            host.logSlideEvent("write_button");
            // Pending message 17 on the UI handler is cancelled before the comment state is
            // refreshed, so a queued copy cannot run afterwards.
            host.uiHandler.removeMessages(17);
            host.refreshCommentState();
        } else if(id == R.id.more_button) {
            host.logSlideEvent("preferences");
            host.showMoreMenu();
        } else if(id == R.id.favor_button) {
            host.toggleFavor();
        }
    }
}
