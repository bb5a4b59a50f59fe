/*
 * Extends the base action dialog with a title view, guarded item clicks and dismissal, and theme
 * callbacks. The title resource can be given before or after the layout is bound: isItemVisible
 * keeps it in pendingTitleRes until bindSections finds the view and applies it once. applyTheme
 * runs the base theming first, then calls onShow on every DialogCallback in callbacks when that
 * list is non-empty. The constructor turns item restriction on when LazyValue.getValue() returns
 * 1.
 */
package com.ss.android.article.base.feature.detail.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.ui.BaseActionDialog;
import com.ss.android.article.common.LazyValue;
import com.ss.android.article.share.dialog.ShareDialog;
import com.ss.android.article.share.entity.ShareItem;

import com.ss.android.res.R;

import java.util.EnumSet;
import java.util.List;

/**
 * Action dialog for detail pages. Item clicks and dismissal do nothing once its activity is
 * gone.
 */
public class DetailActionDialog extends BaseActionDialog {
    private AppData appConfig;
    private ShareDialogCallback listener;
    /**
     * Title resource waiting for the view; values of 0 or less mean none, and -1 marks a consumed
     * title.
     */
    private int pendingTitleRes;
    private TextView titleView;

    private enum DisplayItem {
        brightness,
        font
    }

    /**
     * When this is null or empty, applyTheme skips the callback loop.
     */
    private List<DialogCallback> callbacks;

    /**
     * Base for callbacks run from applyTheme; onShow does nothing unless it is overridden.
     */
    abstract class DialogCallback {
        void onShow() {
        }
    }

    public DetailActionDialog(Activity activity, ShareDialogCallback shareDialogCallback, int i, String text, BaseActionDialog.DisplayMode displayMode, EnumSet<BaseActionDialog.CtrlFlag> enumSet) {
        super(activity, shareDialogCallback, i, text, displayMode, enumSet);
        this.listener = shareDialogCallback;
        this.appConfig = AppData.getInstance3();
        setRestrictItems(LazyValue.getValue() == 1);
    }

    @Override
    protected void bindSections() {
        super.bindSections();
        this.titleView = (TextView) findViewById(R.id.detail_action_title);
        // A pending title is applied once and then reset to -1, so a later rebind does not apply
        // it again.
        if (this.pendingTitleRes > 0) {
            this.titleView.setText(this.pendingTitleRes);
            this.pendingTitleRes = -1;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(600L);
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation2.setInterpolator(new DecelerateInterpolator(2.0f));
        alphaAnimation2.setDuration(400L);
    }

    // Sets the title now if the view exists, otherwise keeps it until the sections are bound.
    public void isItemVisible(int i) {
        // Ids of 0 or less are ignored, so they neither change the title nor clear a pending one.
        if (i <= 0) {
            return;
        }
        if (this.titleView != null) {
            this.titleView.setText(i);
        } else {
            this.pendingTitleRes = i;
        }
    }

    @Override
    protected void applyTheme(boolean enableNightMode) {
        super.applyTheme(enableNightMode);
        if (this.callbacks != null && !this.callbacks.isEmpty()) {
            for (DialogCallback dialogCallback : this.callbacks) {
                dialogCallback.onShow();
            }
        }
    }

    @Override
    public boolean onItemClick(ShareItem shareItem, View view, ShareDialog shareDialog) {
        // Reports the click as unhandled (false) without passing it to the base dialog.
        if (!isActivityAlive()) {
            return false;
        }
        return super.onItemClick(shareItem, view, shareDialog);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.layout.detail_action_dialog;
    }

    @Override
    protected void dismissIfShowing() {
        if (isActivityAlive()) {
            super.dismissIfShowing();
        }
    }
}
