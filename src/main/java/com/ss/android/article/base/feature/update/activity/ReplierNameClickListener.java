/*
 * Opens the profile of a reply's author when their name is tapped, with the same "detcom" source
 * as the avatar. The click is logged before the null check, so it is counted even when no profile
 * opens.
 */
package com.ss.android.article.base.feature.update.activity;

import android.view.View;

import com.ss.android.article.base.feature.update.model.ReplyDraft;
import com.ss.android.article.base.feature.update.model.ReplyItem;

class ReplierNameClickListener implements View.OnClickListener {

    final ReplyItem reply;
    final UpdateDetailFragment.CommentListAdapter adapter;

    ReplierNameClickListener(final UpdateDetailFragment.CommentListAdapter adapter, final ReplyItem reply) {
        this.adapter = adapter;
        this.reply = reply;
    }

    @Override
    public void onClick(final View aView) {
        adapter.fragment.logEvent("click_replier_name");
        if (reply == null || reply.user == null) {
            return;
        }
        ReplyDraft replier = reply.user;
        adapter.fragment.appConfig.openProfile(adapter.context, replier.userId,
                replier.name, replier.avatarUrl, "detcom", true);

    }

}
