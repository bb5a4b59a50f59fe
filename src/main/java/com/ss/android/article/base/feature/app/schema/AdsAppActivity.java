package com.ss.android.article.base.feature.app.schema;

import android.content.Intent;
import android.os.Bundle;

import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.article.base.feature.detail2.DetailNavigator;
import com.ss.android.newmedia.adbrowser.AdsAppBaseActivity;

/**
 * Opens the app's own links: "detail" (an article, by groupid) goes to the detail page, "home"
 * to the app's start.
 */
public class AdsAppActivity extends AdsAppBaseActivity {
    public static boolean isAppHost(String host) {
        return "detail".equals(host) || "home".equals(host);
    }

    @Override
    protected void initContent() {
        Intent intent = null;
        if ("detail".equals(host)) {
            long groupId = getLongParam("groupid", 0L);
            DetailNavigator navigator = SingletonRegistry.get(DetailNavigator.class);
            if (groupId > 0 && navigator != null) {
                Bundle extras = new Bundle();
                extras.putLong("group_id", groupId);
                extras.putLong("item_id", getLongParam("item_id", 0L));
                intent = navigator.createDetailIntent(this, extras);
            }
        }
        if (intent == null) {
            intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
