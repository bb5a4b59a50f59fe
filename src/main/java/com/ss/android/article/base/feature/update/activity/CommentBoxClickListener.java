/*
 * Handles a tap on the fragment's comment box. When the viewer is logged in and the update's
 * author has a block relation, it shows a warning toast instead of opening input. Otherwise it
 * builds a reply request, logs comment_box and opens the fragment's reply popup with
 * forceShowThread set to true.
 */
package com.ss.android.article.base.feature.update.activity;

import android.view.View;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.R;
import com.ss.android.article.base.feature.update.model.UpdateComment;

class CommentBoxClickListener implements View.OnClickListener {
    final UpdateDetailFragment fragment;

    CommentBoxClickListener(final UpdateDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View aView) {
        if (!fragment.isViewValid()) {
            return;
        }
        // Any null in this chain skips the block check and falls through to opening input, so a
        // logged-out viewer still reaches the popup.
        if (fragment.accountManager != null
                && fragment.accountManager.isLogin()
                && fragment.update != null
                && fragment.update.user != null
                && fragment.update.user.hasBlockRelation()) {
            // isBlocking is tested before isBlocked, so when both hold the blocking tip is the one
            // shown.
            ToastUtils.displayToast(
                    fragment.hostActivity,
                    R.drawable.toast_icon_warning,
                    fragment.update.user.isBlocking() ? R.string.blocking_user_tip
                            : fragment.update.user.isBlocked() ? R.string.blocked_by_user_tip : 0);
        } else {
            UpdateComment comment = fragment.createReplyRequest();

            fragment.logEvent("comment_box");
            if (fragment.replyPopup != null) {
                fragment.replyPopup.showComment(comment, true);
            }
        }
    }
}
