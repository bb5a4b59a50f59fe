/*
 * Vertical list of related-article rows, one per RelatedItem, each backed by a ReplierItemView
 * stored as the row's tag. bindItems appends rows without clearing existing ones. refreshTheme and
 * setTextSize walk the children and reach each row's ReplierItemView through getTag. The
 * background is chosen from the app's dialog-mode flag at construction and again in refreshTheme.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.res.R;
import com.ss.android.theme.ThemeResolver;

import java.util.List;

public class ReplierListView extends LinearLayout {

    public ReplierListView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        final boolean isSystemDialogEnabled = AppData.getInstance3().isSystemDialogEnabled();
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(ThemeResolver.resolve(R.drawable.related_list_bg, isSystemDialogEnabled));
    }

    public void refreshTheme() {
        final boolean isSystemDialogEnabled = AppData.getInstance3().isSystemDialogEnabled();
        setBackgroundResource(ThemeResolver.resolve(R.drawable.related_list_bg, isSystemDialogEnabled));
        int childCount = this.getChildCount();
        ReplierItemView itemView;
        for (int index = 0; index < childCount; index++) {
            // Casts every child's tag, so a child added without a ReplierItemView tag throws a
            // NullPointerException on the next line.
            itemView = (ReplierItemView) this.getChildAt(index).getTag();
            itemView.refreshTheme();
        }
    }

    public void bindItems(List<ArticleInfo.RelatedItem> items, long eventValue) {
        final int itemCount = items.size();
        if (itemCount > 0) {
            for (int index = 0; index < itemCount; index++) {
                final View itemLayout = inflate(getContext(), R.layout.related_item, null);
                // Each row is full width and 45dp tall.
                addView(itemLayout, LayoutParams.MATCH_PARENT, (int) ToastUtils.dpToPx(getContext(), 45.0F));
                final ReplierItemView showView = new ReplierItemView(getContext());
                showView.bindView(itemLayout, index);
                // The tag is set before bindData so clicks and later theme or size passes can find
                // this object.
                itemLayout.setTag(showView);
                showView.bindData(items.get(index), eventValue);
                // The last row hides its divider.
                if (index == itemCount - 1) {
                    showView.hideIcon();
                }
            }
        }
    }

    public void setTextSize(int mode) {
        // Out-of-range modes fall back to 0, matching ReplierItemView.applyTextSize.
        int downLoadMode = (mode < 0 || mode > 3) ? 0 : mode;

        int index = 0;
        View child;
        ReplierItemView item;
        int count = getChildCount();

        while (index < count) {
            child = getChildAt(index);
            item = (ReplierItemView) child.getTag();
            if (item != null) {
                item.titleView.setTextSize(ReplierItemView.textSizes[downLoadMode]);
            }
            index += 1;
        }
    }
}
