package com.ss.android.article.base.feature.feed.cell;

import android.view.ViewTreeObserver;

/**
 * New-style card title: the comment line goes inline under a one-line title, which is only known
 * once the title is measured, so the comment line is built again then (once per bind).
 */
class NewStyleTitlePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final FeedCellView owner;

    NewStyleTitlePreDrawListener(FeedCellView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        return owner.onNewStyleTitlePreDraw(this);
    }
}
