/*
 * Backs the search input's dropdown. Its Filter loads one of two things. A non-empty prefix gives
 * network suggestions with the typed text highlighted. An empty prefix gives up to five saved
 * history entries plus a trailing clear-history row. publishResults swaps in the new rows and sets
 * showingHistory, which decides each row's icons and the tracking labels in
 * SuggestionClickListener. All rows share one SuggestionClickListener, which reads tags set during
 * binding. Deleting a history row starts animateRemove. The entry leaves the data store as soon as
 * the animation starts, but rows leave the list only after every running removal animation has
 * ended.
 */
package com.ss.android.article.base.feature.search;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.R;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.detail.text.TextHighlighter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SuggestionAdapter extends BaseAdapter implements Filterable {
    /**
     * Tag keys. viewTagKey holds the whole row view on the delete button, itemTagKey holds the
     * bound SuggestionItem on the delete button, and textTagKey holds the row's text as a String
     * on the row root.
     */
    final static int viewTagKey = R.id.suggestion_view_tag;
    final static int itemTagKey = R.id.suggestion_item_tag;
    final static int textTagKey = R.id.suggestion_text_tag;

    final private int maxItems = 500;
    /**
     * Upper bound on history entries requested from ArticleDataStore when the prefix is empty.
     */
    final private int maxHistory = 5;

    private Context context;
    private int searchType;
    private List<SuggestionItem> items;
    /**
     * Items whose removal animation has started; they are taken out of items together once
     * pendingAnimations returns to 0.
     */
    private List<SuggestionItem> removedItems;

    SuggestionListener listener;
    private LayoutInflater inflater;
    private Resources resources;

    /**
     * Number of removal animations currently running, raised in CollapseListener.onAnimationStart
     * and lowered in onAnimationEnd.
     */
    private int pendingAnimations;

    private SuggestionFilter filter;
    /**
     * True initially and after any filter run with a null or empty prefix; chosen by the prefix,
     * not by the rows returned.
     */
    boolean showingHistory;

    public SuggestionAdapter(Context context, int searchType, SuggestionListener listener) {
        this.context = context;
        this.searchType = searchType;
        this.items = new ArrayList<>();
        this.removedItems = new ArrayList<>();
        this.showingHistory = true;
        this.listener = listener;

        this.inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
    }

    public static interface SuggestionListener {
        // user picked a history entry or a suggestion
        public void onSuggestionPicked(String keyword);

        // clear history button pressed
        public void onClearHistory();

        public void onHistoryEmpty();

        public void onTrackEvent(String label);
    }

    @Override
    public int getCount() {
        if (Logger.debug()) {
            Logger.d("suggestion", "getCount = " + String.valueOf(items.size()));
        }
        return items.size();
    }


    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SuggestionFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, matching SuggestionItem types 0 and 1, so the list only recycles a
        // convertView of the same type into getSuggestionView or getClearHistoryView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        switch (type) {
            case SuggestionItem.ITEM_TYPE_SUGGESTION:
                view = getSuggestionView(position, convertView, parent);
                break;
            case SuggestionItem.ITEM_TYPE_CLEAR_HISTORY:
                view = getClearHistoryView(convertView, parent);
                break;
        }
        return view;
    }

    private View getSuggestionView(final int position, View convertView, final ViewGroup parent) {
        SuggestionHolder holder;
        View view;
        if (convertView == null) {
            holder = new SuggestionHolder();
            view = inflater.inflate(R.layout.item_suggestion, parent, false);

            holder.root = view.findViewById(R.id.suggestion_root);
            holder.icon = (ImageView) view.findViewById(R.id.suggestion_icon);
            holder.text = (TextView) view.findViewById(R.id.suggestion);
            holder.deleteButton = (ImageView) view.findViewById(R.id.suggestion_del_icon);
            holder.divider = view.findViewById(R.id.vertical_divider);

            // Set once per inflated row, so a click on the delete icon can reach the whole row and
            // collapse it.
            holder.deleteButton.setTag(viewTagKey, view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SuggestionHolder) view.getTag();
        }

        if (Logger.debug()) {
            Logger.d("suggestion", "getView position = " + String.valueOf(position) + " suggestion = " + items.get(position).text);
        }

        // Tags are rewritten on every bind because a recycled row may now show a different
        // position.
        holder.deleteButton.setTag(itemTagKey, items.get(position));
        holder.root.setTag(textTagKey, items.get(position).text.toString());
        holder.root.setOnClickListener(clickListener);
        holder.deleteButton.setOnClickListener(clickListener);

        if (showingHistory) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.icon.setImageDrawable(resources.getDrawable(R.drawable.ic_del_search_light));
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            Drawable drawable = resources.getDrawable(R.drawable.ic_list_search_light);
            if (drawable != null) {
                // Alpha 64 of 255 draws the search icon at roughly a quarter opacity in suggestion
                // mode.
                drawable.setAlpha(64);
            }
            holder.icon.setImageDrawable(drawable);
        }
        holder.text.setText(items.get(position).text);

        // day night sensitive resources
        holder.root.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_overlay_button));
        holder.text.setTextColor(resources.getColor(R.color.ssxinzi7));
        holder.deleteButton.setImageDrawable(resources.getDrawable(R.drawable.ic_y_dismiss));
        holder.divider.setBackgroundColor(resources.getColor(R.color.line_color_13));
        view.requestLayout();

        return view;
    }

    private View getClearHistoryView(View convertView, ViewGroup parent) {
        ClearHistoryHolder holder;
        View view;
        if (convertView == null) {
            holder = new ClearHistoryHolder();

            view = inflater.inflate(R.layout.item_list_last, parent, false);
            holder.root = view.findViewById(R.id.open_sec_clear_history);
            holder.label = (TextView) view.findViewById(R.id.clear_search_history);
            holder.divider = view.findViewById(R.id.suggestion_bottom_divider);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ClearHistoryHolder) view.getTag();
        }

        holder.root.setOnClickListener(clickListener);

        // day night sensitive resources
        holder.root.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_overlay_button));
        holder.label.setTextColor(resources.getColor(R.color.ssxinzi3));
        holder.divider.setBackgroundColor(resources.getColor(R.color.line_color_13));

        return view;
    }

    /**
     * Slides the row right by its full width over 500 ms while shrinking its height and vertical
     * scale to zero. Example: with a 720 px wide, 96 px high row at interpolated fraction 0.5,
     * translationX is 360, scaleY is 0.5 and the height is 48. The row's height is captured before
     * the animation so it can be restored afterwards.
     */
    public void animateRemove(final View view, final SuggestionItem item) {
        final int height = view.getHeight();
        final int width = view.getWidth();

        ValueAnimator widthAnimator = ValueAnimator.ofFloat(0f, width).setDuration(500L);
        widthAnimator.setInterpolator(new AccelerateInterpolator());

        Animator.AnimatorListener collapseListener = new CollapseListener(view, item, height);

        ValueAnimator.AnimatorUpdateListener updateListener = new CollapseUpdateListener(view);

        widthAnimator.addListener(collapseListener);
        widthAnimator.addUpdateListener(updateListener);
        widthAnimator.start();
    }

    private View.OnClickListener clickListener = new SuggestionClickListener(this);

    static class SuggestionItem {
        /**
         * Null for the clear-history row, which is built with the type-only constructor.
         */
        public CharSequence text;
        public int type;

        /**
         * Type values double as view types, so they must stay within 0 and getViewTypeCount() - 1.
         */
        private final static int ITEM_TYPE_SUGGESTION = 0;
        private final static int ITEM_TYPE_CLEAR_HISTORY = 1;

        SuggestionItem(int type) {
            this.type = type;
        }

        SuggestionItem(int type, CharSequence text) {
            this.type = type;
            this.text = text;
        }
    }

    static private class SuggestionHolder {
        View root;
        ImageView icon;
        TextView text;
        ImageView deleteButton;
        View divider;
    }

    static private class ClearHistoryHolder {
        View root;
        TextView label;
        View divider;
    }
    private class SuggestionFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {

            FilterResults results = new FilterResults();
            List<SuggestionItem> filteredItems = new ArrayList<>();

            if (Logger.debug()) {
                Logger.d("suggestion", "prefix = " +  (prefix == null ? "null" : prefix.toString()));
            }

            List<String> suggestionList;
            if (prefix != null && prefix.length() != 0) {
                // getting suggestion
                String pString = prefix.toString();
                suggestionList = SuggestionApi.getSuggestions(pString, searchType);

                if (suggestionList != null && suggestionList.size() > 0) {
                    for (String s : suggestionList) {
                        filteredItems.add(new SuggestionItem(SuggestionItem.ITEM_TYPE_SUGGESTION,
                                TextHighlighter.highlight(s, pString, resources.getColor(R.color.ssxinzi12))));

                    }
                }

            } else { // search history

                suggestionList = ArticleDataStore.getInstance(context).getSearchHistory(searchType, maxHistory);

                if (suggestionList != null && suggestionList.size() > 0) {
                    for (String s : suggestionList) {
                        filteredItems.add(new SuggestionItem(SuggestionItem.ITEM_TYPE_SUGGESTION, s));
                    }
                    // The clear-history row is appended only when at least one history entry
                    // exists; no history yields zero rows.
                    filteredItems.add(new SuggestionItem(SuggestionItem.ITEM_TYPE_CLEAR_HISTORY));
                }

            }

            if (Logger.debug()) {
                Logger.d("suggestion", "suggestionList = " + (suggestionList == null ? "null" : Arrays.toString(suggestionList.toArray())));
            }


            results.values = filteredItems;
            results.count = filteredItems.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            items.clear();
            // Always a non-null list, since performFiltering stores an empty list rather than null
            // when nothing matched.
            List<SuggestionItem> newItems = (List<SuggestionItem>) results.values;
            items.addAll(newItems);
            showingHistory = prefix == null || prefix.length() == 0;

            if (Logger.debug()) {
                Logger.d("suggestion", "publishResults");
            }

            // The "history_explore" event is sent only when history rows are actually shown; both
            // branches refresh the list so an empty result also clears it.
            if (items != null && items.size() > 0) {
                if (Logger.debug()) {
                    Logger.d("suggestion", "notifyDataSetChanged");
                }
                if (showingHistory && listener != null) {
                    listener.onTrackEvent("history_explore");
                }

                notifyDataSetChanged();
            } else {
                notifyDataSetChanged();
            }
        }
    }

    private class CollapseListener implements Animator.AnimatorListener {
        private final View view;
        private final SuggestionItem item;
        private final int height;

        public CollapseListener(View view, SuggestionItem item, int height) {
            this.view = view;
            this.item = item;
            this.height = height;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Deletion from the store happens here, at the start, so the entry is gone even though
            // the row is still visible during the animation.
            removedItems.add(item);
            ArticleDataStore.getInstance(context).deleteSearchHistory(searchType, item.text.toString());
            pendingAnimations++;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The row view gets recycled by the list, so its scale, offset and original height are
            // put back before it is rebound.
            view.setScaleY(1f);
            view.setTranslationX(0f);
            view.getLayoutParams().height = height;
            pendingAnimations--;
            // Batches overlapping deletions. Deleting two rows quickly raises the count to 2. The
            // first end lowers it to 1 and changes nothing. The second end lowers it to 0 and
            // removes both rows in one refresh.
            if (pendingAnimations == 0) {
                items.removeAll(removedItems);
                removedItems.clear();
                // When only the clear-history row remains, it is dropped too and the listener is
                // told that history is now empty.
                if (items.size() == 1 && items.get(0).type == SuggestionItem.ITEM_TYPE_CLEAR_HISTORY) {
                    items.remove(0);
                    if ( listener != null) {
                        listener.onHistoryEmpty();
                    }
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    private class CollapseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final View view;
        private final int height;

        public CollapseUpdateListener(View view) {
            this.view = view;
            // Captures the starting height at construction, before the first update shrinks the
            // layout params.
            this.height = view.getHeight();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            view.setTranslationX((Float) animation.getAnimatedValue());
            view.setScaleY(1 - animation.getAnimatedFraction());
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = (int) (height * (1 - animation.getAnimatedFraction()));
            // The layout is not requested once the height reaches 0.
            if (view.getLayoutParams().height != 0) {
                view.requestLayout();
            }
        }
    }
}
