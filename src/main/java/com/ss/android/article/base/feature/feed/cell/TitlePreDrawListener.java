package com.ss.android.article.base.feature.feed.cell;

import android.view.ViewTreeObserver;

/**
 * Old-style card title: once its line count is known, a title over two lines moves the info bar
 * out of the card (FeedCellView.onCardTitlePreDraw).
 */
class TitlePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final FeedCellView owner;

    TitlePreDrawListener(FeedCellView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        return owner.onCardTitlePreDraw();
    }
}
