package com.ss.android.action;

import android.content.Context;

import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.model.BaseItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies item actions (1 digg, 2 bury, 4 favor, 5 unfavor, 9 dislike, 10 undo dislike) to the local
 * item at once and
 * remembers them as pending until the server, or the account side, settles them.
 */
public class ArticleActionManager {
    private static ArticleActionManager instance;

    private final Map<String, Long> pendingActions = new HashMap<String, Long>();
    private Context context;

    private ArticleActionManager() {
    }

    public static synchronized ArticleActionManager getInstance() {
        if (instance == null) {
            instance = new ArticleActionManager();
        }
        return instance;
    }

    private static String buildKey(int actionType, long groupId) {
        return actionType + "_" + groupId;
    }

    public void prepare(Context context, boolean force) {
        if (this.context == null || force) {
            this.context = context.getApplicationContext();
        }
    }

    public String getCommentHint() {
        return AppData.getInstance().getWriteCommentHint();
    }

    /**
     * Changes the item as the action will once the server has it; the action stays pending until
     * commitAction.
     */
    public synchronized void applyAction(int actionType, long time, Article article) {
        if (article == null) {
            return;
        }
        switch (actionType) {
            case 1:
                if (!article.userDigg) {
                    article.userDigg = true;
                    article.diggCount++;
                }
                break;
            case 2:
                if (!article.userBury) {
                    article.userBury = true;
                    article.buryCount++;
                }
                break;
            case 4:
                article.userRepin = true;
                article.userRepinTime = time / 1000;
                break;
            case 5:
                article.userRepin = false;
                article.userRepinTime = 0;
                break;
            case 9:
                article.userDislike = true;
                break;
            case 10:
                article.userDislike = false;
                break;
            default:
                break;
        }
        pendingActions.put(buildKey(actionType, article.groupId), time);
    }

    /**
     * Ends a pending action once the server answered it; an answer older than the last apply keeps
     * the action pending. failed undoes the local change of a digg or bury.
     */
    public synchronized void commitAction(int actionType, long time, Article article, boolean failed) {
        if (article == null) {
            return;
        }
        String key = buildKey(actionType, article.groupId);
        Long applied = pendingActions.get(key);
        if (applied != null && applied > time) {
            return;
        }
        pendingActions.remove(key);
        if (failed && actionType == 1 && article.userDigg) {
            article.userDigg = false;
            article.diggCount = Math.max(0, article.diggCount - 1);
        } else if (failed && actionType == 2 && article.userBury) {
            article.userBury = false;
            article.buryCount = Math.max(0, article.buryCount - 1);
        }
    }

    public synchronized boolean isPending(int actionType, long groupId) {
        return pendingActions.containsKey(buildKey(actionType, groupId));
    }

    /**
     * An action the account side settled for an item (a batch answer): it is no longer pending,
     * whether or not it changed the item.
     */
    public synchronized void dispatchAction(int actionType, long userId, BaseItem item, boolean changed) {
        if (item != null) {
            pendingActions.remove(buildKey(actionType, item.groupId));
        }
    }
}
