/*
 * Carries both the inputs of one comment page load and the outputs that CommentLoadTask writes
 * back into it: result, tabs, errorCode and itemCount. buildKey combines the group, tab and list
 * type into a key.
 */
package com.ss.android.article.base.feature.detail.presenter;

import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.article.base.feature.model.Article;

import java.util.List;

public class CommentRequest {
    public final int listType;
    public final int offset;
    public final int count;
    public final long groupId;
    public final Article article;
    public final int tabIndex;
    public final long topCommentId;


    public CommentList result;
    public String[] tabs;
    public int errorCode;
    public int itemCount;
    public List<ActionRecord> actions;

    public CommentRequest(int listType, Article article, int tabIndex, int offset,int count, long topCommentId) {
        this.listType = listType;
        this.offset = offset;
        this.count = count;
        // The article must not be null, because its groupId is read here.
        this.groupId = article.groupId;
        this.article = article;
        // the tab index is clamped to 0 or 1
        this.tabIndex = Math.min(1, Math.max(0, tabIndex));
        this.topCommentId = topCommentId;

        if(this.article instanceof com.ss.android.article.base.feature.model.Article) {
            this.actions = this.article.zzComments;
        }
    }

    /**
     * Produces groupId_tabIndex_listType; group 42, tab 1 and list type 0 give "42_1_0".
     */
    public String buildKey() {
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(groupId);
        keyBuilder.append('_').append(tabIndex).append('_').append(listType);
        return keyBuilder.toString();
    }
}
