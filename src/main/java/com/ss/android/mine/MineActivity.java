/*
 * Hosts the personal tab screen: a swipe-back activity whose layout holds one MineFragment
 * container. init styles the root and title bar with day resources, hides the night overlay and
 * right progress view, then attaches the fragment and wires the back button. Backing out of a root
 * instance starts the home intent.
 */
package com.ss.android.mine;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ss.android.article.base.app.AppData;
import com.ss.android.common.util.ImmersedStatusBarHelper;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.newmedia.activity.SwipeBackActivity;

public class MineActivity extends SwipeBackActivity {

    private AppData appConfig;

    private MineFragment settingsFragment = null;

    @Override
    protected int getLayout() {
        return R.layout.mine_activity;
    }

    @Override
    protected void init() {
        super.init();
        mRootView.setBackgroundResource(getDayBackgroundRes());
        mTitleBar.setBackgroundResource(R.drawable.minetab_title_bar_bg_selector);
        // Both views come from the base activity and can be null, hence the checks.
        if (mNightModeOverlay != null) {
            mNightModeOverlay.setVisibility(View.GONE);
        }
        if (mRightProgress != null) {
            mRightProgress.setVisibility(View.GONE);
        }
        appConfig = AppData.getInstance3();
        setupBackButton();
        setupPlaceholder();
    }

    private void setupBackButton() {
        attachSettingsFragment();
        mBackBtn.setOnClickListener(new MineBackClickListener(this));
    }

    private void setupPlaceholder() {
    }

    /**
     * Creates and places the fragment only on the first call; later calls just show the existing
     * instance. Using replace clears whatever already sits in the container.
     */
    private void attachSettingsFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (settingsFragment == null) {
            settingsFragment = new MineFragment();
            transaction.replace(R.id.mine_fragment, settingsFragment);
        }

        transaction.show(settingsFragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            Intent mainIntent = null;
            // The home intent is built before finish only when this is the task root, then started
            // right after finishing.
            if (isTaskRoot()) {
                mainIntent = IntentUtils.buildHomeIntent(this, getPackageName());
            }
            finish();
            if (mainIntent != null) {
                startActivity(mainIntent);
            }
        }
    }

    @Override
    protected int getDayBackgroundRes() {
        return R.color.weibo_bg_color;
    }

    @Override
    protected int getNightBackgroundRes() {
        return R.color.night_mode_background;
    }

    @Override
    protected ImmersedStatusBarHelper.ImmersedStatusBarConfig getImmersedStatusBarConfig() {
        int bgColor = R.color.status_bar_bg_red;
        ImmersedStatusBarHelper.ImmersedStatusBarConfig config = new ImmersedStatusBarHelper.ImmersedStatusBarConfig();
        // Builds a config with immersion turned off, dark text and the red status bar color
        // resource.
        config.setEnabled(false).setDarkText(true).setBgColor(bgColor);
        return config;
    }
}
