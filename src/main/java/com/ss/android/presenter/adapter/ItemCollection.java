package com.ss.android.presenter.adapter;

import java.util.List;

/**
 * An adapter whose items are replaced as a whole.
 */
public interface ItemCollection<T> {
    void setItems(List<T> items);
}
