/*
 * Sends one POST that carries the ad id as "ad_id" and picks the undislike or dislike endpoint
 * from the action string. The caller starts the thread and gets no result back.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the server, off the main thread, that the user disliked an ad ("dislike") or took the
 * dislike back ("undislike").
 */
public class AdDislikeThread extends Thread {
    private final Context context;
    private final long adId;
    private final String action;

    public AdDislikeThread(Context context, long adId, String action) {
        super("AdDislikeThread");
        // Holding the application context keeps the Context passed in, which may be an Activity,
        // from being retained while the thread runs.
        this.context = context.getApplicationContext();
        this.adId = adId;
        this.action = action;
    }

    @Override
    public void run() {
        // A non-positive id or no network ends the thread without a request, and nothing retries
        // it later.
        if (adId <= 0 || !NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("ad_id", String.valueOf(adId)));
        try {
            // Only the exact string "undislike" selects the undislike URL. Any other action, null
            // included, posts to the dislike URL.
            NetworkUtils.executePost(-1, "undislike".equals(action) ? ApiUrls.adUndislikeUrl : ApiUrls.adDislikeUrl,
                    params);
        } catch (Exception e) {
            // A failure is only logged with the action and id, and the caller is never told.
            Logger.w("AdDislikeThread", action + " " + adId + ": " + e);
        }
    }
}
