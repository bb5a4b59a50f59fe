package com.bytedance.frameworks.core.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.common.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The monitor's uploader: metrics and logs are queued and sent every polling interval, at most
 * getOnceMaxCount of them in one request, to the first report host that answers. A failed send is
 * retried after base time * 2^(failures-1) seconds; after getMaxRetryCount failures in a row the
 * batch is dropped when log removal is on. A fallback host stays in use for
 * getMoreChannelStopInterval, then the first host is tried again.
 */
public class MonitorReporter implements MonitorTimer.Listener {
    private static volatile MonitorReporter sInstance;
    private final Context context;
    private final Config config;
    private final LinkedList<JSONObject> queue = new LinkedList<>();
    private long lastSendTime;
    private long nextRetryTime;
    private int failCount;
    private int hostIndex;
    private long fallbackSince;
    private final Object flushLock = new Object();

    public interface Config {
        int getPollingInterval();

        int getOnceMaxCount();

        List<String> getReportHosts();

        JSONObject getConfigJson();

        int getMaxRetryCount();

        int getReportFailBaseTime();

        long getMoreChannelStopInterval();

        boolean isLogRemoveEnabled();
    }

    public MonitorReporter(Context context, Config config) {
        this.context = context;
        this.config = config;
        this.lastSendTime = System.currentTimeMillis();
        sInstance = this;
        MonitorTimer.addListener(this);
    }

    public static MonitorReporter getInstance() {
        return sInstance;
    }

    public void reportMetric(String type, String key, float value) {
        try {
            JSONObject json = new JSONObject();
            json.put("log_type", "timer");
            json.put("type", type);
            json.put("key", key);
            json.put("value", value);
            json.put("timestamp", System.currentTimeMillis());
            add(json);
        } catch (JSONException e) {
            // not reported
        }
    }

    public void reportLog(String type, String log) {
        try {
            JSONObject json = new JSONObject(log);
            json.put("log_type", type);
            add(json);
        } catch (JSONException e) {
            // not reported
        }
    }

    private synchronized void add(JSONObject json) {
        queue.add(json);
    }

    public synchronized int getPendingCount() {
        return queue.size();
    }

    /**
     * New settings take effect at the next tick; a retry that waits is not held back by them.
     */
    public synchronized void onConfigUpdated() {
        nextRetryTime = 0;
    }

    @Override
    public void onTimerTick() {
        long now = System.currentTimeMillis();
        if (now - lastSendTime >= config.getPollingInterval() * 1000L && now >= nextRetryTime) {
            flush();
        }
    }

    /**
     * Sends one batch now; true when it was sent (or there was nothing to send).
     */
    public boolean flush() {
        synchronized (flushLock) {
            List<JSONObject> batch;
            synchronized (this) {
                lastSendTime = System.currentTimeMillis();
                batch = new ArrayList<>(queue.subList(0, Math.min(queue.size(), config.getOnceMaxCount())));
            }
            if (batch.isEmpty()) {
                return true;
            }
            JSONObject payload = new JSONObject();
            try {
                JSONArray data = new JSONArray();
                JSONArray timer = new JSONArray();
                for (JSONObject json : batch) {
                    ("timer".equals(json.optString("log_type")) ? timer : data).put(json);
                }
                payload.put("data", data);
                payload.put("timer", timer);
                if (config.getConfigJson() != null) {
                    payload.put("header", config.getConfigJson());
                }
            } catch (JSONException e) {
                return false;
            }
            boolean sent = send(payload.toString());
            synchronized (this) {
                if (sent || (++failCount >= config.getMaxRetryCount() && config.isLogRemoveEnabled())) {
                    queue.removeAll(batch);
                }
                if (sent || failCount >= config.getMaxRetryCount()) {
                    failCount = 0;
                    nextRetryTime = 0;
                } else {
                    nextRetryTime = System.currentTimeMillis() + config.getReportFailBaseTime() * 1000L * (1L << (failCount - 1));
                }
            }
            return sent;
        }
    }

    /**
     * Posts the body to the report hosts in turn, starting at the one in use.
     */
    boolean send(String body) {
        List<String> hosts = config.getReportHosts();
        if (hosts == null || hosts.isEmpty()) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (hostIndex > 0 && now - fallbackSince > config.getMoreChannelStopInterval()) {
            hostIndex = 0;
        }
        for (int i = 0; i < hosts.size(); i++) {
            int index = (hostIndex + i) % hosts.size();
            if (post(hosts.get(index), body)) {
                if (index != hostIndex) {
                    hostIndex = index;
                    fallbackSince = now;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * One POST of a JSON body; true when the server took it ("message": "success").
     */
    public static boolean post(String url, String body) {
        if (TextUtils.isEmpty(url) || body == null) {
            return false;
        }
        try {
            String response = NetworkUtils.postBytes(0, url, body.getBytes("UTF-8"), NetworkUtils.CompressType.GZIP, "application/json; charset=utf-8");
            return response != null && "success".equals(new JSONObject(response).optString("message"));
        } catch (Exception e) {
            return false;
        }
    }
}
