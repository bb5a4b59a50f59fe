package com.ss.android.article.base.feature.share;

import android.content.Context;
import android.os.Handler;

import com.ss.android.article.share.task.SharePostTask;
import com.ss.android.common.util.ApiUrls;
import com.ss.android.model.FeedItemRef;

import java.util.HashMap;

/**
 * Reposts an item with the user's text to a platform bound to the account. The handler hears
 * SharePostTask's answer: 10 when it went out; 11 with arg1 105 (log in again) or 108 (the
 * platforms named in obj must be authorized again) or another error code.
 */
public class RepostTask extends SharePostTask {
    public static final String REPOST_URL = ApiUrls.buildUrl("/2/data/share/");

    public RepostTask(Context context, Handler handler, String platform, String content, FeedItemRef item,
                      long adId, int type) {
        super(context, handler, REPOST_URL, params(platform, content, item, adId, type), 1);
    }

    private static HashMap<String, String> params(String platform, String content, FeedItemRef item, long adId,
                                                  int type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("platform", platform);
        params.put("text", content);
        params.put("group_id", String.valueOf(item.groupId));
        params.put("item_id", String.valueOf(item.itemId));
        params.put("aggr_type", String.valueOf(item.aggrType));
        params.put("share_type", String.valueOf(type));
        if (adId > 0) {
            params.put("ad_id", String.valueOf(adId));
        }
        return params;
    }
}
