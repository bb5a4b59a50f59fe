/*
 * On a click, records read time for the owning holder's article, then passes the view to that
 * holder's own onItemClick.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

class AdMoreClickListener implements View.OnClickListener {

    final BaseAdViewHolder owner;

    AdMoreClickListener(BaseAdViewHolder holder) {
        owner = holder;
    }

    @Override
    public void onClick(View view) {
        FeedCellHolder.recordReadTime(owner.context, owner.article);
        owner.onItemClick(view);
    }
}
