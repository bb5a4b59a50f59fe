/*
 * Turns drag-to-dismiss back on for a DragDismissListView once scrolling stops, but only if
 * dismissing is off and the list's canDismiss check passes at that moment. Scroll positions are
 * ignored.
 */
package com.ss.android.article.base.ui;

import android.widget.AbsListView;

class DragDismissScrollListener implements AbsListView.OnScrollListener {

    final DragDismissListView listView;

    DragDismissScrollListener(DragDismissListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This listener only ever sets the flag to true; it never clears it.
        if (!listView.dismissEnabled) {
            if (scrollState == SCROLL_STATE_IDLE) {
                if (listView.canDismiss()) {
                    listView.dismissEnabled = true;
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view,
            int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

}
