package com.ss.android.newmedia.feedback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a FeedbackQuery: its items, newest first, and whether older ones are left;
 * error is 0 when the query succeeded.
 */
public class FeedbackResponse {
    public final FeedbackQuery query;
    public final List<Item> items = new ArrayList<>();
    public boolean hasMore;
    public int error;

    /**
     * One message: type 1 is the app team's reply, 2 the user's own message.
     */
    public static class Item {
        public long id;
        public int type;
        public String content;
        public String imageUrl;
        public long timestamp;

        static Item parse(JSONObject json) {
            Item item = new Item();
            item.id = json.optLong("id");
            item.type = json.optInt("type");
            item.content = json.optString("content");
            item.imageUrl = json.optString("image_url", null);
            item.timestamp = json.optLong("pub_date");
            return item;
        }
    }

    public FeedbackResponse(FeedbackQuery query) {
        this.query = query;
    }

    void parse(JSONObject json) {
        JSONArray data = json.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item != null) {
                items.add(Item.parse(item));
            }
        }
        hasMore = json.optBoolean("has_more");
    }

    /**
     * The time of the newest reply in the answer, 0 without one.
     */
    public long latestReplyTime() {
        long latest = 0;
        for (Item item : items) {
            if (item.type == 1 && item.timestamp > latest) {
                latest = item.timestamp;
            }
        }
        return latest;
    }
}
