/*
 * OnScrollListener for MyListViewV9 that routes scroll events through the list's dispatchScroll
 * and passes scroll state changes on to its outerScrollListener.
 */
package com.ss.android.article.base.feature.detail.view;

import android.widget.AbsListView;

class ListViewScrollListener implements AbsListView.OnScrollListener {
	final MyListViewV9 listView;

	ListViewScrollListener(MyListViewV9 view) {
		this.listView = view;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		listView.dispatchScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With no outer listener set, state changes are dropped.
		if (listView.outerScrollListener != null) {
			listView.outerScrollListener.onScrollStateChanged(view, scrollState);
		}
	}
}
