/*
 * AutoCompleteTextView that blocks filtering while loading and treats empty text as enough to
 * filter, so suggestions can appear before the user types. When the always-visible drop-down is
 * turned on, losing window focus is not passed to the base class.
 */
package com.ss.android.article.base.feature.search;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class SSAutoCompleteTextView extends AutoCompleteTextView
{

    private boolean loading = false;
    private boolean dropDownAlwaysVisible = false;
    public SSAutoCompleteTextView(Context context) {
        super(context);
    }

    public SSAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean enoughToFilter() {
        // For example, with loading true this returns false even for text the base threshold would
        // accept; with loading false, empty text returns true.
        if (loading) {
            return false;
        } else if (getText() == null || getText().length() == 0) {
            return true;
        } else {
            return super.enoughToFilter();
        }
    }
    @Override
    protected void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
            if (focused && (getText() != null) && (getText().length() == 0) ) {

        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!dropDownAlwaysVisible || hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }

    public void setDropDownAlwaysVisiable(boolean alwaysVisible) {
        dropDownAlwaysVisible = alwaysVisible;
    }

    public void setIsLoading(boolean isLoading) {
        this.loading = isLoading;
    }
}
