package com.bytedance.common.plugin.interfaces.pushmanager.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the push SDK hands messages and actions to: a message the push channel delivered
 * (ACTION_PUSH_MESSAGE) goes to onHandMessage, every other start command to onReceive.
 */
public abstract class MessageReceiverService extends Service {

    public static final String ACTION_PUSH_MESSAGE = "com.ss.android.message.action.PUSH_MESSAGE";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onHandMessage(this, 1, intent.getStringExtra("message_obj"), intent.getIntExtra("message_from", 0),
                    intent.getStringExtra("message_extra"));
        } else {
            onReceive(this, intent);
        }
        return START_NOT_STICKY;
    }

    protected void onReceive(Context context, Intent intent) {
    }

    public abstract void onHandMessage(Context context, int command, String message, int from, String extra);
}
