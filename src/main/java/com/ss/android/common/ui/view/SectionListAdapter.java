package com.ss.android.common.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose data rows are split into titled sections: a header row stands before the
 * rows of each section. Subclasses give the data count and describe the sections in
 * buildSections() with addSection(count, title); rows are numbered with the headers counted.
 */
public abstract class SectionListAdapter<T> extends BaseAdapter {

    private static final int TYPE_HEADER = 0;

    protected final Context mContext;

    private final List<Integer> mSectionCounts = new ArrayList<Integer>();
    private final List<T> mSectionTitles = new ArrayList<T>();
    private boolean mSectionsBuilt;

    public SectionListAdapter(Context context) {
        mContext = context;
    }

    private void ensureSections() {
        if (!mSectionsBuilt) {
            mSectionsBuilt = true;
            buildSections();
        }
    }

    protected abstract int getDataCount();

    /** The view types, the header included. */
    protected int getTypeCount() {
        return 2;
    }

    protected abstract View getItemView(int index, View view, ViewGroup parent, boolean scrolling, boolean finding);

    protected abstract View createHeaderView(Context context, ViewGroup parent);

    /** Binds a section header; inList is false for the header pinned over the list. */
    protected abstract void bindHeaderView(boolean inList, int section, View view, T title);

    public abstract Object getSectionItem(int position);

    /** Clears the sections; subclasses add theirs after calling this. */
    protected void buildSections() {
        mSectionCounts.clear();
        mSectionTitles.clear();
    }

    protected void addSection(int count, T title) {
        mSectionCounts.add(count);
        mSectionTitles.add(title);
    }

    @Override
    public void notifyDataSetChanged() {
        mSectionsBuilt = true;
        buildSections();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        ensureSections();
        return getDataCount() + mSectionCounts.size();
    }

    /** The section of a row, or -1 before the first section. */
    public int getSectionForPosition(int position) {
        ensureSections();
        int start = 0;
        for (int i = 0; i < mSectionCounts.size(); i++) {
            int end = start + 1 + mSectionCounts.get(i);
            if (position < end) {
                return position >= start ? i : -1;
            }
            start = end;
        }
        return -1;
    }

    /** The row of the section's header. */
    public int getPositionForSection(int section) {
        ensureSections();
        int position = 0;
        for (int i = 0; i < section && i < mSectionCounts.size(); i++) {
            position += 1 + mSectionCounts.get(i);
        }
        return position;
    }

    public boolean isSectionHeader(int position) {
        int section = getSectionForPosition(position);
        return section >= 0 && getPositionForSection(section) == position;
    }

    /** The data index of a row: the row less the headers before it; -1 for a header. */
    protected int getDataIndex(int position) {
        if (isSectionHeader(position)) {
            return -1;
        }
        int section = getSectionForPosition(position);
        return section < 0 ? position : position - section - 1;
    }

    @Override
    public Object getItem(int position) {
        return getSectionItem(position);
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(getTypeCount(), 2);
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSectionHeader(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionHeader(position)) {
            int section = getSectionForPosition(position);
            View header = convertView != null ? convertView : createHeaderView(mContext, parent);
            bindHeaderView(true, section, header, mSectionTitles.get(section));
            return header;
        }
        return getItemView(getDataIndex(position), convertView, parent, false, false);
    }

    /** A header view for the section, bound as the pinned one. */
    public View getPinnedHeaderView(int section, View convertView, ViewGroup parent) {
        ensureSections();
        if (section < 0 || section >= mSectionTitles.size()) {
            return null;
        }
        View header = convertView != null ? convertView : createHeaderView(mContext, parent);
        bindHeaderView(false, section, header, mSectionTitles.get(section));
        return header;
    }
}
