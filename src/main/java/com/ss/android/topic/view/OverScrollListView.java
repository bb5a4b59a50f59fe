/*
 * ListView that passes each overScrollBy call to an optional listener before the default handling.
 * When attached to a window, it registers itself with its nearest ScrollDownLayout ancestor. It
 * also fans scroll events out to many listeners: init installs one ScrollListenerDispatcher
 * through super, and setOnScrollListener is overridden to append to scrollListeners, which the
 * dispatcher walks on each event.
 */
package com.ss.android.topic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.common.view.ScrollDownLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OverScrollListView extends ListView{
	protected PullToRefreshBase.OnOverScrollListener overScrollListener;

	List<AbsListView.OnScrollListener> scrollListeners; 
	
	public OverScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	
	private void init(){
		// A copy-on-write list lets a listener be added while the dispatcher is iterating; the
		// loop in progress keeps its own snapshot.
		scrollListeners = new CopyOnWriteArrayList<AbsListView.OnScrollListener>();
		// The call goes through super because this class's own setOnScrollListener only appends to
		// the list.
		super.setOnScrollListener(new ScrollListenerDispatcher(this));
	}

	@Override
	protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        
        ViewParent parent = getParent();
        // Climbs the parent chain and stops at the first ScrollDownLayout; if there is none, the
        // walk ends at the root.
        while(parent!=null){
        	if(parent instanceof ScrollDownLayout){
        		ScrollDownLayout vParent = (ScrollDownLayout) parent;
        		vParent.setAssociatedListView(this);
        		break;
        	}
        	parent = parent.getParent();
        }
    }
	
	
	@Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
            int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // The listener runs before the default handling, and super's result is returned unchanged.
        if (null != overScrollListener)
            overScrollListener.onOverScroll(
                    deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

        return super.overScrollBy(
                deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }


	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Listeners are appended, never replaced. A null is stored but skipped on dispatch, and
		// the same listener added twice is called twice.
		this.scrollListeners.add(l);
	}

	public void setOverScrollListener(PullToRefreshBase.OnOverScrollListener overScrollListener) {
		this.overScrollListener = overScrollListener;
	}
	
	
}
