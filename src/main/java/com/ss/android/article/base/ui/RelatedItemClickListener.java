/*
 * Forwards clicks to its RelatedItemHolder's onItemClick, which reads the clicked view's tag to
 * find the article to open.
 */
package com.ss.android.article.base.ui;

import android.view.View;

class RelatedItemClickListener implements View.OnClickListener {
    final RelatedItemHolder owner;
    RelatedItemClickListener(RelatedItemHolder unique) {
        this.owner = unique;
    }

    @Override
    public void onClick(final View v) {
        owner.onItemClick(v);
    }
}
