package com.ss.android.article.common;

/**
 * Posted on the MessageBus by ThumbPreviewActivity: status 1 when the preview goes to the
 * background (not finishing), 0 when it comes back, so a page showing the same pictures can
 * pause and resume its own work meanwhile.
 */
public class ThumbPreviewStatusEvent {
    public final int status;

    public ThumbPreviewStatusEvent(int status) {
        this.status = status;
    }
}
