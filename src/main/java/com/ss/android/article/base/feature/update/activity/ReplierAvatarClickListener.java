/*
 * Opens the profile of the user who wrote a reply when their avatar is tapped, using the "detcom"
 * source tag. The click is logged first, even when the reply or its user is null and nothing
 * opens.
 */
package com.ss.android.article.base.feature.update.activity;

import android.view.View;

import com.ss.android.article.base.feature.update.model.ReplyDraft;
import com.ss.android.article.base.feature.update.model.ReplyItem;

class ReplierAvatarClickListener implements View.OnClickListener {

    final ReplyItem reply;
    final UpdateDetailFragment.CommentListAdapter adapter;

    ReplierAvatarClickListener(final UpdateDetailFragment.CommentListAdapter adapter, final ReplyItem reply) {
        this.adapter = adapter;
        this.reply = reply;
    }

    @Override
    public void onClick(final View aView) {
        adapter.fragment.logEvent("click_replier_avatar");
        if (reply == null || reply.user == null) {
            return;
        }
        ReplyDraft replier = reply.user;
        adapter.fragment.appConfig.openProfile(adapter.context,
                replier.userId,
                replier.name,
                replier.avatarUrl,
                "detcom",
                true);

    }

}
