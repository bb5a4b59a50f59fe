package com.ss.android.article.base.imageutil;

import android.text.TextUtils;

import java.util.Random;

/**
 * Builds the app's own link to an article (the detail page scheme) and the keys derived from it.
 */
public class ArticleUrlBuilder {
    private static final Random RANDOM = new Random();

    public static String build(long groupId, long itemId) {
        return build(groupId, itemId, null);
    }

    /**
     * sslocal://detail?groupid=G&item_id=I, with &video_id=V for a video.
     */
    public static String build(long groupId, long itemId, String videoId) {
        StringBuilder url = new StringBuilder("sslocal://detail?groupid=").append(groupId);
        if (itemId > 0) {
            url.append("&item_id=").append(itemId);
        }
        if (!TextUtils.isEmpty(videoId)) {
            url.append("&video_id=").append(videoId);
        }
        return url.toString();
    }

    public static String buildCacheKey(long groupId, long itemId) {
        return groupId + "_" + itemId;
    }

    /**
     * True with the given probability (0 never, 1 always), as an experiment samples its users.
     */
    public static boolean isHit(float ratio) {
        return RANDOM.nextFloat() < ratio;
    }
}
