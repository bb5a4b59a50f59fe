/*
 * Collects analytics events and log records from any thread and hands them to one daemon thread.
 * That thread writes them to DBHelper, schedules uploads and registers the device. init loads the
 * saved ids and, on that thread, registers when no device id is stored, checks the mobile operator
 * and uploads leftover events. Static setters supply hosts, channel, aid, version and listeners;
 * the common-parameter builder reads them on every use and falls back to the AppContextProvider
 * where a setter value is unset. Session keys rotate on application create and on resume after a
 * long pause, and pause and quit flush the queue.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bytedance.article.common.metrics.Hooks;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.plugin.interfaces.pushmanager.client.OpenUrlReceiverUtil;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.connectivity.ConnectivityConfig;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.ss.android.common.AppContextProvider;
import com.ss.android.common.http.RequestInfo;
import com.ss.android.common.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The app's event log. Events and log records are queued in a database (DBHelper) and uploaded
 * in batches, as gzipped JSON, to the log host's /service/2/app_log/; a batch leaves the queue
 * only when the server answers "success". The device id and install id come from the log host's
 * /service/2/device_register/ and are sent with every request as common parameters.
 */
public class AppLog {
    /**
     * Checked only by onEvent, to decide whether each event is also written to the debug log.
     */
    public interface LogSwitch {
        boolean isLogEnabled();
    }

    /** Told when the device id or install id changed. */
    public interface ConfigUpdateListener {
        /**
         * Called by registerDevice, on AppLog's thread, only when the new device id or install id
         * differs from the stored one.
         */
        void onDeviceInfoUpdated();
    }

    /** Told how each device registration went (error: the HTTP status or HttpStatusParser code). */
    public interface ConfigListener extends ConfigUpdateListener {
        /**
         * Called after each registration that got past the host and reentry checks. error stays 0
         * when the server answered without a usable device id.
         */
        void onConfigSent(boolean sendSuccess, int error);
    }

    /**
     * Both callbacks run on AppLog's thread. onTimeUpdate follows an accepted upload whose answer
     * carries a server_time above 0, and onSimChanged runs at init once a previous operator has
     * been stored.
     */
    public interface SessionHook {
        /** The log server's clock, in seconds, from an upload's answer. */
        void onTimeUpdate(long serverTime);

        /** Whether the mobile operator differs from the one of the last launch. */
        void onSimChanged(boolean simIdChanged);
    }

    /** Waits for the first device registration of this launch. */
    public interface ConfigRequestListener {
        /**
         * Called at the end of each registerDevice run: onRequestSuccess when a device id was
         * stored, onRequestFailure otherwise.
         */
        void onRequestSuccess();

        void onRequestFailure();
    }

    /** Marks the app's data holder that AppLog serves. */
    public interface AppContextHandler {
    }

    public static volatile int launchFrom;

    private static final String PREFS = "applog_stats";
    /**
     * Example: paused at t and resumed at t+31000 ms gives 31000 > 30000, so onResume starts a new
     * session key.
     */
    private static final long SESSION_GAP_MILLIS = 30000L;
    /**
     * A single daemon thread runs every DB write, registration and upload in submission order, so
     * an insert queued before flush is written before flush schedules its upload. Being a daemon,
     * it does not keep the JVM from exiting.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AppLog");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * The application context once any entry point has seen one. The event, log, flush, upload and
     * registration paths return early while it is null.
     */
    private static volatile Context context;
    private static volatile AppContextProvider appContext;
    private static volatile String channel;
    private static volatile int aid;
    private static volatile String releaseBuild;
    private static volatile String versionName;
    private static volatile int versionCode;
    private static volatile String logHost;
    private static volatile String monitorHost;
    private static volatile String lfHost;
    /**
     * Supplies the batch size and the upload interval. setConfigProvider(null) restores the shared
     * default instead of leaving the field null.
     */
    private static volatile LogConfigProvider configProvider = LogConfigProvider.getInstance();
    private static volatile LogSwitch logSwitch;
    private static volatile SessionHook sessionHook;
    private static volatile ConfigListener configListener;
    private static volatile ConfigRequestListener configRequestListener;
    private static volatile boolean notAppLogRequest;
    private static volatile boolean anrMonitorEnabled;
    private static volatile int trafficGuard;
    private static volatile String deviceId;
    private static volatile String installId;
    /**
     * Each event is stamped with the key current when onEvent was called, not when it is written,
     * so a rotation in between doesn't move the event to the new session.
     */
    private static volatile String sessionKey = UUID.randomUUID().toString();
    /**
     * Stays 0 while the app is in front. onResume rotates the session only when this is above 0,
     * so the first resume after launch keeps the key.
     */
    private static volatile long pausedAt;
    /**
     * Holds the seconds from the last accepted upload, and serverTimeAt holds the local
     * milliseconds when it arrived; getServerTime extrapolates from the pair.
     */
    private static volatile long serverTime;
    private static volatile long serverTimeAt;
    private static volatile int imageSuccessCount;
    private static volatile int imageFailureCount;
    /**
     * Set for the duration of a registration, so calls that arrive meanwhile return at once.
     */
    private static volatile boolean registering;
    /**
     * These three fields are guarded by the AppLog class lock: the last scheduled upload task,
     * whether it has yet to start, and the wall-clock time it is due.
     */
    private static ScheduledFuture<?> pendingUpload;
    private static boolean uploadQueued;
    private static long uploadAt;

    // ---- setup ----

    public static void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        // Keeps the application context, so a passed activity is not held.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Ids saved by an earlier registration are used at once, so this launch's requests carry
        // them before any network call.
        deviceId = prefs.getString("device_id", null);
        installId = prefs.getString("install_id", null);
        // Runs on AppLog's thread because registration does network work and the count does disk
        // work.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Only an install with no stored device id registers. Otherwise the ready hook
                // fires straight away.
                if (StringUtils.isEmpty(deviceId)) {
                    registerDevice();
                } else {
                    Hooks.instance.onAppLogReady();
                }
                checkOperator();
                // Only queued events trigger this immediate upload. Log records left from an
                // earlier run wait for the next scheduled upload.
                if (DBHelper.getInstance(context).countEvents() > 0) {
                    scheduleUpload(0);
                }
            }
        });
    }

    /** Another process of the app: it records into the same queue but leaves uploads to the main one. */
    public static void initSubProcess(Context ctx) {
        // Does not replace a context that is already set, and starts no registration, operator
        // check or upload.
        if (ctx != null && context == null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static void setAppContext(AppContextProvider provider) {
        appContext = provider;
        // Uses the provider's context only when none is set, so a context from an earlier init is
        // kept.
        if (provider != null && context == null && provider.getContext() != null) {
            context = provider.getContext().getApplicationContext();
        }
    }

    public static void onApplicationCreate() {
        // Rotates the key unconditionally, whatever pausedAt holds.
        sessionKey = UUID.randomUUID().toString();
    }

    public static void onActivityCreate(Context ctx) {
        // Each non-null context replaces the stored one with its application context.
        if (ctx != null && ctx.getApplicationContext() != null) {
            context = ctx.getApplicationContext();
        }
    }

    /** Back in front after more than 30 s away starts a new session. */
    public static void onResume(Context ctx) {
        onActivityCreate(ctx);
        // pausedAt of 0 means no pause has been recorded since the last resume, so only a real
        // pause longer than 30000 ms starts a new key. pausedAt is cleared in either case.
        if (pausedAt > 0 && System.currentTimeMillis() - pausedAt > SESSION_GAP_MILLIS) {
            sessionKey = UUID.randomUUID().toString();
        }
        pausedAt = 0;
    }

    public static void onPause(Context ctx) {
        // The next onResume measures the gap from this time. flush then uploads what has been
        // queued so far.
        pausedAt = System.currentTimeMillis();
        flush();
    }

    public static void onAppResume() {
        // Passes the stored context, so this behaves like onResume without changing the context.
        onResume(context);
    }

    public static void onQuit() {
        // Same as onPause: a resume within 30 s after quitting keeps the session.
        pausedAt = System.currentTimeMillis();
        flush();
    }

    /**
     * Values from these setters win over the AppContextProvider in putCommonParams. A null
     * channel, an aid of 0, a null version name or a version code of 0 falls back to the provider.
     */
    public static void setChannel(String value) {
        channel = value;
    }

    public static void setAid(int value) {
        aid = value;
    }

    public static void setReleaseBuild(String value) {
        releaseBuild = value;
    }

    public static void setVersion(String name, int code) {
        versionName = name;
        versionCode = code;
    }

    public static void setLogHost(String host) {
        logHost = host;
    }

    public static void setMonitorHost(String host) {
        monitorHost = host;
    }

    public static void setLfHost(String host) {
        lfHost = host;
    }

    public static void setConfigProvider(LogConfigProvider provider) {
        configProvider = provider != null ? provider : LogConfigProvider.getInstance();
    }

    public static void setLogSwitch(LogSwitch value) {
        logSwitch = value;
    }

    public static void setSessionHook(SessionHook hook) {
        sessionHook = hook;
    }

    public static void setConfigListener(ConfigListener listener) {
        configListener = listener;
    }

    public static void setConfigRequestListener(ConfigRequestListener listener) {
        configRequestListener = listener;
    }

    /** On: the app asks for the push sender itself (MessageSettings.updateLogConfig), not AppLog. */
    public static void setNotAppLogRequest(boolean value) {
        notAppLogRequest = value;
    }

    public static void enableAnrMonitor() {
        anrMonitorEnabled = true;
    }

    /** Above zero: at most that many events per upload while on a mobile network. */
    public static void enableTrafficGuard(int value) {
        // Zero, the initial value, turns the limit off.
        trafficGuard = value;
    }

    /** Error reports can go out once there is a log host to send them to. */
    public static boolean isErrorReportEnabled() {
        return logHost != null;
    }

    // ---- ids ----

    public static String getServerDeviceId() {
        // Same value as getDeviceId: null until init loads a stored id or a registration succeeds.
        return deviceId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    /**
     * Can stay null after a registration whose answer had a device id but no install id, because
     * iid is stored without a check.
     */
    public static String getInstallId() {
        return installId;
    }

    public static String getUserId() {
        AppContextProvider p = appContext;
        // Null when there is no provider or when its user id is 0 or below.
        return p != null && p.getUserIdValue() > 0 ? String.valueOf(p.getUserIdValue()) : null;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static String getAppVersion() {
        // A version name set through setVersion wins over the provider's getVersion.
        if (versionName != null) {
            return versionName;
        }
        AppContextProvider p = appContext;
        return p != null ? p.getVersion() : null;
    }

    public static String getVersionName() {
        return getAppVersion();
    }

    /** Server time, in seconds, as learned from the last upload; 0 when none yet. */
    public static long getServerTime() {
        // Example: server_time 1000 learned 5500 ms ago gives 1000 + 5500 / 1000 = 1005, since
        // integer division drops the half second.
        return serverTime == 0 ? 0 : serverTime + (System.currentTimeMillis() - serverTimeAt) / 1000;
    }

    /** MD5 (hex) of the app's first signing certificate, or null. */
    public static String getSigHash(Context ctx) {
        // Any failure, including a null ctx, an unknown package or a missing MD5 digest, returns
        // null.
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            // Only the first signature is hashed.
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so %02x always gives two hex
                // digits; for example -1 becomes ff.
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSignatureHash(Context ctx) {
        return getSigHash(ctx);
    }

    /** No push channel registers with AppLog in this build, so every channel reads 0 (off). */
    public static int getPushChannelState(int channelId) {
        return 0;
    }

    /** The loopback port of the push SDK's local http server; -1 while none runs. */
    public static int getHttpMonitorPort() {
        return OpenUrlReceiverUtil.getPort();
    }

    // ---- common params ----

    public static void putCommonParams(Map<String, String> params) {
        putCommonParams(params, false);
    }

    public static void putCommonParams(Map<String, String> params, boolean isPost) {
        if (params == null) {
            return;
        }
        // Reads the provider once, so a concurrent setAppContext cannot switch providers in the
        // middle of one build.
        AppContextProvider p = appContext;
        // put skips null and empty values, so a missing id leaves its key out instead of adding an
        // empty value.
        put(params, "iid", installId);
        put(params, "device_id", deviceId);
        if (context != null) {
            // The access type is only added once a context is known.
            put(params, "ac", NetworkUtils.getNetworkAccessType(context));
        }
        put(params, "channel", channel != null ? channel : p != null ? p.getChannel() : null);
        // Example: with aid set to a non-zero value, that value wins; with aid 0 the provider's
        // getAid is used; when both are 0, aid is left out.
        int appId = aid != 0 ? aid : p != null ? p.getAid() : 0;
        if (appId != 0) {
            params.put("aid", String.valueOf(appId));
        }
        // app_name and version_code are added only when there is a provider, and version_code uses
        // the setVersion code when it is non-zero.
        if (p != null) {
            put(params, "app_name", p.getAppName());
            params.put("version_code", String.valueOf(versionCode != 0 ? versionCode : p.getVersionCode()));
        }
        put(params, "version_name", getAppVersion());
        // The platform and OS fields are added on every call, whatever the other settings hold.
        params.put("device_platform", "android");
        put(params, "device_type", Build.MODEL);
        put(params, "os_version", Build.VERSION.RELEASE);
        params.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
    }

    /**
     * Overwrites a key the caller already put when the new value is non-empty, and leaves the key
     * alone when it is empty.
     */
    private static void put(Map<String, String> params, String key, String value) {
        if (!StringUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /** The URL with the common params in its query. */
    public static String addCommonParams(String url, boolean isPost) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url);
        appendCommonParams(sb, url.indexOf('?') >= 0);
        return sb.toString();
    }

    public static String appendCommonParams(String url, boolean isPost) {
        // Same result as addCommonParams.
        return addCommonParams(url, isPost);
    }

    public static String decorateUrl(String url, boolean isPost) {
        return addCommonParams(url, isPost);
    }

    /** Appends "k=v&..." to sb, led by '&' when addAmp or sb already has a '?', else by '?'. */
    public static void appendCommonParams(StringBuilder sb, boolean addAmp) {
        // A LinkedHashMap keeps insertion order, so the query lists the params in the order
        // putCommonParams adds them.
        Map<String, String> params = new LinkedHashMap<String, String>();
        putCommonParams(params, false);
        boolean first = true;
        // Example: sb "a?b=1" with addAmp false still starts with '&' because it holds a '?'; sb
        // "a" starts with '?' and then uses '&'.
        boolean amp = addAmp || sb.indexOf("?") >= 0;
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(first ? (amp ? "&" : "?") : "&");
            // Keys and values are URL-encoded before they are appended.
            sb.append(StringUtils.encodeUrl(e.getKey())).append('=').append(StringUtils.encodeUrl(e.getValue()));
            first = false;
        }
    }

    // ---- events ----

    public static void onEvent(Context ctx, String category, String tag, String label, long value, long extValue) {
        onEvent(ctx, category, tag, label, value, extValue, null);
    }

    /** Queues one event; it is uploaded with the next batch. */
    public static void onEvent(Context ctx, final String category, final String tag, final String label,
            final long value, final long extValue, final JSONObject extJson) {
        onActivityCreate(ctx);
        // An event with an empty tag is dropped; category and label may be null.
        if (context == null || StringUtils.isEmpty(tag)) {
            return;
        }
        // The time and the session are captured on the caller's thread, so the stored record
        // reflects the moment of the call and not the moment of the write.
        final long now = System.currentTimeMillis();
        final String session = sessionKey;
        // The copy means later changes the caller makes to extJson don't reach the queued record.
        // If the JSON fails to parse back, the event is stored without ext.
        final JSONObject ext = extJson != null ? copy(extJson) : null;
        if (logSwitch != null && logSwitch.isLogEnabled() && Logger.debug()) {
            Logger.d("AppLog", "event " + category + " " + tag + " " + label + " " + value + " " + extValue + " " + ext);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DBHelper db = DBHelper.getInstance(context);
                    db.insertEvent(category, tag, label, value, extValue, ext, now, session);
                    // Once the queued count reaches the batch size the upload is asked for at
                    // once, otherwise after the interval. scheduleUpload keeps whichever due time
                    // is earlier.
                    scheduleUpload(db.countEvents() >= configProvider.getBatchSize() ? 0 : configProvider.getUploadIntervalMillis());
                } catch (Exception e) {
                    // A failed insert is only logged, and the event is lost.
                    Logger.w("AppLog", "insert event failed: " + e);
                }
            }
        });
    }

    private static JSONObject copy(JSONObject json) {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /** Queues a log record of the given type; its fields go into the upload's "log_data". */
    public static void logEvent(Context ctx, String type, JSONObject json) {
        onActivityCreate(ctx);
        // A null json queues a record with no body.
        logEvent(type, json != null ? json.toString() : null);
    }

    public static void logEvent(final String type, final String json) {
        // Unlike the overload with a Context, this one never sets the context, so it drops records
        // until some entry point has set one.
        if (context == null || StringUtils.isEmpty(type)) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DBHelper.getInstance(context).insertMonLog(type, json);
                    // Log records always wait for the interval; only events are checked against
                    // the batch size.
                    scheduleUpload(configProvider.getUploadIntervalMillis());
                } catch (Exception e) {
                    Logger.w("AppLog", "insert log failed: " + e);
                }
            }
        });
    }

    /** A prepared log record; its "log_type" (default "json") names it. */
    public static void logJson(JSONObject json, boolean encrypted) {
        if (json != null) {
            // The log_type key stays inside the stored body as well.
            logEvent(json.optString("log_type", "json"), json.toString());
        }
    }

    public static void reportTrace(String trace) {
        JSONObject json = new JSONObject();
        try {
            json.put("trace", trace);
        } catch (JSONException ignored) {
        }
        // Queued as an anr_trace record even when no log host is set; it waits in the queue for an
        // upload.
        logEvent("anr_trace", json.toString());
    }

    /** Queues a record of type tag with the failure's status, class and message for url. */
    public static void reportException(Throwable t, String url, String tag) {
        // Dropped when no log host is set or the throwable is null.
        if (!isErrorReportEnabled() || t == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            // Passes null for the out array, so only the status is kept here; the message goes in
            // exception_msg below.
            json.put("status", HttpStatusParser.parse(t, null));
            json.put("exception", t.getClass().getName());
            json.put("exception_msg", t.getMessage());
        } catch (JSONException ignored) {
        }
        logEvent(tag, json.toString());
    }

    public static void reportError(Throwable t, String url, String tag) {
        // Same as reportException.
        reportException(t, url, tag);
    }

    public static void sendErrorReport(Throwable t, String url, String tag) {
        reportException(t, url, tag);
    }

    /** The failure's status (see HttpStatusParser); out[0] gets its message. */
    public static int reportError(Throwable t, String[] out) {
        // The three methods below give the same result; out may be null, as the calls in this
        // class pass it.
        return HttpStatusParser.parse(t, out);
    }

    public static int getErrorCode(Throwable t, String[] out) {
        return HttpStatusParser.parse(t, out);
    }

    public static int getErrorType(Throwable t, String[] out) {
        return HttpStatusParser.parse(t, out);
    }

    public static void onImageSample(String url, long duration, int status, int errorCode, String errorMessage, Throwable t) {
        // org.json removes a key when it is put with a null value, so a null url or errorMessage
        // leaves that key out.
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            json.put("duration", duration);
            json.put("status", status);
            json.put("error_code", errorCode);
            json.put("error_msg", errorMessage);
        } catch (JSONException ignored) {
        }
        logEvent("image_sample", json.toString());
    }

    public static synchronized void onImageSuccess() {
        // The counts are cumulative since the process started. header sends both with every
        // upload, and nothing in AppLog resets them.
        imageSuccessCount++;
    }

    public static synchronized void onImageFailure() {
        imageFailureCount++;
    }

    public static void onImageLoadTime(String url, int networkType, long duration) {
        // Recorded as an image_sample with status 200, error code 0 and the message "network
        // <type>".
        onImageSample(url, duration, 200, 0, "network " + networkType, null);
    }

    public static void onImageLoadError(String url, int networkType, int errorCode) {
        // Recorded as an image_sample with status 0 and duration 0.
        onImageSample(url, 0, 0, errorCode, "network " + networkType, null);
    }

    /** Hears about every request the transport finishes; failed API calls are queued as "api_error". */
    public static NetworkParams.MonitorHook<RequestInfo> getHttpMonitor() {
        // Each call returns a new hook. Successful requests are ignored.
        return new NetworkParams.MonitorHook<RequestInfo>() {
            @Override
            public void onRequestSuccess(long start, long end, String taskInfo, String url, RequestInfo info) {
            }

            @Override
            public void onRequestFailed(long start, long end, String taskInfo, String url, RequestInfo info, Throwable throwable) {
                // Failures of the log upload itself are skipped, so a failing upload does not
                // queue a record that would need another upload.
                if (url == null || url.contains("/service/2/app_log/")) {
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("uri", url);
                    // The request time is end minus start, in the units the transport passes.
                    json.put("request_time", end - start);
                    json.put("status", HttpStatusParser.parse(throwable, null));
                    if (throwable != null) {
                        json.put("exception", throwable.getClass().getName());
                    }
                } catch (JSONException ignored) {
                }
                logEvent("api_error", json.toString());
            }
        };
    }

    // ---- upload ----

    /** Uploads what is queued now, on AppLog's thread. */
    public static void flush() {
        // Without a context nothing can have been queued, so there is nothing to flush.
        if (context != null) {
            // behind the records queued before this call, so that an upload already waiting doesn't leave them out
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    scheduleUpload(0);
                }
            });
        }
    }

    // An upload waiting to start is moved earlier when asked sooner; one already running does not count
    private static synchronized void scheduleUpload(long delayMillis) {
        // Example: an upload is pending for T+60000. Asked at T with delay 0, the new time T is
        // earlier, so the pending task is cancelled and rescheduled; asked with 120000, the
        // pending one is due sooner and is kept.
        long at = System.currentTimeMillis() + delayMillis;
        if (pendingUpload != null && uploadQueued) {
            if (uploadAt <= at) {
                return;
            }
            pendingUpload.cancel(false);
        }
        uploadQueued = true;
        uploadAt = at;
        pendingUpload = EXECUTOR.schedule(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared before the batches are sent, so a request made during this
                // upload schedules a new task instead of being absorbed by the running one.
                synchronized (AppLog.class) {
                    uploadQueued = false;
                }
                // Each upload() call sends one batch; the loop stops at the first false.
                while (upload()) {
                    // next batch
                }
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    private static JSONObject header() throws JSONException {
        JSONObject header = new JSONObject();
        Map<String, String> params = new LinkedHashMap<String, String>();
        putCommonParams(params, true);
        // AppLogNetHelper adds its own fields to the same map before it is copied into the header.
        AppLogNetHelper.collect(context, params);
        for (Map.Entry<String, String> e : params.entrySet()) {
            header.put(e.getKey(), e.getValue());
        }
        header.put("os", "Android");
        header.put("package", context.getPackageName());
        header.put("language", Locale.getDefault().getLanguage());
        // getRawOffset is in milliseconds and is divided into whole hours with truncation, so
        // +5:30 (19800000 ms) gives 5; daylight saving is not included.
        header.put("timezone", TimeZone.getDefault().getRawOffset() / 3600000);
        // A null releaseBuild or user id removes the key rather than sending null.
        header.put("release_build", releaseBuild);
        header.put("user_id", getUserId());
        header.put("image_success", imageSuccessCount);
        header.put("image_failure", imageFailureCount);
        return header;
    }

    /**
     * Sends the oldest batch; true when the server took it and more is waiting. The batch stays
     * queued when the log host is unset, the network is down or the server refuses it.
     */
    static boolean upload() {
        String host = logHost;
        // Without a context, a host or a network, the batch stays queued and the upload loop
        // stops.
        if (context == null || host == null || !ConnectivityConfig.isNetworkAvailable(context)) {
            return false;
        }
        DBHelper db = DBHelper.getInstance(context);
        int limit = configProvider.getBatchSize();
        // Example: a batch size of 100 with a guard of 20 on a mobile network sends at most 20
        // events and 20 log records.
        if (trafficGuard > 0 && NetworkUtils.isMobileNetwork(context)) {
            limit = Math.min(limit, trafficGuard);
        }
        List<JSONObject> events = db.queryEvents(limit);
        List<JSONObject> logs = db.queryMonLogs(limit);
        // An empty queue returns false, which ends the upload loop.
        if (events.isEmpty() && logs.isEmpty()) {
            return false;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("magic_tag", "ss_app_log");
            body.put("header", header());
            // The row ids are removed before the body is serialised, so they are not sent; the
            // largest of each list marks what to delete after success.
            long maxEvent = strip(events);
            long maxLog = strip(logs);
            body.put("event", new JSONArray(events));
            body.put("log_data", new JSONArray(logs));
            String response = NetworkUtils.postBytes(-1, "https://" + host + "/service/2/app_log/",
                    body.toString().getBytes("UTF-8"), NetworkUtils.CompressType.GZIP, "application/json; charset=utf-8");
            JSONObject json = response != null ? new JSONObject(response) : null;
            // When the answer is missing or not "success", the batch stays queued and is retried
            // at the next scheduled upload.
            if (json == null || !"success".equals(json.optString("message"))) {
                return false;
            }
            // -1 means no rows of that kind were sent, so deleteEvents (or deleteMonLogs) is not
            // called.
            if (maxEvent >= 0) {
                db.deleteEvents(maxEvent);
            }
            if (maxLog >= 0) {
                db.deleteMonLogs(maxLog);
            }
            long time = json.optLong("server_time");
            if (time > 0) {
                serverTime = time;
                serverTimeAt = System.currentTimeMillis();
                SessionHook hook = sessionHook;
                if (hook != null) {
                    hook.onTimeUpdate(time);
                }
            }
            // A full batch suggests more is waiting. With a limit of 20, sending 20 events returns
            // true and the loop sends again; sending 7 returns false.
            return events.size() >= limit || logs.size() >= limit;
        } catch (Exception e) {
            // Any exception, whether from encoding, the network or parsing the answer, keeps the
            // batch queued.
            Logger.w("AppLog", "upload failed: " + e);
            return false;
        }
    }

    // Drops the row ids from the records and returns the largest, or -1 for none
    private static long strip(List<JSONObject> rows) {
        // A row without _id counts as -1, so a list made only of such rows returns -1.
        long max = -1;
        for (JSONObject row : rows) {
            max = Math.max(max, row.optLong("_id", -1));
            row.remove("_id");
        }
        return max;
    }

    // Tells the session hook when the mobile operator differs from the one of the last launch
    private static void checkOperator() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String operator = NetworkUtils.getNetworkOperator(context);
        String last = prefs.getString("operator", null);
        // The current operator is stored before the comparison. SharedPreferences treats a null
        // string as a removal, so a null operator leaves no previous value for the next launch.
        prefs.edit().putString("operator", operator).apply();
        SessionHook hook = sessionHook;
        // On the first launch nothing is stored yet, so the hook is not told.
        if (hook != null && last != null) {
            hook.onSimChanged(!StringUtils.equal(last, operator));
        }
    }

    /** Asks the log host for this install's device id and install id, and keeps them. */
    static void registerDevice() {
        String host = logHost;
        // Returns without telling any listener when there is no context, no host or a registration
        // already running.
        if (context == null || host == null || registering) {
            return;
        }
        registering = true;
        boolean ok = false;
        int error = 0;
        try {
            JSONObject body = new JSONObject();
            body.put("magic_tag", "ss_app_log");
            body.put("header", header());
            String response = NetworkUtils.postBytes(-1, "https://" + host + "/service/2/device_register/",
                    body.toString().getBytes("UTF-8"), NetworkUtils.CompressType.NONE, "application/json; charset=utf-8");
            JSONObject json = response != null ? new JSONObject(response) : null;
            String did = json != null ? json.optString("device_id", null) : null;
            String iid = json != null ? json.optString("install_id", null) : null;
            // An empty device id or "0" counts as no id: nothing is stored and ok stays false.
            if (!StringUtils.isEmpty(did) && !"0".equals(did)) {
                boolean changed = !StringUtils.equal(did, deviceId) || !StringUtils.equal(iid, installId);
                deviceId = did;
                installId = iid;
                // The ids are persisted, so the next init loads them and skips registration.
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .putString("device_id", did).putString("install_id", iid).apply();
                ok = true;
                ConfigListener listener = configListener;
                if (changed && listener != null) {
                    listener.onDeviceInfoUpdated();
                }
            }
        } catch (Exception e) {
            // Only exceptions set an error code; a failure without an exception reports 0.
            error = HttpStatusParser.parse(e, null);
        } finally {
            // Cleared in finally, so an exception cannot leave later registrations blocked.
            registering = false;
        }
        if (ok) {
            // A failed registration does not call the ready hook here.
            Hooks.instance.onAppLogReady();
        }
        ConfigListener listener = configListener;
        if (listener != null) {
            listener.onConfigSent(ok, error);
        }
        ConfigRequestListener requestListener = configRequestListener;
        // The request listener is told after each run, whether it succeeded or failed.
        if (requestListener != null) {
            if (ok) {
                requestListener.onRequestSuccess();
            } else {
                requestListener.onRequestFailure();
            }
        }
    }
}
