/*
 * Shows SubscribeManager's entry groups in a list, with a SubscribeListFragment for the selected
 * group. init reads the intent, registers as the manager's listener and fills the list from what
 * the manager holds. It then hides the content behind a progress view and calls
 * clearSubscriptions. A later result of type 2 in onSubscribeChanged restores the content and
 * rebuilds the list. Row taps go through GroupItemClickListener, which sets mSelectedGroup and
 * swaps the fragment.
 */
package com.ss.android.article.base.feature.subscribe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.subscribe.entry.SubscribeManager;
import com.ss.android.article.base.feature.subscribe.model.EntryGroup;
import com.ss.android.article.base.feature.subscribe.model.SubscribeResult;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.newmedia.activity.SwipeBackActivity;
import com.ss.android.theme.ThemeResolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryGroupListActivity extends SwipeBackActivity implements
        SubscribeManager.SubscribeCallback
{

    private static final String TAG = "EntryGroupListActivity";


	/**
	 * Taken from the "group_id" extra and 0 when it is absent. Only a positive value makes
	 * refreshList search for a matching row.
	 */
	private long mGroupId;
    private ListView mListView;
    private View mProgressBar;
    private View mContentView;
    private int mListType;
    private String mFromCategory;
    /**
     * Package-visible so that GroupItemClickListener can set it before calling showGroupFragment.
     */
    EntryGroup mSelectedGroup;
    private JSONObject mExtJson;
    private List<EntryGroup> mGroups;

    /**
     * Reads "list_type" (-1 when missing), "from_category" and the optional "gd_ext_json". An
     * absent, empty or unparsable JSON string leaves mExtJson null, and a parse error is only
     * logged.
     */
    private void initData()
    {
        Intent intent = getIntent();
        if (intent != null) {
            this.mListType = intent.getIntExtra("list_type", -1);
            this.mFromCategory = intent.getStringExtra("from_category");
            String groupJsonStr = intent.getStringExtra("gd_ext_json");
            if (!StringUtils.isEmpty(groupJsonStr))
                try {
                    this.mExtJson = new JSONObject(groupJsonStr);
                } catch (JSONException e) {
                    Logger.e(
                            TAG,
                            "exception in initData " +
                                    e.toString()
                    );
                }
        }
    }

    /**
     * Rebuilds the adapter from the manager's current groups. The checked position is read before
     * the new adapter replaces the old one, so the same index stays checked if it still fits.
     * Example: row 3 was checked and 4 groups come back, so row 3 stays checked. With only 3
     * groups, the intent's group is looked up instead. With no groups, the content view is hidden
     * and no fragment is shown.
     */
    private void refreshList()
    {
        int checkedPosition = this.mListView.getCheckedItemPosition();
        this.mGroups = new ArrayList();
        SubscribeManager.getInstance().addEntryGroups(this.mGroups);
        if (this.mGroups != null && this.mGroups.size() > 0) {
            this.mListView.setAdapter(new EntryGroupListActivity.GroupAdapter(
                    this.mGroups
            ));
            if (checkedPosition != ListView.INVALID_POSITION &&
                    checkedPosition < this.mGroups.size()) {
                this.mListView.setItemChecked(checkedPosition, true);
                this.mSelectedGroup = this.mGroups.get(checkedPosition);
            } else {
                // Select the group passed in the intent, else the first one
                int position = 0;
                // If no group has an id equal to mGroupId, the loop finishes without a match and
                // row 0 stays selected.
                if (this.mGroupId > 0L)
                    for (int i = 0; i < this.mGroups.size(); i++) {
                        if (this.mGroups.get(i).id ==
                                this.mGroupId) {
                            position = i;
                            break;
                        }
                    }
                this.mListView.setItemChecked(position, true);
                this.mSelectedGroup = this.mGroups.get(position);
            }
            showGroupFragment();
            this.mListView.setOnItemClickListener(new GroupItemClickListener(this));
        } else {
            this.mContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the container's fragment with a new SubscribeListFragment whose "group_id" argument
     * is the selected group's id. A new fragment is built on every call, and nothing happens while
     * no group is selected.
     */
    final void showGroupFragment()
    {
        if (this.mSelectedGroup != null) {
            SubscribeListFragment fragment = new SubscribeListFragment();
            Bundle args = new Bundle();
            args.putLong("group_id", this.mSelectedGroup.id);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(ResourceIds.id.fragment_container, fragment).commit();
        }
    }

    /**
     * Logs "search" first, then starts the search activity by class name within this app's
     * package.
     */
    public void openSearch()
    {
        trackSubscriptionEvent("search");
        Intent intent = new Intent();
        intent.setClassName(this, "com.ss.android.article.base.feature.pgc.PgcSearchActivity");
        startActivity(intent);
    }

    /**
     * Results that arrive while the activity is inactive, and results of any type other than 2,
     * are ignored. Otherwise the loading state set in init ends and the list is rebuilt.
     */
    @Override
    public void onSubscribeChanged(SubscribeResult result)
    {
        if ((!isActive()) ||
                (result.type != 2))
            return;
        this.mContentView.setVisibility(View.VISIBLE);
        this.mProgressBar.setVisibility(View.GONE);
        refreshList();
    }

    public void trackSubscriptionEvent(String event)
    {
        AdEventTracker.trackEvent(this, "subscription", event);
    }

    /**
     * Logs the event under the current click label. A null or empty tag logs nothing, and extJson
     * may be null.
     */
    protected void trackGroupEvent(
        String tag,
        long value,
        long extValue,
        JSONObject extJson
    ) {
        String label = getClickLabel();
        if (!StringUtils.isEmpty(tag))
            AdEventTracker.trackEvent(this, tag, label, value, extValue, extJson);
    }

    /**
     * Type 1 gives "click_headline" for category "__all__", "click_" plus any other non-empty
     * category, and "" for an empty one. Types 3, 4 and 2 give "click_search", "click_pgc_list"
     * and "click_favorite". Any other type, including -1, gives "". Example: type 1 from "news"
     * yields "click_news".
     */
    protected String getClickLabel()
    {
        String label = "";
        if (StringUtils.isEmpty(label))
            if (this.mListType == 1) {
                if ("__all__".equals(this.mFromCategory))
                    label = "click_headline";
                else if (!StringUtils.isEmpty(this.mFromCategory))
                    label = "click_" + this.mFromCategory;
            } else if (this.mListType == 3)
                label = "click_search";
            else if (this.mListType == 4)
                label = "click_pgc_list";
            else if (this.mListType == 2)
                label = "click_favorite";
        return label;
    }

    @Override
    protected int getDayBackgroundRes()
    {
        return ResourceIds.color.activity_background;
    }

    @Override
    protected int getLayout()
    {
        return ResourceIds.layout.activity_entry_group_list;
    }

    @Override
    protected int getNightBackgroundRes()
    {
        return ThemeResolver.resolve(ResourceIds.color.activity_background, true);
    }

    @Override
    protected void init()
    {
        super.init();
        initData();
        this.mTitleView.setText(getString(ResourceIds.string.entry_group_list_title));
        this.mRightBtn.setVisibility(View.VISIBLE);
        this.mRightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.drawable.search_icon, 0);
        this.mRightBtn.setOnClickListener(
                new SearchClickListener(this)
         );
        this.mListView = ((ListView)findViewById(ResourceIds.id.group_list));
        this.mProgressBar = findViewById(ResourceIds.id.loading_view);
        this.mContentView = findViewById(ResourceIds.id.content_view);
        // The manager is initialised with this context before getInstance is used. This activity
        // stays a listener until onDestroy removes it.
        SubscribeManager.init(this);
        SubscribeManager.getInstance().addListener(this);
        // mGroupId must be set before the first refreshList so that pass can select the group
        // named in the intent.
        if (getIntent() != null)
            this.mGroupId = getIntent().getLongExtra(
                "group_id",
                0L
             );
        // The list shows the groups the manager already holds. The content then stays hidden until
        // onSubscribeChanged accepts a type 2 result.
        refreshList();
        this.mContentView.setVisibility(View.GONE);
        this.mProgressBar.setVisibility(View.VISIBLE);
        SubscribeManager.getInstance().clearSubscriptions();
        trackGroupEvent("add_entry", 0L, 0L, this.mExtJson);
    }

    /**
     * A task-root activity leaves nothing behind it when finished, so the home intent is built
     * first and started right after finish. A press while the activity is already finishing is
     * ignored.
     */
    @Override
    public void onBackPressed()
    {
        if (!isFinishing()) {
            Intent intent = null;
            if (isTaskRoot()) {
                intent = IntentUtils.getHomeIntent(
                    this,
                    getPackageName()
                );
            }
            finish();
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        SubscribeManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Holds its own copy of the groups, so later changes to the activity's list do not reach it.
     * Item ids are simply positions.
     */
    private static class GroupAdapter extends BaseAdapter
    {
        private List<EntryGroup> mGroups = new ArrayList();

        public GroupAdapter(Collection<EntryGroup> groups)
        {
            this.mGroups.addAll(groups);
        }

        private void applyTheme(
                ViewHolder holder
        ) {
            // Night mode comes from AppData's isSystemDialogEnabled flag, read on every bind, so
            // each row follows the current value the next time it is bound.
            boolean nightMode = AppData.getInstance().isSystemDialogEnabled();
            holder.container.setBackgroundResource(ThemeResolver.resolve(ResourceIds.drawable.group_item_background, nightMode));
            Context context = holder.container.getContext();
            holder.title.setTextColor(context.getResources().getColorStateList(ThemeResolver.resolve(
                    ResourceIds.color.group_item_title_text,
                    nightMode
             )));
            holder.icon.setBackgroundResource(ThemeResolver.resolve(
                ResourceIds.drawable.group_item_icon_background,
                    nightMode
             )
            );
        }

        @Override
        public int getCount()
        {
            return this.mGroups.size();
        }

        @Override
        public Object getItem(int position)
        {
            return this.mGroups.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(
                int position,
                View convertView,
                ViewGroup parentView
        ) {
            // A row is inflated and its three views are cached in a ViewHolder tag only when no
            // recycled view is given. The title and theme are set on every call, so a reused row
            // shows its new group.
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        parentView.getContext()
                 ).inflate(ResourceIds.layout.item_entry_group, parentView, false);
                ViewHolder newHolder = new ViewHolder();
                newHolder.title = ((TextView) convertView.findViewById(ResourceIds.id.group_title));
                newHolder.container = convertView.findViewById(ResourceIds.id.group_item_container);
                newHolder.icon = ((ImageView) convertView.findViewById(ResourceIds.id.group_item_icon));
                convertView.setTag(newHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.title.setText(mGroups.get(position).name);
            applyTheme(viewHolder);
            return convertView;
        }

        private static class ViewHolder
        {
            public TextView title;
            public View container;
            public ImageView icon;
        }
    }
}
