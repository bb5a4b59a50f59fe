/*
 * Handles a tap on a comment's digg control. Only when the adapter accepts the digg does it log
 * the event, animate the view, and update the comment's local count, digg flag and the view's
 * selected state.
 */
package com.ss.android.article.base.feature.update.activity;

import android.view.View;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.feature.update.model.ReplyItem;

class DiggClickListener implements View.OnClickListener {
    final UpdateDetailFragment.CommentListAdapter holder;
    final ReplyItem comment;
    final UpdateDetailFragment.CommentViewHolder diggHolder;

    DiggClickListener(UpdateDetailFragment.CommentListAdapter holder, ReplyItem comment, UpdateDetailFragment.CommentViewHolder diggHolder) {
        this.holder = holder;
        this.comment = comment;
        this.diggHolder = diggHolder;
    }

    @Override
    public void onClick(View view) {
        // digComment runs only after the comment and its user are checked, because of
        // short-circuit order. Its true result is still required before any view or count is
        // touched.
        if (comment != null && comment.user != null && holder.digComment(comment) && diggHolder != null
                && diggHolder.diggView != null && holder.fragment.rootView != null) {
            holder.fragment.logEvent("replier_digg_click");

            diggHolder.diggView.playDiggAnimation();
            // The count is raised locally and shown through formatCount without waiting for the
            // server, for example 9 becomes 10.
            comment.diggCount++;
            comment.userDigg = true;
            diggHolder.diggView.setSelected(true);
            diggHolder.diggView.setText(ToastUtils.formatCount(comment.diggCount));
        }
    }
}
