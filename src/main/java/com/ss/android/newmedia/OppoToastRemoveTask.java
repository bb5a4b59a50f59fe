/*
 * Main-handler step that follows the overlay tip added by OppoUrlOpenTask. It logs an ad event
 * carrying the owner's URL, starts the prepared intent, and then removes the overlay view. A JSON
 * failure only skips the event; any other Exception silently aborts the remaining steps.
 */
package com.ss.android.newmedia;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.ss.android.common.event.AdEventTracker;

import org.json.JSONException;
import org.json.JSONObject;

class OppoToastRemoveTask implements Runnable {

    final OppoUrlOpenTask owner;
    final Intent intent;
    final WindowManager windowManager;
    final View view;

    OppoToastRemoveTask(OppoUrlOpenTask owner, final Intent intent, final WindowManager windowManager,
                        final View inflate) {
        this.owner = owner;
        this.intent = intent;
        this.windowManager = windowManager;
        this.view = inflate;
    }

    @Override
    public void run() {
        try {
            try {
                JSONObject jo = new JSONObject();
                jo.put("url", owner.url);
                AdEventTracker.onEvent(owner.app.getContext(), "local_http_server", "handle_open_url_oppo", -1L, -1L, jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            owner.app.getContext().startActivity(intent);
            windowManager.removeViewImmediate(view);
        } catch (Exception e) {

        }
    }
}
