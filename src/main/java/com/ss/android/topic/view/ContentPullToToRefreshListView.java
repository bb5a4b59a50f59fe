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
	protected ListView b(Context context, AttributeSet attrs){
		// Returns an OverScrollListView instead of a plain ListView, so overscroll movement on the
		// list is reported to d_5.
		OverScrollListView lv = new OverScrollListView(context,attrs);
		lv.setOverScrollListener(d_5);
		return lv;
	}
	
	private void init(){

	}
	
}
