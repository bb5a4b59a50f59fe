/*
 * Handles taps on the subscription list by recording an "enter_pgc" event and launching
 * PgcActivity with the id of the entry at the tapped position.
 */
package com.ss.android.article.base.feature.subscribe.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.ss.android.article.base.feature.pgc.PgcActivity;
import com.ss.android.common.event.AdEventTracker;

class SubscribeItemClickListener implements AdapterView.OnItemClickListener {

	final SubscribeListFragment fragment;

	SubscribeItemClickListener(SubscribeListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The activity is null once the fragment is detached, and the adapter is null until
		// onActivityCreated; in either case the tap does nothing.
		FragmentActivity activity = fragment.getActivity();
		if (activity != null && fragment.adapter != null) {
			try {
				AdEventTracker.onEvent(activity, "subscription", "enter_pgc");
                // An out-of-range position makes getEntry throw; the exception is caught below and
                // ignored, like any failure from the launch.
                PgcActivity.launch(activity, fragment.adapter.getEntry(position).mId, "channel_subscription_category");
			} catch (Exception e) {
			}
		}

	}

}
