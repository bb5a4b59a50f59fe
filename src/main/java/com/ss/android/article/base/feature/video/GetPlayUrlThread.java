package com.ss.android.article.base.feature.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.SocketTimeoutException;

/**
 * Asks /video/urls/ for the play URLs of a video (its clarities, live streams and patch ads), with
 * one retry. It answers on the handler with message 10 (obj: the VideoDataContainer) or 11 when
 * both tries failed; the data holds video_id, url, and error1 / error2 ("time out", "api fail",
 * "empty response" or the exception) and data_error1 / data_error2 (an unreadable answer) of the
 * first and second try. Nothing is sent once cancelRequest() was called.
 */
public class GetPlayUrlThread extends JsonHelper {
    public static final int MSG_OK = 10;
    public static final int MSG_ERROR = 11;
    private static final int MAX_LENGTH = 512 * 1024;

    private final Handler handler;
    private final int playType;
    private final String videoId;
    private final long itemId;
    private final String category;
    private final int videoType;
    private final long adId;

    /**
     * videoType is 1 for a video on demand, 2 for a live video; immediate runs the request on a
     * thread of its own.
     */
    public GetPlayUrlThread(Handler handler, int playType, String videoId, long itemId, String category,
                            int videoType, long adId, boolean immediate) {
        super(immediate);
        this.handler = handler;
        this.playType = playType;
        this.videoId = videoId;
        this.itemId = itemId;
        this.category = category;
        this.videoType = videoType;
        this.adId = adId;
    }

    public void cancelRequest() {
        cancel();
    }

    String buildUrl() {
        UrlBuilder builder = new UrlBuilder(ApiUrls.videoUrlsUrl);
        builder.addStringParam("video_id", videoId);
        builder.addIntParam("video_type", videoType);
        builder.addIntParam("play_type", playType);
        if (itemId > 0L) {
            builder.addLongParam("item_id", itemId);
        }
        if (!TextUtils.isEmpty(category)) {
            builder.addStringParam("category", category);
        }
        if (adId > 0L) {
            builder.addLongParam("ad_id", adId);
        }
        return builder.buildUrl();
    }

    @Override
    public void run() {
        String url = buildUrl();
        Bundle data = new Bundle();
        data.putString("url", url);
        VideoDataContainer container = null;
        for (int attempt = 1; attempt <= 2 && container == null && !isCanceled(); attempt++) {
            try {
                String response = NetworkUtils.executeGet(MAX_LENGTH, url);
                if (TextUtils.isEmpty(response)) {
                    data.putString("error" + attempt, "empty response");
                    continue;
                }
                JSONObject json;
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    data.putString("data_error" + attempt, response.length() > 200 ? response.substring(0, 200) : response);
                    continue;
                }
                JSONObject answer = json.optJSONObject("data");
                if (!isApiSuccess(json) || answer == null) {
                    data.putString("error" + attempt, "api fail");
                    continue;
                }
                container = VideoDataContainer.parse(videoId, answer);
                if (container.videoRef == null && container.liveVideoRef == null) {
                    data.putString("data_error" + attempt, "no video");
                    container = null;
                }
            } catch (SocketTimeoutException e) {
                data.putString("error" + attempt, "time out");
            } catch (Throwable e) {
                Logger.d("GetPlayUrlThread", "fetch " + url + ": " + e);
                data.putString("error" + attempt, String.valueOf(e));
            }
        }
        if (isCanceled() || handler == null) {
            return;
        }
        Message message = handler.obtainMessage(container != null ? MSG_OK : MSG_ERROR, container);
        if (container != null) {
            data.putString("video_id", videoId);
        }
        message.setData(data);
        handler.sendMessage(message);
    }
}
