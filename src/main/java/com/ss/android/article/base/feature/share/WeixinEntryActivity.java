/*
 * Receives WeChat SDK requests and responses after the base entry activity has processed them, and
 * logs share outcomes. onResp takes the pending share event from WeixinShareHelper. For a type 2
 * response, it adds the group, title, type and item id to the event's extra JSON and copies that
 * JSON with the error code. It then logs a done or fail label, chosen by chat versus moments and
 * by the extended-object setting. Event names and reported ids are derived from the event code,
 * and afterwards the share callbacks and the pending event are cleared.
 */
package com.ss.android.article.base.feature.share;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.activity.WXEntryActivity;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.common.share.event.ShareEvent;
import com.ss.android.article.common.share.weixin.WeixinShareHelper;
import com.ss.android.article.share.target.WeChatShare;
import com.ss.android.common.event.AdEventTracker;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：处理微信的回调.
 */
public class WeixinEntryActivity extends WXEntryActivity {

    /**
     * An explicit eventName takes precedence. Otherwise the code selects a name, and codes not
     * listed give an empty string, which logShareEvent still sends because it checks only the
     * label.
     */
    private String shareEventName(ShareEvent event) {
        if (event == null) {
            return null;
        }
        if(!StringUtils.isEmpty(event.eventName)){
            return event.eventName;
        }
        switch (event.eventCode) {
            case 199:
                return "detail_mid_share";
            case 200:
            // Codes 200 and 208 share a name, as do 204 and 207, and 201 and 213.
            case 208:
                return "detail_share";
            case 201:
                return "list_share";
            case 202:
                return "share_topic";
            case 203:
                return "share_update_post";
            case 204:
                return "share_topic_post";
            case 205:
                return "pgc_profile";
            case 207:
                return "share_topic_post";
            case 209:
                return "share_concern";
            case 211:
                return "share_answer_list";
            case 212:
                return "share_live_chat";
            case 213:
                return "list_share";
        }
        return "";
    }

    /**
     * Skipped for a null event or an empty label. The item and group ids sent depend on the event
     * code.
     */
    private void logShareEvent(ShareEvent event, String label, JSONObject extra) {
        if (event != null && !StringUtils.isEmpty(label)) {
            String eventName = shareEventName(event);
            long itemId = shareItemId(event);
            long groupId = shareGroupId(event);
            AdEventTracker.onEvent(this, eventName, label, itemId, groupId, extra);
        }
    }

    private void handleShowMessage(ShowMessageFromWX.Req req) {
        WXMediaMessage wxMsg = req.message;
        if (wxMsg.mediaObject instanceof WXAppExtendObject){
            // app extend messages are not handled
        }
    }

    /**
     * Selects which id field is reported as the item id for each code. Codes without a case, such
     * as 202, 207 or 208, report 0.
     */
    private long shareItemId(ShareEvent event) {
        long report = 0L;
        if (event == null) {
            return report;
        }
        switch (event.eventCode) {
            case 199:
            case 200:
            case 201:
            case 213:
                report = event.groupId;
                break;
            case 203:
            case 204:
                report = event.updatePostId;
                break;
            case 205:
                report = event.profileId;
                break;
            case 209:
                report = event.concernId;
                break;
            case 211:
                report = event.answerId;
                break;
            case 212:
                report = event.chatId;
                break;
        }
        return report;
    }

    /**
     * Only codes 199, 200 and 201 report a group id, taken from detailId; every other code reports
     * 0.
     */
    private long shareGroupId(ShareEvent event) {
        long report = 0L;
        if (event == null) {
            return report;
        }
        switch (event.eventCode) {
            case 199:
            case 200:
            case 201:
                report = event.detailId;
                break;
        }
        return report;
    }

    @Override
    public void onReq(BaseReq req) {
        if (req == null) {
            return;
        }
        super.onReq(req);
        // Type 4 requests are cast to ShowMessageFromWX.Req and passed on.
        switch (req.getType()) {
            case 4:
                handleShowMessage((ShowMessageFromWX.Req) req);
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp == null) {
            return;
        }
        super.onResp(resp);
        int type = resp.getType();
        // When there is no pending event, or the response type is anything other than 2, nothing
        // is logged and the pending state is left in place.
        ShareEvent event = WeixinShareHelper.getPendingEvent();
        if (event != null) {
            if (type == 2) {
                boolean sendOk = resp.errCode == 0;
                JSONObject extra = null;
                try {
                    // The event's own extra JSON receives the base fields. A copy is then made, so
                    // the error code and source tag go only into the logged payload.
                    if (event.extraJson == null) {
                        event.extraJson = new JSONObject();
                    }
                    event.extraJson.put("group_id", event.groupId);
                    event.extraJson.put("title", event.title);
                    event.extraJson.put("gtype", event.groupType);
                    event.extraJson.put("item_id", event.itemId);
                    extra = new JSONObject(event.extraJson.toString());
                    extra.put("weixin_share_error_code", resp.errCode);
                    // Group type 45 also gets a fixed source tag.
                    if (event.groupType == 45) {
                        extra.put("source", "hotsoon");
                    }
                } catch (JSONException e) {
                    // A JSONException leaves extra null or partly filled, and logging still goes
                    // ahead.
                    e.printStackTrace();
                }
                boolean summaryOpen = AppData.getInstance3().isSharedExtendedObjectEnabled();
                // extraFlag 0 selects the chat labels and any other value selects the moments
                // labels. Each choice is further split by the extended-object setting and by
                // whether errCode is 0.
                if (event.extraFlag == 0) {
                    if (summaryOpen) {
                        logShareEvent(event, sendOk ? "share_weixin_extend_done" : "share_weixin_extend_fail", extra);
                    } else {
                        logShareEvent(event, sendOk ? "share_weixin_done" : "share_weixin_fail", extra);
                    }
                } else {
                    if (summaryOpen) {
                        logShareEvent(event, sendOk ? "share_weixin_moment_extend_done" : "share_weixin_moment_extend_fail", extra);
                    } else {
                        logShareEvent(event, sendOk ? "share_weixin_moment_done" : "share_weixin_moment_fail", extra);
                    }
                }
                // Both callbacks and the pending event are cleared, so a later response finds no
                // pending event and logs nothing.
                ShareCallbackHolder.callback = null;
                WeChatShare.shareCallback = null;
                WeixinShareHelper.clearPendingEvent();
            }
        }
    }
}
