/*
 * Hosts the answer list for one question. onCreate inflates the layout, puts a new
 * AnswerListFragment into the fragment container and binds swipe-back to it. It then reads the
 * question id from the launching intent and logs a go_detail event. The numeric id is also the
 * page value for stay-time reporting. The title bar lives here, and the fragment fetches it
 * through reportStayTime. A result with request code 100 and RESULT_OK is passed to the fragment
 * as a new answer. The activity stays registered in the wenda activity stack from onCreate until
 * onDestroy.
 */
package com.ss.android.wenda.answer.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.article.base.feature.detail.presenter.ActivityStackManager;
import com.ss.android.article.base.feature.detail2.widget.DetailTitleBar;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.ImmersedStatusBarHelper.ImmersedStatusBarConfig;
import com.ss.android.resource.table.ColorRes;
import com.ss.android.resource.table.IdRes;
import com.ss.android.resource.table.LayoutRes2;
import com.ss.android.topic.stats.StayTimeActivity;
import com.ss.android.topic.util.SwipeUtils;

public class AnswerListActivity extends StayTimeActivity {

    private String questionId;
    private long questionIdValue;

    private DetailTitleBar titleBar;
    AnswerListFragment answerListFragment;

    /**
     * Runs on create and again from onNewIntent, so a reused activity reports entry and go_detail
     * again with the new qid, but the fragment is not rebuilt. A missing or non-numeric qid only
     * prints the exception. questionIdValue then keeps its earlier value, 0 on the first run, and
     * that value is sent with the event.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            reportEnter();
            questionId = intent.getStringExtra("qid");
            try {
                questionIdValue = Long.valueOf(questionId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdEventTracker.onEventWithExtra(this, "go_detail", getEnterFrom(), questionIdValue, 0L, getStatParams());
        }
    }

    @Override
    protected String getPageName() {
        return "question";
    }

    @Override
    protected long getPageValue() {
        return questionIdValue;
    }

    public DetailTitleBar reportStayTime() {
        return titleBar;
    }

    @Override
    protected ImmersedStatusBarConfig getImmersedStatusBarConfig() {
        return new ImmersedStatusBarConfig().setStatusBarColor(ColorRes.status_bar);
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        if (request == 100 && result == Activity.RESULT_OK) {
            if (answerListFragment != null && !isDestroyed()) {
                answerListFragment.onAnswerAdded();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.answer_list_activity);

        titleBar = (DetailTitleBar) findViewById(IdRes.title_bar);
        titleBar.setMoreBtnVisibility(false);

        answerListFragment = new AnswerListFragment();
        getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container, answerListFragment).commitAllowingStateLoss();
        SwipeUtils.bindSwipeBackById(this, IdRes.fragment_container);

        parseIntent();
        ActivityStackManager.addActivity(ActivityStackManager.Type.WENDA_ACTIVITY, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.removeActivity(ActivityStackManager.Type.WENDA_ACTIVITY, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent();
    }

    @Override
    public void onResume() {
        super.onResume();
        titleBar.slideInChildren();
    }
}
