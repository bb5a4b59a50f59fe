/*
 * Opens the search activity from a throttled tap on the detail page and logs the search event; it
 * does nothing once the fragment's view is destroyed.
 */
package com.ss.android.article.base.feature.detail2.article;

import android.content.Intent;
import android.view.View;

import com.ss.android.account.share.ClickThrottle;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.res.R;

class SearchClickListener extends ClickThrottle {
    final NewArticleDetailFragment fragment;

    SearchClickListener(NewArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onThrottledClick(View v) {
        if (fragment.isViewDestroyed()) {
            return;
        }

        final Intent intent = new Intent();
        intent.setClassName(fragment.getDetailActivity(),
            "com.ss.android.article.base.feature.search.SearchActivity");
        intent.putExtra("from", "detail");
        // Delay activity anim
        intent.putExtra("delay_override_activity_trans", true);
        fragment.startActivity(intent);
        // overridePendingTransition has to follow startActivity to apply to this launch. The
        // activity is then asked to delay its own transition override, which matches the extra set
        // above.
        fragment.getDetailActivity().overridePendingTransition(
            R.anim.search_enter, R.anim.search_exit);
        fragment.getDetailActivity().delayOverrideTransition();
        AdEventTracker.onEvent(fragment.appContext, "search", "detail_icon_article");
    }
}
