/*
 * Keeps the list of row cells whose impressions are running and hands the counting to the
 * ActionGroup that subclasses supply. Subclasses decide whether impressions are active, whether a
 * position counts as visible, and which group does the counting. resumeImpression starts a cell
 * and records it, and onMovedToScrapHeap ends it and forgets it. The pause-all and resume-all
 * calls let the group walk this adapter through the ImpressionAdapter methods.
 */
package com.ss.android.action.impression;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ss.android.action.cell.ActionBaseCell;
import com.ss.android.action.cell.ActionGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that counts the impressions of its rows: a row's cell starts its impression
 * when it is bound on screen and ends it when the row is scrapped or the list is paused.
 */
public abstract class ImpressionListAdapter<V extends AbsListView> extends BaseAdapter
        implements AbsListView.RecyclerListener, ImpressionAdapter {
    protected boolean isResumed;
    protected WeakReference<ListView> listViewRef;
    protected ActionGroup impressionGroup;
    public boolean hasScrolled;
    /**
     * Cells whose impression was started and whose row has not been scrapped; getImpressionItems
     * returns this list itself, not a copy.
     */
    private final List<ActionBaseCell> cells = new ArrayList<>();

    public ListView getListView() {
        return listViewRef != null ? listViewRef.get() : null;
    }

    public void bindListView(V listView) {
        // Only a ListView is kept, held weakly so the adapter does not keep it alive; any other
        // AbsListView clears the reference.
        listViewRef = listView instanceof ListView ? new WeakReference<>((ListView) listView) : null;
    }

    public abstract boolean isImpressionActive();

    public abstract boolean shouldResumeImpression(int position, ActionBaseCell cell);

    public abstract ActionGroup getImpressionGroup();

    public void resumeImpression(ActionBaseCell cell) {
        ActionGroup group = getImpressionGroup();
        if (cell != null && group != null && isImpressionActive()) {
            group.startImpression(cell);
            // The contains check lists a cell once even when it is resumed repeatedly, although
            // the group is told on every call.
            if (!cells.contains(cell)) {
                cells.add(cell);
            }
        }
    }

    public void pauseImpression(ActionBaseCell cell) {
        ActionGroup group = getImpressionGroup();
        // Unlike resume, ending does not check isImpressionActive, so a pause goes through even
        // after impressions are switched off; the cell stays in the list.
        if (cell != null && group != null) {
            group.endImpression(cell);
        }
    }

    public void resumeAllImpressions() {
        ActionGroup group = getImpressionGroup();
        if (group != null) {
            group.resumeImpressions(this);
        }
    }

    public void pauseAllImpressions() {
        ActionGroup group = getImpressionGroup();
        if (group != null) {
            group.pauseImpressions(this);
        }
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        Object tag = view != null ? view.getTag() : null;
        if (tag instanceof ActionBaseCell) {
            pauseImpression((ActionBaseCell) tag);
            // A scrapped row's cell is both ended and removed, so only bound rows remain listed;
            // views without an ActionBaseCell tag are ignored.
            cells.remove(tag);
        }
    }

    @Override
    public boolean isActive() {
        return isImpressionActive();
    }

    @Override
    public boolean isVisible(int position, ActionBaseCell cell) {
        return shouldResumeImpression(position, cell);
    }

    @Override
    public List<ActionBaseCell> getImpressionItems() {
        return cells;
    }
}
