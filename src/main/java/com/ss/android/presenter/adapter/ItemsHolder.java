package com.ss.android.presenter.adapter;

import java.util.List;

/**
 * Something that shows a list of items it is given.
 */
public interface ItemsHolder<T> {
    void setItems(List<T> items);
}
