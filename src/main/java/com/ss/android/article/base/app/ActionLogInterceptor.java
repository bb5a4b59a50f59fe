/*
 * Rewrites action-log parameters before they are stored. A "key_name" value starting with
 * "news_local_" is collapsed to "news_local", and its suffix is saved separately under "city";
 * other keys pass through unchanged, and the two event hooks do nothing.
 */
package com.ss.android.article.base.app;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.action.log.ActionLogManager;
import com.ss.android.article.common.event.action.ActionEvent;

import org.json.JSONObject;

class ActionLogInterceptor implements ActionLogManager.Interceptor {
    final ArticleBaseApplication owner;

    ActionLogInterceptor(ArticleBaseApplication owner) {
        this.owner = owner;
    }

    @Override
    public void addParam(JSONObject param, String key, Object value) {
        // Null params, empty keys and null values are dropped without touching the JSON object.
        if (param == null || StringUtils.isEmpty(key) || value == null) {
            return;
        }
        try {
            if ("key_name".equals(key) && value instanceof String
                    && ((String) value).startsWith("news_local_")) {
                int l;
                // For "news_local_beijing" the suffix "beijing" goes under "city"; a bare
                // "news_local_" adds no city but the value is still rewritten.
                if (((String) value).length() > (l = "news_local_".length())) {
                    param.put("city",
                            ((String) value).substring(l));
                }
                value = "news_local";
            }
            // Any exception from put is printed and swallowed, so one failed key never reaches the
            // caller.
            param.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreEvent(JSONObject param, ActionEvent event) {
    }

    @Override
    public void onPostEvent(JSONObject param, ActionEvent event) {
    }
}
