/*
 * Keeps the content, the suffix and their styles in fields and turns them into one spanned text
 * for TextView.setText. Each setter stores its value and calls update(), which rebuilds the text
 * at the current width and asks for layout. onMeasure rebuilds again whenever the width it gets
 * changes. build() counts lines with StaticLayout and, when the content overflows maxLines,
 * binary-searches for the longest head that still fits with the ellipsis and the suffix.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text in two styles: the content, and a suffix (such as "full text") that follows it only when
 * the content is cut to fit maxLines; content and suffix each have their own size (sp) and colour.
 */
public class MultiStyleTextView extends TextView {
    private static final String ELLIPSIS = "\u2026";

    private CharSequence content = "";
    private CharSequence suffix = "";
    private int maxLineCount;
    private int contentTextSize;
    private int suffixTextSize;
    private int contentTextColor;
    private int suffixTextColor;
    private int laidOutWidth = -1;

    public MultiStyleTextView(Context context) {
        super(context);
        init();
    }

    public MultiStyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiStyleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // maxLineCount has no initializer, so a value that setMaxLines sets during the TextView
        // constructor survives; zero or below is read as no limit.
        if (maxLineCount <= 0) {
            maxLineCount = Integer.MAX_VALUE;
        }
        contentTextColor = getCurrentTextColor();
        suffixTextColor = contentTextColor;
        // Converts the pixel size to sp, the unit the setters take: 42 px at a scaledDensity of 3
        // gives 14.
        contentTextSize = suffixTextSize = Math.round(getTextSize() / getResources().getDisplayMetrics().scaledDensity);
    }

    public void setContentWithSuffix(CharSequence content, CharSequence suffix) {
        this.content = content != null ? content : "";
        this.suffix = suffix != null ? suffix : "";
        update();
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLineCount = maxLines;
        super.setMaxLines(maxLines);
        // Field initializers run after super(), so content is still null if the TextView
        // constructor calls this; the check keeps update() out of that call.
        if (content != null) {
            update();
        }
    }

    public void setContentTextSize(int sp) {
        this.contentTextSize = sp;
        // Also sets the view's own size, so TextView lays the text out at the same size
        // lineCount() measures with.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        update();
    }

    public void setSuffixTextSize(int sp) {
        this.suffixTextSize = sp;
        update();
    }

    public void setContentTextColor(int color) {
        this.contentTextColor = color;
        update();
    }

    public void setSuffixTextColor(int color) {
        this.suffixTextColor = color;
        update();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Rebuilds only for a known, new width, so repeated measures at one width cost a single
        // build.
        if (width > 0 && width != laidOutWidth) {
            laidOutWidth = width;
            setText(build(width));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void update() {
        laidOutWidth = -1;
        // Before layout getWidth() is 0, so the width is not positive and build() returns the
        // content uncut until onMeasure supplies a width.
        setText(build(getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight()));
        requestLayout();
    }

    /**
     * The content in its style; when it takes more than maxLines at this width, it is cut and
     * "…" and the suffix (in its style) end the last line.
     */
    CharSequence build(int width) {
        SpannableStringBuilder text = styled(content, null);
        if (width <= 0 || maxLineCount == Integer.MAX_VALUE || lineCount(text, width) <= maxLineCount) {
            return text;
        }
        int end = content.length();
        int low = 0;
        // the longest head of the content that still fits with the ellipsis and the suffix
        while (low < end) {
            // low is the longest head known to fit and end is the longest still possible; mid
            // rounds up so the loop always ends. With 10 chars of which 6 fit: 5 fits, 8 fails
            // (end 7), 6 fits, 7 fails (end 6), so the result is 6.
            int mid = (low + end + 1) / 2;
            if (lineCount(styled(content.subSequence(0, mid), suffix), width) <= maxLineCount) {
                low = mid;
            } else {
                end = mid - 1;
            }
        }
        // If even an empty head overflows, low stays 0 and only the ellipsis and the suffix
        // remain.
        return styled(content.subSequence(0, low), suffix);
    }

    private SpannableStringBuilder styled(CharSequence head, CharSequence tail) {
        SpannableStringBuilder builder = new SpannableStringBuilder(head);
        builder.setSpan(new ForegroundColorSpan(contentTextColor), 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (tail != null) {
            builder.append(ELLIPSIS);
            int start = builder.length();
            builder.append(tail);
            builder.setSpan(new ForegroundColorSpan(suffixTextColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(suffixTextSize, true), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private int lineCount(CharSequence text, int width) {
        TextPaint paint = new TextPaint(getPaint());
        // Counts lines at the content size. The suffix's size reaches the layout through its span,
        // and line spacing and font padding are copied so the count matches the view's own layout.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentTextSize, getResources().getDisplayMetrics()));
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getLineCount();
    }
}
