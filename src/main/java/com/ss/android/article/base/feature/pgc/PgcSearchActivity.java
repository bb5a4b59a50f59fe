/*
 * Swipe-back activity that hosts the fragment from createFragment in the search container, a
 * PgcSearchFragment by default. init reads the launching intent. slide_out_left turns off right
 * swipe, and a non-empty keyword is passed to the fragment as an argument together with from.
 * gd_ext_json is kept in gdExtJson. A back press goes first to a hosted WebSearchFragment, which
 * may consume it; otherwise closeSearch finishes the activity.
 */
package com.ss.android.article.base.feature.pgc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.feed.FeedHost;
import com.ss.android.article.base.feature.search.WebSearchFragment;
import com.ss.android.article.base.feature.splash.SplashAdActivity;
import com.ss.android.article.base.feature.subscribe.activity.PgcSearchFragment;
import com.ss.android.newmedia.activity.SwipeBackActivity;
import com.ss.android.resource.R;

public class PgcSearchActivity extends SwipeBackActivity implements FeedHost
{
    boolean slideOutLeft = false;
    protected String gdExtJson;

    /**
     * Swipe-right dismissal is off when the caller asked to slide out left, a flag that init reads
     * from the intent.
     */
    @Override
    protected boolean useSwipeRight()
    {
        if (slideOutLeft)
            return false;
        return true;
    }

    @Override
    protected int getLayout()
    {
        return R.layout.search_activity;
    }

    @Override
    protected int getDayBackgroundRes()
    {
        return R.color.search_background;
    }

    @Override
    protected int getNightBackgroundRes()
    {
        return R.color.search_background_night;
    }

    /**
     * Can be overridden so a subclass hosts another fragment. init attaches arguments only when
     * the returned fragment is non-null.
     */
    protected Fragment createFragment()
    {
        return new PgcSearchFragment();
    }

    protected int getTitleRes()
    {
        return R.string.pgc_search_title;
    }

    @Override
    protected void onCreateHook()
    {
    }

    @Override
    protected void init()
    {
        super.init();
        mRootView.setBackgroundResource(getDayBackgroundRes());
        mTitleView.setText(getTitleRes());
        mTitleBar.setVisibility(View.GONE);

        Fragment fragment = createFragment();
        Intent intent = getIntent();
        if (intent != null) {
            slideOutLeft = intent.getBooleanExtra("slide_out_left", false);

            String keyword = intent.getStringExtra("keyword");
            String from = intent.getStringExtra("from");
            // Without a keyword no arguments are set at all, so from is dropped as well.
            if (!StringUtils.isEmpty(keyword)) {
                Bundle args = new Bundle();
                args.putString("keyword", keyword);
                args.putString("from", from);
                if (fragment != null) {
                    fragment.setArguments(args);
                }
            }
            gdExtJson = intent.getStringExtra("gd_ext_json");
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.search_fragment_container, fragment, "pgc_search_fragment");
        ft.commit();
        // Keeps the soft keyboard hidden when the activity opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestDisableOptimizeViewHierarchy();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        SplashAdActivity.startIfNeeded(this, false);
    }

    @Override
    public void onBackPressed() {
        // the search fragment may consume the back press itself
        boolean needNext = true;
        // If the hosted fragment is not a WebSearchFragment, back always finishes the activity.
        Fragment name = getSupportFragmentManager().findFragmentById(R.id.search_fragment_container);
        if (name instanceof WebSearchFragment) {
            // hideInputAndCheckWeb returning true means the fragment handled the back press, so
            // the activity stays open.
            needNext = !((WebSearchFragment) name).hideInputAndCheckWeb();
        }
        if (needNext) {
            closeSearch();
        }
    }

    public void closeSearch() {
        finish();
    }
}
