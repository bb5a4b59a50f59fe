/*
 * Click handler that forwards to the comment bar's handleClick only when that bar is a
 * FooterHolder; any other bar type ignores the click.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import android.view.View;

class InnerClickListener implements View.OnClickListener {
    final PicGroupDetailFragment host;

    InnerClickListener(PicGroupDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        if(host.pageViews.commentBar instanceof PicGroupDetailFragment.FooterHolder)
            ((PicGroupDetailFragment.FooterHolder)host.pageViews.commentBar).handleClick();
    }
}
