/*
 * Handles a click on one keyword view of a SingleLineLinerLayout. When the view's tag is a String,
 * it opens the tag as a URL, then logs a search_tab_keyword_click event carrying the keyword at
 * this listener's index and the layout's enterFrom.
 */
package com.ss.android.article.base.ui;

import android.view.View;

import com.ss.android.common.event.AdEventTracker;
import com.ss.android.newmedia.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

// 搜索tab-关键词点击

class SearchKeywordClickListener implements View.OnClickListener {

    final SingleLineLinerLayout layout;
    /**
     * Fixed when the listener is created; layout.keywordList must still hold an entry at this
     * position when the click arrives.
     */
    final int index;

    SearchKeywordClickListener(SingleLineLinerLayout layout, int index) {
        this.layout = layout;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof String) {
            AppUtil.openUrl(layout.context, (String) tag);


            JSONObject json_object = new JSONObject();
            // A JSONException leaves the object partly filled, and the event is still sent with
            // whatever was put.
            try {
                String k = layout.keywordList.get(index).name;
                json_object.put("keyword", k);
                json_object.put("enter_from", layout.enterFrom);
            } catch (JSONException e) {
            }
            AdEventTracker.onEvent(layout.context, "search_tab_keyword_click", "click_keyword_search",
                    0, 0, json_object);
        }
    }
}
