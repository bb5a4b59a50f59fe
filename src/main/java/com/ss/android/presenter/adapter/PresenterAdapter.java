/*
 * Base adapter that shows a list of items with one Presenter per row view. A new row is built by
 * createView and its Presenter is tagged onto the row's root view; a recycled row gets its
 * Presenter back from that tag. Either way, bindItem then binds the item at that position.
 */
package com.ss.android.presenter.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ss.android.presenter.Presenter;
import com.ss.android.presenter.util.ViewTags;

import java.util.ArrayList;
import java.util.List;

/**
 * 便捷的PresenterAdapter
 */
public abstract class PresenterAdapter<T> extends BaseAdapter implements ItemCollection<T> {

    private final List<T> items;

    public PresenterAdapter() {
        items = new ArrayList<T>();
    }

    protected abstract Presenter createView(int position, ViewGroup parent);

    protected void bindItem(int position, Presenter presenter) {
        presenter.bind(getItem(position));
    }

    @Override
    public void setItems(List<T> items) {
        // The caller's list is copied, so later changes to it are not seen; null just empties the
        // adapter.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, so an item's ID changes when it moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Presenter presenter;
        if (convertView == null) {
            presenter = createView(position, parent);
            ViewTags.setPresenter(presenter.getView(), presenter);
        } else {
            presenter = ViewTags.getPresenter(convertView);
        }
        bindItem(position, presenter);
        return presenter.getView();
    }

    public List<T> getItems() {
        return items;
    }
}
