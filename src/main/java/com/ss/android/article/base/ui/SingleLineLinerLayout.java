/*
 * setData rebuilds the row from a list. Each valid link becomes a padded single-line label, tagged
 * with its open URL and given a click listener that holds this layout and the link's position in
 * keywordList. onMeasure then measures all labels and walks them in order, hiding those that would
 * overflow the width and measuring again when any visibility changed.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.article.common.module.LinkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of links (a category's sub channels): a label per link, as many as fit on the line;
 * a tap opens the link.
 */
public class SingleLineLinerLayout extends LinearLayout {
    final Context context;
    /**
     * The links shown, in the same order as the child labels, so a listener's index finds its link
     * here.
     */
    final List<LinkInfo> keywordList = new ArrayList<>();
    String enterFrom;

    public SingleLineLinerLayout(Context context) {
        this(context, null);
    }

    public SingleLineLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setCategoryName(String categoryName) {
        this.enterFrom = categoryName;
    }

    public void setData(List<LinkInfo> links) {
        keywordList.clear();
        // The children are cleared together with keywordList so that their indices stay aligned.
        removeAllViews();
        if (links == null) {
            return;
        }
        // Each label gets 10 dp of side padding, converted to pixels.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        for (LinkInfo link : links) {
            if (link == null || !link.isValid()) {
                continue;
            }
            keywordList.add(link);
            TextView label = new TextView(context);
            label.setSingleLine(true);
            label.setText(link.name);
            label.setTag(link.openUrl);
            label.setPadding(padding, 0, padding, 0);
            label.setGravity(Gravity.CENTER);
            label.setOnClickListener(new SearchKeywordClickListener(this, keywordList.size() - 1));
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Labels that do not fit on the line in full are hidden.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit there is nothing to hide.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            return;
        }
        int used = 0;
        boolean changed = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            // Labels are taken greedily in order. With 100 px free and labels of 60, 50 and 30 px,
            // the 60 shows, the 50 would reach 110 and is hidden, and the 30 still shows at 90.
            int visibility = used + width <= available ? VISIBLE : GONE;
            if (visibility == VISIBLE) {
                used += width;
            }
            if (child.getVisibility() != visibility) {
                child.setVisibility(visibility);
                changed = true;
            }
        }
        if (changed) {
            // Measures again so the row's size reflects the new visibilities.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
