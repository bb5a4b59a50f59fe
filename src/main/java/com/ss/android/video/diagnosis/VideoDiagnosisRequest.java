/*
 * Gathers diagnostics about video playback failures and reports them as video_diagnosis events
 * through StatsReporter. Player code adds lines to a shared, capped buffer through
 * recordRecentLog. The static catchApiError and catchFullResponse report at once. An instance runs
 * as a low-priority request that fetches the video URL and reports the response headers, up to
 * 1000 body bytes and the buffered logs. Reading the buffer empties it, so each batch of log lines
 * goes into at most one report.
 */
package com.ss.android.video.diagnosis;

import android.text.TextUtils;

import com.bytedance.article.common.metrics.StatsReporter;
import com.bytedance.common.utility.ByteStringUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.dispatcher.BaseRequest;
import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;
import com.ss.android.article.base.app.AppData;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VideoDiagnosisRequest extends BaseRequest {
    /**
     * Holds timestamped player log lines shared by every caller. recordRecentLog caps it at 11
     * entries and getRecentLogs drains it.
     */
    public static ArrayList<String> recentLogs = new ArrayList<>();
    private String callbackError;
    private String errorTip;
    /**
     * responseBody and responseHeaders are filled by the URL fetch in run and stay null if it
     * fails before reaching them.
     */
    private String responseBody;
    private String responseHeaders;
    private JSONObject statistics;
    private String videoId;
    private String videoUrl;

    public VideoDiagnosisRequest(String videoId, String videoUrl, String errorTip, String callbackError, JSONObject statistics) {
        super("video_diagnosis", IRequest.Priority.LOW);
        this.videoId = videoId;
        this.videoUrl = videoUrl;
        this.errorTip = errorTip;
        this.callbackError = callbackError;
        this.statistics = statistics;
    }

    /**
     * Flattens every header into key:values lines, with each value list printed in list form, for
     * example Content-Type:[video/mp4].
     */
    private void catchHeader(URLConnection connection) {
        if (connection != null) {
            StringBuilder sb = new StringBuilder("");
            Map<String, List<String>> headers = connection.getHeaderFields();
            for (Map.Entry<String, List<String>> node : headers.entrySet()) {
                String k = node.getKey();
                List<String> value = node.getValue();
                sb.append(k + ":" + value + "\n");
            }
            this.responseHeaders = sb.toString();
        }
    }

    /**
     * A single read call may return fewer than length bytes even when more are available.
     * responseBody stays the string "null" when nothing is read or the read throws.
     */
    private void catchResponseBody(URLConnection connection, int length) {
        try {
            this.responseBody = "null";
            byte[] responseData = new byte[length];
            InputStream inputStream = connection.getInputStream();
            int len = inputStream.read(responseData, 0, length);
            if (len > 0) {
                this.responseBody = ByteStringUtils.bytesToString(responseData, 0, len);
            }
        } catch (Throwable e2) {
            Logger.warn(e2.getMessage());
        }
    }

    /**
     * Builds a type_player report that adds each field only when it is non-empty, so any part the
     * fetch did not obtain is left out. getRecentLogs here also drains the shared buffer.
     */
    private void catchVideoPlayerErrorLog() {
        JSONObject errorJson = new JSONObject();
        try {
            errorJson.put("error_type", "type_player");
            String logs = getRecentLogs();
            if (!TextUtils.isEmpty(logs)) {
                errorJson.put("playerlog", logs);
            }
            if (!TextUtils.isEmpty(this.videoId)) {
                errorJson.put("videoId", this.videoId);
            }
            if (!TextUtils.isEmpty(this.videoUrl)) {
                errorJson.put("videoUrl", this.videoUrl);
            }
            if (!TextUtils.isEmpty(this.errorTip)) {
                errorJson.put("errTip", this.errorTip);
            }
            if (!TextUtils.isEmpty(this.callbackError)) {
                errorJson.put("callBackErrorStr", this.callbackError);
            }
            if (!TextUtils.isEmpty(this.responseHeaders)) {
                errorJson.put("header", this.responseHeaders);
            }
            if (!TextUtils.isEmpty(this.responseBody)) {
                errorJson.put("data", this.responseBody);
            }
            if (this.statistics != null) {
                errorJson.put("statisticsObj", this.statistics);
            }
        } catch (Throwable th) {
        }
        // If a put throws part-way, the fields added so far are kept and the partial report is
        // still sent.
        if (errorJson != null) {
            StatsReporter.reportEvent("video_diagnosis", errorJson);
            Logger.info(errorJson.toString());
        }
    }

    /**
     * Ignores empty lines and does nothing while the diagnosis setting is off. Each entry is
     * prefixed with the current System.currentTimeMillis value and a space.
     */
    public static void recordRecentLog(String log) {
        AppData mAppData = AppData.getInstance3();
        if (mAppData.getAbSettings().isVideoDiagnosisEnabled() && !TextUtils.isEmpty(log)) {
            // Drop the oldest entry so only the latest logs are kept.
            if (recentLogs.size() > 10) {
                // Removal happens only when the list already has 11 entries, before the add, so
                // the list never grows past 11.
                recentLogs.remove(0);
            }
            StringBuilder sb = new StringBuilder();
            sb.append(System.currentTimeMillis()).append(" ");
            String appendLog = sb.toString();
            recentLogs.add(appendLog + log);
        }
    }

    /**
     * Joins the entries oldest first, each ending in a newline, then clears the list. A second
     * call returns an empty string until new lines are recorded.
     */
    private static String getRecentLogs() {
        if (recentLogs.size() == 0) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < recentLogs.size(); i++) {
            buffer.append(recentLogs.get(i) + "\n");
        }
        recentLogs.clear();
        return buffer.toString();
    }

    /**
     * Sends a type_api report carrying only the video id when the diagnosis setting is on, without
     * fetching anything.
     */
    public static void catchApiError(String videoId) {
        AppData mAppData = AppData.getInstance3();
        if (mAppData.getAbSettings().isVideoDiagnosisEnabled()) {
            JSONObject nicRaw = new JSONObject();
            try {
                nicRaw.put("error_type", "type_api");
                nicRaw.put("videoId", videoId);
            } catch (Throwable th) {
            }
            if (nicRaw != null) {
                StatsReporter.reportEvent("video_diagnosis", nicRaw);
                Logger.info(nicRaw.toString());
            }
        }
    }

    /**
     * Sends a type_no_response report with the optional id, the statistics and the drained player
     * logs. Unlike an instance, it makes no request to the video URL.
     */
    public static void catchFullResponse(String videoId, JSONObject statistics) {
        AppData mAppData = AppData.getInstance3();
        if (mAppData.getAbSettings().isVideoDiagnosisEnabled()) {
            JSONObject nicRaw = new JSONObject();
            try {
                nicRaw.put("error_type", "type_no_response");
                if (!TextUtils.isEmpty(videoId)) {
                    nicRaw.put("videoId", videoId);
                }
                if (statistics != null) {
                    nicRaw.put("statisticsObj", statistics);
                }
                String logs = getRecentLogs();
                if (!TextUtils.isEmpty(logs)) {
                    nicRaw.put("playerlog", logs);
                }
            } catch (Throwable th) {
            }
            if (nicRaw != null) {
                StatsReporter.reportEvent("video_diagnosis", nicRaw);
                Logger.info(nicRaw.toString());
            }
        }
    }

    /**
     * Needs both a video id and a URL, or nothing is sent. The connection is closed in every case
     * that opened one.
     */
    private void catchResponseError() {
        if (!TextUtils.isEmpty(this.videoId) && !TextUtils.isEmpty(this.videoUrl)) {
            HttpURLConnection mConn = null;
            try {
                // start is 0, so no Range header is set. The 50000 ms timeout covers both connect
                // and read, and the body read below is capped at 1000 bytes.
                mConn = requestConnection(this.videoUrl, 0L, 1000L, 50000);
                if (mConn != null) {
                    catchHeader(mConn);
                    catchResponseBody(mConn, 1000);
                    // If opening the connection or reading the headers throws, the catch below
                    // swallows it and no type_player report is sent.
                    catchVideoPlayerErrorLog();
                }
            } catch (Throwable th) {
            } finally {
                if (mConn != null) {
                    try {
                        mConn.disconnect();
                    } catch (Throwable th2) {
                    }
                }
            }
        }
    }

    /**
     * Opens the connection and forces the request with getResponseCode, so network errors surface
     * here as an IOException. A Range of bytes=start-(start+end) is sent only when start is
     * positive; for example, start 500 and end 1000 gives bytes=500-1500. A positive timeout sets
     * both the connect and read limits.
     */
    private HttpURLConnection requestConnection(String url, long start, long end, int timeout) throws IOException {
        URL httpUrl = new URL(url);
        HttpURLConnection mConn = (HttpURLConnection) httpUrl.openConnection();
        if (start > 0) {
            mConn.setRequestProperty("Range", "bytes=" + start + "-" + (start + end));
        }
        if (timeout > 0) {
            mConn.setConnectTimeout(timeout);
            mConn.setReadTimeout(timeout);
        }
        mConn.setUseCaches(false);
        mConn.setInstanceFollowRedirects(true);
        mConn.getResponseCode();
        return mConn;
    }

    @Override
    public void run() {
        // The base request's run executes first, then the fetch and the report.
        super.run();
        catchResponseError();
    }
}
