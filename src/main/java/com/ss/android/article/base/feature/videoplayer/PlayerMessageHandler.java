package com.ss.android.article.base.feature.videoplayer;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;


/**
 * Forwards WeakHandler messages to the player's dispatchMessage and holds a strong reference
 * to the player.
 */
class PlayerMessageHandler implements WeakHandler.IHandler {

    final BaseVideoPlayer player;

    PlayerMessageHandler(BaseVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void handleMsg(Message message) {
        player.dispatchMessage(message);
    }
}
