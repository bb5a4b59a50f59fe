/*
 * Runs one follow, unfollow, block or unblock request for a BaseUser and reports the result code
 * in arg1 of a prepared Message. The constructor puts the user in message.obj so the receiving
 * handler gets the user back. run() dispatches on the action type: follow types POST user_id, an
 * optional source and the reason, while block types GET with block_user_id. On success the user's
 * local relation state is updated from the reply before 1009 is sent, and thrown errors are mapped
 * by AccountCallbackDelegate, keeping 18 when it returns 0.
 */
package com.ss.android.account.user.relation;

import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountCallbackDelegate;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.model.BaseUser;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.http.legacy.message.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Action types: 1 follow, 2 unfollow, 3 block, 4 unblock.
 * Results: 18 failure, 1009 success, 105 session expired.
 */
public class RelationTask extends JsonHelper {
    /**
     * Obtained from the caller's handler; it must already have a target for the result to be
     * delivered.
     */
    private Message message;
    private int actionType;
    private BaseUser user;
    private String source;

    public RelationTask(int actionType, Message handler, BaseUser user, String source) {
        this.actionType = actionType;
        this.message = handler;
        if (message != null) {
            // The user is attached here, so even a failed or unknown action returns the user to
            // the handler.
            message.obj = user;
        }
        this.user = user;
        this.source = source;
    }

    @Override
    public void run() {
        // An unknown action type keeps failure code 18.
        int rst = 18;
        switch (actionType) {
            case 1:
            case 2:
                rst = runFollowAction(actionType);
                break;
            case 3:
            case 4:
                rst = runBlockAction(actionType);
                break;
        }
        // Without a message or target the result is dropped; otherwise sendToTarget delivers it to
        // the handler's thread.
        if (message != null && message.getTarget() != null) {
            message.arg1 = rst;
            message.sendToTarget();
        }
    }

    private int runBlockAction(final int type) {
        int rst = 18;
        try {
            // Sets the local blocking state on success: true for type 3, false for type 4.
            boolean block = true;
            String requestUrl = null;
            switch (type) {
                case 3:
                    requestUrl = AccountManager2.BLOCK_URL;
                    break;
                case 4:
                    requestUrl = AccountManager2.UNBLOCK_URL;
                    block = false;
                    break;
                default:
                    return rst;
            }
            UrlBuilder urlBuilder = new UrlBuilder();
            urlBuilder.setBaseUrl(requestUrl);
            urlBuilder.addStringParam("block_user_id", user.mUserId + "");
            String response = NetworkUtils.requestGet(-1, urlBuilder.buildUrl());
            if (!StringUtils.isEmpty(response)) {
                JSONObject responseObj = new JSONObject(response);
                if (isApiSuccess(responseObj)) {
                    JSONObject data = responseObj.optJSONObject("data");
                    // A missing data object gives 0, so the blocking state changes only when the
                    // server echoes this user's id; 1009 is still returned either way.
                    long blockUserId = data != null ? data.optLong("block_user_id") : 0;
                    if (user.mUserId == blockUserId) {
                        user.setIsBlocking(block);
                    }
                    rst = 1009;
                } else {
                    // getJSONObject throws when "data" is absent, which sends the request through
                    // the catch block.
                    JSONObject data = responseObj.getJSONObject("data");
                    String name = data.optString("name");
                    if ("session_expired".equals(name)) {
                        rst = 105;
                    }
                }
            }
        } catch (Throwable e) {
            // No context is passed; a zero from the resolver keeps the earlier code.
            int rs = AccountCallbackDelegate.getInstance().resolveError(null, e);
            if (rs != 0) {
                rst = rs;
            }
        }
        return rst;
    }

    private int runFollowAction(final int type) {
        int rst = 18;
        try {
            String requestUrl = null;
            switch (type) {
                case 1:
                    requestUrl = AccountManager2.FOLLOW_URL;
                    break;
                case 2:
                    requestUrl = AccountManager2.UNFOLLOW_URL;
                    break;
                default:
                    return rst;
            }
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new NameValuePair("user_id", user.mUserId + ""));
            if (!StringUtils.isEmpty(source)) {
                param.add(new NameValuePair("source", source));
            }
            // The reason is sent as the decimal string of mReasonType, for example "0".
            param.add(new NameValuePair("reason", user.mReasonType + ""));
            String response = NetworkUtils.requestPost(4096, requestUrl, param);
            if (!StringUtils.isEmpty(response)) {
                JSONObject responseObj = new JSONObject(response);
                if (isApiSuccess(responseObj)) {
                    JSONObject data = responseObj.optJSONObject("data");
                    JSONObject userObject = data != null ? data.optJSONObject("user") : null;
                    // userObject can be null when the reply lacks data or user; both extract calls
                    // receive it as is.
                    user.extractIsFollowed(userObject);
                    user.extractIsFollowing(userObject);

                    rst = 1009;
                } else {
                    JSONObject data = responseObj.getJSONObject("data");
                    if(data != null ){
                        int errorCode = data.optInt("error_code");
                        // the target user has blocked the current user
                        if(errorCode == 1408){
                            user.setIsBlocked(true);
                        }
                    }
                    String name = data.optString("name");
                    // session_expired gives 105 whatever the error code; other error names keep
                    // 18.
                    if ("session_expired".equals(name)) {
                        rst = 105;
                    }
                }
            }
        } catch (Throwable e) {
            int rs = AccountCallbackDelegate.getInstance().resolveError(null, e);
            if (rs != 0) {
                rst = rs;
            }
        }
        return rst;
    }
}
