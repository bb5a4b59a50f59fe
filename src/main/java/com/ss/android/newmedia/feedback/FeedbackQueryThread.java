/*
 * Runs one FeedbackQuery off the main thread and, when a handler is set, sends one
 * FeedbackResponse back, with error 1 when the server answers without success and 2 when anything
 * throws. A successful answer is parsed into the response, and its newest reply time is then
 * compared with, or saved to, FeedbackStore.
 */
package com.ss.android.newmedia.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.article.common.network.utils.RetrofitUtils;
import com.bytedance.common.utility.Logger;
import com.ss.android.common.util.ApiUrls;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches one page of the user's feedback (GET /feedback/2/list/) and hands the FeedbackResponse
 * to the handler as message 10. A check that finds a reply newer than the last one seen marks
 * new feedback; a list that shows replies makes them seen.
 */
public class FeedbackQueryThread extends Thread {
    public static final int MSG_FEEDBACK = 10;
    private final Handler handler;
    private final Context context;
    private final FeedbackQuery query;

    public FeedbackQueryThread(Handler handler, Context context, FeedbackQuery query) {
        super("feedback-query");
        this.handler = handler;
        this.context = context.getApplicationContext();
        this.query = query;
    }

    /**
     * Builds the API client afresh on each call against the base API URL; FeedbackPostThread uses
     * it too.
     */
    static IFeedbackApi api() {
        return RetrofitUtils.createApi(ApiUrls.buildUrl(""), IFeedbackApi.class);
    }

    @Override
    public void run() {
        FeedbackResponse response = new FeedbackResponse(query);
        try {
            Map<String, String> params = new HashMap<>();
            params.put("appkey", query.appKey);
            params.put("count", String.valueOf(query.count));
            // Zero or negative bounds are left out, so the screen's query (0, 0, 50, 0) sends only
            // appkey and count=50.
            if (query.minId > 0) {
                params.put("min_id", String.valueOf(query.minId));
            }
            if (query.maxId > 0) {
                params.put("max_id", String.valueOf(query.maxId));
            }
            if (query.minTime > 0) {
                params.put("since", String.valueOf(query.minTime));
            }
            String body = api().feedbackList(-1, params).execute().body();
            JSONObject json = new JSONObject(body);
            if (!"success".equals(json.optString("message"))) {
                response.error = 1;
            } else {
                response.parse(json);
                long replyTime = response.latestReplyTime();
                FeedbackStore store = FeedbackStore.getInstance(context);
                if (query.queryType == FeedbackQuery.TYPE_CHECK) {
                    // A check only raises the flag: with 1000 stored and a newest reply at 1200 it
                    // is set, while a reply at 900 leaves it as it was.
                    if (replyTime > store.getLastFeedbackTime(true)) {
                        FeedbackManager.getInstance().setHasNewFeedback(true);
                    }
                } else {
                    // Any other query counts its replies as seen; the store keeps the larger time,
                    // so a page with no replies (time 0) does not reset it.
                    store.setLastFeedbackTime(true, replyTime);
                    FeedbackManager.getInstance().setHasNewFeedback(false);
                }
            }
        } catch (Throwable t) {
            Logger.w("FeedbackQuery", "query failed: " + t);
            response.error = 2;
        }
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_FEEDBACK, response);
            handler.sendMessage(msg);
        }
    }
}
