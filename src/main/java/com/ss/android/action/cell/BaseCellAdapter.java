package com.ss.android.action.cell;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ss.android.action.impression.ImpressionAdapter;
import com.ss.android.theme.DialogFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter of data rows, optionally grouped under section headers (each header covers the
 * next count rows and carries a value of type T), that counts the impressions of the rows it
 * shows.
 */
public abstract class BaseCellAdapter<T> extends BaseAdapter implements AbsListView.RecyclerListener,
        ImpressionAdapter {
    private static final int TYPE_HEADER = 0;

    protected final Context context;
    protected boolean resumed;

    public boolean isResumed() {
        return resumed;
    }
    protected WeakReference<ListView> listViewRef;

    // list positions of the headers and the values they show, in order
    private final List<Integer> headerPositions = new ArrayList<>();
    private final List<T> headerValues = new ArrayList<>();
    private final List<Integer> headerCounts = new ArrayList<>();
    // a section's own view types, mapped on first sight to 1, 2, ...
    private final SparseIntArray viewTypes = new SparseIntArray();
    private final List<ActionBaseCell> shownCells = new ArrayList<>();

    public BaseCellAdapter(Context context) {
        this.context = context;
    }

    public void bindListView(ListView listView) {
        this.listViewRef = new WeakReference<>(listView);
    }

    public ListView getListView() {
        return listViewRef != null ? listViewRef.get() : null;
    }

    protected abstract int getItemCount();

    public abstract Object getDataItem(int position);

    /**
     * The view type of a data row; 0 when no section claims it.
     */
    protected abstract int getDataItemViewType(int position);

    protected abstract boolean isItemEnabled(int position);

    public abstract View getView(int position, View reuse, ViewGroup parent, boolean nightMode,
            boolean readOnly);

    protected abstract View newView(Context context, ViewGroup parent);

    protected abstract void bindView(boolean first, int section, View convertView, T value);

    /**
     * How many view types the data rows can have.
     */
    protected abstract int countSectionItems();

    /**
     * Adds the section headers, through addSectionHeader, in order.
     */
    protected abstract void buildSections();

    public abstract ActionGroup getActionBinding();

    public abstract boolean isActive();

    public abstract boolean canHandleAction(int position, ActionBaseCell cell);

    /**
     * The next header covers the following count data rows.
     */
    protected void addSectionHeader(int count, T value) {
        int dataStart = 0;
        for (Integer c : headerCounts) {
            dataStart += c;
        }
        headerPositions.add(dataStart + headerPositions.size());
        headerValues.add(value);
        headerCounts.add(count);
    }

    private void buildHeaders() {
        headerPositions.clear();
        headerValues.clear();
        headerCounts.clear();
        buildSections();
    }

    private int headerIndexAt(int position) {
        return headerPositions.indexOf(position);
    }

    /**
     * The data index shown at a list position, -1 for a header.
     */
    public int toItemPosition(int position) {
        if (headerIndexAt(position) >= 0) {
            return -1;
        }
        int before = 0;
        for (Integer headerPosition : headerPositions) {
            if (headerPosition < position) {
                before++;
            }
        }
        return position - before;
    }

    /**
     * The list position (within the adapter) of a data index.
     */
    public int getListPosition(int dataIndex) {
        int position = dataIndex;
        for (int i = 0; i < headerPositions.size(); i++) {
            if (headerPositions.get(i) <= position) {
                position++;
            }
        }
        return position;
    }

    @Override
    public int getCount() {
        return getItemCount() + headerPositions.size();
    }

    @Override
    public Object getItem(int position) {
        int index = headerIndexAt(position);
        if (index >= 0) {
            return headerValues.get(index);
        }
        return getDataItem(toItemPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return countSectionItems() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerIndexAt(position) >= 0) {
            return TYPE_HEADER;
        }
        int type = getDataItemViewType(toItemPosition(position));
        int mapped = viewTypes.get(type, -1);
        if (mapped < 0) {
            mapped = Math.min(viewTypes.size() + 1, getViewTypeCount() - 1);
            viewTypes.put(type, mapped);
        }
        return mapped;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return headerIndexAt(position) < 0 && isItemEnabled(toItemPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = headerIndexAt(position);
        if (index >= 0) {
            View view = convertView != null ? convertView : newView(context, parent);
            bindView(index == 0, index, view, headerValues.get(index));
            return view;
        }
        int dataPosition = toItemPosition(position);
        View view = getView(dataPosition, convertView, parent, DialogFactory.isNightMode(), false);
        if (view != null && view.getTag() instanceof ActionBaseCell && canHandleAction(dataPosition,
                (ActionBaseCell) view.getTag())) {
            setActionCell((ActionBaseCell) view.getTag());
        }
        return view;
    }

    /**
     * The cell has come on screen: its impression starts.
     */
    protected void setActionCell(ActionBaseCell cell) {
        ActionGroup group = getActionBinding();
        if (cell != null && group != null && !cell.isShowing()) {
            group.startImpression(cell);
            if (!shownCells.contains(cell)) {
                shownCells.add(cell);
            }
        }
    }

    /**
     * A row left the screen: the impression of its cell ends.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        Object tag = view != null ? view.getTag() : null;
        if (tag instanceof ActionBaseCell) {
            ActionGroup group = getActionBinding();
            if (group != null) {
                group.endImpression((ActionBaseCell) tag);
            }
            shownCells.remove(tag);
        }
    }

    /**
     * The list is on screen again: the impressions of the rows it shows start.
     */
    public void startRefresh() {
        ActionGroup group = getActionBinding();
        if (group != null) {
            group.resumeImpressions(this);
        }
    }

    /**
     * The list left the screen: the impressions going on end, and what was gathered is sent.
     */
    public void stopRefresh() {
        ActionGroup group = getActionBinding();
        if (group != null) {
            group.pauseImpressions(this);
            ActionGroupManager.getInstance().packAndClearImpressions(group, getClass().getSimpleName());
        }
    }

    @Override
    public boolean isVisible(int position, ActionBaseCell cell) {
        return canHandleAction(position, cell);
    }

    @Override
    public List<ActionBaseCell> getImpressionItems() {
        return shownCells;
    }

    @Override
    public void notifyDataSetChanged() {
        buildHeaders();
        super.notifyDataSetChanged();
    }
}
