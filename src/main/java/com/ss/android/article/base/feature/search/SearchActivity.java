/*
 * Besides the keyword, it passes the hint, the source, the entry point, the group and item ids,
 * the aggregation type and the hide-tips flag to the fragment. A non-empty growth_from also logs a
 * search_detail event, with gd_ext_json parsed as its extra. A back press goes to the fragment
 * first and reaches onCloseRequested only when not consumed. A refresh callback turns off swipe
 * dismissal.
 */
package com.ss.android.article.base.feature.search;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.splash.SplashAdActivity;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.newmedia.activity.SwipeBackActivity;
import com.ss.android.newmedia.adbrowser.RefreshListener;
import com.ss.android.resource.R;

import org.json.JSONObject;

/**
 * Search host for WebSearchFragment. It copies the search context from the launching intent, and
 * animates out instead of finishing at once when opened from detail.
 */
public class SearchActivity extends SwipeBackActivity implements SearchCallback, RefreshListener
{
    /**
     * Set from slide_out_left in init; when true, swipe-right dismissal is turned off.
     */
    boolean slideOutLeft = false;
    protected WebSearchFragment searchFragment;
    /**
     * Launch source taken from the intent. The value detail selects the animated exit in
     * onCloseRequested.
     */
    private String fromSource;

    @Override
    protected boolean useSwipeRight() {
        if (slideOutLeft) {
            return false;
        }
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

    protected int getTitleRes()
    {
        return R.string.search_title;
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

        searchFragment = new WebSearchFragment();
        Intent intent = getIntent();
        if (intent != null) {
            slideOutLeft = intent.getBooleanExtra("slide_out_left", false);

            String keyword = intent.getStringExtra("keyword");
            String searchhint = intent.getStringExtra("searchhint");
            fromSource = intent.getStringExtra("from");
            int entryFrom = intent.getIntExtra("enter_search_from", 0);
            long groupid = intent.getLongExtra("group_id", 0);
            long itemId = intent.getLongExtra("item_id", 0);
            int aggrType = intent.getIntExtra("aggr_type", 0);
            Bundle args = new Bundle();
            // Empty strings are left out, while the numeric extras are always written and default
            // to 0 when absent.
            if(!StringUtils.isEmpty(keyword)) {
                args.putString("keyword", keyword);
            }
            if(!StringUtils.isEmpty(searchhint)) {
                args.putString("searchhint", searchhint);
            }
            if(!StringUtils.isEmpty(fromSource)) {
                args.putString("from", fromSource);
            }
            args.putInt("enter_search_from", entryFrom);
            args.putLong("group_id", groupid);
            args.putLong("item_id", itemId);
            args.putInt("aggr_type", aggrType);
            args.putBoolean("extra_hide_tips", intent.getBooleanExtra("extra_hide_tips", false));
            searchFragment.setArguments(args);
            String growthFrom = intent.getStringExtra("growth_from");
            if (!StringUtils.isEmpty(growthFrom)) {
                String json = intent.getStringExtra("gd_ext_json");
                JSONObject extra = null;
                // Malformed JSON is ignored, so the event is sent with a null extra.
                if (!StringUtils.isEmpty(json)) {
                    try {
                        extra = new JSONObject(json);
                    } catch (Exception e) {
                    }
                }
                AdEventTracker.onEvent(
                        this,
                        "search_detail",
                        growthFrom,
                        0,
                        0,
                        extra);
            }
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.search_fragment_container, searchFragment, "search_fragment");
        ft.commit();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestDisableOptimizeViewHierarchy();
        super.onCreate(savedInstanceState);
        // On HONEYCOMB and later, the window is neither resized nor panned when the keyboard
        // shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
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
        Fragment name = getSupportFragmentManager().findFragmentById(R.id.search_fragment_container);
        if (name instanceof WebSearchFragment) {
            needNext = !((WebSearchFragment) name).hideInputAndCheckWeb();
        }
        if (needNext) {
            onCloseRequested();
        }
    }

    @Override
    public void onCloseRequested() {
        // fromSource stays null when there was no intent, so that case goes to finish.
        if ("detail".equals(fromSource)) {
            searchFragment.animateOut(new ExitAnimatorListener(this));
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called through RefreshListener. It turns off swipe-back when the overlay exists, and nothing
     * in this class turns it back on.
     */
    @Override
    public void onRefresh() {
        if (mSwipeOverlay != null) {
            mSwipeOverlay.setSwipeEnabled(false);
        }
    }

}
