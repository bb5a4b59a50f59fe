/*
 * Sits between item widgets and ArticleActionManager. sendItemAction applies the action to the
 * item at once, refreshes the digg and bury views, and, when online, starts a thread that replies
 * through the handler. handleMsg commits that reply to the same manager, which rolls back a failed
 * digg or bury, and then refreshes the views again. Each sendAction, sendActionWithGroup, onAction
 * and onShareAction overload only forwards to sendItemAction.
 */
package com.ss.android.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.model.SharePlatform;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.feed.presenter.ArticleActionThread;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.model.BaseItem;

import java.util.List;

/**
 * Sends item actions (1 digg, 2 bury, 4 favor, 5 unfavor, 9 dislike, 10 undo dislike, share
 * actions ...) for an item: the item changes locally at once, then an ArticleActionThread posts
 * the action; its answer (1005 / 1006) comes back to handleMsg. The optional digg and bury views
 * are disabled once the user has dugg or buried.
 */
public class ActionListener implements WeakHandler.IHandler {
    protected final Context context;
    protected final Handler handler;
    private final TextView digDisplay;
    private final TextView buryDisplay;

    public ActionListener(Context context, TextView digDisplay, TextView buryDisplay) {
        // The application context is the one later handed to the data store and the action thread.
        this.context = context.getApplicationContext();
        this.digDisplay = digDisplay;
        this.buryDisplay = buryDisplay;
        this.handler = new WeakHandler(this);
    }

    @Override
    public void handleMsg(Message msg) {
        // A 1006 reply is committed as failed and a 1005 reply as not failed; any other message,
        // or an object that is not an ActionRequest, is ignored.
        if ((msg.what == 1005 || msg.what == 1006) && msg.obj instanceof ArticleActionThread.ActionRequest) {
            ArticleActionThread.ActionRequest request = (ArticleActionThread.ActionRequest) msg.obj;
            ArticleActionManager.getInstance().commitAction(request.actionType, request.timestamp, request.article,
                    msg.what == 1006);
            // The refresh comes after commitAction, so a rolled-back digg or bury re-enables its
            // view.
            if (request.article != null) {
                refreshDisplay(digDisplay, !request.article.userDigg);
                refreshDisplay(buryDisplay, !request.article.userBury);
            }
        }
    }

    /**
     * A null view is skipped, because both views are optional in the constructor.
     */
    protected void refreshDisplay(TextView display, boolean enabled) {
        if (display != null) {
            display.setEnabled(enabled);
        }
    }

    public void sendItemAction(int actionType, BaseItem item, long adId) {
        sendItemAction(actionType, item, adId, null);
    }

    /**
     * platforms (the bound share channels) are only informative here: the favor is what is sent.
     */
    public void sendItemAction(int actionType, BaseItem item, long adId, List<SharePlatform> platforms) {
        if (item == null) {
            return;
        }
        // A plain BaseItem is wrapped in a new Article built from its groupId, itemId and
        // aggrType, so the local change lands on that new Article and not on the caller's item.
        Article article = item instanceof Article ? (Article) item : new Article(item.groupId, item.itemId, item.aggrType);
        // The same timestamp is stored as the pending entry and sent with the request, so
        // commitAction can tell a stale reply from the latest apply.
        long time = System.currentTimeMillis();
        ArticleActionManager.getInstance().applyAction(actionType, time, article);
        if (actionType == 4 || actionType == 5) {
            // the favorites list reads the stored articles first
            ArticleDataStore.getInstance(context).saveArticle(article);
        }
        // The views reflect the local change right away, before any server reply.
        refreshDisplay(digDisplay, !article.userDigg);
        refreshDisplay(buryDisplay, !article.userBury);
        // With no network, the local change and its pending entry stay, and no reply arrives to
        // commit them.
        if (NetworkUtils.isNetworkAvailable(context)) {
            new ArticleActionThread(context, handler, actionType, time, article, adId, 2).start();
        }
    }

    public void sendAction(int actionType, Article article, long adId) {
        sendItemAction(actionType, article, adId);
    }

    public void sendAction(int actionType, Article article, long adId, List<SharePlatform> platforms) {
        sendItemAction(actionType, article, adId, platforms);
    }

    public void sendAction(int actionType, Article article) {
        sendItemAction(actionType, article, 0L);
    }

    public void sendActionWithGroup(int actionType, Article article, long adId) {
        sendItemAction(actionType, article, adId);
    }

    public void onAction(int actionType, BaseItem item, long adId) {
        sendItemAction(actionType, item, adId);
    }

    public void onAction(int actionType, BaseItem item) {
        sendItemAction(actionType, item, 0L);
    }

    public void onShareAction(int actionType, Article article, long adId) {
        sendItemAction(actionType, article, adId);
    }
}
