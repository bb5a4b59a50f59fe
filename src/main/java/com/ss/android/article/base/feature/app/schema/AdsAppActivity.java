/*
 * Turns the link's host and query values into a single Intent inside initContent, then starts it.
 * Each recognised host builds its intent from named query parameters. The two Q&A hosts then share
 * two pass-through extras. Any case left without an intent falls back to the app's launch intent.
 */
package com.ss.android.article.base.feature.app.schema;

import android.content.Intent;
import android.os.Bundle;

import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.article.base.feature.detail2.DetailNavigator;
import com.ss.android.newmedia.adbrowser.AdsAppBaseActivity;

/**
 * Opens the app's own links: "detail" (an article, by groupid) goes to the detail page, "webview"
 * (its url) to the in-app browser, "wenda_list" / "wenda_detail" to a question's answers / an
 * answer, "media_account" (by media_id) to the account's page, "home" and any other host to the
 * app's start ("feedback" is the base's).
 */
public class AdsAppActivity extends AdsAppBaseActivity {
    /**
     * True for exactly seven hosts, including home and feedback, for which initContent builds no
     * special intent.
     */
    public static boolean isAppHost(String host) {
        return "detail".equals(host) || "home".equals(host) || "webview".equals(host) || "feedback".equals(host)
                || "wenda_list".equals(host) || "wenda_detail".equals(host) || "media_account".equals(host);
    }

    @Override
    protected void initContent() {
        Intent intent = null;
        if ("detail".equals(host)) {
            // The default of 0 means a link without groupid fails the check below and leaves
            // intent null.
            long groupId = getLongParam("groupid", 0L);
            DetailNavigator navigator = SingletonRegistry.get(DetailNavigator.class);
            // Both a positive id and a registered navigator are required; otherwise the launch
            // intent is used further down.
            if (groupId > 0 && navigator != null) {
                Bundle extras = new Bundle();
                extras.putLong("group_id", groupId);
                extras.putLong("item_id", getLongParam("item_id", 0L));
                extras.putBoolean("view_single_id", true);
                intent = navigator.createDetailIntent(this, extras);
            }
        }
        // A plain if rather than else-if is harmless here, because host matches only one branch,
        // so the detail intent set above is never overwritten.
        if ("webview".equals(host)) {
            intent = buildBrowserIntent(this, uri);
        } else if ("wenda_list".equals(host)) {
            intent = new Intent().setClassName(this, "com.ss.android.wenda.answer.list.AnswerListActivity");
            intent.putExtra("qid", getQueryString("qid"));
            intent.putExtra("enter_from", getQueryString("enter_from"));
        } else if ("wenda_detail".equals(host)) {
            intent = new Intent().setClassName(this, "com.ss.android.wenda.answer.detail2.NewAnswerDetailActivity");
            intent.setData(uri);
            intent.putExtra("group_id", getLongParam("ansid", 0L));
            // The single ansid value fills both group_id and item_id, and a missing one gives 0
            // for both.
            intent.putExtra("item_id", getLongParam("ansid", 0L));
            intent.putExtra("view_single_id", true);
        } else if ("media_account".equals(host)) {
            intent = new Intent().setClassName(this, "com.ss.android.article.base.feature.pgc.PgcActivity");
            intent.putExtra("mediaid", getLongParam("media_id", 0L));
            intent.putExtra("enter_from", getQueryString("gd_label"));
        }
        // Only the two Q&A intents carry these values; intent is never null for those hosts, since
        // their branches always build one.
        if (intent != null && ("wenda_list".equals(host) || "wenda_detail".equals(host))) {
            intent.putExtra("gd_ext_json", getQueryString("gd_ext_json"));
            intent.putExtra("api_param", getQueryString("api_param"));
        }
        // Reached for home, feedback, any unknown host, and a detail link that failed its check.
        if (intent == null) {
            intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        }
        // getLaunchIntentForPackage can return null, in which case nothing is started.
        if (intent != null) {
            startActivity(intent);
        }
    }
}
