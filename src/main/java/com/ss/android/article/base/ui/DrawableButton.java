package com.ss.android.article.base.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A label with an icon on its left. Each setter takes whether to lay the button out again at
 * once (false leaves that to the next layout pass).
 */
public class DrawableButton extends TextView {

    public DrawableButton(Context context) {
        super(context);
    }

    public DrawableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text, boolean relayout) {
        setText(text);
        if (relayout) {
            requestLayout();
        }
    }

    public void setIcon(Drawable icon, boolean relayout) {
        setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        if (relayout) {
            requestLayout();
        }
    }

    public void setTextColor(ColorStateList colors, boolean relayout) {
        setTextColor(colors);
        if (relayout) {
            invalidate();
        }
    }

    public void setMinWidth(int minWidth, boolean relayout) {
        setMinWidth(minWidth);
        if (relayout) {
            requestLayout();
        }
    }

    public void setContentGravity(int gravity, boolean relayout) {
        setGravity(gravity);
        if (relayout) {
            requestLayout();
        }
    }

    /**
     * The badge text (a duration, a count); an empty label leaves only the icon.
     */
    public void setLabel(String label, boolean relayout) {
        setText(label, relayout);
    }

    /**
     * Fixes the badge's width in px (a badge with only its icon is narrower).
     */
    public void adjustWidth(int width, boolean relayout) {
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            setLayoutParams(params);
        }
        if (relayout) {
            requestLayout();
        }
    }
}
