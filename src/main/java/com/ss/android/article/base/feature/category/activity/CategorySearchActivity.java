/*
 * Category search screen that reuses the parent search activity but shows a
 * CategorySearchWebFragment. After the parent's init, it logs an "all_category" "enter" event when
 * gdExtJson is non-empty.
 */
package com.ss.android.article.base.feature.category.activity;

import android.support.v4.app.Fragment;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.pgc.PgcSearchActivity;
import com.ss.android.common.event.AdEventTracker;

import org.json.JSONObject;

public class CategorySearchActivity extends PgcSearchActivity {

    @Override
    protected Fragment createFragment() {
        return new CategorySearchWebFragment();
    }

    @Override
    protected void init() {
        super.init();
        if (!StringUtils.isEmpty(gdExtJson)) {
            JSONObject eventJson = null;
            try {
                // If gdExtJson is not valid JSON, the exception is swallowed and the event is
                // still sent, with eventJson left null.
                eventJson = new JSONObject(gdExtJson);
            } catch (Exception e) {
                // no op here
            }
            AdEventTracker.onEvent(this, "all_category", "enter", 0L, 0L, eventJson);
        }
    }

}
