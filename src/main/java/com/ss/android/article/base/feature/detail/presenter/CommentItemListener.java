package com.ss.android.article.base.feature.detail.presenter;

import com.ss.android.action.comment.model.ActionRecord;

/**
 * What a comment list asks its page to do with a tapped comment: reply to someone else's, or offer
 * the options on one of the user's own.
 */
public interface CommentItemListener {
    void replyComment(ActionRecord comment);

    void showCommentOptions(ActionRecord comment);
}
