package com.ss.android.ad.open;

import android.content.Context;

import com.ss.android.common.ad.AdEventLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields every ad shares (id, log extra, where a click leads) and the parsing of its tracking
 * url lists.
 */
public class AdModel {
    public static final int AD_TYPE_APP = 1;
    public static final int AD_TYPE_WEB = 2;
    public static final int AD_TYPE_ACTION = 3;

    public long adId;
    public String logExtra;
    public String type;
    public String action;
    public String title;
    /**
     * 1 opens an app (deep link or download), 2 a web page.
     */
    public int actionType;
    public String openUrl;
    public String webUrl;
    public String webTitle;
    public int webOrientation;
    public String deepLinkUrl;
    public String intentUrl;
    public String confirmMessage;
    public String appName;
    public String packageName;
    public String downloadUrl;
    public List<String> trackUrls;
    public List<String> clickTrackUrls;
    /** Set by the view that shows the ad: whether it could bind (show) this ad. */
    public boolean isBound;

    /**
     * "app" is 1, "web" 2 and "action" 3; anything else is 0.
     */
    public static int getAdType(JSONObject json) {
        String type = json == null ? null : json.optString("type");
        if ("app".equals(type)) {
            return AD_TYPE_APP;
        } else if ("web".equals(type)) {
            return AD_TYPE_WEB;
        } else if ("action".equals(type)) {
            return AD_TYPE_ACTION;
        }
        return 0;
    }

    public void parseJson(JSONObject json) {
        extractFields(json);
    }

    public void extractFields(JSONObject json) {
        if (json == null) {
            return;
        }
        adId = json.optLong("id");
        if (adId <= 0) {
            adId = json.optLong("ad_id");
        }
        logExtra = json.optString("log_extra");
        type = json.optString("type");
        action = json.optString("action");
        title = json.optString("title");
        actionType = json.optInt("action_type");
        openUrl = json.optString("open_url");
        webUrl = json.optString("web_url");
        webTitle = json.optString("web_title");
        webOrientation = json.optInt("orientation");
        deepLinkUrl = json.optString("deeplink_open_url");
        intentUrl = json.optString("intent_url");
        confirmMessage = json.optString("confirm_message");
        appName = json.optString("app_name");
        packageName = json.optString("package_name");
        downloadUrl = json.optString("download_url");
        trackUrls = parseTrackUrls(json.opt("track_url_list"), null);
        clickTrackUrls = parseTrackUrls(json.opt("click_track_url_list"), null);
    }

    public boolean isValid() {
        return adId > 0;
    }

    /**
     * Reads a url list given as a JSON array, a JSON array in a string, or one plain url. out[0]
     * gets the list as text; given an ad object, the list is its "track_url_list" and out[0] its
     * log extra.
     */
    public static List<String> parseTrackUrls(Object value, String[] out) {
        List<String> urls = new ArrayList<>();
        String text = null;
        JSONArray array = null;
        if (value instanceof JSONObject) {
            JSONObject ad = (JSONObject) value;
            text = ad.optString("log_extra");
            array = ad.optJSONArray("track_url_list");
        } else if (value instanceof JSONArray) {
            array = (JSONArray) value;
            text = array.toString();
        } else if (value instanceof String) {
            text = (String) value;
            String trimmed = text.trim();
            if (trimmed.startsWith("[")) {
                try {
                    array = new JSONArray(trimmed);
                } catch (JSONException e) {
                    // not a list: nothing to send
                }
            } else if (trimmed.length() > 0) {
                urls.add(trimmed);
            }
        }
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String url = array.optString(i);
                if (url != null && url.length() > 0) {
                    urls.add(url);
                }
            }
        }
        if (out != null && out.length > 0) {
            out[0] = text;
        }
        return urls;
    }

    public static List<String> parseTrackUrls(String value) {
        return parseTrackUrls(value, null);
    }

    public static List<String> parseTrackUrlList(String value) {
        return parseTrackUrls(value, null);
    }

    /**
     * Logs the ad's "show" event under tag, with its log extra.
     */
    public static void log(Context context, String tag, AdModel ad, int source) {
        if (context == null || ad == null) {
            return;
        }
        JSONObject extra = new JSONObject();
        try {
            if (ad.logExtra != null && ad.logExtra.length() > 0) {
                extra.put("log_extra", ad.logExtra);
            }
        } catch (JSONException e) {
            // the event goes without its extra
        }
        AdEventLogger.logUmengAdEvent(context, tag, "show", ad.adId, 0L, extra, source);
    }

    public static void logShow(Context context, String tag, AdModel ad) {
        log(context, tag, ad, 2);
    }

    public static void sendShowEvent(Context context, String tag, AdModel ad) {
        log(context, tag, ad, 2);
    }
}
