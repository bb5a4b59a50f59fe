/*
 * Card whose view is a ViewGroup holding one child per data item. bind reuses existing children by
 * index, creates missing ones through obtainView, binds each, then removes extras into a
 * RecycleBin shared through a tag on the recycle root view.
 */
package com.ss.android.presenter.card;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.presenter.Card;
import com.ss.android.presenter.ResourceIds;
import com.ss.android.presenter.util.RecycleBin;
import com.ss.android.presenter.util.ViewTags;

/**
 * 按数据数量重复创建并绑定子View，多余的子View被移除并回收
 */
public abstract class RepeatingCard extends Card {

    private RecycleBin<View> recycleBin;
    private int viewType;

    private void initRecycleBin() {
        if (recycleBin == null) {
            final View view = getRecycleRoot(); // 只查询一遍
            recycleBin = ViewTags.getRecycleBin(view);
            if (recycleBin == null) {
                recycleBin = new RecycleBin<View>();
                ViewTags.setRecycleBin(view, recycleBin);
            }
        }
    }

    protected final View obtainView(ViewGroup parent) {
        View convertView;
        // The first child built fixes viewType from the tag ViewInflater sets, its layout resource
        // ID; a child made without that tag leaves viewType 0, so every later child is built anew
        // and none is recycled.
        if (viewType == 0) {
            convertView = createChild(parent);
            viewType = ViewTags.getPosition(convertView);
        } else {
            convertView = recycleBin.take(viewType);
            if (convertView == null) {
                convertView = createChild(parent);
            }
        }
        return convertView;
    }

    protected abstract int countItems(Object data);

    protected abstract View createChild(ViewGroup parent);

    protected abstract void bindChild(View view, int position, Object data);

    @Override
    public void bind(Object data) {
        initRecycleBin();

        int position = 0;
        final ViewGroup container = (ViewGroup) getView();
        final int size = countItems(data);
        // Example: 3 items with 5 existing children rebinds children 0 to 2, then the loop below
        // removes the last two.
        for (; position < size; position++) {
            View convertView = (position < container.getChildCount()) ? container.getChildAt(position) : null;

            if (convertView == null) {
                convertView = obtainView(container);
                container.addView(convertView);
            }
            bindChild(convertView, position, data);
        }

        // position stays put because removing a child shifts the next one into that index.
        while (position < container.getChildCount()) {
            View convertView = container.getChildAt(position);
            container.removeView(convertView);
            if (viewType != 0) {
                recycleBin.put(viewType, convertView);
            }
        }

    }

    protected View getRecycleRoot() {
        int rangeId = ResourceIds.Id.recycle_root;
        // Needs the presenter's context to be an Activity, else the cast throws
        // ClassCastException.
        Activity act = (Activity) getPresenter().context;
        return act.findViewById(rangeId);
    }
}
