/*
 * Logs a list_click event for the cell's item. When the item has a non-empty openUrl, it then
 * passes that URL to AppUtil.isSchemeSupported; an empty or null URL stops after logging.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.newmedia.util.AppUtil;

class ListClickListener implements View.OnClickListener {
    final FeedItemCell holder;
    
    ListClickListener(FeedItemCell holder) {
        this.holder = holder;
    }
    
    @Override
    public void onClick(View v) {
        AdEventTracker.onEvent(holder.context, "like", "list_click",
                holder.item.groupId, 0, holder.buildLogExtra());
        String openUrl = holder.item.openUrl;
        if (!StringUtils.isEmpty(openUrl)) {
            AppUtil.isSchemeSupported(holder.context,
                    openUrl);
        }
    }
}
