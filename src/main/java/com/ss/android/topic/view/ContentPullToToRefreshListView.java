/*
 * Pull-to-refresh list whose inner list is an OverScrollListView, so the list's overscroll
 * movement reaches the base class's over-scroll listener. All four constructors pass their
 * arguments to the matching base constructor, then call the empty init.
 */
package com.ss.android.topic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ContentPullToToRefreshListView extends PullToRefreshListView {

	public ContentPullToToRefreshListView(Context context) {
		super(context);
		init();
	}

	public ContentPullToToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ContentPullToToRefreshListView(Context context, Mode mode) {
		super(context, mode);
		init();
	}

	public ContentPullToToRefreshListView(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
		init();
	}

	@Override
	protected ListView createListView(Context context, AttributeSet attrs){
		// Returns an OverScrollListView instead of a plain ListView, so overscroll movement on the
		// list is reported to mOverScrollListener.
		OverScrollListView lv = new OverScrollListView(context,attrs);
		// The listener field is read when createListView runs. Later changes to that field are not
		// seen by the list, because setOverScrollListener stored the value it had then.
		lv.setOverScrollListener(mOverScrollListener);
		return lv;
	}
	
	private void init(){

	}
	
}
