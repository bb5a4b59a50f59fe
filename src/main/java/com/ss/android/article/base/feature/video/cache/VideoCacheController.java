package com.ss.android.article.base.feature.video.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.video.GetPlayUrlThread;
import com.ss.android.article.base.feature.video.MediaHelper;
import com.ss.android.article.base.feature.video.VideoDataContainer;
import com.ss.android.article.base.feature.video.VideoInfo;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.BaseApplication;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the play URLs of videos that are already known (from an article's video_play_info or a
 * pre-download fetch) so that playing them needs no /video/urls/ request, remembers the videos
 * whose cached play failed, and pre-downloads the video of a feed cell on Wi-Fi.
 */
public class VideoCacheController {
    /**
     * Play URLs expire on the server; older ones are fetched again.
     */
    private static final long URL_LIFETIME_MS = 30 * 60 * 1000L;
    private static VideoCacheController sInstance;

    private final Map<String, Pair<VideoDataContainer, Long>> containers = new ConcurrentHashMap<>();
    private final Set<String> failed = new HashSet<>();

    public static synchronized VideoCacheController getInstance() {
        if (sInstance == null) {
            sInstance = new VideoCacheController();
        }
        return sInstance;
    }

    /**
     * The debug build always uses the cache.
     */
    public static boolean isDebugOpen() {
        return Logger.debug();
    }

    /**
     * Keeps the play URLs an article came with, unless they are known already.
     */
    public void parseUrlFromArticleIfNeed(Article article) {
        if (article == null || TextUtils.isEmpty(article.videoId) || getDataContainer(article.videoId) != null) {
            return;
        }
        Pair<String, Long> playInfo = article.getVideoPlayInfo();
        if (playInfo == null || TextUtils.isEmpty(playInfo.first)
                || SystemClock.elapsedRealtime() - playInfo.second > URL_LIFETIME_MS) {
            return;
        }
        try {
            VideoDataContainer container = VideoDataContainer.parse(article.videoId, new JSONObject(playInfo.first));
            if (container.videoRef != null) {
                containers.put(article.videoId, Pair.create(container, playInfo.second));
            }
        } catch (Exception e) {
            Logger.d("VideoCacheController", "video_play_info: " + e);
        }
    }

    public VideoDataContainer getDataContainer(String videoId) {
        Pair<VideoDataContainer, Long> entry = videoId != null ? containers.get(videoId) : null;
        if (entry == null) {
            return null;
        }
        if (SystemClock.elapsedRealtime() - entry.second > URL_LIFETIME_MS) {
            containers.remove(videoId);
            return null;
        }
        return entry.first;
    }

    public synchronized boolean hasFailed(String videoId) {
        return failed.contains(videoId);
    }

    public synchronized void setPlayFailFlag(String videoId) {
        failed.add(videoId);
    }

    /**
     * On Wi-Fi with pre-downloading on, fetches the play URLs of a cell's video (when not known yet)
     * and downloads its selected clarity into the cache.
     */
    public void tryPreLoadVideoInCell(final Article article) {
        if (article == null || TextUtils.isEmpty(article.videoId) || !AppData.getInstance3().isVideoPreloadingEnabled()
                || !NetworkUtils.isWifi(BaseApplication.getInstance())) {
            return;
        }
        parseUrlFromArticleIfNeed(article);
        VideoDataContainer known = getDataContainer(article.videoId);
        if (known != null) {
            preDownload(article.videoId, known);
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == GetPlayUrlThread.MSG_OK && msg.obj instanceof VideoDataContainer) {
                    VideoDataContainer container = (VideoDataContainer) msg.obj;
                    containers.put(article.videoId, Pair.create(container, SystemClock.elapsedRealtime()));
                    preDownload(article.videoId, container);
                }
            }
        };
        new GetPlayUrlThread(handler, 0, article.videoId, article.itemId, null, 1, 0L, false).start();
    }

    private void preDownload(String videoId, VideoDataContainer container) {
        VideoInfo info = container.videoRef != null ? container.videoRef.getSelectedVideoInfo() : null;
        if (info == null || hasFailed(videoId)) {
            return;
        }
        // The cache key holds the definition, as VideoController's proxy key does.
        String key = TextUtils.isEmpty(info.mDefinitionStr) ? videoId : videoId + info.mDefinitionStr;
        VideoCacheManager.inst().preDownload(key, MediaHelper.getVideoSource(info.mMainUrl),
                MediaHelper.getVideoSource(info.mBackupUrl1), MediaHelper.getVideoSource(info.mBackupUrl2),
                MediaHelper.getVideoSource(info.mBackupUrl3));
    }
}
