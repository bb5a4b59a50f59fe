/*
 * Click handler for a rewards entry: it logs a rewards detail event carrying the item id, then
 * passes rewardsUrl to AppUtil.isSchemeSupported and ignores the result.
 */
package com.ss.android.article.base.feature.detail2.article.header;

import android.view.View;

import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.newmedia.util.AppUtil;

class RewardsClickListener implements View.OnClickListener {
    final ArticleHeaderView header;
    final ArticleInfo.LikeAndRewards rewards;

    RewardsClickListener(ArticleHeaderView header, ArticleInfo.LikeAndRewards rewards) {
        this.header = header;
        this.rewards = rewards;
    }

    @Override
    public void onClick(View v) {
        ArticleHeaderView.sendItemEvent(header, "rewards");
        AppUtil.isSchemeSupported(header.activity, rewards.rewardsUrl);
    }
}
