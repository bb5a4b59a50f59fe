/*
 * Handles a tap on a group row. It takes the group from the adapter at that position, stores it as
 * the activity's selection, shows its fragment and logs "change_cat". The selection is stored
 * before showGroupFragment because that method reads it.
 */
package com.ss.android.article.base.feature.subscribe.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ss.android.article.base.feature.subscribe.model.EntryGroup;

class GroupItemClickListener implements AdapterView.OnItemClickListener
{
    final EntryGroupListActivity activity;

    GroupItemClickListener(EntryGroupListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(
        AdapterView<?> parent,
        View view, int position,
        long id)
    {
        EntryGroup group = (EntryGroup) parent.getAdapter().getItem(position);
        this.activity.mSelectedGroup = group;
        this.activity.showGroupFragment();
        this.activity.trackSubscriptionEvent("change_cat");
    }
}
