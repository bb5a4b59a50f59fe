/*
 * Turns callback notifications into analytics events for one feed cell. Arguments arrive as an
 * Integer action code, a data object and a target, and only calls whose target is this cell's
 * share callback count. Code 1 logs a favorite and code 2 an unfavorite when the data is the
 * cell's item. Code 3 logs a pgc button event when the data is the item's media account.
 */
package com.ss.android.article.base.feature.feed.cell;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.common.event.AdEventTracker;

class FavoriteCallback implements ActionCallback {
    final FeedItemCell holder;

    FavoriteCallback(FeedItemCell holder) {
        this.holder = holder;
    }

    @Override
    public Object onCallback(Object... objects) {
        // Fewer than three arguments cannot carry code, data and target, so the call is ignored.
        if (objects == null || objects.length < 3) {
            return null;
        }
        // A non-Integer code, or a null item on code 3, throws; the exception is printed only in
        // debug builds and null is still returned.
        try {
            int action = (Integer) objects[0];
            Object data = objects[1];
            Object target = objects[2];
            if (target == holder.shareCallback) {
                switch (action) {
                    case 1:
                        if (data == holder.item) {
                            AdEventTracker.onEvent(holder.context, "xiangping", "video_list_favorite");
                            StatTracker.record();
                        }
                        break;
                    case 2:
                        if (data == holder.item) {
                            AdEventTracker.onEvent(holder.context, "xiangping", "video_list_unfavorite");
                            StatTracker.record();
                        }
                        break;
                    case 3:
                            if (holder.item.mediaAccount == data) {
                                AdEventTracker.onEvent(holder.context, "xiangping", "video_list_pgc_button");
                                StatTracker.record();
                            }
                        break;
                }
            }
        } catch (Exception e) {
            if (Logger.debug()) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
