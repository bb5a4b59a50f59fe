/*
 * Keeps a bounded buffer of JSON log entries behind a lazily created singleton and stamps each
 * entry with the time it was added. On flush, the entries are serialized into one JSON object,
 * together with host lookups that a background thread started at class load has stored. addLog and
 * flushLogs lock the instance, while the DNS list is written and read under the class lock. Each
 * flush empties the buffer.
 */
package com.bytedance.article.common.log;

import android.net.Uri;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoLogManager {
    public ArrayList<JSONObject> logs = new ArrayList<JSONObject>();
    /**
     * Volatile so that the unlocked first check in getInstance never sees a partly built object.
     */
    private static volatile VideoLogManager instance = null;
    public static List<String> dnsResults;

    private VideoLogManager() {

    }

    public static VideoLogManager getInstance() {
        if (instance == null) {
            synchronized (VideoLogManager.class) {
                if (instance == null) {
                    instance = new VideoLogManager();
                }
            }
        }
        return instance;
    }

    private static String formatTime(long millis) {
        String formatted;
        Calendar calendar = Calendar.getInstance();
        if (millis >= 0) {
            calendar.setTimeInMillis(millis);
            // Produces month-day hour:minute:second.millis in the default time zone; negative
            // inputs are returned as the raw number instead.
            formatted = String.format("%tm-%td %tH:%tM:%tS.%tL", calendar, calendar, calendar,
                    calendar, calendar, calendar);
        } else {
            formatted = Long.toString(millis);
        }
        return formatted;
    }

    private static synchronized JSONArray buildDnsArray() {
        // results are null until the background lookup has finished
        if (dnsResults != null && dnsResults.size() > 0) {
            return new JSONArray(dnsResults);
        }
        return null;
    }

    public synchronized void addLog(JSONObject json) {
        if (json != null) {
            // The oldest entry is dropped only when more than 20 are held, so the buffer peaks at
            // 21: with 21 present, one is removed and the new entry restores 21.
            if (logs.size() > 20) {
                logs.remove(0);
            }
            try {
                // A failure to add the timestamp is only printed; the entry is still buffered.
                json.put("pushLogTime", formatTime(System.currentTimeMillis()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            logs.add(json);
        }
    }

    /**
     * Returns an empty string when nothing is buffered, and also when serialization throws, since
     * the buffer is cleared either way.
     */
    public synchronized String flushLogs() {
        if (logs.size() == 0) {
            return "";
        }
        StringBuffer resultBuffer = new StringBuffer();
        try {
            JSONObject logJson = new JSONObject();
            JSONArray logsJson = new JSONArray(logs);
            logJson.put("logs", logsJson);
            // The "dns" key is added only once the lookup thread has stored a non-empty list.
            JSONArray dns = buildDnsArray();
            if (dns != null) {
                logJson.put("dns", dns);
            }
            resultBuffer.append(logJson.toString());
        } catch (Throwable e) {

        }
        logs.clear();
        return resultBuffer.toString();
    }

    private static class DnsLookupTask extends ThreadPlus {

        public List<String> getHostUrls() {
            List<String> list = new ArrayList<String>();
            list.add("http://v4.media.example/");
            list.add("http://v5.media.example/");
            list.add("http://v6.media.example/");
            list.add("http://v7.media.example/");
            list.add("http://v9.media.example/");
            list.add("http://v10.media.example/");
            return list;
        }

        @Override
        public void run() {
            List<String> results = new ArrayList<String>();

            for (String url : getHostUrls()) {
                String ip = "";
                try {
                    Uri uri = Uri.parse(url);
                    String host = null;
                    if (uri != null) {
                        host = uri.getHost();
                    }
                    if (!StringUtils.isEmpty(host)) {
                        ip = InetAddress.getByName(host).getHostAddress();
                    }
                } catch (Exception e) {
                    // A failed lookup records the exception's message where the address would go.
                    ip = e.getMessage();
                }
                Logger.debug("VideoLogManager", url + " " + ip);
                // Each line is the URL, a space, then the resolved address, an empty string if no
                // host was parsed, or the error message.
                results.add(url + " " + ip);
            }

            // The whole list is published in one assignment under the class lock, which the static
            // synchronized buildDnsArray also takes.
            synchronized (VideoLogManager.class) {
                dnsResults = results;
            }
        }
    }

    // resolve the media hosts in the background so the results can be attached to flushed logs
    static {
        DnsLookupTask dnsTask = new DnsLookupTask();
        dnsTask.start();
        dnsResults = null;
    }
}
