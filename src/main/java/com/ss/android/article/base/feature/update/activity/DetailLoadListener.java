/*
 * Carries out actions from the update view holder on the detail fragment. It opens a comment
 * thread for a positive update id, records a digg, opens a replier's profile, and starts a reply.
 * A digg starts a CommentActionThread, then updates the fragment's copy of the update (the user's
 * digg entry or the guest count), reports the stat, writes the update back through
 * UpdateDataFactory and refreshes the view. A reply goes to login when logged out, shows a toast
 * when a block relation exists, and otherwise opens the fragment's reply popup.
 */
package com.ss.android.article.base.feature.update.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.common.utility.ToastUtils;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.v2.AccountService;
import com.ss.android.article.base.R;
import com.ss.android.article.base.app.account.AccountBundles;
import com.ss.android.article.base.feature.update.presenter.CommentActionThread;
import com.ss.android.article.base.feature.update.presenter.UpdateDataFactory;
import com.ss.android.article.base.feature.update.presenter.UpdateViewHolder;
import com.ss.android.article.base.feature.update.model.UpdateItemHolder;
import com.ss.android.article.base.feature.update.model.ReplyDraft;
import com.ss.android.article.base.feature.update.model.UpdateComment;
import com.ss.android.article.base.feature.update.model.UpdateItem;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.newmedia.BaseAppData;

class DetailLoadListener implements UpdateViewHolder.ActionListener {
    
    final UpdateDetailFragment fragment;
    
    DetailLoadListener(final UpdateDetailFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void openComments(long updateId, UpdateItemHolder<UpdateItem> comments, boolean open) {
        // Opens only when asked to, the view is valid, the id is positive and comments are given;
        // otherwise nothing happens.
        if (open && fragment.isViewValid() && updateId > 0 && comments != null) {
            UpdateDetailActivity.launchSimple(fragment.hostActivity, updateId, comments, fragment.itemType, false);
        }
    }
    
    @Override
    public void onDiggClick(UpdateComment update) {
        if (!fragment.isViewValid() || update == null) {
            return;
        }
        if (fragment.update == null || fragment.hostActivity == null) {
            return;
        }
        // An update already digged shows a warning and sends no second request.
        if (update.alreadyDigged) {
            fragment.showMessage(R.drawable.toast_icon_warning, R.string.already_digg);
            return;
        }
    
        new CommentActionThread(fragment.hostActivity, update).start();
    
        AccountManager2 am = AccountManager2.getInstance();
        // A logged-in user is added as a digg user built from the account's id, name, avatar and
        // auth info; a guest only raises guestDiggCount.
        if (am.isLogin()) {
            ReplyDraft draft = new ReplyDraft(am.getUserId());
            draft.name = am.getUserName();
            draft.avatarUrl = am.getAvatarUrl();
            draft.userAuthInfo = am.getUserAuthInfo();
    
            fragment.update.addDiggUser(draft);
        } else {
            fragment.update.guestDiggCount++;
        }
    
        // Reported only when the fragment has a positive commentId, using the counts after the
        // local change.
        if (fragment.commentId > 0) {
            StatTracker.report(
                    BaseAppData.UPDATE_DIGG_EVENT,
                    BaseAppData.UPDATE_DIGG_EVENT,
                    fragment.commentId,
                    fragment.update.diggCount,
                    fragment.update.guestDiggCount,
                    true);
        }
        
        // Writes the changed update back to the shared store so other views get the new counts.
        if (fragment.hostActivity != null) {
            UpdateDataFactory.getInstance(fragment.hostActivity).updateItem(fragment.update);
        }
        
        fragment.refreshUpdate();
    }
    
    @Override
    public void onProfileClick(ReplyDraft replier, String position) {
        if (!fragment.isViewValid() || replier == null) {
            return;
        }
        // The position string doubles as the event label and is logged only when non-empty;
        // profiles opened here use the "det" source tag.
        if (!TextUtils.isEmpty(position)) {
            fragment.logEvent(position);
        }
        fragment.appConfig.openProfile(fragment.hostActivity, replier.userId, replier.name, replier.avatarUrl, "det", true);
    }
    
    @Override
    public void onReplyComment(UpdateComment comment) {
        if (!fragment.isViewValid() || fragment.accountManager == null || comment == null) {
            return;
        }
        // The logged-out event name depends on replyCommentId: positive logs logoff_reply,
        // otherwise logoff_comment.
        if (!fragment.accountManager.isLogin()) {
            if (comment.replyCommentId > 0) {
                fragment.logEvent("logoff_reply");
            } else {
                fragment.logEvent("logoff_comment");
            }
            Bundle args = AccountBundles.createTitleBundle("title_post", "post_comment");
            AccountService accountService = SingletonRegistry.get(AccountService.class);
            AccountManager2.getInstance().gotoLoginActivity(fragment.hostActivity, args);
        } else if (fragment.accountManager.isLogin() && fragment.update.user.hasBlockRelation()) {
            ToastUtils.displayToast(
                    fragment.hostActivity,
                    R.drawable.toast_icon_warning,
                    fragment.update.user.isBlocking() ? R.string.blocking_user_tip : fragment.update.user
                    .isBlocked() ? R.string.blocked_by_user_tip : 0);
        } else {
            if (comment.replyCommentId > 0) {
                fragment.logEvent("reply");
            } else {
                fragment.logEvent("comment");
            }
            // Before opening, the comment gets freshly built forward text and the fragment's
            // current reply target. It is shown with forceShowThread false, which on
            // CommentDialog.showComment selects the reply draft slot and puts the cursor at the
            // start.
            comment.forwardText = fragment.buildForwardText(null);
            comment.setReplyToComment(fragment.replyToComment);
            fragment.replyPopup.showComment(comment, false);
        }
    }
}
