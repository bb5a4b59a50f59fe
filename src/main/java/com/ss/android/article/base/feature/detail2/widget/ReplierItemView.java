/*
 * Holds the views and data for one related-article row and handles its theming and clicks.
 * ReplierListView inflates a row, calls bindView to find the child views and attach the click
 * listener, stores this object as the row's tag, then calls bindData. refreshTheme repaints only
 * when the app's dialog-mode flag differs from the stored nightMode. A click takes the
 * ReplierItemView from the clicked view's tag, marks the title as read and logs a click_related
 * event.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail2.DetailEventProvider;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.res.R;
import com.ss.android.theme.NightModeHelper;
import com.ss.android.theme.ThemeResolver;

public class ReplierItemView {
    /**
     * Indexed by font size mode 0 to 3. All four entries are 16sp, so the mode does not change the
     * size.
     */
    public static final int[] textSizes = {16, 16, 16, 16};
    public View itemView;
    public ArticleInfo.RelatedItem item;
    public TextView tagView;
    public TextView titleView;
    public ImageView iconView;
    /**
     * Stays 0 until the first handled click; a positive value makes refreshTheme use the read
     * title colour.
     */
    private long clickTime;
    private int strokeWidth;
    /**
     * True only when the item supplies tagSelectedColor; refreshTheme then colours the tag from
     * the item instead of the tag_bg resource.
     */
    private boolean hasBorder;
    public Context context;
    private int normalColor;
    public AppData appData;
    private long eventValue;
    private int position;
    private int selectedColor;
    public final Resources resources;
    /**
     * Starts false, so a first refreshTheme with the flag also false repaints nothing and the
     * layout's default colours stay.
     */
    public boolean nightMode = false;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleClick(view);
        }
    };

    public ReplierItemView(Context context) {
        this.context = context;
        this.appData = AppData.getInstance3();
        this.resources = context.getResources();
    }

    /**
     * Does nothing unless the clicked view is tagged with a ReplierItemView whose item has groupId
     * > 0. Any Throwable inside is caught and printed, so a failed click never propagates.
     */
    private void handleClick(View v) {
        if (v != null) {
            try {
                final Object tag = v.getTag();
                ReplierItemView itemView = null;
                if (tag instanceof ReplierItemView) {
                    itemView = (ReplierItemView) tag;
                }
                if (itemView != null && itemView.item != null && itemView.item.groupId > 0) {
                    final long groupId = itemView.item.groupId;
                    this.clickTime = System.currentTimeMillis();
                    itemView.titleView.setSelected(false);
                    if (this.clickTime > 0L) {
                        itemView.titleView.setTextColor(this.resources.getColor(
                                ThemeResolver.resolve(R.color.title_read, this.nightMode)));
                    }
                    // The event category comes from the hosting context when it provides one,
                    // otherwise "detail".
                    String tag1 = context instanceof DetailEventProvider ?
                            ((DetailEventProvider) context).getEventCategory() : "detail";
                    AdEventTracker.onEvent(context, tag1, "click_related",
                            eventValue, 0);
                    if (!StringUtils.isEmpty(item.openUrl)) {
                        String url = item.openUrl;
                        AppUtil.isSchemeSupported(context, url);
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * nightMode picks selectedColor, otherwise normalColor. mutate keeps the stroke change off
     * other views that share the background drawable. The tag's background must be a
     * GradientDrawable or the cast throws.
     */
    private void applyBorderColor(boolean nightMode) {
        if (hasBorder) {
            int color = nightMode ? selectedColor : normalColor;
            ((GradientDrawable) tagView.getBackground().mutate())
                    .setStroke(strokeWidth, color);
            tagView.setTextColor(color);
        }
    }

    /**
     * Only tagSelectedColor is checked for emptiness, yet both colour strings are parsed;
     * Color.parseColor throws on a string it cannot parse.
     */
    private void initBorder() {
        if (!StringUtils.isEmpty(item.tagSelectedColor)) {
            strokeWidth = (int) ToastUtils.dpToPx(context, 0.5F);
            selectedColor = Color.parseColor(item.tagSelectedColor);
            normalColor = Color.parseColor(item.tagNormalColor);
            hasBorder = true;
        }
        else {
            hasBorder = false;
        }
    }

    /**
     * The tag is made visible when text exists but is never hidden here, so an empty tagText
     * leaves the layout's own visibility.
     */
    private void bindTexts() {
        if (item != null) {
            titleView.setText(item.title);
            if (!StringUtils.isEmpty(item.tagText)) {
                tagView.setText(item.tagText);
                tagView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void applyTextSize() {
        int mode = this.appData.getFontSizeMode();
        // An out-of-range mode falls back to 0; for example, mode 5 uses textSizes[0].
        if (mode < 0 || mode > 3) {
            mode = 0;
        }
        this.titleView.setTextSize(textSizes[mode]);
    }

    private void bindClickListener() {
        this.itemView.setOnClickListener(this.clickListener);
    }

    public void refreshTheme() {
        if (this.nightMode != (this.appData.isSystemDialogEnabled())) {
            this.nightMode = appData.isSystemDialogEnabled();
            boolean isDialogModeEnabled = nightMode;
            NightModeHelper.applyNightMode(this.itemView, isDialogModeEnabled);
            if (this.clickTime > 0L) {
                this.titleView.setTextColor(this.resources.getColor(ThemeResolver.resolve(R.color.title_read, nightMode)));
            } else {
                this.titleView.setTextColor(this.resources.getColor(ThemeResolver.resolve(
                        R.color.title_normal, isDialogModeEnabled )));
            }
            if (this.hasBorder) {
                applyBorderColor(isDialogModeEnabled);
            } else {
                this.tagView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.tag_bg));
                this.tagView.setTextColor(this.context.getResources().getColor(R.color.tag_text));
            }
            // The divider image is resolved from a colour resource id for the current mode.
            this.iconView.setImageResource(
                    ThemeResolver.resolve(R.color.item_divider, isDialogModeEnabled));
        }

    }

    /**
     * Must run before bindData and refreshTheme, which use the views found here. idx is stored as
     * position.
     */
    public void bindView(View obj, int idx) {
        this.position = idx;
        this.itemView = obj.findViewById(R.id.item_root);
        this.tagView = (TextView) obj.findViewById(R.id.tag);
        this.iconView = ((ImageView) obj.findViewById(R.id.divider));
        this.titleView = ((TextView) obj.findViewById(R.id.title));
        bindClickListener();
    }

    public void bindData(ArticleInfo.RelatedItem neighbor, long eventValue) {
        // A null item or groupId of 0 or less leaves the row unbound, with item still null.
        // initBorder runs before applyBorderColor because that step needs hasBorder and the parsed
        // colours. refreshTheme runs last.
        if (neighbor != null && neighbor.groupId > 0) {
            this.item = neighbor;
            this.eventValue = eventValue;
            initBorder();
            applyBorderColor(this.appData.isSystemDialogEnabled());
            bindTexts();
            applyTextSize();
            refreshTheme();
        }
    }

    public void hideIcon() {
        this.iconView.setVisibility(View.GONE);
    }
}
