/*
 * After each layout, when the text has more lines than maxLines, replaces it with what fits in
 * those lines, shortened by the suffix's length, followed by the suffix. When forced, the suffix
 * is appended to the whole text instead, once per text set from outside. The cutting flag marks
 * text changes made by cut, so setText keeps ellipsized true for them and onLayout returns if it
 * runs during that change.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that, when its text runs past maxLines (or the cut is forced), cuts it and ends it
 * with a suffix such as "...more". A listener hears after each draw.
 */
public class EllipsisAppendSuffixTextView extends TextView {

    public interface DispatchDrawListener {
        void onDispatchDraw();
    }

    /**
     * Never null: setAppendSuffix turns null into an empty suffix.
     */
    private String appendSuffix = "";
    private boolean forceEllipsis;
    /**
     * True once cut has replaced the text, until new text comes from outside through setText.
     */
    private boolean ellipsized;
    private boolean cutting;
    private DispatchDrawListener dispatchDrawListener;

    public EllipsisAppendSuffixTextView(Context context) {
        super(context);
    }

    public EllipsisAppendSuffixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAppendSuffix(String suffix) {
        this.appendSuffix = suffix != null ? suffix : "";
    }

    public void setForceEllipsis(boolean force) {
        this.forceEllipsis = force;
    }

    public void setDispatchDrawListener(DispatchDrawListener listener) {
        this.dispatchDrawListener = listener;
    }

    public boolean isEllipsized() {
        return ellipsized;
    }

    public boolean isForceEllipsized() {
        return forceEllipsis;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Layout layout = getLayout();
        if (layout == null || cutting) {
            return;
        }
        int maxLines = getMaxLines();
        CharSequence text = getText();
        // maxLines 2 with the second line ending at offset 40 and a 7-character suffix keeps 33
        // characters plus the suffix; Math.max guards a suffix longer than that. A maxLines of
        // zero or less skips this check.
        if (layout.getLineCount() > maxLines && maxLines > 0) {
            int end = layout.getLineEnd(maxLines - 1) - appendSuffix.length();
            cut(text.subSequence(0, Math.max(0, end)));
        } else if (forceEllipsis && !ellipsized && text.length() > 0) {
            cut(text);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // New text from outside is uncut; the next layout decides whether to cut it.
        if (!cutting) {
            ellipsized = false;
        }
        super.setText(text, type);
    }

    private void cut(CharSequence kept) {
        ellipsized = true;
        // Set around setText so the override leaves ellipsized true.
        cutting = true;
        setText(kept.toString() + appendSuffix);
        cutting = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The listener is called on every draw pass, after the children are drawn.
        if (dispatchDrawListener != null) {
            dispatchDrawListener.onDispatchDraw();
        }
    }
}
