/*
 * Forwards reporter events to AppLog under the "umeng" tag, passing isAd as 1 or 0. Any Throwable
 * from AppLog is printed and swallowed, and extra events are dropped.
 */
package com.ss.android.article.base.app;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.EventExtra;
import com.ss.android.common.util.EventReporter;

import org.json.JSONObject;

final class UmengLogger implements EventReporter.Listener {
    @Override
    public void onEvent(String category, String label, int value, boolean isAd, JSONObject extJson) {
        try {
            AppLog.onEvent(null, "umeng", category, label, value, isAd?1:0, extJson);
        } catch (Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    public void onExtraEvent(String category, String label, String userId, EventExtra extra) {

    }
}
