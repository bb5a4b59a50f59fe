package com.ss.android.article.base.feature.video;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.newmedia.BaseApplication;

/**
 * Remembers the last main video played and where it stopped, so that playing it again (in the
 * list or the detail page) resumes there. A position of -1 means no resume point.
 */
public class VideoPref {
    private static final String PREF_NAME = "video_pref";
    private static final String KEY_LAST_VIDEO_ID = "last_video_id";
    private static final String KEY_LAST_VIDEO_POS = "last_video_pos";

    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getLastVideoId() {
        return prefs().getString(KEY_LAST_VIDEO_ID, null);
    }

    public static void setLastVideoId(String videoId) {
        prefs().edit().putString(KEY_LAST_VIDEO_ID, videoId).apply();
    }

    public static long getLastVideoPos() {
        return prefs().getLong(KEY_LAST_VIDEO_POS, -1L);
    }

    public static void setLastVideoPos(long position) {
        prefs().edit().putLong(KEY_LAST_VIDEO_POS, position).apply();
    }
}
