/*
 * Handles taps on an ArticleCardLayout by turning the article's ad app URL into a final URL. When
 * that URL is non-empty, it records a detail_ad click with the card's log extra and passes the URL
 * to AppUtil.isSchemeSupported.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.app.schema.AdsAppActivity;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.newmedia.util.AppUtil;

class ArticleAdClickListener implements View.OnClickListener {
    final ArticleCardLayout owner;
    final ArticleInfo info;

    ArticleAdClickListener(ArticleCardLayout owner, ArticleInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        // replaceLocalScheme runs before decorateUrl; an empty result skips both the event and the
        // scheme call.
        String finalUrl = AppLog.decorateUrl(AdsAppActivity.replaceLocalScheme(info.adModel.appUrl), false);
        if (!StringUtils.isEmpty(finalUrl)) {
            AdEventTracker.trackEvent(this.owner.getContext(), "detail_ad", "click", info.adModel.adId, 0L, owner.logExtra);
            AppUtil.isSchemeSupported(owner.getContext(), finalUrl);
        }
    }
}
