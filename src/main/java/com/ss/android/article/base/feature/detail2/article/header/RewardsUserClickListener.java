/*
 * Click handler for the list of rewarding users: it logs a rewards_user_view event carrying the
 * item id, then passes rewardUsersUrl to AppUtil.isSchemeSupported and ignores the result.
 */
package com.ss.android.article.base.feature.detail2.article.header;

import android.view.View;

import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.newmedia.util.AppUtil;

class RewardsUserClickListener implements View.OnClickListener {
    final ArticleHeaderView header;
    final ArticleInfo.LikeAndRewards rewards;

    RewardsUserClickListener(ArticleHeaderView header, ArticleInfo.LikeAndRewards rewards) {
        this.header = header;
        this.rewards = rewards;
    }

    @Override
    public void onClick(View v) {
        ArticleHeaderView.sendItemEvent(header, "rewards_user_view");
        AppUtil.isSchemeSupported(header.activity, rewards.rewardUsersUrl);
    }
}
