package com.ss.android;

import android.content.SharedPreferences;

import com.ss.android.data.ItemStorage;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.model.ItemType;

import org.json.JSONObject;

/**
 * The app settings store: its preferences, the settings sent to the server, single values queued
 * for sending, and the observers told when settings change.
 */
public interface ISettingsStore {
    JSONObject getSettingsJson();

    SharedPreferences getAppSettingsPrefs();

    void addSettingItem(String key, int value);

    void notifySettingsObservers();

    /**
     * The local store of items of type, or null when the app keeps none.
     */
    ItemStorage getItemStorage(ItemType type);

    void onAdItemAction(int adId, Article ad);

    /**
     * An extra value the app adds to its settings, or null.
     */
    String getExtraValue();
}
