/*
 * Opens the author side of a video cell on click. A subject id above 0 with a non-empty source URL
 * logs feed_enter_pgc and opens that URL, ending there. Otherwise, a media account with mediaId
 * above 0 is logged for some video styles and opened in PgcActivity.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.model.MediaAccount;
import com.ss.android.article.base.feature.pgc.PgcActivity;
import com.ss.android.article.base.imageutil.JsonBuilder;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.newmedia.util.AppUtil;

import org.json.JSONObject;

/**
 * click listener of "pgc enter"
 * 
 */
class PgcEnterClickListener implements View.OnClickListener {
    final FeedItemCell holder;
    
    PgcEnterClickListener(FeedItemCell holder) {
        this.holder = holder;
    }
    
    @Override
    public void onClick(View v) {
        // This path wins even when a media account exists. Its event carries pgc 0 and passes 0
        // where the other path passes the media id.
        if (holder.item.subjectId > 0 && !StringUtils.isEmpty(holder.cellRef.sourceOpenUrl)) {
            JSONObject logExtra2 = new JsonBuilder().put("pgc", 0)
                    .put("video_subject_id", holder.item.subjectId).getJson();
            AdEventTracker.onEvent(holder.context, "video", "feed_enter_pgc", holder.item.groupId, 0, logExtra2);
            AppUtil.isSchemeSupported(holder.context, holder.cellRef.sourceOpenUrl);
            return;
        }
        MediaAccount account = holder.item.mediaAccount;
        // No account, or a mediaId of 0 or less, makes the click do nothing.
        if (account != null && account.mediaId > 0) {
            // only these video styles are logged; style 7 counts as pgc
            switch (holder.cellRef.videoStyle) {
                case 7:
                case 8:
                case 9:
                    // Style 7 logs pgc 0 and styles 8 and 9 log pgc 1; other styles skip the event
                    // but still launch the page below.
                    boolean pgc = holder.cellRef.videoStyle == 7;
                    JSONObject logExtra = new JsonBuilder().put("pgc", pgc ? 0 : 1)
                            .put("video_subject_id", holder.item.subjectId).getJson();
                    AdEventTracker.onEvent(holder.context, "video", "feed_enter_pgc", holder.item.groupId, account.mediaId, logExtra);
                    break;
                default:
                    break;
            }
            PgcActivity.launch(holder.context, account.mediaId, holder.item.itemId,
                    "video_feed_author", 0);
        }
    }
}
