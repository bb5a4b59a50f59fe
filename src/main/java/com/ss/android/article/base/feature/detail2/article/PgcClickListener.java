/*
 * Opens the media page for a fixed media id when clicked from the article's top title bar, passing
 * the article's preload group id and a source tag.
 */
package com.ss.android.article.base.feature.detail2.article;

import android.view.View;

import com.ss.android.article.base.feature.pgc.PgcActivity;

import org.json.JSONException;
import org.json.JSONObject;

class PgcClickListener implements View.OnClickListener {

    final long mediaId;
    final NewArticleDetailFragment fragment;

    PgcClickListener(NewArticleDetailFragment fragment, long mediaId) {
        this.fragment = fragment;
        this.mediaId = mediaId;
    }

    @Override
    public void onClick(View v) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("item_id", this.fragment.article.preloadGroupId);
            jsonObject.put("media_id", this.mediaId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The click event is tracked before the activity is launched, and the launch uses the
        // fragment's application context rather than the clicked view.
        this.fragment.trackEvent("click_titlebar_pgc");
        PgcActivity.launch(this.fragment.appContext, this.mediaId, this.fragment.article.preloadGroupId, "article_top_titlebar");
    }
}
