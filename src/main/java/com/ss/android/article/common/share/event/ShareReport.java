package com.ss.android.article.common.share.event;

/**
 * A platform's answer to a share: the share's event, the event name to log and the error code
 * under its key.
 */
public class ShareReport {
    private final ShareEvent shareEvent;
    private int errorCode;
    private String key;
    private String eventName;

    public ShareReport(ShareEvent shareEvent) {
        this.shareEvent = shareEvent;
    }

    public ShareEvent getShareEvent() {
        return shareEvent;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
