package com.bytedance.common.plugin.interfaces.pushmanager.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the push SDK hands messages and actions to: each start command is passed to
 * onReceive; onHandMessage takes a message the push channel delivered.
 */
public abstract class MessageReceiverService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onReceive(this, intent);
        return START_NOT_STICKY;
    }

    protected void onReceive(Context context, Intent intent) {
    }

    public abstract void onHandMessage(Context context, int command, String message, int from, String extra);
}
