package com.ss.android.article.base.feature.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.ss.android.video.MediaPlayerActivity;

import java.nio.charset.StandardCharsets;

/**
 * Helpers shared by the players: the play URL of a source as /video/urls/ sends it, percentages of
 * a duration, and opening the full-screen player for a video on another site.
 */
public class MediaHelper {

    /**
     * /video/urls/ sends its sources Base64-encoded; a plain URL or a local path is kept as it is.
     * Null for an empty source or one that does not decode.
     */
    public static String getVideoSource(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        if (source.startsWith("http://") || source.startsWith("https://") || source.startsWith("file://")
                || source.startsWith("/")) {
            return source;
        }
        try {
            return new String(Base64.decode(source, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Whole percent of the duration, 0 when the duration is unknown. Example: 30000 of 120000 gives 25.
     */
    public static int timeToPercent(long time, long duration) {
        if (duration <= 0L) {
            return 0;
        }
        return (int) (time * 100L / duration);
    }

    /**
     * Opens MediaPlayerActivity for a video that a web page names: playUrl is the video's address,
     * json what the page adds to it, referer and userAgent those of the page; extras (group_id,
     * item_id, aggr_type) name the article it is in.
     */
    public static void startActivity(Context context, String playUrl, String json, String referer, String userAgent,
                                     Bundle extras) {
        if (context == null || TextUtils.isEmpty(playUrl)) {
            return;
        }
        Intent intent = new Intent(context, MediaPlayerActivity.class);
        intent.putExtra(MediaPlayerActivity.EXTRA_PLAY_URL, playUrl);
        intent.putExtra(MediaPlayerActivity.EXTRA_JSON, json);
        intent.putExtra(MediaPlayerActivity.EXTRA_REFERER, referer);
        intent.putExtra(MediaPlayerActivity.EXTRA_USER_AGENT, userAgent);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
