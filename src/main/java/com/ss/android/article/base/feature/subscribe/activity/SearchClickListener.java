/*
 * Installed by init on the right title button. Each click calls openSearch, which logs the event
 * before opening search.
 */
package com.ss.android.article.base.feature.subscribe.activity;

import android.view.View;

/**
 * Show search activity
 */
class SearchClickListener implements View.OnClickListener
{

    final EntryGroupListActivity activity;

    SearchClickListener(EntryGroupListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        this.activity.openSearch();
    }

}
