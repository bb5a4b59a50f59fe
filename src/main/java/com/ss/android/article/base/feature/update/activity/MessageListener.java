/*
 * Receives messages from a WeakHandler for the update detail fragment; handleMsg returns at once
 * for any code other than 1009.
 */
package com.ss.android.article.base.feature.update.activity;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;


class MessageListener implements WeakHandler.IHandler {

    final UpdateDetailFragment fragment;
    
    MessageListener(final UpdateDetailFragment aFragment) {
        fragment = aFragment;
    }
    
    @Override
    public void handleMsg(final Message msg) {
        if (msg.what != 1009) {
            return;
        }
    }

}
