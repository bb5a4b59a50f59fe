/*
 * Hosts the in-app browser page inside a swipe-back activity. init applies the intent's title,
 * orientation and back-button colour and position to the activity. It then reuses the page
 * fragment found in the layout or adds a new one with a copy of the intent's extras plus the data
 * url under bundle_url. Back presses let the page walk its history before the activity closes, and
 * swipe-back can be turned off by the intent or by disableSwipe.
 */
package com.ss.android.newmedia.activity.browser;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.ss.android.newmedia.activity.SwipeBackActivity;
import com.ss.android.newmedia.app.SwipeController;
import com.ss.android.res.R;

/**
 * The in-app browser: the intent's data url in a browser page under a title bar. The intent's
 * extras (title, orientation, the ad and download extras, the back button's look) go to the page;
 * back walks the page's history first.
 */
public class BrowserActivity extends SwipeBackActivity implements SwipeController {
    protected BaseBrowserFragment browserFragment;
    /**
     * Set by disableSwipe; once true, useSwipe answers false whatever the intent says.
     */
    private boolean swipeDisabled;

    /**
     * Buttons a page may ask the browser's menu to offer.
     */
    public enum OperationButton {
        SHARE,
        COPYLINK,
        REFRESH,
        OPEN_WITH_BROWSER
    }

    @Override
    protected int getLayout() {
        return R.layout.browser_activity;
    }

    /**
     * Subclasses override this to host their own page type; it is called only when no fragment was
     * restored.
     */
    protected BaseBrowserFragment createBrowserFragment() {
        return new BaseBrowserFragment();
    }

    public BaseBrowserFragment getBrowserFragment() {
        return browserFragment;
    }

    @Override
    protected void init() {
        super.init();
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        setOrientation(intent.getIntExtra("orientation", 0));
        setBackButtonColor(intent.getStringExtra("back_button_color"));
        setBackButtonPosition(intent.getStringExtra("back_button_position"));
        // After a recreation the fragment manager already holds the page, so it is reused and its
        // arguments are not rebuilt.
        browserFragment = (BaseBrowserFragment) getSupportFragmentManager().findFragmentById(R.id.browser_fragment);
        if (browserFragment == null) {
            browserFragment = createBrowserFragment();
            // Copying the extras adds bundle_url without touching the intent's own bundle; missing
            // extras give an empty bundle.
            Bundle args = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            args.putString("bundle_url", intent.getDataString());
            browserFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.browser_fragment, browserFragment).commit();
        }
        // Applied on every init, even to a restored page, because the page keeps this flag in a
        // field rather than in its arguments.
        if (intent.getBooleanExtra("back_button_disable_history", false)) {
            browserFragment.setHistoryDisabled(true);
        }
    }

    /**
     * 1 keeps the page in landscape, 2 in portrait; anything else follows the sensor.
     */
    public void setOrientation(int orientation) {
        if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void setBackButtonIcon(String icon) {
        if ("close".equals(icon) || "down_arrow".equals(icon)) {
            mActivityAnimType = 3;
        }
    }

    /**
     * "black" or "white".
     */
    public void setBackButtonColor(String color) {
        // Any other value, null included, leaves the colour unchanged.
        if (mBackBtn != null && ("black".equals(color) || "white".equals(color))) {
            mBackBtn.setTextColor("black".equals(color) ? Color.BLACK : Color.WHITE);
        }
    }

    /**
     * "top_left" or "top_right".
     */
    public void setBackButtonPosition(String position) {
        if (mBackBtn == null || TextUtils.isEmpty(position)
                || !(mBackBtn.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBackBtn.getLayoutParams();
        boolean right = "top_right".equals(position);
        // A rule value of 0 removes that rule, so only one alignment stays: "top_right" sets RIGHT
        // to TRUE and LEFT to 0, while "top_left" or any other non-empty text aligns left.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, right ? 0 : RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, right ? RelativeLayout.TRUE : 0);
        mBackBtn.setLayoutParams(params);
        mBackBtn.setGravity(Gravity.CENTER);
    }

    @Override
    public void disableSwipe() {
        // From now on useSwipe answers false; an overlay that already exists is turned off at
        // once.
        swipeDisabled = true;
        if (mSwipeOverlay != null) {
            mSwipeOverlay.setSwipeEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // goBack is true only when it moved back in the page's history, and then the press is
        // consumed.
        if (browserFragment != null && browserFragment.goBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected boolean useSwipe() {
        return !swipeDisabled && getIntent().getBooleanExtra("use_swipe", true);
    }
}
