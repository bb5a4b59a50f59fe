/*
 * A feed cell that shows an ad title led by an inline icon, with theme colors that follow the
 * app's night-mode setting. The constructor caches resources and the current night-mode flag.
 * bindViews must run before bindModel, because refreshTheme and the title update use the views it
 * looks up. Taps on the root and on the icon go to separate listeners, which report the position
 * last passed to bindModel to the FeedAdapterCallback.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.action.cell.ActionBaseCell;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.feedlist.FeedAdapterCallback;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.ui.MarginDrawableSpan;
import com.ss.android.resources.base.IdRes;
import com.ss.android.resources.base.IntRes;
import com.ss.android.resources.base.ViewIdRes;
import com.ss.android.theme.NightModeHelper;
import com.ss.android.theme.ThemeResolver;

public class FeedAdItemHolder extends ActionBaseCell {
    private Context context;
    private Resources resources;
    private AppData app;
    /**
     * Night-mode state last applied to the views; refreshTheme compares against it.
     */
    private boolean nightMode;
    private ImageView iconView;
    final View.OnClickListener iconClickListener = new AdItemClickListener(this);
    private View.OnClickListener rootClickListener = new AdItemAltClickListener(this);
    public CellRef model;
    /**
     * Set by bindModel and read by both click listeners when reporting a tap.
     */
    int position;
    private View rootView;
    FeedAdapterCallback listener;

    private TextView titleView;
    private ImageView backgroundView;

    public FeedAdItemHolder(Context context, FeedAdapterCallback listener) {
        this.context = context;
        this.listener = listener;
        this.resources = this.context.getResources();
        this.app = AppData.getInstance3();
        // It starts equal to the current setting, so refreshTheme changes nothing until the
        // setting flips. Until then, the views keep the colors the layout gave them.
        this.nightMode = this.app.isSystemDialogEnabled();
    }
    private void refreshTheme() {
        boolean nightModeNow = this.app.isSystemDialogEnabled();
        // Colors are reapplied only when the setting has changed since the last bind.
        if(nightModeNow != this.nightMode) {
            this.nightMode = nightModeNow;
            this.titleView.setTextColor(this.resources.getColorStateList(ThemeResolver.getThemedResId(IntRes.titleTextColor, nightModeNow)));
            this.backgroundView.setBackgroundColor(ThemeResolver.getThemedColor(this.context, IntRes.itemBackgroundColor, this.nightMode));
            this.iconView.setImageDrawable(ThemeResolver.getThemedDrawable(this.context, IdRes.actionIcon, this.nightMode));
            NightModeHelper.applyNightMode(this.rootView, this.nightMode);
        }

    }
    /**
     * The four placeholder characters "icon" are covered by a drawable span with 6dp right
     * padding. The flag is SPAN_EXCLUSIVE_EXCLUSIVE. An empty title returns null. If building the
     * span fails, the plain title is returned.
     */
    private SpannableString createIconText(String title, int iconRes) {
        SpannableString iconText = null;
        if (!StringUtils.isEmpty(title)) {
            iconText = new SpannableString("icon" + title);
            try {
                MarginDrawableSpan iconSpan = new MarginDrawableSpan(this.context, iconRes);
                iconSpan.setRightPadding((int) ToastUtils.dipToPx(this.context, 6.0F));
                iconText.setSpan(iconSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return iconText;
            } catch (Exception e) {
                // Falls back to the bare title, without the placeholder, so no literal "icon" text
                // is shown.
                return new SpannableString(title);
            }
        }
        return iconText;
    }
    public void bindViews(View itemView) {
        // A null view leaves any previously bound views and listeners in place.
        if(itemView != null) {
            this.rootView = itemView;
            this.titleView = (TextView)itemView.findViewById(ViewIdRes.title);
            this.iconView = (ImageView)itemView.findViewById(ViewIdRes.icon);
            this.backgroundView = (ImageView)itemView.findViewById(ViewIdRes.background);
            // The root and icon use different callbacks: the root calls onItemActionArgs, while
            // the icon calls onItemActionWithFlag with flag 0.
            this.rootView.setOnClickListener(this.rootClickListener);
            this.iconView.setOnClickListener(this.iconClickListener);}

    }
    public void bindModel(CellRef cellRef, int position) {
        // A null model leaves the previous binding and position unchanged.
        if(cellRef != null) {
            this.position = position;
            this.model = cellRef;
            this.refreshTheme();
            // Without an article title the text view is left as it was, so a reused view keeps its
            // earlier title.
            if(cellRef.article != null && !StringUtils.isEmpty(cellRef.article.title) ) {
                titleView.setText(createIconText(cellRef.article.title, IdRes.titleIcon));
            }

        }
    }
}
