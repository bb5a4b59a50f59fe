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
        if (owner.article2 == null) {
            return;
        }
        MediaAccount account = owner.article2.mediaInfo;
        if (account != null && account.mediaId > 0) {
            PgcActivity.launch(owner.context, account.mediaId, owner.article2.groupId, "video_list_author");
        }
    }
}
