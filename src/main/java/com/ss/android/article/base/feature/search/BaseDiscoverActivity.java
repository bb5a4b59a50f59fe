/*
 * Swipe-back activity that hosts the fragment from createFragment, a SearchHeaderFragment by
 * default. The fragment is tagged find_fragment in the discover container and gets a
 * new_arch=false argument. A back press closes the activity through closeDiscover unless that
 * fragment reports isBrowserReady, in which case the activity stays open. The splash ad check runs
 * on each resume.
 */
package com.ss.android.article.base.feature.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.feature.splash.SplashAdActivity;
import com.ss.android.newmedia.activity.SwipeBackActivity;

public class BaseDiscoverActivity extends SwipeBackActivity
{
    boolean slideOutLeft = false;

    @Override
    protected boolean useSwipeRight()
    {
        if (slideOutLeft) {
            return false;
        }
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        SplashAdActivity.startIfNeeded(this, false);
    }

    @Override
    protected int getLayout()
    {
        return ResourceIds.layout.discover_activity;
    }

    @Override
    protected int getDayBackgroundRes()
    {
        return ResourceIds.color.discover_background;
    }

    @Override
    protected int getNightBackgroundRes()
    {
        return ResourceIds.color.discover_background_night;
    }

    protected Fragment createFragment() {
        return new SearchHeaderFragment();
    }

    @Override
    protected void init()
    {
        super.init();

        mTitleBar.setVisibility(View.GONE);

        Bundle args = new Bundle();
        args.putBoolean("new_arch", false);
        Fragment fragment = createFragment();
        if (fragment != null) {
            fragment.setArguments(args);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(ResourceIds.id.discover_fragment_container, fragment, "find_fragment");
            // Allows state loss, so the fragment is still attached if the state was already saved,
            // but this transaction is not kept in the saved state.
            ft.commitAllowingStateLoss();
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onBackPressed() {
        // the discover fragment may consume the back press itself
        boolean needNext = true;
        // Found by the tag used in init. If createFragment returned null or another type, back
        // always closes the activity.
        Fragment name = getSupportFragmentManager().findFragmentByTag("find_fragment");
        if (name instanceof SearchHeaderFragment) {
            needNext = !((SearchHeaderFragment) name).isBrowserReady();
        }
        if (needNext) {
            closeDiscover();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestDisableOptimizeViewHierarchy();
        super.onCreate(savedInstanceState);
    }

    public void closeDiscover() {
        finish();
    }

}
