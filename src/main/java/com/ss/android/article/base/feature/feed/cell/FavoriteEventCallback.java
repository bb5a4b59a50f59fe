/*
 * Turns favorite, unfavorite and media-button results into tracking events for one feed cell.
 * params[0] is an action code, params[1] the object acted on and params[2] the share helper that
 * raised it. An event is logged and the tracker flushed only when the helper and the object both
 * belong to this cell.
 */
package com.ss.android.article.base.feature.feed.cell;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.callback.StatTracker;

class FavoriteEventCallback implements ActionCallback {
    final FeedCellView holder;

    FavoriteEventCallback(FeedCellView fcv) {
        this.holder = fcv;
    }

    public Object onCallback(Object... params) {
        // Calls with fewer than three parameters are ignored.
        if (params != null && params.length >= 3) {
            try {
                int moreOrDigg = ((Integer) params[0]).intValue();
                Object data = params[1];
                // Compared by identity, so results from other cells' share helpers are dropped.
                if (params[2] == holder.shareHelper) {
                    switch (moreOrDigg) {
                        case 1:
                            if (data == holder.cellArticle) {
                                AdEventTracker.onEvent(holder.context, "xiangping", "video_list_favorite");
                                StatTracker.flush();
                            }
                            break;
                        case 2:
                            if (data == holder.cellArticle) {
                                AdEventTracker.onEvent(holder.context, "xiangping", "video_list_unfavorite");
                                StatTracker.flush();
                            }
                            break;
                        case 3:
                            // Code 3 matches against the article's media info rather than the
                            // article. The null check keeps the field access from throwing.
                            if (holder.cellArticle != null && holder.cellArticle.mediaInfo == data) {
                                AdEventTracker.onEvent(holder.context, "xiangping", "video_list_pgc_button");
                                StatTracker.flush();
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                if (Logger.debug()) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
