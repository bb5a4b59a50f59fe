/*
 * Collects one JSON record per playback session, holding phase timestamps, error codes, network
 * and ad details. It hands each finished record to an upload task, which may add client, DNS and
 * server IPs before logging the record as a video_playq event. startSession builds the record and
 * may register a connectivity receiver, and the setters and mark methods write into that live
 * record. flushStatistics unregisters the receiver, passes the record off and nulls it, so every
 * later write to the record does nothing until the next startSession. retrySession and
 * restartSession close the current record and open a new one in one step, and resolved IPs are
 * cached in static fields shared by all instances.
 */
package com.ss.android.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.article.common.log.VideoLogManager;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.BaseAppData;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoStatistics {
    /**
     * Cached across all instances. Written by DnsFetchTask and by any upload task that had to
     * resolve them, and copied into each record when it is uploaded.
     */
    private static String clientIp;
    private static String localDnsIp;
    /**
     * Counts player info events with code 701 in the current session. It is set to -1 when a
     * session is retried or restarted, so the first such event brings it to 0, and a positive
     * count at flush time enables the upload task's IP lookups.
     */
    private int bufferCount = 0;
    private ConnectivityReceiver connectivityReceiver;
    private Context appContext;
    private BaseAppData config;
    /**
     * True on API 17 (JELLY_BEAN_MR1) and later. It decides whether video start is marked from
     * player info events or by flushIfUnsupported.
     */
    private boolean isApi17Plus = false;
    /**
     * The live session record. It is null after a flush until startSession builds the next one,
     * and every put method does nothing while it is null.
     */
    private JSONObject statistics;
    private String videoUrl;
    /**
     * Last non-empty id passed to setWidgetId, copied into the wid field of each new session; it
     * starts empty.
     */
    private String widgetId = "";
    /**
     * Set by markNetworkTimeout and cleared by setVideoUrl and by a flush. Its value at flush time
     * tells the upload task whether to probe the video host.
     */
    private boolean networkTimedOut = false;
    /**
     * Cleared by startSession before each registration and set by the receiver after each
     * broadcast it gets.
     */
    private boolean receiverArmed = false;

    /**
     * Opens the first session at once, so the record exists before the API level is stored;
     * startSession does not read isApi17Plus.
     */
    public VideoStatistics(Context context, String videoId) {
        this.config = BaseAppData.getInstance();
        this.appContext = context.getApplicationContext();
        startSession(videoId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.isApi17Plus = true;
        } else {
            this.isApi17Plus = false;
        }
    }

    /**
     * Stores the pair under the record's nested ex object and creates ex when it is absent. A null
     * object or an empty key is ignored, and a JSON error is only printed. For example,
     * putExtra(obj, "retry_pt", 1500L) on {} gives {"ex":{"retry_pt":1500}}.
     */
    public static void putExtra(JSONObject jsonObject, String key, Object value) {
        if (jsonObject != null && !StringUtils.isEmpty(key)) {
            try {
                JSONObject extra = null;
                if (jsonObject.has("ex")) {
                    extra = jsonObject.getJSONObject("ex");
                }
                if (extra == null) {
                    extra = new JSONObject();
                    jsonObject.put("ex", extra);
                }
                extra.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like putExtra, but one level deeper, at ex.outterKey.key. Sibling keys already under the
     * same outer object are kept, so repeated api_error calls gather url, error1 and so on into
     * one object. If ex or the outer key holds a value that is not an object, getJSONObject throws
     * and nothing is written.
     */
    public static void putNestedExtra(JSONObject jsonObject, String outterKey, String key, Object value) {
        JSONObject outterObject = null;
        if (jsonObject != null && !StringUtils.isEmpty(outterKey) && !StringUtils.isEmpty(key)) {
            try {
                JSONObject extra = null;
                if (jsonObject.has("ex")) {
                    extra = jsonObject.getJSONObject("ex");
                }
                if (extra == null) {
                    extra = new JSONObject();
                    jsonObject.put("ex", extra);
                }
                if (extra.has(outterKey)) {
                    outterObject = extra.getJSONObject(outterKey);
                }
                if (outterObject == null) {
                    outterObject = new JSONObject();
                    extra.put(outterKey, outterObject);
                }
                outterObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void markApiTime() {
        markTime("at");
    }

    /**
     * Before the video-start mark vt exists the time goes to lt, and after it to et, so one call
     * closes whichever phase the session is in.
     */
    public void markLoadingTime() {
        if (!hasKey("vt")) {
            markTime("lt");
        } else {
            markTime("et");
        }
    }

    public boolean hasKey(String key) {
        return (this.statistics == null || StringUtils.isEmpty(key) || !this.statistics.has(key)) ? false : true;
    }

    /**
     * Below API 17, onPlayerInfo never marks vt, so callers mark it here instead. Returns true
     * only when it did so.
     */
    public boolean flushIfUnsupported() {
        if (this.isApi17Plus) {
            return false;
        }
        markVtStart();
        return true;
    }

    /**
     * The order matters. The receiver is removed first, an empty ad_info is added if none was set,
     * and then the record, url, buffer count and timeout flag go to a new upload task before the
     * fields are reset. Because statistics is nulled, a second flush finds nothing and starts no
     * task.
     */
    public void flushStatistics() {
        unregisterConnectivityReceiver();
        if (this.statistics != null) {
            ensureAdInfo();
            new StatisticsUploadTask(this.appContext, this.statistics, this.videoUrl, this.bufferCount, this.networkTimedOut).start();
            this.networkTimedOut = false;
            this.statistics = null;
            this.bufferCount = 0;
            this.videoUrl = null;
        }
    }

    public void reportVideoError(int error) {
        putError("video_error_what", "video state error: " + error);
    }

    /**
     * Maps the known player error codes to 2001–2012 and any other code to 1000. It then adds 5000
     * if playback had started (vt present) and also marks a break. For example, -110 gives 2006
     * before vt and 7006 with br=1 after it, and an unmapped 5 gives 1000 or 6000.
     */
    public void setErrorCode(int errorCode) {
        int et = 1000;
        switch (errorCode) {
            case -1106:
                et = 2008;
                break;
            case -1004:
                et = 2003;
                break;
            case -1011:
                et = 2004;
                break;
            case -1007:
                et = 2012;
                break;
            case -1:
                et = 2010;
                break;
            case -110:
                et = 2006;
                break;
            case -38:
                et = 2001;
                break;
            case -19:
                et = 2002;
                break;
            case -3648:
                et = 2007;
                break;
            case -1008:
                et = 2009;
                break;
            case -101:
                et = 2005;
                break;
            case 48:
                et = 2011;
                break;
        }
        try {
            if (this.statistics != null) {
                if (hasKey("vt")) {
                    et += 5000;
                    this.statistics.put("br", 1);
                }
                this.statistics.put("errt", et);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores the caller's errt with the same +5000 offset after vt as setErrorCode, but with no
     * mapping and no br. For example, 3 becomes 5003 once vt exists.
     */
    public void setErrorTime(int et) {
        try {
            if (this.statistics != null) {
                if (hasKey("vt")) {
                    et += 5000;
                }
                this.statistics.put("errt", et);
            }
        } catch (Exception e) {
        }
    }

    public void markBufferFirst() {
        markTime("bft");
    }

    /**
     * Marks video start once. lt is removed so that a record which reaches vt carries no lt, and
     * the upload task reads a present lt as a session that never started. vt is written only if
     * absent, so repeated start events keep the first timestamp.
     */
    public void markVtStart() {
        if (hasKey("lt")) {
            removeKey("lt");
        }
        if (!hasKey("vt")) {
            markTime("vt");
        }
    }

    private void removeKey(String key) {
        if (!StringUtils.isEmpty(key) && this.statistics != null) {
            try {
                this.statistics.remove(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * putLongValue drops negative values, so a negative type is not recorded.
     */
    public void setType(int type) {
        putLongValue("type", (long) type);
    }

    /**
     * Overwrites the sv that startSession set ("1.0" or "2.0") with "1.1" or "2.1" for the same
     * player type.
     */
    public void setProxySvVersion() {
        putString("sv", SSMediaPlayerWrapper.mediaPlayerType == 0 ? "1.1" : "2.1");
    }

    /**
     * Always stamps pt, even for an empty id. A non-empty id is written to wid and remembered for
     * sessions that startSession opens later.
     */
    public void setWidgetId(String id) {
        markTime("pt");
        if (!TextUtils.isEmpty(id)) {
            putString("wid", id);
            this.widgetId = id;
        }
    }

    /**
     * Records a break only after playback started; before vt nothing is written.
     */
    public void markBreak() {
        if (this.statistics != null) {
            try {
                if (hasKey("vt")) {
                    this.statistics.put("br", 1);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Keeps only urls that MediaUtils.isHttpUrl accepts, and only while a session is open. A new
     * url clears the timeout flag, so a timeout on an earlier url does not trigger a probe of this
     * one.
     */
    public void setVideoUrl(String videoUrl) {
        if (MediaUtils.isHttpUrl(videoUrl) && this.statistics != null) {
            this.networkTimedOut = false;
            this.videoUrl = videoUrl;
            putString("vu", videoUrl);
        }
    }

    /**
     * Replaces any previous ad_info with a fresh object. ad_leave is included only for positive
     * times, so 0 stores an empty ad_info.
     */
    public void setAdLeaveTime(long jumpTime) {
        try {
            JSONObject adJsonObj = new JSONObject();
            if (jumpTime > 0) {
                adJsonObj.put("ad_leave", jumpTime);
            }
            if (this.statistics != null) {
                this.statistics.put("ad_info", adJsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes every flushed record carry ad_info, at least as an empty object.
     */
    private void ensureAdInfo() {
        if (!hasKey("ad_info")) {
            setAdLeaveTime(0);
        }
    }

    public void setAdExist(boolean adExist) {
        putLongValue("ad_exist", adExist ? (long) 1 : 0);
    }

    /**
     * The flag, read at flush time, enables the upload task's host probe; the reason also goes
     * under ex.network_error.
     */
    public void markNetworkTimeout() {
        this.networkTimedOut = true;
        putExtra(this.statistics, "network_error", "timeout");
    }

    /**
     * Each non-empty argument becomes one field of ex.api_error, and empty or null ones are
     * skipped, so five empty arguments leave the record unchanged.
     */
    public void reportApiError(String videoUrl, String errorMsg1, String errorMsg2, String dataError1, String dataError2) {
        if (!StringUtils.isEmpty(videoUrl)) {
            putNestedExtra(this.statistics, "api_error", "url", videoUrl);
        }
        if (!StringUtils.isEmpty(errorMsg1)) {
            putNestedExtra(this.statistics, "api_error", "error1", errorMsg1);
        }
        if (!StringUtils.isEmpty(errorMsg2)) {
            putNestedExtra(this.statistics, "api_error", "error2", errorMsg2);
        }
        if (!StringUtils.isEmpty(dataError1)) {
            putNestedExtra(this.statistics, "api_error", "data_error1", dataError1);
        }
        if (!StringUtils.isEmpty(dataError2)) {
            putNestedExtra(this.statistics, "api_error", "data_error2", dataError2);
        }
    }

    /**
     * Timestamps are wall-clock milliseconds, so a phase length is the difference of two keys, for
     * example vt minus pt.
     */
    public void markTime(String key) {
        putLongValue(key, System.currentTimeMillis());
    }

    /**
     * Codes 3 and 702 mark video start on API 17 and later, and only then return true. Code 701
     * only increments bufferCount and returns false, and every other code is ignored.
     */
    public boolean onPlayerInfo(int info, int payload) {
        switch (info) {
            case 3:
                if (this.isApi17Plus) {
                    markVtStart();
                    return true;
                }
                break;
            case 701:
                this.bufferCount++;
                break;
            case 702:
                if (this.isApi17Plus) {
                    markVtStart();
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Builds a fresh record and drops any previous one without uploading it. sv is "1.0" for
     * player type 0 and "2.0" otherwise, followed by the video id, network type, operator and the
     * remembered widget id. The receiver registered here is the one that flushStatistics
     * unregisters.
     */
    public void startSession(String videoId) {
        int playerCode = 1;
        this.statistics = new JSONObject();
        String key = "sv";
        if (SSMediaPlayerWrapper.mediaPlayerType != 0) {
            playerCode = 2;
        }
        putString(key, String.valueOf(playerCode) + ".0");
        putString("v", videoId);
        putString("n", NetworkUtils.getNetworkTypeName(this.appContext));
        putString("m", NetworkUtils.getNetworkOperator(this.appContext));
        putString("wid", this.widgetId);
        this.receiverArmed = false;
        registerConnectivityReceiver();
    }

    /**
     * An incomplete play stamps et if the video had started, or lt if neither vt nor lt exists,
     * and then flushes. A complete play is flushed as it is. Unlike endSession, no bc is added.
     */
    public void finishPlay(boolean isComplete) {
        if (!isComplete) {
            if (hasKey("vt")) {
                markTime("et");
            } else if (!hasKey("lt")) {
                markTime("lt");
            }
        }
        flushStatistics();
    }

    /**
     * Closes and uploads the current record, then opens a new one for the same video and url,
     * carrying the widget id forward and stamping a fresh pt. The old pt is read before the flush
     * and, if positive, saved in the new record as ex.retry_pt.
     */
    public void retrySession(String videoId, String videoUrl) {
        long pt = 0;
        if (this.statistics != null) {
            pt = this.statistics.optLong("pt");
        }
        markLoadingTime();
        flushStatistics();
        // Set to -1 rather than 0, so the new session's first 701 event makes the count 0.
        this.bufferCount = -1;
        this.statistics = null;
        this.receiverArmed = false;
        startSession(videoId);
        setVideoUrl(videoUrl);
        setWidgetId(this.widgetId);
        if (this.statistics != null && pt > 0) {
            putExtra(this.statistics, "retry_pt", Long.valueOf(pt));
        }
    }

    /**
     * Does the same close-and-reopen as retrySession, but writes bc for a started session and
     * stamps st in the new record instead of carrying pt forward. After vt, et is written first,
     * so the bc check then holds whenever the count is positive; from a count of 0, three 701
     * events give bc=3.
     */
    public void restartSession(String videoId, String videoUrl) {
        if (hasKey("vt")) {
            markTime("et");
        } else {
            markTime("lt");
        }
        if (hasKey("vt") && hasKey("et") && this.bufferCount > 0) {
            putLongValue("bc", (long) this.bufferCount);
        }
        flushStatistics();
        this.bufferCount = -1;
        this.statistics = null;
        this.receiverArmed = false;
        startSession(videoId);
        markTime("st");
        setVideoUrl(videoUrl);
    }

    /**
     * Stamps et after video start or lt otherwise, adds bc as restartSession does, and flushes.
     * Returns the same object handed to the upload task, or null when no session was open.
     */
    public JSONObject endSession(boolean finish) {
        if (hasKey("vt")) {
            markTime("et");
        } else {
            markLoadingTime();
        }
        if (hasKey("vt") && hasKey("et") && this.bufferCount > 0) {
            putLongValue("bc", (long) this.bufferCount);
        }
        JSONObject jsonToUpload = this.statistics;
        flushStatistics();
        return jsonToUpload;
    }

    /**
     * Returns a matcher for dotted IPv4 addresses whose four parts each fall in 0–255, or null for
     * empty input. The pattern is compiled again on every call.
     */
    private static Matcher matchIpPattern(String data) {
        if (StringUtils.isEmpty(data)) {
            return null;
        }
        Pattern p = Pattern.compile("(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)");
        return p != null ? p.matcher(data) : null;
    }

    /**
     * Writes one key:value line per field to the debug log. If reading any value throws, nothing
     * is logged rather than a partial list.
     */
    private static void logStatistics(JSONObject jsonObject) {
        if (jsonObject != null) {
            Iterator<String> keys = jsonObject.keys();
            StringBuffer sbLog = new StringBuffer();
            try {
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key != null) {
                        sbLog.append(key).append(':').append(String.valueOf(jsonObject.get(key))).append("\n");
                    }
                }
            } catch (Exception e) {
                sbLog = null;
            }
            if (sbLog != null) {
                Logger.debug("VideoStatistics", "video statistics: \n" + sbLog.toString());
            }
        }
    }

    /**
     * Fills result[0] with the first IPv4 address found, result[1] with the url after the lookup
     * and result[2] with "ERR:" plus a positive error code. The array needs at least three slots
     * and is left untouched for urls that are not http. Redirects are not followed, so the
     * Location header stays readable.
     */
    private static void fetchServerIp(String url, String[] result) {
        if (MediaUtils.isHttpUrl(url)) {
            String serverIp = "";
            String redirectUrl = url;
            int errFlag = -1;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(5000);
                // The HEAD path, which reads the Fw-Via header and keeps the original url, needs
                // bit 4 of the statistics flag and one specific CDN host. A flag of 6 has bit 4
                // set and 3 does not. Otherwise a GET reads Location, and result[1] becomes that
                // header, possibly null.
                if ((BaseAppData.getInstance().getVideoStatisticsFlag() & 4) <= 0 || !url.contains("v2.video-cdn.example")) {
                    Logger.debug("VideoStatistics", "Get SI by GET");
                    conn.setRequestMethod("GET");
                    conn.connect();
                    redirectUrl = conn.getHeaderField("location");
                    Matcher m = matchIpPattern(redirectUrl);
                    if (m != null && m.find()) {
                        serverIp = m.group();
                    }
                } else {
                    Logger.debug("VideoStatistics", "Get SI by HEAD");
                    conn.setRequestMethod("HEAD");
                    conn.connect();
                    String sipStr = conn.getHeaderField("Fw-Via");
                    if (!StringUtils.isEmpty(sipStr)) {
                        Matcher m = matchIpPattern(sipStr);
                        if (m != null && m.find()) {
                            serverIp = m.group();
                        }
                    }
                }
                errFlag = -1;
                conn.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                errFlag = AppLog.getErrorCode(e, null);
            } catch (ProtocolException e2) {
                e2.printStackTrace();
                errFlag = AppLog.getErrorCode(e2, null);
            } catch (Exception e3) {
                e3.printStackTrace();
                errFlag = AppLog.getErrorCode(e3, null);
            }
            // Written even after an exception, so result[1] may hold a Location header already
            // read or the original url.
            result[0] = serverIp;
            result[1] = redirectUrl;
            if (errFlag > 0) {
                result[2] = "ERR:" + errFlag;
            }
        }
    }

    /**
     * Tries the JSON lookup first. Only if that leaves the client or DNS IP empty does it walk
     * three pages: it follows the first quoted address after an iframe on the first two and takes
     * the first and second IPv4 addresses on the third. Any failure stops the walk and puts a
     * positive error code in result[2], and values already found stay in place.
     */
    public static void fetchDnsIps(String[] result) {
        if (result != null && result.length >= 3) {
            fetchLocalDns(result);
            if (TextUtils.isEmpty(result[0]) || TextUtils.isEmpty(result[1])) {
                try {
                    int ifOffset;
                    String netResult = NetworkUtils.requestGetWithOptions(204800, "http://tools.fastweb.com.cn/Index/Diag", false, false);
                    if (!StringUtils.isEmpty(netResult)) {
                        // 取页面中第一个 iframe 后引号内的地址
                        ifOffset = netResult.indexOf("\"", netResult.indexOf("<iframe")) + 1;
                        // With no <iframe in the page, the search starts at index 0 and uses the
                        // page's first quote. If no closing quote follows, substring throws and
                        // the catch ends the walk.
                        String dnsDetectUrl = netResult.substring(ifOffset, netResult.indexOf("\"", ifOffset));
                        if (MediaUtils.isHttpUrl(dnsDetectUrl)) {
                            netResult = NetworkUtils.requestGetWithOptions(204800, dnsDetectUrl, false, false);
                            if (!StringUtils.isEmpty(netResult)) {
                                ifOffset = netResult.indexOf("\"", netResult.indexOf("<iframe")) + 1;
                                String dnsReportUrl = netResult.substring(ifOffset, netResult.indexOf("\"", ifOffset));
                                if (MediaUtils.isHttpUrl(dnsReportUrl)) {
                                    netResult = NetworkUtils.requestGetWithOptions(204800, dnsReportUrl, false, false);
                                    if (!StringUtils.isEmpty(netResult)) {
                                        Matcher m = matchIpPattern(netResult);
                                        if (m != null) {
                                            // If only one address is found, result[1] keeps
                                            // whatever fetchLocalDns set.
                                            if (m.find()) {
                                                result[0] = m.group();
                                            }
                                            if (m.find()) {
                                                result[1] = m.group();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("VideoStatistics", "error fetch DNSIP : " + e.toString());
                    int err = AppLog.getErrorCode(e, null);
                    if (err > 0) {
                        result[2] = "ERR:" + err;
                    }
                }
            }
        }
    }

    /**
     * Reads ClientIP and LocalDnsIP from a JSON reply, and a missing field becomes an empty
     * string. Any failure leaves result as it was.
     */
    private static void fetchLocalDns(String[] result) {
        if (result != null && result.length >= 2) {
            try {
                String data = NetworkUtils.requestGetWithOptions(204800, "http://trace-ldns.ksyun.com/getlocaldns", false, false);
                if (!TextUtils.isEmpty(data)) {
                    JSONObject json = new JSONObject(data);
                    result[0] = json.optString("ClientIP");
                    result[1] = json.optString("LocalDnsIP");
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * A null value or an empty key is skipped, so an existing field is kept rather than cleared.
     */
    public void putString(String key, String value) {
        if (!StringUtils.isEmpty(key) && value != null && this.statistics != null) {
            try {
                this.statistics.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Groups errors under ex.error, the same object to which the upload task adds DNS_ERR and
     * SIP_ERR.
     */
    public void putError(String key, Object value) {
        try {
            putNestedExtra(this.statistics, "error", key, value);
        } catch (Exception e) {
        }
    }

    /**
     * Negative values are dropped without notice.
     */
    public void putLongValue(String key, long value) {
        if (!StringUtils.isEmpty(key) && value >= 0 && this.statistics != null) {
            try {
                this.statistics.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers only when bit 1 of the statistics flag is set, and reuses one receiver object. The
     * unregister in flushStatistics checks for a null receiver, so a session that never registered
     * is skipped there.
     */
    private void registerConnectivityReceiver() {
        Logger.debug("VideoStatistics", "registerConnectivityReceiver");
        if ((this.config.getVideoStatisticsFlag() & 1) > 0) {
            if (this.connectivityReceiver == null) {
                this.connectivityReceiver = new ConnectivityReceiver();
            }
            IntentFilter connFilter = new IntentFilter();
            connFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            this.appContext.registerReceiver(this.connectivityReceiver, connFilter);
        }
    }

    private void unregisterConnectivityReceiver() {
        Logger.debug("VideoStatistics", "unregisterConnectivityReceiver");
        if (this.connectivityReceiver != null) {
            this.appContext.unregisterReceiver(this.connectivityReceiver);
            this.connectivityReceiver = null;
        }
    }

    /**
     * When run, refreshes the shared client and DNS IP caches; null or empty results replace the
     * cached values too.
     */
    public static class DnsFetchTask extends JsonHelper {
        @Override
        public void run() {
            Logger.debug("VideoStatistics", "parse new DNSIP");
            String[] result = new String[3];
            VideoStatistics.fetchDnsIps(result);
            VideoStatistics.clientIp = result[0];
            VideoStatistics.localDnsIp = result[1];
        }
    }

    /**
     * Each connectivity change after the first broadcast starts a DnsFetchTask. The armed flag is
     * set after every broadcast, whatever its action.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 注册后收到的第一次广播不触发重新获取
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()) && VideoStatistics.this.receiverArmed) {
                new DnsFetchTask().start();
            }
            VideoStatistics.this.receiverArmed = true;
        }
    }

    /**
     * Adds IP details to one finished record and logs it. retryCount receives the session's buffer
     * count, and the record is the same object the session held, so the task writes into it after
     * the flush.
     */
    public static class StatisticsUploadTask extends JsonHelper {
        private Context context;
        private int retryCount;
        private JSONObject statistics;
        private String url;
        private boolean probeEnabled = false;

        public StatisticsUploadTask(Context context, JSONObject statistics, String videoUrl, int bufferCount, boolean probeEnabled) {
            this.context = context;
            this.statistics = statistics;
            this.url = videoUrl;
            this.retryCount = bufferCount;
            this.probeEnabled = probeEnabled;
        }

        private boolean hasKey(String key) {
            return (this.statistics == null || StringUtils.isEmpty(key) || !this.statistics.has(key)) ? false : true;
        }

        @Override
        public void run() {
            boolean fetchClientIp;
            boolean fetchServerIp;
            // IP lookups run only when their flag bit is set and the session either counted
            // buffering (a count above 0) or holds lt, which a record keeps only if vt never came.
            // For example, flag 1 with count 2 fetches client IPs, while flag 1 with count 0 and
            // vt fetches none.
            if ((BaseAppData.getInstance().getVideoStatisticsFlag() & 1) <= 0 || (this.retryCount <= 0 && !hasKey("lt"))) {
                fetchClientIp = false;
            } else {
                fetchClientIp = true;
            }
            String[] result = new String[3];
            // The DNS lookup is skipped while a cached DNS IP exists, and cached values are still
            // copied into the record below even when no lookup ran.
            if (fetchClientIp && TextUtils.isEmpty(VideoStatistics.localDnsIp)) {
                Logger.debug("VideoStatistics", "fetchDNSIP");
                VideoStatistics.fetchDnsIps(result);
                VideoStatistics.clientIp = result[0];
                VideoStatistics.localDnsIp = result[1];
                try {
                    if (this.statistics != null && !StringUtils.isEmpty(result[2])) {
                        VideoStatistics.putNestedExtra(this.statistics, "error", "DNS_ERR", result[2]);
                    }
                } catch (Exception e) {
                    Logger.error("VideoStatistics", "error when fetch DNSIP : " + e.toString());
                }
            }
            try {
                if (this.statistics != null && !StringUtils.isEmpty(VideoStatistics.clientIp)) {
                    this.statistics.put("ip", VideoStatistics.clientIp);
                }
                if (this.statistics != null && !StringUtils.isEmpty(VideoStatistics.localDnsIp)) {
                    this.statistics.put("dns", VideoStatistics.localDnsIp);
                }
            } catch (Exception e) {
            }
            // Bit 2 gates the server IP lookup under the same buffering-or-lt rule, and a url
            // found by the lookup replaces vu.
            if ((BaseAppData.getInstance().getVideoStatisticsFlag() & 2) <= 0 || (this.retryCount <= 0 && !hasKey("lt"))) {
                fetchServerIp = false;
            } else {
                fetchServerIp = true;
            }
            try {
                if (fetchServerIp) {
                    Logger.debug("VideoStatistics", "fetch ServerIP");
                    String[] serverIps = new String[3];
                    VideoStatistics.fetchServerIp(this.url, serverIps);
                    if (this.statistics != null && !StringUtils.isEmpty(serverIps[0])) {
                        this.statistics.put("si", serverIps[0]);
                    }
                    if (this.statistics != null && !StringUtils.isEmpty(serverIps[1])) {
                        this.statistics.put("vu", serverIps[1]);
                    }
                    if (this.statistics != null && !StringUtils.isEmpty(serverIps[2])) {
                        VideoStatistics.putNestedExtra(this.statistics, "error", "SIP_ERR", serverIps[2]);
                    }
                }
            } catch (Exception e2) {
            }
            // Runs only if a timeout was flagged for this session and the probe setting is on.
            // errt becomes 1 when the host does not resolve, 2 when a HEAD request fails or
            // returns a code other than 200, and 1000 otherwise, replacing any errt from
            // setErrorCode.
            if (this.probeEnabled && BaseAppData.getInstance().isVideoStatisticsProbeEnabled()) {
                int errType = 1000;
                try {
                    Uri uri = Uri.parse(this.url);
                    String host = null;
                    if (uri != null) {
                        host = uri.getHost();
                    }
                    if (!StringUtils.isEmpty(host)) {
                        InetAddress.getByName(host);
                    }
                } catch (Exception e3) {
                    errType = 1;
                }
                if (errType != 1) {
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) new URL(this.url).openConnection();
                        conn.setRequestMethod("HEAD");
                        conn.connect();
                        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            errType = 2;
                        }
                    } catch (Exception e4) {
                        errType = 2;
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
                try {
                    this.statistics.put("errt", errType);
                } catch (JSONException e5) {
                }
            }
            // Logs the record as a video_playq event. When the feedback setting is on, a wrapper
            // holding the record and the player's log list also goes to VideoLogManager.
            VideoStatistics.logStatistics(this.statistics);
            if (this.statistics != null) {
                AppLog.logEvent(this.context, "video_playq", this.statistics);
                if (AppData.getInstance().getAbSettings().isEnableFeedBackWithVideoLog()) {
                    JSONObject extra = new JSONObject();
                    try {
                        extra.put("statistics", this.statistics);
                        JSONArray logs = SSMediaPlayerWrapper.getLogList();
                        if (logs != null) {
                            extra.put("ijklog", logs);
                        }
                        VideoLogManager.getInstance().addLog(extra);
                    } catch (JSONException e8) {
                    }
                }
            }
        }
    }

    /**
     * Only after vt exists, shows the player version and the api and video-start delays measured
     * from pt. For example, pt 1000, at 1250 and vt 1900 show "api:250 vv:900"; a missing at or pt
     * reads as 0.
     */
    public boolean showDebugToast(Context context) {
        if (this.statistics == null || context == null) {
            return false;
        }
        if (!this.statistics.has("vt")) {
            return false;
        }
        String sv = this.statistics.optString("sv");
        long pt = this.statistics.optLong("pt");
        ToastUtils.showToast(context, sv + " " + "api:" + (this.statistics.optLong("at") - pt) + " " + "vv:" + (this.statistics.optLong("vt") - pt));
        return true;
    }
}
