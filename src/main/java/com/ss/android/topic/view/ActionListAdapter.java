/*
 * Ties each list row to an ActionBaseCell and reports row impressions to an ActionGroup that a
 * subclass creates on first need. getView keeps the parent list, attaches or reuses the cell
 * stored in the row's tag, and lets the subclass fill it. While the adapter is active, getView
 * then starts that cell's impression. onMovedToScrapHeap ends the impression and recycles the cell
 * when its row is scrapped. The pause and resume callbacks flip the active flag and pause or
 * resume impressions as a whole, and onDestroyed packs and clears what was gathered.
 */
package com.ss.android.topic.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ss.android.action.cell.ActionBaseCell;
import com.ss.android.action.cell.ActionGroup;
import com.ss.android.action.cell.ActionGroupManager;
import com.ss.android.action.impression.ImpressionAdapter;
import com.ss.android.common.app.LifecycleMonitor;
import com.ss.android.presenter.adapter.PresenterAdapter;
import com.ss.android.resource.id.IdRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 在 getView 中为每个条目绑定 ActionBaseCell,并交给 ActionManager 管理
 */
public abstract class ActionListAdapter<T> extends PresenterAdapter<T> implements AbsListView.RecyclerListener, ImpressionAdapter, LifecycleMonitor{

	/**
	 * Value returned by both isActive and isVisible. onPaused clears it, so rows bound while
	 * paused are filled but get no impression until onResumed sets it again.
	 */
	private boolean active = true;
	/**
	 * Taken from getView's parent argument; it stays null until the first getView call.
	 */
	private AbsListView listView;
	public ActionGroup actionManager;
	
	/**
	 * 是否已经取消了监听
	 */
	protected boolean unregistered = true;
	/**
	 * 绑定数据
	 * @param position 在list中绑定的位置
	 * @param actionBaseCell ActionBaseCell,可以直接使用,即当前位置的对象
	 */
	public abstract void bindActionCell(final int position, ActionBaseCell actionBaseCell);
	
	/**
	 * createActionManager may return null, so every caller checks actionManager again after this
	 * call.
	 */
	private void ensureActionManager() {
		if (actionManager == null) {
			actionManager = createActionManager();
		}
	}

	protected void addAction(ActionBaseCell baseActionCell) {
		ensureActionManager();
		if (actionManager != null && baseActionCell != null) {
			actionManager.startImpression(baseActionCell);
			unregistered = false;
		}
	}

	@Override
	public boolean isActive() {
		return active;
	}
	
	@Override
	public boolean isVisible(int position,ActionBaseCell baseActionCell){
		return active;
	}
	
	@Override
    public List<ActionBaseCell> getImpressionItems() {
        // A null result means no row has been shown yet; otherwise only the cells tagged on the
        // list's currently attached children are collected.
        List<ActionBaseCell> actionList = listView == null ? null : new ArrayList<ActionBaseCell>();
        if (actionList != null) {
            ActionBaseCell actionCell;
            for (int i = 0, count = listView.getChildCount(); i < count; i++) {
                Object objTag = listView.getChildAt(i).getTag(IdRes.action_cell_tag);
                actionCell = (objTag instanceof ActionBaseCell) ? (ActionBaseCell)objTag : null;
                if (actionCell != null)
                    actionList.add(actionCell);
            }
        }
        return actionList;
    }
	
	public abstract ActionGroup createActionManager();
	
	/**
	 * 只释放这个对象
	 */
	@Override
	public void onMovedToScrapHeap(View view) {
		Object actionCellObj = view != null ? view.getTag(IdRes.action_cell_tag) : null;
		// Views that carry no ActionBaseCell tag, and a null view, are ignored.
		if (actionCellObj instanceof ActionBaseCell) {
			ActionBaseCell baseActionCell = (ActionBaseCell) actionCellObj;
			// The impression is ended before the cell is recycled.
			removeAction(baseActionCell);
			baseActionCell.recycle();
		}
	}

	protected void removeAction(ActionBaseCell baseActionCell) {
		ensureActionManager();
		if (actionManager != null && baseActionCell != null) {
			actionManager.endImpression(baseActionCell);
		}
	}

	public void register() {
		ensureActionManager();
		if (actionManager != null){
			actionManager.resumeImpressions(this);
			unregistered = false;
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		listView = (AbsListView) parent;
		View itemView = super.getView(position, view, parent);
		// A reused convert view still carries its earlier cell, so that object is bound again
		// instead of creating a new one.
		ActionBaseCell baseActionCell = (ActionBaseCell) itemView.getTag(IdRes.action_cell_tag);
		if (baseActionCell == null) {
			baseActionCell = new ActionBaseCell();
			itemView.setTag(IdRes.action_cell_tag, baseActionCell);
		}
		
		/* 自定义的绑定数据的方法 */
		bindActionCell(position, baseActionCell);
		if (isActive()) {
			addAction(baseActionCell);
		}
		
		return itemView;
	}

	public void unregister() {
		// Skips the pause when addAction or register has not run since the last pause, so repeated
		// onPaused calls reach the manager only once.
		if (!unregistered){
			ensureActionManager();
			if (actionManager != null) {
				actionManager.pauseImpressions(this);
				unregistered = true;
			}
		}
	}

	@Override
	public void onDestroyed() {
		// The impressions the list gathered are sent when it goes.
		if (actionManager != null){
			ActionGroupManager.getInstance().packAndClearImpressions(actionManager, actionManager.id);
		}
	}

	@Override
	public void onPaused() {
		unregister();
		active = false;
	}

	@Override
	public void onResumed() {
		active = true;
		register();
	}
	
	@Override
	public void onStopped() {
		
	}
	
}
