/*
 * Click handler for one concern word tag, built by addLabels with the tag's 1-based position. It
 * logs a concern_words_click event with the item id, position and keyword, then passes the word's
 * openUrl to AppUtil.isSchemeSupported.
 */
package com.ss.android.article.base.feature.detail2.article.header;

import android.view.View;

import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.newmedia.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ConcernWordClickListener implements View.OnClickListener {

    final ArticleHeaderView header;
    final int position;
    final ArticleInfo.ConcernWord concernWord;

    ConcernWordClickListener(ArticleHeaderView header, int position, ArticleInfo.ConcernWord concernWord) {
        this.header = header;
        this.position = position;
        this.concernWord = concernWord;
    }

    @Override
    public void onClick(View v) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("item_id", header.articleInfo.itemId);
            jsonObj.put("position", position);
            jsonObj.put("keyword", concernWord.word);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Article type 101 logs under talk_detail with the article's extraValue; other types use
        // the header's detail event, which is skipped when the group id is 0.
        if (header.articleInfo != null && header.articleInfo.articleType == 101) {
            AdEventTracker.onEvent(header.activity, "talk_detail", "concern_words_click", header.articleInfo.groupId, header.articleInfo.extraValue, jsonObj);
        } else {
            ArticleHeaderView.sendDetailEvent(header, "concern_words_click", jsonObj);
        }
        AppUtil.isSchemeSupported(header.activity, concernWord.openUrl);
    }
}
