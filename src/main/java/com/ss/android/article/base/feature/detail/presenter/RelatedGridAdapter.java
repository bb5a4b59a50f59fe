/*
 * Supplies a two-column grid of related articles and tracks their impressions along with the host
 * lifecycle. The constructor sizes the columns from the screen width once. getView inflates or
 * reuses a cell, keeps a RelatedItemViewHolder as the view tag, binds the article with the
 * anchor's group id, and resumes impression tracking for that cell when isImpressionActive holds.
 * Tracking needs both the resumed flag, which onResumed sets and onPaused clears, and
 * setDataEnabled(true). The impression group exists only after setCacheKey supplies a non-empty
 * key, and onDestroyed packs its impressions under the current key.
 */
package com.ss.android.article.base.feature.detail.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.action.cell.ActionBaseCell;
import com.ss.android.action.cell.ActionGroup;
import com.ss.android.action.cell.ActionGroupManager;
import com.ss.android.action.impression.ImpressionListAdapter;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.imageutil.ArticleUrlBuilder;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.common.app.LifecycleMonitor;
import com.ss.android.res.R;

import java.util.List;

public class RelatedGridAdapter extends ImpressionListAdapter<GridView> implements LifecycleMonitor {
    /**
     * Article the grid is shown for; each cell gets its groupId as the source group, or 0 when
     * this is null.
     */
    Article anchorItem;
    int columnHeight;
    int columnWidth;
    Context context;
    private boolean dataEnabled;
    LayoutInflater inflater;
    /**
     * May be null, which getCount treats as an empty grid.
     */
    List<Article> items;
    Resources resources;
    /**
     * Handed to each RelatedItemViewHolder; there, mode 2 skips read marking, text sizing, night
     * styling and event logging.
     */
    int viewMode;
    private String cacheKey = null;

    public RelatedGridAdapter(Context context, List<Article> list, Article article, int i) {
        this.items = list;
        this.anchorItem = article;
        this.context = context;
        this.viewMode = i;
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
        computeSizes();
    }

    public Article getArticle(int i) {
        // Returns null when there is no list; an index past the list size still throws from
        // List.get.
        return this.items == null ? null : this.items.get(i);
    }

    public void setCacheKey(String key) {
        this.cacheKey = key;
    }

    public void setItems(List<Article> list) {
        // The previous list is emptied before it is replaced, so any caller still holding it sees
        // it cleared.
        if (this.items != null) {
            this.items.clear();
        }
        this.items = list;
        notifyDataSetChanged();
    }

    public void setDataEnabled(boolean enabled) {
        this.dataEnabled = enabled;
    }

    public void bindGridView(GridView gridView) {
        bindListView(gridView);
    }

    @Override
    public boolean isImpressionActive() {
        // isResumed is inherited state that onResumed sets and onPaused clears.
        return this.isResumed && this.dataEnabled;
    }

    @Override
    public boolean shouldResumeImpression(int i, ActionBaseCell actionBaseCell) {
        return this.dataEnabled;
    }

    @Override
    public ActionGroup getImpressionGroup() {
        // The group is created lazily and only after a cache key is set. Until then this
        // returns whatever group is already held, null at first.
        if (this.impressionGroup == null && !StringUtils.isEmpty(this.cacheKey)) {
            this.impressionGroup = ActionGroupManager.getInstance().createGroup(12, this.cacheKey, null);
        }
        return this.impressionGroup;
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onDestroyed() {
        // Impressions are packed only if a group was created, and they are packed under the cache
        // key held now.
        if (this.impressionGroup != null && !StringUtils.isEmpty(this.cacheKey)) {
            ActionGroupManager.getInstance().packAndClearImpressions(this.impressionGroup, this.cacheKey);
        }
    }

    @Override
    public void onResumed() {
        this.isResumed = true;
        // Tracking is resumed only when the grid has items.
        if (getCount() > 0) {
            resumeAllImpressions();
        }
    }

    @Override
    public void onPaused() {
        pauseAllImpressions();
        this.isResumed = false;
    }

    // Two columns share the screen width; the image keeps a fixed aspect ratio.
    public void computeSizes() {
        // Example: a 1080 px screen with 20 px spacing gives (1080 - 20) / 2 = 530 px per column
        // and a height of (int)(0.6540881 * 530) = 346 px. Integer division drops an odd leftover
        // pixel.
        this.columnWidth = (ToastUtils.getScreenWidth(this.context) - this.resources.getDimensionPixelOffset(R.dimen.related_grid_spacing)) / 2;
        this.columnHeight = (int) (0.6540881F * this.columnWidth);
    }

    @Override
    public int getCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return getArticle(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an id follows the slot rather than the article.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RelatedItemViewHolder holder;
        if (view == null) {
            // The cell is inflated without a parent, so the image size is set explicitly below.
            view = this.inflater.inflate(R.layout.related_grid_item, (ViewGroup) null);
            holder = new RelatedItemViewHolder(this.context, this.viewMode);
            holder.image = (NightModeAsyncImageView) view.findViewById(R.id.related_image);
            holder.titleView = (TextView) view.findViewById(R.id.related_title);
            holder.titleView.setLines(2);
            view.setTag(holder);
            ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
            layoutParams.width = this.columnWidth;
            layoutParams.height = this.columnHeight;
            holder.image.setLayoutParams(layoutParams);
        } else {
            holder = (RelatedItemViewHolder) view.getTag();
            // A recycled view with no holder tag is returned as is, without binding the current
            // article.
            if (holder == null) {
                return view;
            }
        }
        Article article = getArticle(i);
        if (article != null) {
            // bindViews looks the child views up again and attaches the click listener to the root
            // each time a cell is bound.
            holder.bindViews(view);
            // The anchor's group id becomes the holder's source group id, which the click handler
            // sends as from_gid only when it is positive.
            holder.bind(article, this.anchorItem == null ? 0L : this.anchorItem.groupId);
            holder.init(37, ArticleUrlBuilder.build(article.groupId, article.itemId));
            // Only cells bound while the host is resumed and data is enabled start impression
            // tracking here.
            if (isImpressionActive()) {
                resumeImpression(holder);
            }
        }
        return view;
    }
}
