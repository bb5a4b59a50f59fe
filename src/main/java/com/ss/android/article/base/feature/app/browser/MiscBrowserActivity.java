/*
 * Browser screen that reads a "from" code and an optional JSON extra from its intent before the
 * base init runs, then adjusts the right button for that code. When launched with from 5, it
 * finishes itself after a child activity returns OK on request 100 with "result_key_finish" set to
 * true.
 */
package com.ss.android.article.base.feature.app.browser;

import android.content.Intent;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.newmedia.activity.browser.BaseBrowserFragment;
import com.ss.android.newmedia.activity.browser.BrowserActivity;

import org.json.JSONObject;

public class MiscBrowserActivity extends BrowserActivity
{

    private int fromType;
    private JSONObject extraJson;

    @Override
    protected BaseBrowserFragment createBrowserFragment() {
        return super.createBrowserFragment();
    }

    @Override
    protected void init() {

        Intent intent = getIntent();
        if (intent != null) {
            // -1 marks a missing extra and skips the switch below.
            fromType = intent.getIntExtra("from", -1);

            String extraString = intent.getStringExtra("gd_ext_json");
            // Malformed JSON is swallowed, leaving extraJson null, so the event below may be
            // logged without extra data.
            if (!StringUtils.isEmpty(extraString)) {
                try {
                    extraJson = new JSONObject(extraString);
                } catch (Exception e) { }
            }
        }

        // fromType is parsed before super.init(), and the button changes are applied after it.
        super.init();

        if(fromType != -1){
            // Every code other than -1 hides mRightBtn. Only code 1 also logs the "buy"/"enter"
            // event with extraJson.
            switch (fromType){
                case 1:
                    AdEventTracker.onEvent(MiscBrowserActivity.this, "buy", "enter", 0, 0 ,
                            extraJson);
                    ToastUtils.setViewVisibility(mRightBtn, View.INVISIBLE);
                    break;
                case 4:
                    ToastUtils.setViewVisibility(mRightBtn, View.INVISIBLE);
                    break;
                default:
                    ToastUtils.setViewVisibility(mRightBtn, View.INVISIBLE);
                    break;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that are cancelled, or that return no data, are ignored; only fromType 5 reacts
        // to a result.
        if (data != null && resultCode == RESULT_OK) {
            switch (fromType) {
                case 5:
                    if (requestCode == 100) {
                        boolean isFaceFinish = data.getBooleanExtra("result_key_finish" , false);
                        if (isFaceFinish) {
                            finish();
                        }
                    }
                    break;
            }
        }
    }
}
