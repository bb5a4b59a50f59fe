/*
 * reportMessage parses the raw JSON and drops it when push notify is off. It then tries the popup,
 * then the lock-screen card, then a system notification. buildOpenIntent gives all three the same
 * tap intent, which differs only in msg_from. For a cached message, markShown updates its counters
 * once per delivery, whichever way it is shown. Picture styles fetch the image on a worker thread
 * and post showNotification back to the main looper, and the show event is logged only when a
 * notification is actually built.
 */
package com.ss.android.newmedia.message;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.R;
import com.ss.android.newmedia.message.dialog.PushDialogHelper;
import com.ss.android.newmedia.message.lockscreen.LockScreenNotifier;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The push display path: a message from the push channel (or the cache) becomes an in-app popup
 * when the app is in front and the message asks for one, else a notification (plain, big picture
 * or small picture, its picture fetched first), plus the lock-screen card when that is on and the
 * screen is off. Every step is reported as an "apn" event with the message id.
 */
public class PushStatistics {
    /**
     * This is the one notification channel that all push notifications share; showNotification
     * creates it on first use.
     */
    static final String CHANNEL_ID = "push";
    /**
     * This action goes on the delete intent, which is sent to MessageHandler as a service when the
     * user swipes a notification away, with the message id as "id".
     */
    static final String DELETE_ACTION = "com.ss.android.newmedia.message.notify.delete.action";

    public static void onEvent(Context context, String tag, int msgId, long extValue, boolean fromCache) {
        onEvent(context, tag, msgId, extValue, fromCache, null);
    }

    /**
     * When fromCache is true, from_cache 1 is added to extra, and extra is created if it is null;
     * an object the caller passed gets the key in place rather than on a copy.
     */
    public static void onEvent(Context context, String tag, int msgId, long extValue, boolean fromCache, JSONObject extra) {
        if (fromCache) {
            try {
                extra = extra != null ? extra : new JSONObject();
                extra.put("from_cache", 1);
            } catch (JSONException e) {
                // sent without the mark
            }
        }
        // The category is always "apn", the label is the tag, the value is the message id and the
        // ext value is extValue.
        AppLog.onEvent(context, "apn", tag, null, msgId, extValue, extra);
    }

    /**
     * This does the same as the five-argument onEvent.
     */
    public static void logEvent(Context context, String tag, int msgId, long extValue, boolean fromCache) {
        onEvent(context, tag, msgId, extValue, fromCache, null);
    }

    /**
     * The intent a tap on the message starts: the scheme activity with the message's link and
     * the marks it reads (from_notification, msg_from 1 notification / 2 popup, msg_id ...).
     */
    static Intent buildOpenIntent(Context context, BaseAppData appData, PushMessage msg, int msgFrom, int from, String extra) {
        Intent intent = new Intent(context, appData.getAdsActivityClass());
        // An empty open_url falls back to the home link, so a tap still opens the app.
        intent.setData(Uri.parse(TextUtils.isEmpty(msg.openUrl) ? "sslocal://home" : msg.openUrl));
        // NEW_TASK is needed because callers may start this intent from an application or service
        // context rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_notification", true);
        intent.putExtra("msg_from", msgFrom);
        intent.putExtra("msg_id", msg.msgId);
        intent.putExtra("message_from", from);
        intent.putExtra("message_extra", extra);
        // Only the last digit of the style type is passed on, so custom type 12 and plain type 2
        // both give 2 (small picture).
        intent.putExtra("notification_image_type", msg.style.type % 10);
        return intent;
    }

    public static void reportMessage(final Context context, String obj, final BaseAppData appData, final int from,
                                     final String extra, final boolean fromCache) {
        // parse returns null for bad JSON or a missing id or text, so such messages are dropped
        // without a log.
        final PushMessage msg = PushMessage.parse(obj);
        if (context == null || appData == null || msg == null) {
            return;
        }
        MessageSettings settings = MessageSettings.getInstance();
        if (!settings.isPushNotifyEnable()) {
            Logger.i("PushStatistics", "push notify off, dropped " + msg.msgId);
            return;
        }
        // Only a cache delivery looks up its record, which holds the show counters and the
        // lock-card flag set by MessageCacheStrategy.
        MessageCacheManager.MessageObj cached = fromCache ? MessageCacheManager.getInstance(context).getMessage(msg.msgId) : null;
        // The popup is tried only for alertType 1 with an activity in front. If showPushAlert
        // returns false, the code falls through to the lock card and the notification.
        if (msg.alertType == 1 && appData.getCurrentActivity() != null
                && PushDialogHelper.showPushAlert(msg, extra, buildOpenIntent(context, appData, msg, 2, from, extra))) {
            markShown(context, cached, false);
            return;
        }
        boolean lockCard = false;
        LockScreenNotifier lockScreen = LockScreenNotifier.getInstance(context);
        // A message with no cache record may always use the card, while a cached one may use it
        // only when isCanShowLocker was set.
        if (lockScreen.isEnabled() && lockScreen.isScreenOff() && (cached == null || cached.isCanShowLocker)) {
            lockCard = true;
            String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
            // Style digit 2 passes the picture as the card's first image argument, and digit 1
            // passes it as the fifth; any other digit gives null to both. The tap intent travels
            // as an intent: URI string.
            lockScreen.show(msg.style.type % 10 == 2 ? msg.imageUrl : null, msg.title, time, msg.content,
                    msg.style.type % 10 == 1 ? msg.imageUrl : null,
                    buildOpenIntent(context, appData, msg, 1, from, extra).toUri(Intent.URI_INTENT_SCHEME), msg.msgId);
        }
        markShown(context, cached, lockCard);
        int styleType = msg.style.type % 10;
        // A last digit of 1 is decided by the big-style setting, and any other digit by the
        // small-style one. Types 10 and up also need the matching custom setting. For example,
        // type 21 has digit 1, so it needs allowMessageBigStyle > 0 and allowCustomMessageBigStyle
        // > 0.
        boolean styleAllowed = (styleType == 1 ? settings.allowMessageBigStyle : settings.allowMessageSmallStyle) > 0
                && (msg.style.type < 10 || (styleType == 1 ? settings.allowCustomMessageBigStyle : settings.allowCustomMessageSmallStyle) > 0);
        // Type 0, a missing picture url or a style that is not allowed gives a notification with
        // no picture, posted right away on the calling thread.
        if (msg.style.type == 0 || TextUtils.isEmpty(msg.imageUrl) || !styleAllowed) {
            showNotification(context, appData, msg, null, from, extra, fromCache);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        // The picture is downloaded off the main thread. A failed request or bytes that will not
        // decode leave bitmap null, and the notification is still shown, just without the picture.
        new Thread("push-image") {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    byte[] bytes = NetworkUtils.executeRequest(msg.imageUrl, null, null, null, null);
                    if (bytes != null) {
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                } catch (Throwable t) {
                    Logger.w("PushStatistics", "push image failed: " + t);
                }
                final Bitmap image = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        showNotification(context, appData, msg, image, from, extra, fromCache);
                    }
                });
            }
        }.start();
    }

    /**
     * The last show time is stored in seconds, the unit MessageCacheStrategy compares against. The
     * notification count always goes up, the lock count only when the card was shown, and then the
     * cache is saved. A message with no cache record is left alone.
     */
    private static void markShown(Context context, MessageCacheManager.MessageObj cached, boolean lockCard) {
        if (cached != null) {
            cached.lastShowTime = System.currentTimeMillis() / 1000;
            cached.showNotificationTimes++;
            if (lockCard) {
                cached.showLockTimes++;
            }
            MessageCacheManager.getInstance(context).saveCache();
        }
    }

    static void showNotification(Context context, BaseAppData appData, PushMessage msg, Bitmap bitmap, int from,
                                 String extra, boolean fromCache) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Channels exist only from Android O onward; the channel is created on the first
        // notification and reused after that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // With the message id as the request code, each message gets its own PendingIntent, and
        // UPDATE_CURRENT refreshes its extras when the same id arrives again. Recent Android
        // targets require IMMUTABLE or MUTABLE on a PendingIntent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        Intent delete = new Intent(DELETE_ACTION);
        delete.setClass(context, MessageHandler.class);
        delete.putExtra("id", msg.msgId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.push_small_icon)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getActivity(context, msg.msgId,
                        buildOpenIntent(context, appData, msg, 1, from, extra), flags))
                .setDeleteIntent(PendingIntent.getService(context, msg.msgId, delete, flags));
        if (MessageSettings.getInstance().isAllowPushStickTop()) {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        }
        // NotificationStyles picks the layout from the style and the bitmap. A null result means
        // nothing is posted and no event is logged.
        Notification notification = NotificationStyles.buildNotification(builder, context, msg, bitmap);
        if (notification != null) {
            // The message id is also the notification id, so a repeat of the same message replaces
            // the earlier notification.
            manager.notify(msg.msgId, notification);
            onEvent(context, "news_notify_show", msg.msgId, msg.style.type, fromCache);
        }
    }

    /**
     * A popup that went away by itself leaves the message in the notification shade instead.
     */
    public static void sendDismissNotice(Activity activity, BaseAppData appData, PushMessage msg) {
        // Only a message whose popup set dismissed goes to the shade. It is posted with no
        // picture, with from 0 and not as a cache delivery.
        if (activity != null && msg != null && msg.dismissed) {
            showNotification(activity.getApplicationContext(), appData, msg, null, 0, null, false);
        }
    }
}
