package com.ss.android.newmedia.activity.browser;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.ss.android.res.R;
import com.ss.android.newmedia.activity.SwipeBackActivity;

/**
 * The in-app browser: the intent's data url in a browser fragment under a title bar, with the
 * "title" and "orientation" extras.
 */
public class BrowserActivity extends SwipeBackActivity {
    protected BaseBrowserFragment browserFragment;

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

    protected BaseBrowserFragment createBrowserFragment() {
        return new BaseBrowserFragment();
    }

    @Override
    protected void init() {
        super.init();
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        // 1 keeps the page in landscape, 2 in portrait; anything else follows the sensor.
        int orientation = intent.getIntExtra("orientation", 0);
        if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        browserFragment = (BaseBrowserFragment) getSupportFragmentManager().findFragmentById(R.id.browser_fragment);
        if (browserFragment == null) {
            browserFragment = createBrowserFragment();
            Bundle args = new Bundle();
            args.putString("url", intent.getDataString());
            browserFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.browser_fragment, browserFragment).commit();
        }
    }

    @Override
    protected boolean useSwipe() {
        return true;
    }
}
