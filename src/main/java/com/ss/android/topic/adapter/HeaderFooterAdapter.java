/*
 * Presents one list of positions made of the header views, then the wrapped adapter's items, then
 * the footer views, so a ListView can show fixed views around adapter data. Every position method
 * subtracts the header count first and then checks against the wrapped count; a position past both
 * goes to the footers. Headers and footers return null items, id -1 and view type -1, and they
 * bypass the wrapped adapter's getView. Observers are registered on both this adapter and the
 * wrapped one, so changes from either refresh the list.
 */
package com.ss.android.topic.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeaderFooterAdapter extends BaseAdapter {
    private final List<View> footerViews;
    protected final List<View> headerViews;
    private ListAdapter wrappedAdapter;

    public HeaderFooterAdapter(ListAdapter listadapter, List<View> headers,
            List<View> footers) {
        // The header and footer lists passed in are stored as they are, not copied, so later
        // changes the caller makes to them show up here; null gets a fresh empty list.
        wrappedAdapter = listadapter;
        if (headers == null) {
            headerViews = new ArrayList<View>();
        } else {
            headerViews = headers;
        }
        if (footers == null) {
            footerViews = new ArrayList<View>();
        } else {
            footerViews = footers;
        }
    }

    public int getHeadersCount() {
        return headerViews.size();
    }

    /**
     * A view already present is ignored; an index outside 0..size throws from List.add.
     */
    public void addFooterView(int index, View view) {
        if (!footerViews.contains(view)) {
            footerViews.add(index, view);
            notifyDataSetChanged();
        }
    }

    public void addHeaderView(View view) {
        if (!headerViews.contains(view)) {
            headerViews.add(view);
            notifyDataSetChanged();
        }
    }

    public int getFootersCount() {
        return footerViews.size();
    }

    public void addFooterView(View view) {
        if (!footerViews.contains(view)) {
            footerViews.add(view);
            notifyDataSetChanged();
        }
    }

    public boolean removeHeaderView(View view) {
        boolean removed = headerViews.remove(view);
        if (removed) {
            notifyDataSetChanged();
        }
        return removed;
    }

    public boolean removeFooterView(View view) {
        boolean removed = footerViews.remove(view);
        if (removed) {
            notifyDataSetChanged();
        }
        return removed;
    }

    @Override
    public int getCount() {
        if (wrappedAdapter != null) {
            return getFootersCount() + getHeadersCount() + wrappedAdapter.getCount();
        } else {
            return getFootersCount() + getHeadersCount();
        }
    }

    @Override
    public Object getItem(int pos) {
        int i = getHeadersCount();
        if (pos < i) {
            return null;
        }
        i = pos - i;
        if (wrappedAdapter != null && i < wrappedAdapter.getCount()) {
            return wrappedAdapter.getItem(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int pos) {
        int i = getHeadersCount();
        // pos is rebased only after the earlier checks pass, and -1 marks any header or footer
        // position.
        if (wrappedAdapter == null || pos < i
                || (pos = pos - i) >= wrappedAdapter.getCount()) {
            return -1L;
        } else {
            return wrappedAdapter.getItemId(pos);
        }
    }

    @Override
    public int getItemViewType(int pos) {
        // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so ListView does not recycle header and
        // footer views into wrapped rows.
        int i = getHeadersCount();
        if (wrappedAdapter == null || pos < i
                || (pos = pos - i) >= wrappedAdapter.getCount()) {
            return -1;
        } else {
            return wrappedAdapter.getItemViewType(pos);
        }
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        int i = getHeadersCount();
        if (pos < i) {
            return headerViews.get(pos);
        }
        pos -= i;
        if (wrappedAdapter != null) {
            i = wrappedAdapter.getCount();
            if (pos < i) {
                return wrappedAdapter.getView(pos, view, parent);
            } else {
                return footerViews.get(pos - i);
            }
        } else {
            return footerViews.get(pos);
        }
    }

    @Override
    public int getViewTypeCount() {
        if (wrappedAdapter != null) {
            return wrappedAdapter.getViewTypeCount();
        } else {
            return 1;
        }
    }

    @Override
    public boolean hasStableIds() {
        if (wrappedAdapter != null) {
            return wrappedAdapter.hasStableIds();
        } else {
            return false;
        }
    }

    @Override
    public boolean isEmpty() {
        return wrappedAdapter == null || wrappedAdapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        super.registerDataSetObserver(dataSetObserver);
        if (wrappedAdapter != null) {
            wrappedAdapter.registerDataSetObserver(dataSetObserver);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        super.unregisterDataSetObserver(dataSetObserver);
        if (wrappedAdapter != null) {
            wrappedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
    }
}
