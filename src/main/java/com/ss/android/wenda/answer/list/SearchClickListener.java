/*
 * Throttled click handler that opens the search screen from FoldAnswerListFragment with from set
 * to detail. It then sets the search enter and exit animations, resets the activity's title bar,
 * and logs a search event.
 */
package com.ss.android.wenda.answer.list;

import android.content.Intent;
import android.view.View;

import com.ss.android.account.share.ClickThrottle;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.resources.R;

class SearchClickListener extends ClickThrottle {

    final FoldAnswerListFragment fragment;

    SearchClickListener(FoldAnswerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onThrottledClick(View v) {
        // Clicks while the activity is finishing do nothing.
        if (!fragment.activity.isFinishing()) {
            Intent intent = new Intent();
            // The search activity is given by class name, resolved against fragment.activity's
            // package.
            intent.setClassName(fragment.activity, "com.ss.android.article.base.feature.search.SearchActivity");
            intent.putExtra("delay_override_activity_trans", true);
            intent.putExtra("from", "detail");
            // The intent is started through the fragment; the cast calls that follow require the
            // host to be a FoldAnswerListActivity.
            fragment.startActivity(intent);
            ((FoldAnswerListActivity) fragment.activity).superOverridePendingTransition(R.anim
                    .search_enter, R.anim.search_exit);
            ((FoldAnswerListActivity) fragment.activity).resetTitleBar();
            AdEventTracker.onEvent(fragment.activity, "search", "detail_icon_wenda");
        }
    }
}
