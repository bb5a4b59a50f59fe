/*
 * Relays scroll callbacks from a MyListViewV9 to DetailScrollView. Offsets move the container
 * unchanged unless scrollLocked is set, and child scroll reports go to handleChildScroll.
 */
package com.ss.android.article.base.feature.detail.view;

class ListViewScrollForwarder implements ScrollCallback<MyListViewV9> {
	final DetailScrollView scrollView;

	ListViewScrollForwarder(DetailScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void onScrollOffset(int offset) {
		if (!scrollView.scrollLocked) {
			// Unlike WebViewScrollForwarder, no damping factor is applied.
			scrollView.scrollByOffset(offset);
		}
	}

	@Override
	public void onChildScrolled(MyListViewV9 listView, int scrollX, boolean clamped, int oldX,
			int oldY) {
		scrollView.handleChildScroll(listView, scrollX, clamped, oldX, oldY);
	}
}
