/*
 * Links list scrolling to MessageFragment. Reaching the end of the list asks the fragment to load
 * more, and any scroll hides the visible tips at once.
 */
package com.ss.android.article.base.feature.message;

import android.view.View;
import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    final MessageFragment fragment;

    ListScrollListener(MessageFragment messageFragment) {
        this.fragment = messageFragment;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first 5, visible 8, total 13 gives 5 + 8 = 13, so the end is reached; the
        // fragment's isLoading check stops repeated loads.
        if (totalItemCount > 1 && totalItemCount == firstVisibleItem + visibleItemCount) {
            this.fragment.onScrolledToBottom();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // State 0 is idle. A touch scroll or a fling runs the hide tasks directly instead of
        // waiting for their posted delay.
        if (scrollState != 0) {
            if (!(this.fragment.tipView == null || this.fragment.tipView.getVisibility() != View.VISIBLE)) {
                this.fragment.hideTipTask.run();
            }
            if (!(this.fragment.notifyTipView == null || this.fragment.notifyTipView.getVisibility() != View.VISIBLE)) {
                this.fragment.hideNotifyTask.run();
            }
        }
    }
}
