package com.ss.android.article.base.feature.feed.activity;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.res.R;

import org.json.JSONObject;

/**
 * Asks the server, off the main thread, how many items of the fragment's category are newer than
 * the list's first one, and shows "N new" over the list when there are any.
 */
class BackgroundRefreshTask implements Runnable {
    final ArticleRecentFragment fragment;
    final Context context;

    BackgroundRefreshTask(ArticleRecentFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context.getApplicationContext();
    }

    /**
     * How many items of the category the server has that are newer than minBehotTime (its
     * refresh_tip answer's data.count); 0 when it answers with none.
     */
    static int fetchNewCount(String category, long minBehotTime) throws Exception {
        UrlBuilder builder = new UrlBuilder(ApiUrls.articleRefreshTipUrl);
        builder.addStringParam("category", category);
        builder.addLongParam("min_behot_time", minBehotTime);
        String response = NetworkUtils.executeGet(-1, builder.buildUrl());
        JSONObject json = new JSONObject(response);
        JSONObject data = json.optJSONObject("data");
        return data != null ? data.optInt("count") : 0;
    }

    @Override
    public void run() {
        try {
            long minBehotTime = 0L;
            if (!fragment.items.isEmpty()) {
                CellRef first = fragment.items.get(0);
                minBehotTime = first.behotTime;
            }
            final int count = fetchNewCount(fragment.getCategory(), minBehotTime);
            if (count > 0) {
                fragment.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment.isViewValid()) {
                            fragment.showTipsAutoHide(
                                    String.format(context.getString(R.string.new_tip), count));
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.w("BackgroundRefreshTask", "refresh tip " + e);
        }
    }
}
