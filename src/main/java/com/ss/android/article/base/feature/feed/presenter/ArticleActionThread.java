/*
 * Sends one item action to the server on a background thread and reports the outcome to a Handler.
 * The constructor packs the action type, Article, timestamp and ad id into an ActionRequest. run()
 * hands that request to sendActionRequest, which posts it with a bounded number of attempts. It
 * then posts message 1005 on success or 1006 otherwise, with the same ActionRequest as obj, so the
 * receiver can read errorCode and the original inputs.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountManager2;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;

public class ArticleActionThread extends JsonHelper {

    private final Context appContext;
    private final Handler replyHandler;
    private final ActionRequest requestParams;
    /**
     * This value is passed to sendActionRequest as maxRetry, the number of attempts; the
     * constructor overwrites the default of 1 (FeedActionHandler passes 2).
     */
    private int itemVersion = 1;

    /**
     * Carries the request inputs to the worker thread and back to the Handler; sendActionRequest
     * writes errorCode while the thread runs.
     */
    public static class ActionRequest {
        public int actionType;
        public String actionName;
        public long timestamp;
        public long itemVersion;
        public long subjectGroupId;
        public long adId;
        public Article article;
        public int errorCode;

        /**
         * article must be non-null because itemVersion and subjectGroupId are read from it here,
         * so they hold the article's values at construction time, not at send time.
         */
        public ActionRequest(int actionType, long timestamp, Article article, long adId) {
            this.actionType = actionType;
            // actionName is derived from the action type; if it is empty, no request is made and
            // the send counts as failed.
            this.actionName = AccountManager2.getActionName(actionType);
            this.timestamp = timestamp;
            this.itemVersion = article.itemVersion;
            this.subjectGroupId = article.subjectGroupId;
            this.adId = adId;
            this.article = article;
        }
    }

    public ArticleActionThread(Context context, Handler handler, int actionType,
                               long timestamp, Article article, long adId, int version) {
        super("ArticleActionThread");
        // Only the application context is kept, so the thread does not hold on to an Activity that
        // was passed in.
        this.appContext = context.getApplicationContext();
        this.replyHandler = handler;
        this.requestParams = new ActionRequest(actionType, timestamp, article, adId);
        this.itemVersion = version;
    }

    @Override
    public void run() {
        boolean succ = sendActionRequest(requestParams, appContext, itemVersion);
        // The receiver tells the outcome by what: 1005 when the server answered with a non-empty
        // body, 1006 otherwise; with no handler the outcome is dropped.
        int what = succ ? 1005 : 1006;
        if (replyHandler != null) {
            Message msg = replyHandler.obtainMessage(what, requestParams);
            replyHandler.sendMessage(msg);
        }
    }

    /**
     * Tries up to maxRetry times, but repeats only after a thrown error classified as 13 or 14.
     * Example with maxRetry 2: attempt one throws code 13, so the loop goes on; attempt two
     * returns a body, so the method returns true. If attempt two also throws 13, the loop ends
     * with false and errorCode left at 18. A maxRetry of 0 or less makes no attempt.
     */
    private static boolean sendActionRequest(ActionRequest opts, Context context, int maxRetry) {
        boolean success = false;
        boolean retry = true;

        for (int i = 0; retry && i < maxRetry; ++i) {
            retry = false;
            // Reset on every attempt; it stays 18 unless a non-retried error replaces it below.
            opts.errorCode = 18;
            try {
                if (!StringUtils.isEmpty(opts.actionName)) {
                    UrlBuilder builder = new UrlBuilder();
                    builder.addStringParam("action", opts.actionName);
                    if (opts.article != null) {
                        builder.addLongParam("group_id", opts.article.groupId);
                        builder.addLongParam("item_id", opts.article.itemId);
                        builder.addIntParam("aggr_type", opts.article.aggrType);
                    }
                    // ad_id is sent only for a positive id, so 0 means no ad.
                    if (opts.adId > 0) {
                        builder.addLongParam("ad_id", opts.adId);
                    }
                    builder.addLongParam("item_version", opts.itemVersion);
                    builder.addLongParam("subject_group_id", opts.subjectGroupId);

                    String actionResp = NetworkUtils.requestPost(20480,
                            ApiUrls.articleItemActionUrl, builder.getParams());
                    // Any non-empty body counts as success and its content is not parsed; a null
                    // or empty body ends the loop with false, since retry is still false.
                    if (actionResp != null && actionResp.length() != 0) {
                        success = true;
                    }
                }
            } catch (Throwable e) {
                int errType = MediaUtils.getErrorCode(context, e);
                // only error codes 13 and 14 are retried
                retry = errType == 13 || errType == 14;

                if (retry) {
                    continue;
                } else {
                    opts.errorCode = errType;
                }
            }
        }

        return success;
    }
}
