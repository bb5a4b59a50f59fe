/*
 * Holds one entry of the plugin update answer, mapping the answer's snake_case keys to public
 * fields. fromJson reads an entry and toJson writes the same keys back, so an entry read by
 * fromJson survives a round trip unchanged.
 */
package com.bytedance.common.plugin.framework.model;

import org.json.JSONException;
import org.json.JSONObject;

/** One entry of the plugin update answer. */
public class PluginInfo {
    public String packageName;
    public String proxyClass;
    public String pluginClass;
    public int versionCode;
    public String md5;
    public int resourceType;
    public int processType;
    public String processNameSuffix;
    public String downloadUrl;

    public static PluginInfo fromJson(JSONObject json) {
        // optString gives "" for a missing key, so an entry without package_name is rejected with
        // null; the package name is the key PluginUpdateManager keeps entries under.
        if (json == null || json.optString("package_name").isEmpty()) {
            return null;
        }
        PluginInfo info = new PluginInfo();
        info.packageName = json.optString("package_name");
        info.proxyClass = json.optString("proxy_class");
        info.pluginClass = json.optString("plugin_class");
        // The opt getters fall back to 0 for a missing or non-numeric number and to "" for a
        // missing string, so an incomplete entry still parses.
        info.versionCode = json.optInt("apk_version_code");
        info.md5 = json.optString("apk_md5");
        info.resourceType = json.optInt("resources_type");
        info.processType = json.optInt("process_type");
        info.processNameSuffix = json.optString("process_name_suffix");
        info.downloadUrl = json.optString("download_url");
        return info;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // In org.json, put with a null value removes the key, so a field left null is not
            // written and reads back as "" through fromJson.
            json.put("package_name", packageName);
            json.put("proxy_class", proxyClass);
            json.put("plugin_class", pluginClass);
            json.put("apk_version_code", versionCode);
            json.put("apk_md5", md5);
            json.put("resources_type", resourceType);
            json.put("process_type", processType);
            json.put("process_name_suffix", processNameSuffix);
            json.put("download_url", downloadUrl);
        } catch (JSONException e) {
            // all values are plain
        }
        return json;
    }
}
