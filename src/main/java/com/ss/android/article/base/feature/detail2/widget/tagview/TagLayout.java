/*
 * Lays out tag chips using the flow placement of its parent. createTag builds a fixed-height,
 * wrap-content TextView with FlowLayoutParams. addTagView adds any view, styles it if it is a
 * TextView, and attaches an optional click listener. Styling reads its color flag from AppData
 * each time, so refreshTagStyles is the way to restyle every TextView child after that flag
 * changes.
 */
package com.ss.android.article.base.feature.detail2.widget.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.resource.R;
import com.ss.android.theme.ThemeResolver;

import im.quar.autolayout.utils.AutoUtils;

public class TagLayout extends FlowLayout {
    public TagLayout(Context context) {
        super(context);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Static, so tags can be built without a layout instance. The height is 28 passed through
     * ToastUtils.dipToPx and truncated to int, the side padding is 30 scaled by AutoUtils, and the
     * text size is 14 sp.
     */
    public static TextView createTag(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(14f);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(AutoUtils.scaleValue(30), 0, AutoUtils.scaleValue(30), 0);
        textView.setLayoutParams(new FlowLayoutParams(
                FlowLayoutParams.WRAP_CONTENT,
                (int) ToastUtils.dipToPx(context, 28)
        ));

        return textView;
    }

    private void applyTagStyle(TextView tagView) {
        tagView.setTextColor(getResources().getColorStateList(
                ThemeResolver.resolve(R.color.tag_text_color, AppData.getInstance3().isSystemDialogEnabled())));
        // The background drawable is the same for both flag values; only the text color follows
        // the flag.
        tagView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_bg));
    }

    public void addTag(String text, OnClickListener l) {
        TextView tagTextView = createTag(getContext(), text);
        addTagView(tagTextView, l);
    }

    public void addTagView(View tagView, OnClickListener l) {
        // The view is added before it is styled. If its params are not FlowLayoutParams, addView
        // converts them through generateLayoutParams.
        addView(tagView);

        if (tagView instanceof TextView) {
            applyTagStyle((TextView) tagView);
        }

        // A null listener leaves any listener the view already has.
        if (l != null) {
            tagView.setOnClickListener(l);
        }
    }

    public void refreshTagStyles() {
        int count = getChildCount();
        // Views that are not TextViews are skipped, matching addTagView, which never styles them.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                applyTagStyle(((TextView) child));
            }
        }
    }
}
