/*
 * A single shared parser that turns a JSON object into an Article when asked for the Article
 * class.
 */
package com.ss.android.article.base.feature.app;

import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.util.json.JsonParser;

import org.json.JSONObject;

public class JsonItemFactory implements JsonParser {
    private static JsonParser mFactory = new JsonItemFactory();
    private JsonItemFactory() {

    }

    public static JsonParser getInstance(){
        return mFactory;
    }

    @Override
    public Object parse(Class<?> classType, JSONObject json) {
        if ((classType != null) && (json != null)) {
            if (classType == Article.class) {
                long groupId = json.optLong("group_id");
                long itemId = json.optLong("item_id");
                int aggrType = json.optInt("aggr_type");
                // A missing group_id reads as 0 through optLong, so only a positive group_id
                // yields an Article. Any other class, a null input or a non-positive id returns
                // null.
                if(groupId > 0){
                    return new Article(groupId, itemId, aggrType);
                }
            }
        }
        return null;
    }
}
