package com.ss.android.article.base.feature.update.model;

/**
 * One action on an update that CommentActionThread sends: 0 digg the update (updateId), 1 post a
 * comment on it (content, maybe as a reply to replyCommentId of replyUserId), 4 digg a comment
 * (commentId). The thread writes the outcome back: errorCode, the posted comment (reply) and the
 * forwarded update it made (forwardItem).
 */
public class UpdateComment {
    public int actionType;
    public long updateId;
    public long commentId;
    public String content;
    public String forwardText = "";
    public long replyCommentId;
    public long replyUserId;
    public String replyToUserName;
    public int forwardType;
    public boolean replyToComment;
    public boolean mediaReply;
    /**
     * The state before a digg: a second digg is refused locally.
     */
    public boolean alreadyDigged;
    public int errorCode;
    public ReplyItem reply;
    public UpdateItem forwardItem;

    public UpdateComment(int actionType) {
        this.actionType = actionType;
    }

    /**
     * A comment on update updateId; with replyComment (by replyUser) it is a reply to that
     * comment.
     */
    public UpdateComment(long updateId, ReplyDraft replyUser, ReplyItem replyComment, String content, int forwardType) {
        this.actionType = 1;
        this.updateId = updateId;
        this.content = content;
        this.forwardType = forwardType;
        if (replyComment != null) {
            this.replyCommentId = replyComment.id;
        }
        if (replyUser != null) {
            this.replyUserId = replyUser.userId;
            this.replyToUserName = replyUser.name;
        }
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setItemId(long updateId) {
        this.updateId = updateId;
    }

    public void setReplyToComment(boolean replyToComment) {
        this.replyToComment = replyToComment;
    }
}
