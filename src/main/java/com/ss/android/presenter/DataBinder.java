package com.ss.android.presenter;

/**
 * Something that shows a data item: a card, or a presenter made of cards.
 */
public interface DataBinder {
    void bind(Object data);
}
