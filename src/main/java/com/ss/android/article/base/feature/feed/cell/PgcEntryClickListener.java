/*
 * Opens the author behind a feed cell. An open URL takes priority over everything else. Otherwise
 * a tracking event is logged for some cell types and the author page is launched.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.feature.pgc.PgcActivity;
import com.ss.android.article.base.imageutil.JsonBuilder;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.newmedia.util.OpenUrlUtils;

import org.json.JSONObject;

class PgcEntryClickListener implements View.OnClickListener {
    final FeedCellView holder;

    PgcEntryClickListener(FeedCellView fcv) {
        this.holder = fcv;
    }

    public void onClick(View v) {
        // The URL route is used only when the item id is positive and the URL is not empty. In
        // that case nothing is logged.
        if(holder.article.itemId > 0 && !StringUtils.isEmpty(holder.cellRef.openUrl)) {
            OpenUrlUtils.openUrl(holder.context, holder.cellRef.openUrl);
            return;
        }
        PgcUser pgc = holder.article.pgcUser;
        // Without an author with a positive user id, nothing happens.
        if(pgc == null || pgc.userId <= 0) {
            return;
        }

        boolean isMine = holder.cellRef.cellType == 7;
        // types 8 and 9 fall through to the event logged for type 7
        switch (holder.cellRef.cellType) {
            case 8:
            case 9:
                isMine = false;
            case 7:
                // Type 7 sends pgc 0, while types 8 and 9 send 1. Other cell types log nothing but
                // still launch the page below.
                JSONObject json = new JsonBuilder().put("pgc", isMine ? 0 : 1).getJson();
                AdEventTracker.onEventWithJson(holder.context, "video", "feed_enter_pgc", holder.article.groupId, pgc.userId, json);
                break;
            default:
                break;
        }

        PgcActivity.launch(holder.context, pgc.userId, holder.article.itemId, "video_feed_author", 0);
    }
}
