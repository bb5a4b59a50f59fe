/*
 * Base activity that inflates a layout with an optional title bar and swipe overlay, wires up the
 * back button and the swipe gesture, and records night mode on each resume. onCreate calls
 * onCreateHook before the superclass, sets the content view from getLayout, then runs init to look
 * up views. Subclasses adjust behaviour through getLayout, useSwipe and the background hooks.
 * Every view lookup is null-checked, so a layout may leave out the title bar or the overlay.
 */
package com.ss.android.newmedia.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.common.R;
import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;
import com.ss.android.theme.NightModeSetting;

public class SwipeBackActivity extends TransitionActivity {
    /**
     * BACK_ANIMATION_ACTIVITY and BACK_ANIMATION_DEFAULT share the value 0, as do ORIENTATION_AUTO
     * and ORIENTATION_DEFAULT, so each default equals its first named mode.
     */
    public static final int BACK_ANIMATION_ACTIVITY = 0;
    public static final int BACK_ANIMATION_DEFAULT = 0;
    public static final int BACK_ANIMATION_VIEW = 1;
    public static final int ORIENTATION_AUTO = 0;
    public static final int ORIENTATION_DEFAULT = 0;
    public static final int ORIENTATION_LANDSCAPE = 2;
    public static final int ORIENTATION_PORTRAIT = 1;
    protected static final int THEME_MODE_DAYNIGHT = 0;
    protected static final int THEME_MODE_NONE = 1;
    protected static final int THEME_MODE_OVERLAY = 2;
    protected TextView mBackBtn;
    private boolean mFinishAnimating;
    /**
     * Last night-mode state seen by tryRefreshTheme; it starts as false.
     */
    protected boolean mIsNightMode;
    protected View mNightModeOverlay;
    public TextView mRightBtn;
    protected ProgressBar mRightProgress;
    protected View mRootView;
    public SwipeOverlayFrameLayout mSwipeOverlay;
    protected ViewGroup mTitleBar;
    protected TextView mTitleView;

    public SwipeBackActivity() {
        this.mFinishAnimating = false;
        this.mIsNightMode = false;
    }

    protected int getDayBackgroundRes() {
        return R.color.activity_bg_day;
    }

    protected int getLayout() {
        return R.layout.activity_swipe_back;
    }

    protected int getNightBackgroundRes() {
        return R.color.activity_bg_night;
    }

    public void hideTitleBar() {
        if (this.mTitleBar != null) {
            // GONE, so the bar also gives up its layout space.
            this.mTitleBar.setVisibility(View.GONE);
        }
    }

    protected void init() {
        this.mRootView = this.findViewById(R.id.root_view);
        this.mTitleBar = (ViewGroup)this.findViewById(R.id.title_bar);
        this.mNightModeOverlay = this.findViewById(R.id.night_mode_overlay);
        // The title bar's children are looked up only inside the bar, so a layout without a
        // title_bar view leaves all four fields null.
        if (this.mTitleBar != null) {
            this.mBackBtn = (TextView)this.mTitleBar.findViewById(R.id.back);
            this.mRightBtn = (TextView)this.mTitleBar.findViewById(R.id.right_text);
            this.mTitleView = (TextView)this.mTitleBar.findViewById(R.id.title);
            this.mRightProgress = (ProgressBar)this.mTitleBar.findViewById(R.id.right_progress);
        }
        if (this.mBackBtn != null) {
            this.mBackBtn.setOnClickListener(new BackButtonClickListener(this));
        }
        final View view = this.findViewById(R.id.swipe_overlay);
        // Only a SwipeOverlayFrameLayout is kept; any other view with this id leaves mSwipeOverlay
        // null, and swiping is then not wired.
        if (view != null && view instanceof SwipeOverlayFrameLayout) {
            this.mSwipeOverlay = (SwipeOverlayFrameLayout)view;
        }
        // The swipe listener is attached only when useSwipe returns true, and init checks this
        // only once, during onCreate.
        if (this.useSwipe() && this.mSwipeOverlay != null) {
            this.mSwipeOverlay.setOnSwipeListener(new SwipeBackListener(this));
        }
    }

    /**
     * Goes through onBackPressed, so any back handling a subclass overrides also applies to the
     * title bar button.
     */
    public void onBackBtnClick() {
        this.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        // Runs before super.onCreate because window features must be requested before any content
        // is added; by default it requests the action-mode overlay.
        this.onCreateHook();
        super.onCreate(bundle);
        try {
            this.setContentView(this.getLayout());
        }
        catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
            this.finish();
            return;
        }
        // init looks up views in the layout set just above, so it must run after setContentView
        // succeeds.
        this.init();
    }

    protected void onCreateHook() {
        this.supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a night-mode change made while the activity was in the
        // background is picked up on return.
        this.tryRefreshTheme();
    }

    @Override
    public void setTitle(final CharSequence text) {
        if (this.mTitleView != null) {
            this.mTitleView.setText(text);
        }
    }

    public void showTitleBar() {
        if (this.mTitleBar != null) {
            this.mTitleBar.setVisibility(View.VISIBLE);
        }
    }

    protected void tryRefreshTheme() {
        // The field changes only when the mode differs from the last recorded value.
        final boolean nightMode = NightModeSetting.isNightMode();
        if (this.mIsNightMode != nightMode) {
            this.mIsNightMode = nightMode;
        }
    }

    protected boolean useSwipe() {
        return true;
    }

    protected boolean useSwipeRight() {
        return true;
    }
}
