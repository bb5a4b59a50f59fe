/*
 * Inflates a layout for a parent through a cloned inflater with WidgetFactory installed, without
 * attaching it, and tags the result with its layout resource ID, which RepeatingCard reads as its
 * view type.
 */
package com.ss.android.presenter.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewInflater {

    private static LayoutInflater createInflater(Context context) {
        LayoutInflater cloneInflater = LayoutInflater.from(context).cloneInContext(context);
        cloneInflater.setFactory(new WidgetFactory(cloneInflater));
        return cloneInflater;
    }

    public static <T extends View> T inflate(ViewGroup parent, int viewResId) {
        final View view = createInflater(parent.getContext()).inflate(viewResId, parent, false);
        ViewTags.setPosition(view, viewResId);
        return (T) view;
    }
}
