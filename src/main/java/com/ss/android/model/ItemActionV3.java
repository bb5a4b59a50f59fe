package com.ss.android.model;

import android.text.TextUtils;

/** A user action in the newer form: a named action on an item, with optional filter words and extra. */
public class ItemActionV3 {
    public String action;
    public int type;
    public FeedItemRef item;
    /** When the action was taken, in ms. */
    public long time;
    /** The dislike reasons, a JSON array string. */
    public String filterWords;
    /** More about the action, a JSON object string. */
    public String extra;

    /** An action is sent only with a name, an item and a time. */
    public boolean isValid() {
        return !TextUtils.isEmpty(action) && item != null && item.groupId > 0 && time > 0;
    }

    public boolean hasFilterWords() {
        return !TextUtils.isEmpty(filterWords);
    }

    public boolean hasExtra() {
        return !TextUtils.isEmpty(extra);
    }
}
