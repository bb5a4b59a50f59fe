/*
 * Adds header and footer views to a grid by wrapping the caller's adapter in HeaderFooterAdapter,
 * which pads positions so each header and footer takes a whole row of cells. The row's first cell
 * holds the view in a full-width container, its other cells are invisible placeholders, and the
 * last row of items is padded the same way. Adding a header or footer after an adapter is set sets
 * the adapter again, so the wrapper is rebuilt with the new row. The wrapper forwards the inner
 * adapter's change notifications, and setAdapter unregisters the previous wrapper's observer.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header and footer views, each one a row of the grid's full width (its other
 * cells in that row are empty). The grid's items start on the row after the headers, and the
 * footers on the row after the last item.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();
    /**
     * The caller's unwrapped adapter, kept so a later header or footer can wrap it again.
     */
    private ListAdapter originalAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // Setting the adapter again rebuilds the wrapper so positions count the new header.
        if (originalAdapter != null) {
            setAdapter(originalAdapter);
        }
    }

    public void addFooterView(View view) {
        footers.add(view);
        if (originalAdapter != null) {
            setAdapter(originalAdapter);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter current = getAdapter();
        // release stops the old wrapper passing on changes of the adapter it wrapped.
        if (current instanceof HeaderFooterAdapter) {
            ((HeaderFooterAdapter) current).release();
        }
        originalAdapter = adapter;
        // && binds tighter than ||: the adapter is set unwrapped when it is null or there are
        // neither headers nor footers.
        super.setAdapter(adapter == null || headers.isEmpty() && footers.isEmpty() ? adapter : new HeaderFooterAdapter(adapter));
    }

    private int columns() {
        // Kept at least 1 so the row arithmetic never divides by zero or a negative column count.
        return Math.max(1, getNumColumns());
    }

    /** A row's container: as wide as the grid, whatever the column width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's inner width makes a header in one cell span all columns; while the grid
            // has no measured width, the given spec is used.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : widthMeasureSpec, heightMeasureSpec);
        }
    }

    private class HeaderFooterAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        private DataSetObserver observer;

        HeaderFooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // The observer is kept so release can unregister it.
            adapter.registerDataSetObserver(observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        private int itemCells() {
            int count = adapter.getCount();
            int cols = columns();
            // Rounds the item count up to whole rows: 7 items in 3 columns give (7 + 2) / 3 * 3 =
            // 9 cells, the last 2 placeholders.
            return (count + cols - 1) / cols * cols;
        }

        @Override
        public int getCount() {
            // With 1 header, 1 footer, 3 columns and 7 items: 2 * 3 + 9 = 15 positions.
            return (headers.size() + footers.size()) * columns() + itemCells();
        }

        /** The header/footer view whose row holds this position, or null for an item. */
        private View rowView(int position) {
            int cols = columns();
            int headerCells = headers.size() * cols;
            if (position < headerCells) {
                return headers.get(position / cols);
            }
            int footerStart = headerCells + itemCells();
            // In that example footerStart is 3 + 9 = 12, so positions 12 to 14 map to footer 0.
            return position >= footerStart ? footers.get((position - footerStart) / cols) : null;
        }

        private int itemPosition(int position) {
            // Negative in header rows and past the count in padding cells, so callers check
            // rowView and the count before using it.
            return position - headers.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            int item = itemPosition(position);
            return rowView(position) == null && item < adapter.getCount() ? adapter.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = itemPosition(position);
            return rowView(position) == null && item < adapter.getCount() ? adapter.getItemId(item) : -1L;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = itemPosition(position);
            return rowView(position) == null && item < adapter.getCount() && adapter.isEnabled(item);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header, footer and padding cells are disabled, so the grid must ask isEnabled for
            // each position.
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int item = itemPosition(position);
            if (rowView(position) != null || item >= adapter.getCount()) {
                // Header containers and placeholders are kept out of view recycling, as getView
                // builds them anew without convertView.
                return IGNORE_ITEM_VIEW_TYPE;
            }
            return adapter.getItemViewType(item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = rowView(position);
            int item = itemPosition(position);
            if (row == null && item < adapter.getCount()) {
                return adapter.getView(item, convertView, parent);
            }
            // Only the row's first cell holds the view, and it is taken off any earlier parent
            // first, since a view can have only one parent.
            if (row != null && position % columns() == 0) {
                FullWidthLayout container = new FullWidthLayout(getContext());
                if (row.getParent() instanceof ViewGroup) {
                    ((ViewGroup) row.getParent()).removeView(row);
                }
                container.addView(row);
                return container;
            }
            // the other cells of a header/footer row, and those after the last item
            View empty = new View(getContext());
            empty.setVisibility(INVISIBLE);
            // Placeholders take a positive layout height of the row's view as their minimum;
            // padding cells after the items, and views whose height is wrap or match, get 0.
            int height = row != null && row.getLayoutParams() != null ? row.getLayoutParams().height : 0;
            empty.setMinimumHeight(Math.max(0, height));
            return empty;
        }
    }
}
