/*
 * Puts the fragment's pull-to-refresh list into its refreshing state, skipping this if the
 * fragment lost its activity or view while the task was waiting.
 */
package com.ss.android.article.base.feature.subscribe.activity;

class RefreshRunnable implements Runnable
{
    final SubscribeFragment fragment;

    RefreshRunnable(SubscribeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        if (fragment.getActivity() != null && fragment.pullToRefreshListView != null) {
            fragment.pullToRefreshListView.setRefreshing(true);
        }
    }
}
