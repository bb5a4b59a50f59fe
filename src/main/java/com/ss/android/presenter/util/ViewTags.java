/*
 * Static accessors that keep a Presenter, a RecycleBin and a layout ID on views as keyed tags, so
 * they travel with a view when it is reused.
 */
package com.ss.android.presenter.util;

import android.view.View;

import com.ss.android.presenter.Presenter;

public class ViewTags implements TagKeys {

    public static int getPosition(View convertView) {
        // An untagged view reads as 0, which RepeatingCard treats as having no view type.
        final Integer pos = (Integer) convertView.getTag(KEY_POSITION);
        return pos == null ? 0 : pos;
    }

    public static void setPosition(View view, int viewResId) {
        view.setTag(KEY_POSITION, viewResId);
    }

    public static void setPresenter(View view, Presenter presenter) {
        view.setTag(KEY_PRESENTER, presenter);
    }

    /**
     * Accepts a null view by doing nothing; getRecycleBin likewise returns null for one.
     */
    public static void setRecycleBin(View view, RecycleBin<?> viewRecycleBin) {
        if (view != null) {
            view.setTag(KEY_RECYCLE_BIN, viewRecycleBin);
        }
    }

    public static Presenter getPresenter(View view) {
        return (Presenter) view.getTag(KEY_PRESENTER);
    }

    public static <T> RecycleBin<T> getRecycleBin(View view) {
        return view == null ? null : (RecycleBin<T>) view.getTag(KEY_RECYCLE_BIN);
    }
}
