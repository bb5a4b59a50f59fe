/*
 * Handles taps on rows of the subscription list. Taps on a header row behave like the add-more
 * button. Taps on an entry row log an event, clear the entry's unread and new marks, refresh that
 * row's badge and open the entry's profile page.
 */
package com.ss.android.article.base.feature.subscribe.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.ss.android.article.base.feature.pgc.PgcActivity;
import com.ss.android.article.base.feature.subscribe.model.SubscribeEntry;
import com.ss.android.common.event.AdEventTracker;

class ItemClickListener implements AdapterView.OnItemClickListener
{
    final SubscribeFragment fragment;

    ItemClickListener(SubscribeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        FragmentActivity activity = fragment.getActivity();

        // Header rows come before the entries, so any position below the header count is a header
        // tap and is sent to the shared add-more listener.
        if (position < fragment.listView.getHeaderViewsCount()) {
            fragment.addMoreClickListener.onClick(view);
        } else {
            // With one header, position 3 maps to adapter index 2; the clamp to 0 and the count
            // check below keep the index inside the adapter's list.
            int i = position - fragment.listView.getHeaderViewsCount();
            if (i < 0) {
                i = 0;
            }
            if (activity != null && (fragment.adapter != null) && i < fragment.adapter.getCount()) {
                SubscribeEntry entry = fragment.adapter.getEntry(i);
                if (entry != null) {
                    // The event label reflects the badge state before it is cleared below, so the
                    // clearing must stay after this check.
                    boolean isNew = entry.markedNew || entry.unreadCount > 0;
                    fragment.reportEvent(isNew ? "click_pgc_tip" : "click_pgc", entry.entryId);
                    entry.unreadCount = 0;
                    entry.markedNew = false;
                    // The entry is passed back to the manager after its marks are reset, and the
                    // tapped row's badge is redrawn at once without a full list refresh.
                    fragment.subscriptionManager.addSubscribeCard(entry);
                    fragment.adapter.updateViewBadge(view);
                    PgcActivity.launch(activity, entry.entryItem.mId, "channel_subscription_subscribed");
                    AdEventTracker.onEvent(activity, "pgc_profile", "click___pgc__", entry.entryItem.mId, 0L);
                }
            }
        }
    }
}
