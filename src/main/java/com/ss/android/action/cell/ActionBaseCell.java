/*
 * Holds the impression data of one shown item. ActionGroup sets showing and impressionStart when
 * the cell starts and stops being seen, then calls toImpressionJson to turn the finished span into
 * a record. The init and reportImpression methods bind the cell to an item, and recycle clears it
 * for reuse.
 */
package com.ss.android.action.cell;

import com.bytedance.common.utility.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A thing on screen whose impressions are counted: what it shows (type and key), the values that
 * go with its impression, and whether it is being seen now.
 */
public class ActionBaseCell {
    // impression types: 1 article, 2 ad
    protected int impressionType;
    protected String impressionKey;
    protected String impressionValue;
    protected String sourceTag;
    protected String logExtra;
    protected JSONObject impressionExtra;
    private int category;
    private int style;
    /**
     * Package-private so ActionGroup can set it and stamp impressionStart; a cell that is already
     * showing is not restarted.
     */
    boolean showing;
    long impressionStart;

    public void init(int type, String key) {
        this.impressionType = type;
        this.impressionKey = key;
        // Value and extra are cleared so nothing from the previously bound item reaches the next
        // record; sourceTag and logExtra are left as they were.
        this.impressionValue = null;
        this.impressionExtra = null;
    }

    public void reportImpression(int type, String key, String sourceTag, String logExtra) {
        init(type, key);
        this.sourceTag = sourceTag;
        this.logExtra = logExtra;
    }

    public void reportImpression(int type, String key, String value, String sourceTag, String extraKey1,
            long extraValue1, String extraKey2, int extraValue2, String logExtra) {
        reportImpression(type, key, sourceTag, logExtra);
        this.impressionValue = value;
        JSONObject extra = new JSONObject();
        try {
            // A null key makes put throw JSONException, which is swallowed here, so extra keeps
            // only the pairs put before the failure.
            extra.put(extraKey1, extraValue1);
            extra.put(extraKey2, extraValue2);
        } catch (JSONException e) {
        }
        this.impressionExtra = extra;
    }

    public void setCategoryAndStyle(int category, int style) {
        this.category = category;
        this.style = style;
    }

    public int getCategory() {
        return category;
    }

    public int getStyle() {
        return style;
    }

    public void setLogExtra(String logExtra) {
        this.logExtra = logExtra;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public boolean isShowing() {
        return showing;
    }

    public String getImpressionKey() {
        return impressionKey;
    }

    /**
     * Forgets the shown thing, so the cell can be bound to another.
     */
    public void recycle() {
        impressionType = 0;
        impressionKey = null;
        impressionValue = null;
        impressionExtra = null;
        logExtra = null;
        // Category, style and sourceTag are not reset here and carry over to the next binding.
        showing = false;
        impressionStart = 0;
    }

    /**
     * One finished impression of this cell, lasting duration ms from start.
     */
    JSONObject toImpressionJson(long start, long duration) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", impressionType);
        json.put("id", impressionKey);
        if (!StringUtils.isEmpty(impressionValue)) {
            json.put("value", impressionValue);
        }
        // time is in seconds while duration stays in ms; for example, a start of 5000 ms gives
        // time 5.
        json.put("time", start / 1000);
        json.put("duration", duration);
        if (!StringUtils.isEmpty(sourceTag)) {
            json.put("source", sourceTag);
        }
        if (!StringUtils.isEmpty(logExtra)) {
            json.put("log_extra", logExtra);
        }
        // Category and style are written together, and only when at least one of them is non-zero.
        if (category != 0 || style != 0) {
            json.put("category", category);
            json.put("style", style);
        }
        if (impressionExtra != null) {
            json.put("extra", impressionExtra);
        }
        return json;
    }
}
