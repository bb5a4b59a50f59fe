/*
 * Throttled click handler for the search icon. It opens the search activity by class name, marks
 * the launch as coming from the detail page and applies a left-push transition. It then closes the
 * page with the reason search and logs the click. Nothing happens once the activity is gone.
 */
package com.ss.android.wenda.answer.detail2;

import android.content.Intent;
import android.view.View;

import com.ss.android.account.share.ClickThrottle;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.resource.base.R;

class SearchClickListener extends ClickThrottle {
    final AnswerDetailFragment fragment;

    SearchClickListener(AnswerDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void onThrottledClick(View view) {
        if (fragment.isActivityGone()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(fragment.getActivity(), "com.ss.android.article.base.feature.search.SearchActivity");
        intent.putExtra("delay_override_activity_trans", true);
        intent.putExtra("from", "detail");
        fragment.startIntent(intent);
        fragment.getHostActivity().superOverridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        fragment.getHostActivity().closePage("search");
        AdEventTracker.trackEvent(fragment.context, "search", "detail_icon_wenda");
    }
}
