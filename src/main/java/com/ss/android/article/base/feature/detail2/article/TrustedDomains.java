/*
 * Lazily builds one static list of domains from the app's getTemaiUrlList JSON array, or from
 * three built-in hosts when that setting is empty.
 */
package com.ss.android.article.base.feature.detail2.article;

import android.text.TextUtils;

import com.ss.android.article.base.app.AppData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Trusted domains
 */
public class TrustedDomains {
    private static List<String> domains = new ArrayList<String>();
    /**
     * Set before parsing, so loading is tried only once per process; a parse error keeps the
     * entries already added.
     */
    private static boolean mParsed = false;

    public static List<String> getDomains() {
        loadDomains();
        // Returns the shared static list itself rather than a copy.
        return domains;
    }

    private static void loadDomains() {
        if (!mParsed) {
            mParsed = true;
            String s = AppData.getInstance3().getTemaiUrlList();
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONArray array = new JSONArray(s);
                    int count = array.length();
                    for (int i = 0; i < count; i++) {
                        // optString turns non-string elements into text instead of skipping them.
                        domains.add(array.optString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                domains.add("www.jinritemai.com");
                domains.add("temai.snssdk.com");
                domains.add("temai.toutiao.com");
            }
        }
    }
}
