/*
 * Opens url either in BrowserActivity, passing refererUrl as the "referer" extra when given, or
 * through an ACTION_VIEW intent for any app that takes it. A null context or empty url does
 * nothing, and any exception from starting the activity is swallowed.
 */
package com.ss.android.article.base.imageutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.newmedia.activity.browser.BrowserActivity;

/**
 * Opens a link: in the app's browser (inApp), or in whatever app handles it.
 */
public class BrowserUtils {
    public static void startWebBrowser(Context context, String url, boolean inApp, String refererUrl) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent;
            if (inApp) {
                intent = new Intent(context, BrowserActivity.class);
                if (!TextUtils.isEmpty(refererUrl)) {
                    intent.putExtra("referer", refererUrl);
                }
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
            }
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            // no app takes the link
        }
    }
}
