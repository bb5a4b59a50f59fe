/*
 * Records after layout whether the feed title fits on one line. When it does, it binds the tag
 * line.
 */
package com.ss.android.article.base.feature.feed.cell;

class SingleLineListener implements android.view.ViewTreeObserver.OnPreDrawListener {
    final FeedCellView holder;

    SingleLineListener(FeedCellView fcv) {
        this.holder = fcv;
    }

    public boolean onPreDraw() {
        android.view.ViewTreeObserver.OnPreDrawListener listener = this;
        // Unregisters at once, so it runs a single time per registration.
        holder.titleView.getViewTreeObserver().removeOnPreDrawListener(listener);
        if (holder.titleView.getLineCount() == 1) {
            holder.isSingleLineTitle = true;
            holder.bindTagLine();
            // Returning false cancels this frame, because the tag line has just changed the
            // layout.
            return false;
        } else {
            holder.isSingleLineTitle = false;
            return true;
        }
    }
}
