package com.ss.android.article.base.feature.app.jsbridge;

import com.ss.android.article.share.entity.BaseShareContent;

import org.json.JSONObject;

/**
 * The page a bridge serves (ArticleJsBridge.setHost): what the page's script asks of its native
 * side -- the panel's height, the refresh tip, the page's data, sharing and hiding the widget.
 */
public interface ArticleBridgeHost {
    void setPanelHeight(int height);

    void setRefreshTips(String tips);

    void onPageData(JSONObject data);

    void shareWithType(long id, String type);

    void hideWidget();

    void sharePgc(long mediaId);

    void shareContent(BaseShareContent content);
}
