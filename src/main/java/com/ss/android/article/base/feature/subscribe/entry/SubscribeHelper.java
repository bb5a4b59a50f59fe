/*
 * Fetches a single entry profile from the API and turns JSON arrays from the subscribe APIs into
 * EntryItem lists, subscribe cards and entry groups. Entries are built with EntryItem.obtain by id
 * and filled by extractFields. parseEntryGroups reuses parseEntryItems for each group's list. The
 * parsers return an empty list for a null array.
 */
package com.ss.android.article.base.feature.subscribe.entry;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.subscribe.model.EntryGroup;
import com.ss.android.article.common.share.entry.EntryItem;
import com.ss.android.article.base.feature.subscribe.model.SubscribeEntry;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribeHelper {
    /**
     * Returns null when entryId is not positive, when the reply is empty or not an API success, or
     * when data's id differs from entryId. It also returns null on any Throwable, which is logged
     * rather than rethrown. getJSONObject throws if data is missing, which ends in the same null
     * result.
     */
    public static EntryItem getEntryItem(long entryId) {
        EntryItem entryItem = null;
        if (entryId > 0) {
            try {
                UrlBuilder buildUrl = new UrlBuilder(ApiUrls.entryProfileUrl);
                buildUrl.addLongParam("entry_id", entryId);
                String requestGet = NetworkUtils.requestGet(-1, buildUrl.buildUrl());
                if (!StringUtils.isEmpty(requestGet)) {
                    JSONObject jsonObject = new JSONObject(requestGet);
                    if (!JsonHelper.isApiSuccess(jsonObject)) {
                        Logger.debug("SubscribeHelper", "get entry profile error: " + jsonObject);
                    } else {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.optLong("id") == entryId) {
                            EntryItem obtained = EntryItem.obtain(entryId);
                            obtained.extractFields(data);
                            entryItem = obtained;
                        }
                    }
                }
            } catch (Throwable e) {
                Logger.warn("SubscribeHelper", "get entry profile exception: " + e);
            }
        }
        return entryItem;
    }

    static List<EntryItem> parseEntryItems(JSONArray jsonArray) {
        List<EntryItem> list = new ArrayList();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject optJSONObject = jsonArray.optJSONObject(i);
                // Elements that are not JSON objects are skipped; an object without an id still
                // goes through obtain with id 0.
                if (optJSONObject != null) {
                    EntryItem obtain = EntryItem.obtain(optJSONObject.optLong("id"));
                    obtain.extractFields(optJSONObject);
                    list.add(obtain);
                }
            }
        }
        return list;
    }

    static List<SubscribeEntry> parseSubscribeCards(JSONArray jsonArray) {
        List<SubscribeEntry> list = new ArrayList();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject optJSONObject = jsonArray.optJSONObject(i);
                if (optJSONObject != null) {
                    long optLong = optJSONObject.optLong("id");
                    // Unlike parseEntryItems, cards with a missing or non-positive id are dropped.
                    // badge, item_description and last_time fill the card's unread count,
                    // description and update time.
                    if (optLong > 0) {
                        EntryItem obtain = EntryItem.obtain(optLong);
                        obtain.extractFields(optJSONObject);
                        SubscribeEntry subscribeEntry = new SubscribeEntry(obtain);
                        subscribeEntry.unreadCount = optJSONObject.optInt("badge");
                        subscribeEntry.description = optJSONObject.optString("item_description");
                        subscribeEntry.updateTime = optJSONObject.optLong("last_time");
                        list.add(subscribeEntry);
                    }
                }
            }
        }
        return list;
    }

    static List<EntryGroup> parseEntryGroups(JSONArray jsonArray) {
        List<EntryGroup> list = new ArrayList();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject optJSONObject = jsonArray.optJSONObject(i);
                // Each group takes its id, name and list array; a missing list yields an empty
                // entries list.
                EntryGroup entryGroup = new EntryGroup();
                entryGroup.id = optJSONObject.optLong("id");
                entryGroup.name = optJSONObject.optString("name");
                entryGroup.entries = parseEntryItems(optJSONObject.optJSONArray("list"));
                list.add(entryGroup);
            }
        }
        return list;
    }
}
