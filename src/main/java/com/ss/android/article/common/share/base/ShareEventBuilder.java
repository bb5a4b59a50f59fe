/*
 * Builds the analytics ShareEvent for a share and keeps it in one static field that every builder
 * instance shares and getCurrentEvent reads. Each build method replaces that event with a new
 * ShareEvent made from a type code and the caller's mode. It then copies ids from one kind of
 * content and, in several kinds, attaches the instance's extras JSON. Subclasses call setIndex,
 * setGroupId, setExtras or setEventType before building, because the build methods read those
 * fields when they run. clearCurrentEvent drops the event.
 */
package com.ss.android.article.common.share.base;

import com.ss.android.article.common.share.event.ShareEvent;
import com.ss.android.article.common.share.content.ShareCardContent;
import com.ss.android.article.common.share.content.ShareDataContent;
import com.ss.android.article.common.share.content.ShareEssay;
import com.ss.android.article.common.share.content.ShareEventSource;
import com.ss.android.article.common.share.content.ShareFeedContent;
import com.ss.android.article.common.share.content.ShareForum;
import com.ss.android.article.common.share.content.ShareInfo;
import com.ss.android.article.common.share.content.ShareLinkContent;
import com.ss.android.article.common.share.content.ShareMediaAccount;
import com.ss.android.article.common.share.content.ShareTextContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构建分享事件数据
 */
public abstract class ShareEventBuilder<T> implements ShareEventSource<T> {
    /**
     * Static, so all handler instances and threads share one event, and each build call discards
     * the previous one.
     */
    protected static ShareEvent currentEvent;
    protected JSONObject extras;
    /**
     * Type code used by buildShareEvent, buildTopicEvent and buildFeedEvent. buildLinkEvent,
     * buildCardEvent, buildDataEvent and buildTextEvent overwrite it, so their code carries into
     * later builds on the same instance.
     */
    protected int eventType;
    protected boolean hasExtras;

    public static ShareEvent getCurrentEvent() {
        return currentEvent;
    }

    public static void startSessionEvent(String sessionTitle, String answerId, int mode) {
        currentEvent = new ShareEvent(211, mode);
        currentEvent.title = sessionTitle;
        try {
            // A null or non-numeric id such as "abc" makes Long.valueOf throw, and the id falls
            // back to 0.
            currentEvent.answerId = Long.valueOf(answerId);
        } catch (Exception ex) {
            currentEvent.answerId = 0L;
        }
    }

    public static void clearCurrentEvent() {
        currentEvent = null;
    }

    protected int index;
    protected long groupId;

    /**
     * 记录当前item位置
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 记录当前组ID
     */
    public void setGroupId(long id) {
        this.groupId = id;
    }

    /**
     * 构造基本分享数据
     */
    public void buildShareEvent(ShareInfo data, int mode) {
        // The millisecond clock as text, e.g. 1700000000000 becomes "1700000000000", is stored as
        // the event's shareTitle.
        String shareTitle = String.valueOf(System.currentTimeMillis());
        currentEvent = new ShareEvent(eventType, mode);
        currentEvent.title = data.getTitle();
        currentEvent.detailId = this.groupId;
        // The mode field is filled from the item position set by setIndex, not from the mode
        // argument.
        currentEvent.mode = this.index;
        currentEvent.groupId = data.getGroupId();
        currentEvent.itemId = data.getItemId();
        currentEvent.timestamp = data.getGroupType();
        currentEvent.shareTitle = shareTitle;
        // The extras object is attached by reference, so later changes to that JSONObject show up
        // in the event.
        currentEvent.extraJson = extras;
        if (hasExtras) {
            currentEvent.eventName = data.getSubtitle();
        }
    }

    public void buildLinkEvent(ShareLinkContent data, int mode) {
        eventType = 212;
        currentEvent = new ShareEvent(eventType, mode);
        currentEvent.chatId = data.getChatId();
    }

    /**
     * 构造圈子分享数据
     */
    public void buildCardEvent(ShareCardContent content, int mode) {
        eventType = 209;
        currentEvent = new ShareEvent(eventType, mode);
        currentEvent.concernId = content.getConcernId();
    }

    /**
     * 构造用户分享事件
     */
    public void buildUserEvent(ShareMediaAccount userShareData, int mode) {
        currentEvent = new ShareEvent(205, mode);
        currentEvent.profileId = userShareData.getId();
        currentEvent.extraJson = extras;
    }

    /**
     * 构造段子事件
     */
    public void buildTopicEvent(ShareEssay data, int mode) {
        currentEvent = new ShareEvent(eventType, mode);
        currentEvent.groupId = data.getGroupId();
        currentEvent.extraJson = extras;
    }

    /**
     * 构造论坛事件
     */
    public void buildVideoEvent(ShareForum data, int mode) {
        currentEvent = new ShareEvent(202, mode);
        currentEvent.digCount = data.getDigCount();
        currentEvent.extraJson = extras;
    }

    /**
     * 构造feed事件
     */
    public void buildFeedEvent(ShareFeedContent data, int mode) {
        // An eventType of 0 or less gives 207, e.g. an unset field builds type 207, while after
        // setEventType(5) the event gets type 5.
        int feedEventType = eventType <= 0 ? 207 : eventType;
        currentEvent = new ShareEvent(feedEventType, mode);
        currentEvent.groupId = data.getGroupId();
        currentEvent.groupType = 33;
    }

    /**
     * 构造数据分享事件
     */
    public void buildDataEvent(ShareDataContent data, int mode) {
        if (data.getDataType() != 200 && data.getDataType() != 201) {
            eventType = 203;
        } else {
            eventType = 203;
        }
        currentEvent = new ShareEvent(eventType, mode);
        currentEvent.updatePostId = data.getPostId();
        currentEvent.extraJson = extras;
    }

    /**
     * 构造文本分享事件
     */
    public void buildTextEvent(ShareTextContent data, int mode) {
        String shareTitle = String.valueOf(System.currentTimeMillis());
        eventType = 213;
        currentEvent = new ShareEvent(eventType, mode);
        currentEvent.title = data.getTitle();
        currentEvent.detailId = this.groupId;
        currentEvent.mode = this.index;
        currentEvent.groupId = data.getRoomId();
        currentEvent.shareTitle = shareTitle;
        // A new JSONObject replaces any extras given through setExtras, so events this instance
        // builds afterwards carry room_id and user_id.
        extras = new JSONObject();
        try {
            // Ids are stored as strings, e.g. room id 42 becomes "42".
            extras.put("room_id", String.valueOf(data.getRoomId()));
            extras.put("user_id", String.valueOf(data.getUserId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        currentEvent.extraJson = extras;
        currentEvent.groupType = 45;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public void setEventType(int type) {
        this.eventType = type;
    }
}
