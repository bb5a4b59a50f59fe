/*
 * run hands the request to sendWithRetry, which picks the endpoint and parameters from actionType,
 * posts them up to retryCount times and parses the response back into the same object. run then
 * turns the boolean result into message code 1005 for success or 1006 for failure. The request
 * object is shared with whoever built it and is changed in place while the attempt runs.
 */
package com.ss.android.article.base.feature.update.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.article.common.log.MediaUtils;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.update.model.ReplyItem;
import com.ss.android.article.base.feature.update.model.UpdateComment;
import com.ss.android.article.base.feature.update.model.UpdateItem;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;

import org.json.JSONObject;

/**
 * Runs one UpdateComment against the server off the calling thread and reports the outcome to the
 * optional handler. The message carries the same action object, with any parsed comment, forward
 * item and errorCode filled in.
 */
public class CommentActionThread extends JsonHelper {

	/**
	 * Serves as both input and output: sendWithRetry writes errorCode, reply and forwardItem into
	 * it, and run sends it as the message obj.
	 */
	private UpdateComment request;

	private Handler handler;

	/**
	 * Holds the application context rather than the one passed in, and is null when a null context
	 * was given.
	 */
	private Context appContext;

	/**
	 * Maximum number of attempts. Only exceptions that map to error code 13 or 14 lead to another
	 * attempt.
	 */
	private int retryCount = 3;

	public CommentActionThread(Context context, UpdateComment request) {
		this(context, null, request);
	}

	public CommentActionThread(Context context, Handler handler, UpdateComment reply) {
		this.appContext = context != null ? context.getApplicationContext() : null;
		this.handler = handler;
		this.request = reply;
	}

	@Override
	public void run() {
		// Example: a digg on update 42 answered with {"message":"success","data":{}} returns true,
		// so what is 1005. Without a handler, the outcome is kept only in the request's fields.
		int what = sendWithRetry(this.appContext, retryCount, request) ? 1005 : 1006;
		if (handler != null) {
			Message message = handler.obtainMessage(what, this.request);
			handler.sendMessage(message);
		}
	}

	/**
	 * Returns true only when the server answers with message "success" and a data object, and, for
	 * action 1, also a comment object. A non-positive id or an unknown actionType returns false
	 * before any request is made.
	 */
	private static boolean sendWithRetry(Context context, int count, UpdateComment reply) {
		boolean success = false;
        int errorCode = 18;
        for (int i = 0; i < count; i++) {
            try {
            	// Reset on every attempt, so reply.errorCode reads 18 unless a non-retryable
            	// exception overwrites it. That includes the case where every attempt ends in code
            	// 13 or 14.
            	errorCode = 18;
            	reply.errorCode = errorCode;
                UrlBuilder builder = new UrlBuilder();
                String url = null;
                // Action 0 posts the update id to the digg endpoint, 1 posts the update id with
                // content and the reply ids, and 4 posts a comment id to the comment digg
                // endpoint.
                switch (reply.actionType) {
                    case 0:
                    	if (reply.updateId <= 0)
                    		return success;
                    	url = ApiUrls.dongtaiDiggActionUrl;
                    	builder.addLongParam("id", reply.updateId);
                    	break;
                    case 1:
                    	if (reply.updateId <= 0)
                    		return success;
                    	url = ApiUrls.dongtaiCommentActionUrl;
                    	builder.addLongParam("id", reply.updateId);
                    	builder.addStringParam("content", reply.content);
                    	builder.addLongParam("reply_comment_id", reply.replyCommentId);
                    	builder.addLongParam("reply_user_id", reply.replyUserId);
                        break;
                    case 4:
                    	if (reply.commentId <= 0)
                    		return success;
                    	url = ApiUrls.dongtaiCommentDiggUrl;
                    	builder.addLongParam("comment_id", reply.commentId);
                    	break;
                    default:
                    	return success;
                }
                // A null body ends the loop below as a failure. Exceptions thrown here or while
                // parsing go to the catch.
                String content = NetworkUtils.requestPost(20480, url, builder.getParams());
                JSONObject jsonObject = content!=null ? new JSONObject(content) : null;
                if(jsonObject!=null) {
                    String message = jsonObject.optString("message");
                	if (message.equals("success")) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if(data!=null) {
                            switch (reply.actionType) {
                                case 1:
                                    // Action 1 fails unless the server returns the created
                                    // comment. The forward item is optional and parsed only when
                                    // present.
                                    JSONObject comment = data.optJSONObject("comment");
                                    if(comment!=null) {
                                        reply.reply = ReplyItem.parse(comment);
                                        data = data.optJSONObject("forward_item");
                                        if(data!=null) {
                                            reply.forwardItem = UpdateItem.parse(data);
                                        }
                                    } else {
                                        return success;
                                    }
                                    break;
                            }
                            success = true;
                        }
                        // Any parsed response stops the retries, whether it succeeded or not. A
                        // success message without data returns false with errorCode 18.
                        break;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
                
			} catch (Throwable t) {
				errorCode = MediaUtils.getErrorCode(context, t);
				// Codes 13 and 14 retry without recording the code; any other code is stored and
				// ends the loop.
				if ((errorCode == 13) || (errorCode == 14)) {
					continue;
				} else {
					reply.errorCode = errorCode;
					break;
				}
			}
        }
        return success;		
	}
	
}
