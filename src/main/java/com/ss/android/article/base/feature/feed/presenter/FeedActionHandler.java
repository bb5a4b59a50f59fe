/*
 * Handles item actions in the feed. Action types 9 and 10 on group-type-1 articles go through
 * ArticleActionThread, and all other actions and messages pass to ActionListener.
 * dispatchArticleAction applies the action locally at once and starts the thread. When the
 * thread's 1005 reply arrives, handleMsg commits the same action with the same timestamp, so the
 * applied and committed records match.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.content.Context;
import android.os.Message;
import android.widget.TextView;

import com.ss.android.action.ActionListener;
import com.ss.android.action.ArticleActionManager;
import com.ss.android.article.base.feature.feed.presenter.ArticleActionThread.ActionRequest;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.util.NetworkUtils;

public class FeedActionHandler extends ActionListener {

    public FeedActionHandler(Context context, TextView digDisplay, TextView buryDisplay) {
        super(context, digDisplay, buryDisplay);
    }

    @Override
    public void handleMsg(Message msg) {
        ActionRequest request = null;
        // Only 1005 and 1006 replies carrying an ActionRequest are handled here; a 1006 reply is
        // consumed without a commit.
        if ((msg.what == 1006 || msg.what == 1005) && msg.obj instanceof ActionRequest) {
            request = (ActionRequest) msg.obj;
        }
        if (request == null) {
            super.handleMsg(msg);
        } else if (msg.what == 1005 && (request.actionType == 9 || request.actionType == 10)) {
            int orgActionType = request.actionType;
            if (request.article != null) {
                ArticleActionManager.getInstance().commitAction(orgActionType, request.timestamp, request.article, false);
                // When the subject group is set and differs from the article's own group, it gets
                // the same action through an Article holding only its id; actionActive is true for
                // type 9.
                if (request.subjectGroupId > 0 && request.subjectGroupId != request.article.groupId) {
                    Article subjectArticle = new Article(request.subjectGroupId, 0, 0);
                    subjectArticle.actionActive = orgActionType == 9;
                    ArticleActionManager.getInstance().commitAction(orgActionType, request.timestamp, subjectArticle, false);
                }
            }
        }
    }

    @Override
    protected void refreshDisplay(TextView display, boolean enabled) {
        // No display update in the feed.
    }

    @Override
    public void sendItemAction(int actionType, com.ss.android.model.BaseItem item, long adId) {
        Article articleObj = null;
        // Other action types, non-Article items and articles whose groupType is not 1 take the
        // parent's path.
        if ((actionType == 9 || actionType == 10) && item instanceof Article) {
            articleObj = (Article) item;
            if (articleObj.groupType != 1) {
                articleObj = null;
            }
        }

        if (articleObj != null) {
            dispatchArticleAction(actionType, articleObj, adId);
        } else {
            super.sendItemAction(actionType, item, adId);
        }
    }

    public void dispatchArticleAction(int actionType, Article item, long adId) {
        final long time = System.currentTimeMillis();
        ArticleActionManager.getInstance().applyAction(actionType, time, item);
        if (item.subjectGroupId > 0 && item.subjectGroupId != item.groupId) {
            Article subjectArticle = new Article(item.subjectGroupId, 0, 0);
            subjectArticle.actionActive = actionType == 9;
            ArticleActionManager.getInstance().applyAction(actionType, time, subjectArticle);
        }
        // Without a network no thread starts, so nothing is committed for this action; 2 is the
        // attempt count for sendActionRequest.
        if (NetworkUtils.isNetworkAvailable(context)) {
            new ArticleActionThread(context, handler, actionType, time, item, adId, 2).start();
        }
    }
}
