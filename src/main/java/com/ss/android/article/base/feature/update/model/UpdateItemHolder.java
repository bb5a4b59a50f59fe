package com.ss.android.article.base.feature.update.model;

/**
 * An update (or message) as a list or screen holds it: the item with its place in the list
 * (cursor), its kind (1: a plain item), extra data and a message shown instead of its time line.
 * Two holders are equal when they hold the same item id.
 */
public class UpdateItemHolder<T extends BaseUpdateModel> {
    public final T item;
    public long cursor;
    public int type = 1;
    public String extra;
    public String message;

    public UpdateItemHolder(T item) {
        this.item = item;
        if (item != null) {
            this.cursor = item.cursor;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UpdateItemHolder)) {
            return false;
        }
        UpdateItemHolder<?> other = (UpdateItemHolder<?>) o;
        return item != null && other.item != null && item.id == other.item.id;
    }

    @Override
    public int hashCode() {
        return item == null ? 0 : (int) (item.id ^ (item.id >>> 32));
    }
}
