/*
 * Handler on the creating thread's looper that passes every worker reply to
 * BasePlayer.dispatchMessage.
 */
package com.ss.android.player.control;

import android.os.Handler;
import android.os.Message;

class PlayerHandler extends Handler {

    final BasePlayer player;

    PlayerHandler(BasePlayer player) {
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        player.dispatchMessage(msg);
    }
}
