/*
 * Shows the entries of one subscription group, chosen by the "group_id" argument, in a list with a
 * subscribe button on each row. In onActivityCreated the fragment builds the adapter, registers
 * with SubscribeManager and fills the list from the groups the manager supplies. Manager callbacks
 * then keep the list current: type 4 replaces the whole list for the matching group, and type 3
 * refreshes the subscribe buttons on the rows on screen. The listener registration is paired with
 * removal in onDestroyView, and the adapter is registered as a lifecycle monitor so its image
 * loader can stop, resume and be destroyed with the fragment.
 */
package com.ss.android.article.base.feature.subscribe.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.util.TaskInfo;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.AppData;
import com.ss.android.image.ImageCache;
import com.ss.android.article.base.feature.subscribe.entry.SubscribeManager;
import com.ss.android.article.base.feature.subscribe.entry.SubscribeManager.SubscribeCallback;
import com.ss.android.article.base.feature.subscribe.model.EntryGroup;
import com.ss.android.article.base.feature.subscribe.model.EntryImageProcessor;
import com.ss.android.article.common.share.entry.EntryItem;
import com.ss.android.article.base.feature.subscribe.model.SubscribeResult;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.app.LifecycleMonitor;
import com.ss.android.image.ImageLoader;
import com.ss.android.theme.ThemeResolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SubscribeListFragment extends BaseFragment implements SubscribeCallback {

	/**
	 * Read from the "group_id" argument; it stays 0 when there are no arguments or no such key,
	 * and 0 turns off both the initial fill and type-4 updates.
	 */
	private long groupId;
	/**
	 * Package-private because SubscribeItemClickListener reads it; null until onActivityCreated
	 * runs.
	 */
	EntryAdapter adapter;
	private ListView listView;
	private AppData appConfig;
    private boolean loaded = false;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View v = inflater.inflate(ResourceIds.layout.subscribe_list_fragment, container, false);

		listView = (ListView) v.findViewById(ResourceIds.id.list_view);
		
		appConfig = AppData.getInstance();
		
		loaded = false;
		return v;
	}

    @Override
    public void onSubscribeChanged(SubscribeResult data) {
        if (isViewValid()) {
            // 4: entry list loaded for a group
            if (data.type == 4) {
                // A type-4 result is used only when it belongs to this fragment's group; results
                // for other groups, or results whose payload is not a List, are ignored.
                if (groupId > 0 && groupId == data.groupId && data.data instanceof List<?>) {
                    try {
                        // The element type cannot be checked at runtime, so a list holding other
                        // types fails only later, when an item is read.
                        @SuppressWarnings("unchecked")
                        List<EntryItem> entries = (List<EntryItem>) data.data;
                        adapter.setEntries(entries);
                    } catch (Exception e) {
                    }
                }
            // 3: subscription state of a single entry changed
            } else if (data.type == 3) {
                // Any payload that is not an EntryItem leaves entry null, so the refresh is
                // skipped.
                EntryItem entry = data.data instanceof EntryItem ? (EntryItem) data.data : null;

                if (entry != null && adapter != null && listView != null) {
                    adapter.updateSubscribeState(entry.mId, listView);
                }
            }
        }

    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			groupId = bundle.getLong("group_id");
		}

		// Starts empty; the group's entries come from the directory the manager holds (or later
		// through a type-4 callback).
		adapter = new EntryAdapter(getActivity(), null);
		listView.setAdapter(adapter);
        // The adapter's onStopped, onResumed and onDestroyed forward to its image loader, so
        // registering it ties image loading to the fragment's lifecycle.
        registerLifeCycleMonitor(adapter);

		// Registration happens only after the adapter exists, so callbacks that reach the adapter
		// find it set; onDestroyView removes the listener again.
		SubscribeManager.getInstance().addListener(this);

		listView.setOnItemClickListener(new SubscribeItemClickListener(this));

		if (groupId > 0) {
			List<EntryGroup> groups = new ArrayList<EntryGroup>();
			// An empty list is handed to the manager and then searched for the group with this id.
			// Because setEntries replaces the contents, the last match wins if several groups
			// share the id.
			SubscribeManager.getInstance().addEntryGroups(groups);
			for (EntryGroup group : groups) {
				if (group.id == groupId) {
					adapter.setEntries(group.entries);
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		// The listener is removed before the view goes away; otherwise later callbacks would still
		// reach this fragment after its views are gone.
		SubscribeManager.getInstance().removeListener(this);
		super.onDestroyView();
	}

	/**
	 * Holds its own copy of the entries and reuses row views through an EntryViewHolder kept in
	 * each view's tag. The item id is the row position, so clicks look entries up by position.
	 */
	public static class EntryAdapter extends BaseAdapter implements LifecycleMonitor {
        private List<EntryItem> entries = new ArrayList<EntryItem>();
        private ImageCache imageHelper;
		private TaskInfo requestHelper;
		private ImageLoader imageLoader;
		private Resources resources;

		public EntryAdapter(Context context, Collection<EntryItem> entries) {
			if (entries != null) {
                this.entries.addAll(entries);
            }

			imageHelper = new ImageCache(context);
			requestHelper = new TaskInfo();

			int profile_img_small_w = context.getResources().getDimensionPixelSize(ResourceIds.dimen.profile_img_small_w);
			int profile_img_default_w = context.getResources().getDimensionPixelSize(ResourceIds.dimen.profile_img_default_w);
			int profile_img_large_w = context.getResources().getDimensionPixelSize(ResourceIds.dimen.profile_img_large_w);
			// One loader serves every row. It uses the default profile width and shows the
			// placeholder drawable, and the processor is given all three profile widths.
			imageLoader = new ImageLoader(ResourceIds.drawable.entry_icon_placeholder, requestHelper, imageHelper, profile_img_default_w, false, new EntryImageProcessor(profile_img_default_w, profile_img_small_w, profile_img_large_w));

			resources = context.getResources();

		}

		/**
		 * Throws IndexOutOfBoundsException when the position is outside the current list.
		 */
		public EntryItem getEntry(int position) {
			return entries.get(position);
		}

        public void updateSubscribeState(long entryId, ListView list) {
            // Only rows that have a view (getChildCount) are refreshed. Rows off screen pick up
            // the new state when getView calls bindEntry again as they come into view.
            if (entryId > 0 && list != null) {
                int count = list.getChildCount();
                View child;
                EntryViewHolder holder;
                Object tag;

                for (int i = 0; i < count; i++) {
                    child = list.getChildAt(i);
                    tag = child.getTag();
                    // Children whose tag is not an EntryViewHolder, such as headers or footers,
                    // are skipped.
                    holder = (tag instanceof EntryViewHolder) ? (EntryViewHolder) tag : null;
                    if (holder != null && holder.subscribeButton != null) {
                        holder.subscribeButton.refreshEntry(entryId);
                    }
                }
            }
        }

        private static class EntryViewHolder {
			public ImageView icon;
			public TextView title;
			public ImageView divider;
			public TextView subtitle;
			public SubscribeButton subscribeButton;
		}

		protected void bindViewHolder(EntryViewHolder holder, boolean isNightMode) {
			if (holder != null) {
                // Passing a null filter in day mode clears any gray filter left on a recycled view
                // that was last drawn in night mode.
                ColorFilter iconFilter = isNightMode ? MediaUtils.getGrayColorFilter() : null;
                holder.icon.setColorFilter(iconFilter);
                holder.title.setTextColor(resources.getColor(ThemeResolver.resolve(ResourceIds.color.entry_title_text, isNightMode)));
                holder.subtitle.setTextColor(resources.getColor(ThemeResolver.resolve(ResourceIds.color.entry_description_text, isNightMode)));
                holder.divider.setBackgroundColor(resources.getColor(ThemeResolver.resolve(ResourceIds.color.entry_divider, isNightMode)));
                holder.subscribeButton.applyTheme(resources, isNightMode);
			}
		}

        /**
         * The collection is copied rather than kept; a null collection makes addAll throw
         * NullPointerException.
         */
        public void setEntries(Collection<EntryItem> entries) {
            this.entries.clear();
            this.entries.addAll(entries);
            notifyDataSetChanged();
        }

        @Override
        public void onDestroyed() {
            if (imageLoader != null) {
                imageLoader.destroy();
            }
        }

        @Override
        public void onStopped() {
            if (imageLoader != null) {
                imageLoader.stop();
            }
        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onResumed() {
            if (imageLoader != null) {
                imageLoader.resume();
            }
        }

        @Override
		public int getCount() {
			return entries.size();
		}

		@Override
		public Object getItem(int position) {
			return (getEntry(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is built only when a new row is inflated. A recycled view already carries
			// one in its tag, which is read back below.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.layout.subscribe_entry_item, parent, false);
				EntryViewHolder holder = new EntryViewHolder();
				holder.icon = (ImageView) convertView.findViewById(ResourceIds.id.icon);
				holder.title = (TextView) convertView.findViewById(ResourceIds.id.title);
				holder.subtitle = (TextView) convertView.findViewById(ResourceIds.id.description);
				holder.subscribeButton = (SubscribeButton) convertView.findViewById(ResourceIds.id.subscribe_button);
				holder.divider = (ImageView) convertView.findViewById(ResourceIds.id.divider);
				convertView.setTag(holder);
			}

			EntryItem entry = entries.get(position);

			EntryViewHolder holder = (EntryViewHolder) convertView.getTag();

			imageLoader.bindImage(holder.icon, entry.mIconUrl);
			holder.title.setText(entry.mName);
			// An empty or missing description is shown as a single space, so the subtitle still
			// holds one line of text.
			holder.subtitle.setText(StringUtils.isEmpty(entry.mDescription) ? " " : entry.mDescription);

			holder.subscribeButton.bindEntry(entry);

			// The flag from isSystemDialogEnabled is read on every bind, so each row picks up a
			// theme change as soon as it is redrawn.
			boolean isNightMode = AppData.getInstance().isSystemDialogEnabled();
			convertView.setBackgroundResource(ThemeResolver.resolve(ResourceIds.drawable.entry_item_background, isNightMode));
			bindViewHolder(holder, isNightMode);

			return convertView;
		}

	}
}
