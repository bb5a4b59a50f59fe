/*
 * Carries a group id and a liked flag; post builds a fresh instance and hands it to
 * MessageBus.post.
 */
package com.ss.android.article.common.event.action;

import com.ss.android.messagebus.MessageBus;

public class ActionEvent {
    public long groupId;
    public boolean liked;

    public static void post(long groupId, boolean liked) {
        ActionEvent e = new ActionEvent();
        e.groupId = groupId;
        e.liked = liked;
        MessageBus.post(e);
    }
}
