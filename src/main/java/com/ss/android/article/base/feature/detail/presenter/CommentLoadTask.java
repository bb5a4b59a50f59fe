/*
 * Loads one page of comments for a CommentRequest and posts the outcome to a Handler. run calls
 * fetchComments, which checks connectivity, builds a GET query from the request's fields, parses
 * the JSON reply into a new CommentList, and writes the result, item count, tab names or error
 * code back into the same request object. run then sends message 1003 on success or 1004 on
 * failure, with the request as the message object, so the receiver reads everything from that
 * request.
 */
package com.ss.android.article.base.feature.detail.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountManager2;
import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.article.base.feature.detail.model.AppAd;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentLoadTask extends JsonHelper {

    private Context        context;
    private Handler        handler;
    private CommentRequest request;


    public CommentLoadTask(Context context, Handler handler, CommentRequest request) {
        // Keeps only the application context, so this task does not hold on to the caller's
        // context.
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.request = request;
    }

    static boolean parseBanComment(JSONObject object, boolean defValue) {
        return optBoolean(object, "ban_comment", defValue);
    }

    /**
     * Appends each entry that AppAd.fromJson accepts and skips those it returns null for. Comments
     * whose groupId is not positive get the request's group id, so each parsed comment carries a
     * usable group.
     */
    private static void parseItems(JSONArray dataJson, List<AppAd> dataList, long grpId)
            throws JSONException {
        if (dataJson == null)
            return;
        int size = dataJson.length();
        for (int i = 0; i < size; i++) {
            AppAd item = AppAd.fromJson(dataJson.getJSONObject(i));
            if (item != null) {
                dataList.add(item);
                if (item.comment != null && item.comment.groupId <= 0) {
                    item.comment.groupId = grpId;
                }
            }
        }
    }

    /**
     * Returns true only when the reply has message "success". Every failure path sets
     * request.errorCode: 12 when no network is available, 18 for an empty reply or any other
     * message, and otherwise the code that MediaUtils.getErrorCode derives from the thrown
     * exception.
     */
    public static boolean fetchComments(Context context, CommentRequest request) {
        boolean result = false;
        try {
            try {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    request.errorCode = 12;
                    return false;
                }
            } catch (Exception e) {
                // a failing connectivity check does not stop the request
            }

            String apiUrl = AccountManager2.GET_COMMENTS_URL;
            StringBuilder urlBuilder = new StringBuilder(apiUrl);
            urlBuilder.append("?group_id=").append(request.groupId);
            if (request.article != null) {
                urlBuilder.append("&item_id=").append(request.article.itemId);
                urlBuilder.append("&aggr_type=").append(request.article.aggrType);
            }
            urlBuilder.append("&count=").append(request.count);
            urlBuilder.append("&offset=").append(request.offset);
            urlBuilder.append("&tab_index=").append(request.tabIndex);
            if (request.topCommentId > 0) {
                urlBuilder.append("&top_comment_id=").append(request.topCommentId);
            }

            // Joins the action record ids with commas; for ids 7 and 9 this gives "&zzids=7,9".
            // Null records are skipped.
            if (request.actions != null && !request.actions.isEmpty()) {
                urlBuilder.append("&zzids=");
                for (ActionRecord record : request.actions) {
                    if (record != null) {
                        urlBuilder.append(record.id).append(",");
                    }
                }

                // Trims only the trailing comma. If every record was null, no comma was appended
                // and the query ends in "&zzids=".
                if (',' == urlBuilder.charAt(urlBuilder.length() - 1)) {
                    urlBuilder.deleteCharAt(urlBuilder.length() - 1);
                }
            }


            String responseText = NetworkUtils.executeGet(200 * 1024, urlBuilder.toString());
            if (responseText == null) {
                request.errorCode = 18;
                return false;
            }
            if (responseText.length() == 0) {
                request.errorCode = 18;
                return false;
            }

            JSONObject json = new JSONObject(responseText);
            // getString throws when "message" is missing, so the outer catch sets the error code
            // in that case.
            String status = json.getString("message");

            if ("success".equals(status)) {
                CommentList list = new CommentList();
                // The result is attached before parsing, so a parse exception later still leaves a
                // partly filled list on the request.
                request.result = list;

                JSONArray jsonArray = json.optJSONArray("data");
                if (jsonArray != null) {
                    // Counts the raw array length, including entries that parseItems then drops.
                    request.itemCount = jsonArray.length();
                } else {
                    request.itemCount = 0;
                }
                parseItems(jsonArray, list.items, request.groupId);
                list.hasMore = getHasMore(json, false);
                list.goTopicDetail = optBoolean(json, "go_topic_detail", false);
                list.totalNumber = json.optInt("total_number", -1);


                list.banComment = parseBanComment(json, false);
                list.detailNoComment = optBoolean(json, "detail_no_comment", false);
                list.showAddForum = json.optInt("show_add_forum");

                JSONObject tabInfo = json.optJSONObject("tab_info");
                if (null != tabInfo) {
                    JSONArray tabs = tabInfo.optJSONArray("tabs");
                    // Only the first two tab names are read. request.tabs is set only when both
                    // are non-empty; otherwise it keeps its earlier value.
                    if (tabs != null && tabs.length() >= 2) {
                        List<String> tabArray = new ArrayList<String>();
                        for (int i = 0; i < 2; i++) {
                            String tabName = tabs.getString(i);
                            if (StringUtils.isEmpty(tabName)) {
                                continue;
                            }
                            tabArray.add(tabName);
                        }
                        if (tabArray.size() == 2) {
                            request.tabs = new String[2];
                            request.tabs[0] = tabArray.get(0);
                            request.tabs[1] = tabArray.get(1);
                        }
                    }
                }

                result = true;
            } else {
                Logger.warn("snssdk", "get_comments status: " + status);
                request.errorCode = 18;
            }
        } catch (Throwable t) {
            request.errorCode =
                    MediaUtils.getErrorCode(context, t);
        }
        return result;
    }

    @Override
    public void run() {
        Message msg = fetchComments(context, request) ? handler.obtainMessage(
                1003, request) : handler.obtainMessage(
                1004, request);
        handler.sendMessage(msg);
    }

}
