/*
 * After each layout works out whether the text is cut, by more lines than maxLines or an ellipsis
 * on the last line, and calls the listener only when that answer differs from the last one.
 * Setting a listener forgets the last answer, so it hears the state at the next layout.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that tells a listener whether its text is cut at maxLines, each time that changes
 * after a layout.
 */
public class EllipsisTextView extends TextView {

    public interface OnEllipsisStatusChangeListener {
        void onEllipsisStatusChange(TextView view, boolean ellipsized);
    }

    private OnEllipsisStatusChangeListener listener;
    /**
     * Null while nothing has been reported, so the first layout after a reset always reports.
     */
    private Boolean ellipsized;

    public EllipsisTextView(Context context) {
        super(context);
    }

    public EllipsisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEllipsisStatusChangeListener(OnEllipsisStatusChangeListener listener) {
        this.listener = listener;
        this.ellipsized = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        int lines = layout.getLineCount();
        boolean cut = lines > getMaxLines()
                || (lines > 0 && layout.getEllipsisCount(lines - 1) > 0);
        // Unboxing is safe here: the null check comes first.
        if (ellipsized == null || ellipsized != cut) {
            ellipsized = cut;
            if (listener != null) {
                listener.onEllipsisStatusChange(this, cut);
            }
        }
    }
}
