package com.ss.android.article.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout whose pressed state is also shown on the views added with
 * addDuplicatePressedView, even when they sit outside it.
 */
public class DuplicatePressedRelativeLayout extends RelativeLayout {
    private final List<View> duplicatePressedViews = new ArrayList<>();

    public DuplicatePressedRelativeLayout(Context context) {
        super(context);
    }

    public DuplicatePressedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDuplicatePressedView(View view) {
        if (view != null && !duplicatePressedViews.contains(view)) {
            duplicatePressedViews.add(view);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        for (View view : duplicatePressedViews) {
            view.setPressed(pressed);
        }
    }
}
