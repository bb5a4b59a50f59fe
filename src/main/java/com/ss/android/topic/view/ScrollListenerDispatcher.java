/*
 * Forwards each scroll callback of an OverScrollListView to every non-null listener in its
 * scrollListeners list, in the order they were added.
 */
package com.ss.android.topic.view;

import android.widget.AbsListView;

/**
 * 将滚动事件分发给 OverScrollListView 中注册的所有监听器
 */
 class ScrollListenerDispatcher implements AbsListView.OnScrollListener
{
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// The list field is read anew on every event, so listeners added after setup are reached
		// from the next event on.
		for (AbsListView.OnScrollListener scrollListener : listView.scrollListeners
				) {
			if (scrollListener != null)
				scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view,
									 int scrollState) {
		for (AbsListView.OnScrollListener scrollListener : listView.scrollListeners
				) {
			if (scrollListener != null)
				scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	ScrollListenerDispatcher(OverScrollListView overScrollListView) {
		listView = overScrollListView;
	}

	/**
	 * Kept so the dispatcher can read the view's package-private listener list.
	 */
	final OverScrollListView listView;

}
