/*
 * Provides the shared setup for the card item views. Construction sets the item_bg background,
 * inflates the subclass layout from getLayoutRes into this RelativeLayout, and then lets the
 * subclass find its children in an overridden initViews. applyTheme resolves the background again
 * with an explicit flag, and subclasses extend it for their own children.
 */
package com.ss.android.article.base.feature.detail2.widget.cards;

import android.content.Context;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.resource.R;
import com.ss.android.theme.ThemeResolver;

public abstract class BaseItemView extends RelativeLayout {

    /**
     * Zero adds a thin padding on every side in initViews. Any other value leaves the padding
     * unchanged.
     */
    protected int layoutMode = 0;

    public BaseItemView(Context context) {
        super(context);
        initViews();
    }

    public BaseItemView(Context context, int layoutMode) {
        super(context);
        this.layoutMode = layoutMode;
        initViews();
    }

    /**
     * Runs inside the constructor, so subclass overrides and getLayoutRes run before the subclass
     * constructor body. A subclass field set here must not also have a field initializer, or that
     * initializer would overwrite it afterwards.
     */
    protected void initViews() {
        setBackgroundResource(ThemeResolver.resolve(R.drawable.item_bg,
                AppData.getInstance3().isSystemDialogEnabled()));

        // The int cast truncates, so a result below 1 gives no padding.
        int paddingBold = (int) ToastUtils.dipToPx(getContext(), 0.5f);
        inflate(getContext(), getLayoutRes(), this);

        // layout mode 0 keeps a thin border around the item
        if (layoutMode == 0){
            setPadding(paddingBold, paddingBold, paddingBold, paddingBold);
        }
    }

    public void applyTheme(boolean isNightMode) {
        setBackgroundResource(ThemeResolver.resolve(R.drawable.item_bg, isNightMode));
    }

    protected abstract int getLayoutRes();
}
