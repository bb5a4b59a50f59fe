/*
 * Carries the ids and metadata of a share so it can be logged as an analytics event. eventCode
 * selects the event name, unless eventName is set, and selects which id field is sent as the
 * value. Only the detail-page and list codes 199–201 also send detailId. ShareLogHelper fills
 * extraJson and calls sendEvent, passing its result event name as the platform argument.
 */
package com.ss.android.article.common.share.event;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.share.model.ShareTarget;
import com.ss.android.common.event.AdEventTracker;

import org.json.JSONObject;

/**
 * 分享时输入的事件
 */
public class ShareEvent implements ShareTarget {
    public long itemId;
    public long groupId;
    public long updatePostId;
    public long concernId;
    public long answerId;
    public long profileId;
    public long detailId;
    public long chatId;
    public long timestamp;
    public int groupType;
    /**
     * Defaults to the literal text "NULL", which ShareLogHelper copies into the logged JSON when
     * no title is set.
     */
    public String title = "NULL";
    public int mode;
    public String shareTitle;
    public String eventName;
    public JSONObject extraJson;
    /**
     * Drives getEventName, getEventValue and getDetailValue. Codes not listed in their switches
     * give an empty name and 0 values.
     */
    public int eventCode = 0;
    public int extraFlag = 0;
    public long digCount;

    public ShareEvent(int eventCode, int extraFlag) {
        this.eventCode = eventCode;
        this.extraFlag = extraFlag;
    }

    /**
     * Example: eventCode 200 with groupId 7 and detailId 3 and no eventName logs "detail_share"
     * with value 7 and detail 3.
     */
    private String getEventName() {
        String name = "";
        if (!StringUtils.isEmpty(eventName)) {
            return eventName;
        }
        switch (eventCode) {
            case 199:
                name = "detail_mid_share";
                break;
            case 200:
            case 208:
                name = "detail_share";
                break;
            case 201:
                name = "list_share";
                break;
            case 202:
                name = "share_topic";
                break;
            case 203:
                name = "share_update_post";
                break;
            case 204:
            case 207:
                name = "share_topic_post";
                break;
            case 205:
                name = "pgc_profile";
                break;
            case 209:
                name = "share_concern";
                break;
            case 211:
                name = "share_answer_list";
                break;
            case 212:
                name = "share_live_chat";
                break;
            case 213:
                name = "list_share";
                break;
        }
        return name;
    }

    /**
     * 208 shares a name with 200 but has no case here, so its value is 0; 202 and 207 also get 0.
     */
    private long getEventValue() {
        long value = 0L;
        switch (eventCode) {
            case 203:
            case 204:
                value = updatePostId;
                break;
            case 199:
            case 200:
            case 201:
            case 213:
                value = this.groupId;
                break;
            case 205:
                value = profileId;
                break;
            case 209:
                value = concernId;
                break;
            case 211:
                value = answerId;
                break;
            case 212:
                value = chatId;
        }
        return value;
    }

    /**
     * Has no break, but each listed case is the last statement before the end, so the codes
     * 199–201 get detailId and every other code gets 0.
     */
    private long getDetailValue() {
        long value = 0L;
        switch (eventCode) {
            case 199:
            case 200:
            case 201:
                value = detailId;
        }
        return value;
    }

    /**
     * The event is sent only with a non-empty platform and a non-null context; otherwise the call
     * does nothing.
     */
    public void sendEvent(Context context, String platform, JSONObject extra) {
        if (!StringUtils.isEmpty(platform)) {
            if (context != null) {
                AdEventTracker.onEvent(context , getEventName() , platform , getEventValue() , getDetailValue() , extra);
            }
        }
    }

}
