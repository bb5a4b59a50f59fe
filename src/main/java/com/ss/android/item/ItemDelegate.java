package com.ss.android.item;

/**
 * The store that keeps the items of one item type.
 */
public interface ItemDelegate {
}
