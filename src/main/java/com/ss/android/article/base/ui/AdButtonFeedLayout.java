/*
 * A feed ad button that keeps the base feed behavior but themes its progress state by the
 * system-dialog setting and inflates the detail ad layout instead of the base feed layout.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.AppData;
import com.ss.android.theme.ThemeResolver;
import com.bytedance.common.utility.ToastUtils;

public class AdButtonFeedLayout extends AdButtonLayout {

    public AdButtonFeedLayout(Context context) {
        super(context);
    }

    public AdButtonFeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdButtonFeedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Always re-applies visibility, text color and background, with no check against the previous
     * state as the base version has.
     */
    @Override
    protected void setProgressState(boolean state) {
        boolean isAppDialog = AppData.getInstance3().isSystemDialogEnabled();
        if (state) {
            ToastUtils.setVisibility(progressBar, VISIBLE);
            buttonText.setTextColor(getResources().getColor(
                    ThemeResolver.resolve(ResourceIds.FeedThemeResources.textColorSelected, isAppDialog)));
            ToastUtils.setBackgroundRes(buttonView, 
            		ThemeResolver.resolve(ResourceIds.FeedThemeResources.backgroundSelected, isAppDialog));
        } else {
            ToastUtils.setVisibility(progressBar, GONE);
            buttonText.setTextColor(getResources().getColor(
                    ThemeResolver.resolve(ResourceIds.FeedThemeResources.textColorNormal, isAppDialog)));
            ToastUtils.setBackgroundRes(buttonView, 
            		ThemeResolver.resolve(ResourceIds.Drawables.buttonBackground, isAppDialog));
        }
    }

    /**
     * Called from the base constructor before this subclass's own construction finishes, so it
     * must return a constant and not read fields.
     */
    @Override
    protected int getInflateLayoutId() {
        return ResourceIds.Layouts.detailAdLayout;
    }
}
