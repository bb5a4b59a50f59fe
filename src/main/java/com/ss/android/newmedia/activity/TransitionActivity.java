/*
 * Base activity that applies open and close transition animations chosen by intent extras, maps
 * themes through the night-mode helper, and shows a custom toast that is created on first use.
 * onCreate reads whether transitions are overridden and which animation type to use, and finish
 * later plays the matching transition unless they are overridden. The public
 * overridePendingTransition has an empty body, so only superOverridePendingTransition reaches the
 * platform call.
 */
package com.ss.android.newmedia.activity;

import android.os.Bundle;

import com.ss.android.common.app.BaseActivity;
import com.ss.android.newmedia.adbrowser.ActivityTransitionHelper;
import com.ss.android.newmedia.adbrowser.ToastDialog;
import com.ss.android.theme.NightModeHelper;
import com.ss.android.theme.ThemeConfig;

public class TransitionActivity extends BaseActivity {
    public static final String ACTIVITY_TRANS_TYPE = "activity_trans_type";
    public static final String OVERRIDE_ACTIVITY_TRANS = "delay_override_activity_trans";
    private ToastDialog mCustomToast;
    /**
     * Theme resource actually applied after night-mode mapping; it stays -1 until setTheme runs
     * with theme switching enabled.
     */
    private int mCurTheme = -1;
    /**
     * Animation type. A non-zero value set before onCreate keeps the intent extra from replacing
     * it.
     */
    protected int mActivityAnimType = 0;
    protected boolean mIsOverrideAnimation = false;
    /**
     * First resource id passed to setTheme while switching is on, stored before mapping; -1 means
     * none has been recorded yet.
     */
    private int mOriginTheme = -1;

    private void ensureCustomToast() {
        // Created on first use, so an activity that never shows a toast never builds the dialog.
        if (this.mCustomToast == null) {
            this.mCustomToast = new ToastDialog(this);
        }
    }

    public void dismissCustomToast() {
        if (this.mCustomToast != null) {
            this.mCustomToast.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish; it is skipped when the intent asked to override transitions.
        if (!this.mIsOverrideAnimation) {
            ActivityTransitionHelper.overrideEnterTransition(this, this.mActivityAnimType);
        }
    }

    public int getOriginTheme() {
        return this.mOriginTheme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mIsOverrideAnimation = getIntent().getBooleanExtra(OVERRIDE_ACTIVITY_TRANS, false);
        // Zero means unset, so the extra is read only when no type was set earlier. For example, a
        // value of 2 set beforehand stays 2 whatever the extra says.
        if (this.mActivityAnimType == 0) {
            this.mActivityAnimType = getIntent().getIntExtra(ACTIVITY_TRANS_TYPE, 0);
        }
        if (!this.mIsOverrideAnimation) {
            ActivityTransitionHelper.overrideFinishTransition(this, this.mActivityAnimType);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls cancel, and only if a toast was ever created.
        if (this.mCustomToast != null) {
            this.mCustomToast.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The empty body means calls to this method on this activity have no effect;
     * superOverridePendingTransition is the way to reach the platform method.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
    }

    @Override
    public void setTheme(int resid) {
        // With theme switching off, the resource is passed through unchanged. With it on, negative
        // ids are ignored, and any other id is recorded once as the origin theme, then mapped
        // through NightModeHelper and applied.
        if (!ThemeConfig.isThemeSwitchEnabled()) {
            super.setTheme(resid);
        } else if (resid >= 0) {
            if (this.mOriginTheme == -1) {
                this.mOriginTheme = resid;
            }
            this.mCurTheme = NightModeHelper.getThemeRes(resid);
            super.setTheme(this.mCurTheme);
        }
    }

    public void showCustomLongToast(int drawableId, String msg) {
        // Each show method does nothing when isViewValid returns false, and creates the toast only
        // when one is actually shown.
        if (isViewValid()) {
            ensureCustomToast();
            this.mCustomToast.showWithIcon(drawableId, msg);
        }
    }

    public void showCustomToast(int drawableId, String msg) {
        if (isViewValid()) {
            ensureCustomToast();
            this.mCustomToast.showIconShort(drawableId, msg);
        }
    }

    public void showCustomToast(int drawableId, String msg, int textType, int time) {
        if (isViewValid()) {
            ensureCustomToast();
            this.mCustomToast.showWithIconDuration(drawableId, msg, textType, time);
        }
    }

    public void showCustomToast(String msg) {
        if (isViewValid()) {
            ensureCustomToast();
            this.mCustomToast.showText(msg);
        }
    }

    public void showCustomToast(String msg, int textType, int time) {
        if (isViewValid()) {
            ensureCustomToast();
            this.mCustomToast.showTextWithGravity(msg, textType, time);
        }
    }

    /**
     * Calls the platform transition directly, since this class's own overridePendingTransition
     * ignores its arguments.
     */
    public void superOverridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }
}
