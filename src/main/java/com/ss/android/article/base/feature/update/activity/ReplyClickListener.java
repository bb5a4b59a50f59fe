/*
 * Handles a tap on a comment row and decides between login, a block notice, the update manager's
 * own reply flow, or the reply popup. First it drops the tap when a CommentClickSpan in the same
 * TextView took the touch. A logged-out user is sent to login. A block relation shows a hint
 * toast, and a comment by the current user goes to updateManager.replyToComment. Otherwise it
 * builds an UpdateComment aimed at the comment's author and opens the fragment's reply popup.
 */
package com.ss.android.article.base.feature.update.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.ToastUtils;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.v2.AccountService;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.account.AccountBundles;
import com.ss.android.article.base.feature.update.model.ReplyItem;
import com.ss.android.article.base.feature.update.model.UpdateComment;

class ReplyClickListener implements View.OnClickListener {
    final UpdateDetailFragment.CommentListAdapter holder;
    final ReplyItem comment;

    ReplyClickListener(UpdateDetailFragment.CommentListAdapter holder, ReplyItem comment) {
        this.holder = holder;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        if (comment != null && comment.user != null) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (textView.getMovementMethod() instanceof CommentClickSpan.SpanMovementMethod) {
                    CommentClickSpan.SpanMovementMethod movementMethod =
                            ((CommentClickSpan.SpanMovementMethod) textView.getMovementMethod());
                    // isPressed is true when the press began on a span. That span handles its own
                    // click, so the row click is swallowed to avoid acting twice.
                    if (movementMethod != null && movementMethod.isPressed()) {
                        return;
                    }
                }
            }

            // If the fragment has no account manager, the login, block and own-comment checks are
            // all skipped and the tap goes straight to the reply popup.
            if (holder.fragment.accountManager != null) {
                //没登陆
                if (!holder.fragment.accountManager.isLogin()) {
                    Bundle bundle = AccountBundles.createTitleBundle("title_post", "post_comment");
                    AccountService accountService = SingletonRegistry.get(AccountService.class);
                    AccountManager2.getInstance().login(holder.hostActivity, bundle);
                    return;
                }
                if (holder.fragment.accountManager.isLogin() && comment.user.hasBlockRelation()) {
                    // Shows the blocking hint when the current user blocks the author, otherwise
                    // the blocked hint when the author blocks the current user, otherwise string
                    // id 0.
                    ToastUtils.showIconToast(holder.context, ResourceIds.drawable.toast_icon, comment.user.isBlocking() ? ResourceIds.string.blocking_user_hint : comment.user.isBlocked() ? ResourceIds.string.blocked_by_user_hint : 0);
                    return;
                }
                if (holder.fragment.accountManager.getUserId() == comment.user.mUserId
                        && holder.fragment.updateManager != null) {
                    //自己
                    holder.fragment.updateManager.replyToComment(holder.context,
                            holder.fragment.update, comment, holder.fragment.itemType);
                    return;
                }
            }
            holder.fragment.logEvent("reply");
            // The draft reply targets the tapped comment's author and comment, with empty text and
            // 0 as its last argument. The fragment then adds its replyToComment and the forward
            // text built from this comment.
            UpdateComment reply = new UpdateComment(holder.fragment.updateId, comment.user, comment, "", 0);
            reply.setReplyToComment(holder.fragment.replyToComment);
            reply.forwardText = holder.fragment.buildForwardText(comment);
            if (holder.fragment.replyPopup != null) {
                holder.fragment.replyPopup.showComment(reply, true);
            }
        }
    }
}
