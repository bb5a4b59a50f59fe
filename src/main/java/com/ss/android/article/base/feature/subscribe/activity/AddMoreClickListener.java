/*
 * Opens the entry group list screen when the add-more area is tapped, first logging an "add_more"
 * subscription click; if the fragment is detached and has no activity, nothing is opened.
 */
package com.ss.android.article.base.feature.subscribe.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class AddMoreClickListener implements View.OnClickListener
{
    final SubscribeFragment fragment;

    AddMoreClickListener(SubscribeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.reportClick("add_more");
        Activity activity = fragment.getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, EntryGroupListActivity.class);
            activity.startActivity(intent);
        }
    }

}
