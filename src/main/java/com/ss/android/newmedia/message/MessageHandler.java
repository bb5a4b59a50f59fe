/*
 * Service that receives push messages: each one is stored in MessageCacheManager and then reported
 * through PushStatistics. Intents handed to onReceive either replay every cached message to
 * PushStatistics with the cached flag true, or remove one cached message by id. Both actions are
 * handled only while push notification is enabled in MessageSettings. onCreate runs the init hook
 * with this service as context before it first touches the cache manager.
 */
package com.ss.android.newmedia.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.common.plugin.interfaces.pushmanager.message.MessageReceiverService;
import com.bytedance.common.utility.Logger;
import com.ss.android.common.app.ActivityHooks;
import com.ss.android.newmedia.BaseAppData;

import java.util.List;

public class MessageHandler extends MessageReceiverService {
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.ss.android.newmedia.message/messages");

    @Override
    public void onCreate() {
        // Any failure here, including in super.onCreate, is swallowed so the service still starts.
        try {
            super.onCreate();
            ActivityHooks.OnContextReadyListener listener = ActivityHooks.getInitHook();
            if (listener != null) {
                listener.onContextReady(this);
            }
            MessageCacheManager.getInstance(this);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onHandMessage(Context context, int command, String message, int from, String extra) {
        BaseAppData baseAppData = BaseAppData.getInstance2();
        // The message is cached before it is reported; the final false marks a live delivery,
        // while the replay in onReceive reports the same fields with true.
        MessageCacheManager.getInstance(this).addMessage(1, message, from, extra);
        PushStatistics.reportMessage(context, message, baseAppData, from, extra, false);
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Checked after super.onReceive, so the superclass still receives null arguments.
        if ((context == null) || (intent == null)) {
            return;
        }
        String action = intent.getAction();
        if (Logger.debug() && action != null) {
            Logger.d("MessageHandler", "action = " + action);
        }
        // With push notification disabled, cached messages are neither replayed nor removed.
        if (!MessageSettings.getInstance().isPushNotifyEnable()) {
            Logger.i("MessageHandler", "notify enable = " + MessageSettings.getInstance().isPushNotifyEnable());
            return;
        }
        try {
            if ("com.ss.android.newmedia.message.cache.action".equals(action)) {
                List<MessageCacheManager.MessageObj> list = MessageCacheManager.getInstance(this).getMessages();
                if (list != null && !list.isEmpty()) {
                    for (MessageCacheManager.MessageObj messageObj : list) {
                        // Null entries are skipped; each other entry is reported through the
                        // application context.
                        if (messageObj != null) {
                            if (Logger.debug()) {
                                Logger.d("MessageHandler", "cache messageObj = " + messageObj.toString());
                            }
                            PushStatistics.reportMessage(getApplicationContext(), messageObj.obj, BaseAppData.getInstance2(), messageObj.from, messageObj.extra, true);
                        }
                    }
                }
            } else if ("com.ss.android.newmedia.message.notify.delete.action".equals(action)) {
                // The id comes from the "id" extra; if that is missing or 0, the last path segment
                // of the intent data is parsed, e.g. data ending in "/42" gives 42. A null or
                // non-numeric segment falls back to 0, and removeMessage is still called with it.
                int id = intent.getIntExtra("id", 0);
                if (id == 0) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        String lastSegment = uri.getLastPathSegment();
                        try {
                            id = Integer.parseInt(lastSegment);
                            if (Logger.debug()) {
                                Logger.d("MessageHandler", "delete cache id = " + id);
                            }
                        } catch (NumberFormatException e) {
                            id = 0;
                        }
                    }
                }
                MessageCacheManager.getInstance(this).removeMessage(id);
            }
        } catch (Exception e) {
            // Errors from cache access are only printed, never rethrown.
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The superclass result is ignored; START_NOT_STICKY means the system does not restart the
        // service with a null intent after killing it.
        return START_NOT_STICKY;
    }
}
