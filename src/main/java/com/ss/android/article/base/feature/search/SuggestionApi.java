/*
 * Fetches search suggestions for a keyword with a blocking GET, so it must run off the UI thread.
 * The result is always a list and never null. The list is empty for an empty keyword, an empty
 * response, a message other than "success", or any exception. Otherwise it holds the "keyword"
 * string of each object in the response's "data" array, and optString gives an empty string when
 * that field is missing. A searchType of 2 adds from=media to the request.
 */
package com.ss.android.article.base.feature.search;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestionApi {

    // called in worker thread
    public static List<String> getSuggestions(String keyword, int searchType) {
        return fetchSuggestions(keyword, searchType);
    }

    public static List<String> fetchSuggestions(String keyword, int searchType) {
        List<String> suggestions = new ArrayList<>();
        if (!StringUtils.isEmpty(keyword)) {
            try {
                UrlBuilder bd = new UrlBuilder(ApiUrls.articleSearchSuggestUrl);
                bd.addStringParam("keyword", keyword);
                if (searchType == 2) {
                    bd.addStringParam("from", "media");
                }
                final String response = NetworkUtils.requestGet(-1, bd.buildUrl());
                if (!StringUtils.isEmpty(response)) {
                    final JSONObject jso = new JSONObject(response);
                    if ("success".equals(jso.getString("message"))) {
                        final JSONArray data = jso.optJSONArray("data");
                        // A missing or non-array "data" gives len 0, so a successful reply without
                        // data returns an empty list.
                        final int len = data != null ? data.length() : 0;
                        for (int x = 0; x < len; x++) {
                            suggestions.add(data.getJSONObject(x).optString("keyword"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return suggestions;
    }
}
