package com.ss.android.action.cell;

import com.ss.android.action.impression.ImpressionAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The impressions of one list (a category feed, the comments of an article ...): each cell's
 * time on screen, kept until they are packed and sent.
 */
public class ActionGroup {
    public final int type;
    public final String id;
    public final String extra;
    private JSONArray impressions = new JSONArray();

    ActionGroup(int type, String id, String extra) {
        this.type = type;
        this.id = id;
        this.extra = extra;
    }

    public synchronized void startImpression(ActionBaseCell cell) {
        if (cell == null || cell.showing || cell.getImpressionKey() == null) {
            return;
        }
        cell.showing = true;
        cell.impressionStart = System.currentTimeMillis();
    }

    public synchronized void endImpression(ActionBaseCell cell) {
        if (cell == null || !cell.showing) {
            return;
        }
        cell.showing = false;
        long now = System.currentTimeMillis();
        try {
            impressions.put(cell.toImpressionJson(cell.impressionStart, now - cell.impressionStart));
        } catch (JSONException e) {
        }
    }

    /**
     * Ends every impression going on in the adapter's list (the list is leaving the screen).
     */
    public void pauseImpressions(ImpressionAdapter adapter) {
        List<ActionBaseCell> cells = adapter.getImpressionItems();
        if (cells == null) {
            return;
        }
        for (ActionBaseCell cell : cells) {
            endImpression(cell);
        }
    }

    /**
     * Starts again the impressions of the cells that the adapter shows.
     */
    public void resumeImpressions(ImpressionAdapter adapter) {
        List<ActionBaseCell> cells = adapter.getImpressionItems();
        if (cells == null || !adapter.isActive()) {
            return;
        }
        for (int i = 0; i < cells.size(); i++) {
            ActionBaseCell cell = cells.get(i);
            if (cell != null && adapter.isVisible(i, cell)) {
                startImpression(cell);
            }
        }
    }

    public synchronized int getImpressionCount() {
        return impressions.length();
    }

    /**
     * The finished impressions as one record, and starts a new batch; null when there are none.
     */
    synchronized JSONObject packAndClear() throws JSONException {
        if (impressions.length() == 0) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("list_type", type);
        json.put("list_id", id);
        if (extra != null) {
            json.put("list_extra", extra);
        }
        json.put("impression", impressions);
        impressions = new JSONArray();
        return json;
    }
}
