package com.ss.android.article.common.share.handler;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.account.AccountManager2;
import com.ss.android.account.model.SharePlatform;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.share.RepostActivity2;
import com.ss.android.article.common.share.entry.ShareEntry;

/**
 * The step after an item was shared: when the ShareEntry allows a repost and the screen is still
 * there, the repost screen opens for the first platform bound to the account.
 */
public class ShareHandler {
    private final Activity activity;

    public ShareHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * args[0] is the ShareEntry; true when the repost screen was opened.
     */
    public boolean handle(Article item, Object[] args) {
        ShareEntry entry = args != null && args.length > 0 && args[0] instanceof ShareEntry ? (ShareEntry) args[0] : null;
        if (item == null || entry == null || !entry.isRepostEnabled() || !entry.isViewValid()) {
            return false;
        }
        for (SharePlatform platform : AccountManager2.getInstance().getSharePlatforms()) {
            Intent intent = new Intent(activity, RepostActivity2.class);
            intent.putExtra("platform", platform.platformName);
            intent.putExtra("item_id", entry.getGroupId());
            intent.putExtra("group_item_id", item.itemId);
            intent.putExtra("aggr_type", item.aggrType);
            intent.putExtra("repost_content", item.title);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }
}
