/*
 * Caches per-partner forward configuration in a bounded map and loads missing or stale entries
 * asynchronously. getInfo answers from the cache or queues a load and returns null. The loader
 * then calls fetchInfo in the background and saveInfo on completion, which fills the cache and
 * notifies JsBridge. The configuration is keyed by partner domain and client id.
 */
package com.ss.android.newmedia.forward;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.MaxSizeLinkedHashMap;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.load.AsyncLoader;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.newmedia.ApiConstants;
import com.ss.android.newmedia.model.ForwardInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForwardInfoManager {
    /**
     * Lazily created singleton guarded by the synchronized getInstance.
     */
    private static ForwardInfoManager instance;

    private final Context appContext;
    private final MaxSizeLinkedHashMap<String, ForwardInfo> cache;
    private final ForwardInfo emptyInfo;
    private AsyncLoader.Worker<String, String, String, Void, ForwardInfo> loadCallback;
    private AsyncLoader<String, String, String, Void, ForwardInfo> loader;

    private ForwardInfoManager(Context context) {
        // Keeps the application context, so the singleton does not hold an activity.
        appContext = context.getApplicationContext();
        cache = new MaxSizeLinkedHashMap<String, ForwardInfo>(16, 16);
        // Returned by getInfo whenever the built key is empty.
        emptyInfo = new ForwardInfo("", null, null);
        loadCallback = new ForwardInfoCallback(this);
        loader = new AsyncLoader<String, String, String, Void, ForwardInfo>(16, 2, loadCallback);
    }

    public static synchronized ForwardInfoManager getInstance(Context context) {
        if (instance == null)
            instance = new ForwardInfoManager(context);
        return instance;
    }

    /**
     * Copies only non-empty strings, silently skipping blank entries; a null array or null
     * destination is a no-op.
     */
    private void addNonEmptyStrings(JSONArray jsonArray, List<String> dest) {
        if (jsonArray == null || dest == null)
            return;

        for (int i = 0, n = jsonArray.length(); i < n; ++i) {
            String s = jsonArray.optString(i);
            if (!StringUtils.isEmpty(s))
                dest.add(s);
        }
    }

    /**
     * Returns cached info, emptyInfo for an empty key, or null while a load is pending. Entries
     * are fresh for ten minutes. For example, an eleven-minute-old entry reloads online but is
     * still served offline, and a twenty-five-minute-old entry offline returns null without a
     * load.
     */
    public ForwardInfo getInfo(String partnerDomain, String clientId) {
        String key;
        ForwardInfo info;

        key = ForwardInfo.buildKey(partnerDomain, clientId);
        if (StringUtils.isEmpty(key))
            return emptyInfo;

        info = cache.get(key);

        long currTime;
        boolean networkActive;

        currTime = System.currentTimeMillis();
        networkActive = NetworkUtils.isNetworkAvailable(appContext);
        // Entries older than 10 minutes are reloaded when online; offline they are served for up to 20 minutes.
        if (info == null || (currTime - info.updateTime >= 600000 && (networkActive || currTime - info.updateTime >= 1200000))) {
            if (networkActive) {
                loader.loadData(key, partnerDomain, clientId, null);
            }
            return null;
        }
        else
            return info;
    }

    /**
     * Any network, parse or API failure yields null, because every exception is swallowed. Missing
     * domain or client id returns null before any request is made.
     */
    ForwardInfo fetchInfo(String key, String partnerDomain, String clientId) {
        ForwardInfo info = null;

        try {
            if (StringUtils.isEmpty(partnerDomain) || StringUtils.isEmpty(clientId))
                return null;

            String url = ApiConstants.jsSdkConfigUrl;
            UrlBuilder urlBuilder = new UrlBuilder(url);
            urlBuilder.addParam("client_id", clientId);
            urlBuilder.addParam("partner_domain", partnerDomain);
            url = urlBuilder.build();

            String resp = NetworkUtils.executeGet(-1, url);
            if (!StringUtils.isEmpty(resp)) {
                JSONObject json = new JSONObject(resp);
                if (JsonHelper.isApiSuccess(json)) {
                    json = json.optJSONObject("data");
                    if (json != null) {
                        info = new ForwardInfo(key, partnerDomain, clientId);
                        addNonEmptyStrings(json.optJSONArray("call"), info.callList);
                        addNonEmptyStrings(json.optJSONArray("info"), info.infoList);
                        addNonEmptyStrings(json.optJSONArray("event"), info.eventList);
                    }
                }
            }
        }
        catch (Exception e) {
        }

        return info;
    }

    /**
     * Only non-null results are timestamped and cached, but JsBridge is notified in every case
     * with a non-null key, so callers waiting on a null from getInfo still get an answer.
     */
    void saveInfo(String key, ForwardInfo info, String partnerDomain) {
        if (key == null)
            return;
        if (info != null) {
            info.updateTime = System.currentTimeMillis();
            cache.put(key, info);
        }

        JsBridge.notifyConfigLoaded(key, info, partnerDomain);
    }
}
