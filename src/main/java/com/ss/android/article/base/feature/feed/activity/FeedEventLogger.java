/*
 * Builds and sends analytics events for one feed cell. Each event is tagged with the category
 * name, concern id and list position fixed at construction. setFeedItem swaps the cell, and
 * sendNewListEvent sends under the "new_list" label. sendEvent attaches the JSON from
 * buildEventJson, with a gtype derived from the cell type.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.common.share.entry.EntryCounter;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.model.FeedItemRef;

import org.json.JSONObject;

public class FeedEventLogger {
    private CellRef feedItem;
    private Context context;
    private String categoryName;
    private long concernId;
    /**
     * Public and writable; it is copied into the static EntryCounter.count each time an event is
     * actually sent.
     */
    public int position;

    public FeedEventLogger(Context context, CellRef item, String categoryName, long concernId, int position) {
        this.feedItem = item;
        this.context = context;
        this.categoryName = categoryName;
        this.concernId = concernId;
        this.position = position;
    }

    /**
     * Returns 0 when there is no cell or the cell has no article.
     */
    public long getGroupId() {
        if (feedItem != null && feedItem.article != null) {
            return feedItem.article.groupId;
        }

        return 0;
    }

    /**
     * Returns null for a null item. Failures in put are swallowed, so a partly filled object can
     * be returned.
     */
    public JSONObject buildEventJson(FeedItemRef item, int position, int gType) {
        if (item == null) return null;
        JSONObject object = new JSONObject();
        try {
            object.put("category_id", categoryName);
            object.put("concern_id", concernId);
            object.put("refer", position);
            object.put("item_id", item.itemId);
            object.put("aggr_type", item.aggrType);
            object.put("gtype", gType);
        } catch (Exception e) {
            // Json exception
        }
        return object;
    }

    public void setFeedItem(CellRef item) {
        this.feedItem = item;
    }

    public void sendNewListEvent(final String tag) {
        sendEvent("new_list", tag);
    }

    public void sendEvent(String label, String tag) {
        // Nothing is sent when there is no cell, the label or tag is empty, or, as checked below,
        // the cell has no article.
        if (feedItem == null || StringUtils.isEmpty(label) || StringUtils.isEmpty(tag))
            return ;
        Article article = feedItem.article;
        if (article != null) {
            int gType = 0;
            // Cell type 32 gives gtype 33, cell type 0 gives 1, and any other type gives 0.
            // Example: cell type 0 at position 5 sends JSON with "refer" 5 and "gtype" 1.
            if (feedItem.cellType == 32) {
                gType = 33;
            }
            else if (feedItem.cellType == 0) {
                gType = 1;
            }
            // The shared static counter is set before each tracked event, so it always holds the
            // position of the last event sent.
            EntryCounter.count = position;
            long groupId = getGroupId();
            AdEventTracker.trackEvent(context, label, tag, groupId, feedItem.itemId, buildEventJson(article, position, gType));
        }
    }
}
