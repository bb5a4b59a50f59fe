/*
 * Reads the owner cell's article at tap time and launches PgcActivity for its author's media id,
 * with the article's group id and the source label "video_list_author".
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

import com.ss.android.article.base.feature.model.MediaAccount;
import com.ss.android.article.base.feature.pgc.PgcActivity;

/**
 * Opens the media account page of the cell's author (author bar avatar or name).
 */
class UserClickListener implements View.OnClickListener {
    final FeedCellView owner;

    UserClickListener(FeedCellView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.cellArticle == null) {
            return;
        }
        MediaAccount account = owner.cellArticle.mediaInfo;
        // A null account or a mediaId of 0 or less makes the tap do nothing.
        if (account != null && account.mediaId > 0) {
            PgcActivity.launch(owner.context, account.mediaId, owner.cellArticle.groupId, "video_list_author");
        }
    }
}
