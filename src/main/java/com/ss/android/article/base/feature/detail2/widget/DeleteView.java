/*
 * A vertical, horizontally centred layout that inflates a label and an icon and colours its
 * background and label through theme resources. It takes every touch that reaches it, so nothing
 * behind it reacts.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.article.base.app.AppData;
import com.ss.android.resources.R;
import com.ss.android.theme.ThemeResolver;

public class DeleteView extends LinearLayout {
    
    private TextView labelView;
    private ImageView iconView;


    /**
     * Passes a null attribute set to the two-argument constructor, so both construction paths run
     * the same setup.
     */
    public DeleteView(Context context) {
        this(context, null);
    }
    
    public DeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    /**
     * updateTheme is called last because it writes to labelView, which is only found after
     * inflation.
     */
    private void initView() {
        inflate(getContext(), R.layout.delete_view, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        labelView = (TextView) findViewById(R.id.delete_text);
        iconView = (ImageView) findViewById(R.id.delete_icon);
        updateTheme();
    }

    /**
     * Whatever isSystemDialogEnabled returns picks, through ThemeResolver, the colour resources
     * for both the background and the label. The icon is not re-tinted here. Call this again after
     * that flag changes to recolour the view.
     */
    public void updateTheme() {
        boolean isNightMode = AppData.getInstance3().isSystemDialogEnabled();
        setBackgroundResource(ThemeResolver.resolveThemeRes(R.color.delete_view_bg, isNightMode));
        int textColorId = ThemeResolver.resolveThemeRes(R.color.delete_view_text, isNightMode);
        labelView.setTextColor(getContext().getResources().getColor(textColorId));
    }

    /**
     * Returns true whatever the superclass returns, so touches do not pass through to views
     * underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
