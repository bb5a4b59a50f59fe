package com.ss.android.article.base.feature.feed.model;

import com.ss.android.common.util.json.KeyName;

import org.json.JSONObject;

/**
 * An entry of a cell's action menu (action_list): its type says what a tap does (0 the menu was
 * shown, 1 dislike, 2 dislike for one reason, ...), text is the label and reasonJson the reason
 * that goes with it.
 */
public class FeedItem {
    @KeyName(value = "action")
    public int type;
    @KeyName(value = "desc")
    public String text;
    @KeyName(value = "extra")
    public JSONObject reasonJson;
}
