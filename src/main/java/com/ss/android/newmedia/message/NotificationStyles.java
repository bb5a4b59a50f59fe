/*
 * Turns a PushMessage into a Notification using a builder supplied by the caller.
 * buildNotification picks a layout from message.style.type: 1 is big picture, 2 is big text, 11
 * and 12 are custom time layouts, 21 and 22 are custom title layouts, and anything else is the
 * default big-text style. When the system notification style is on, from API 21 up, the type is
 * reduced modulo 10 so the custom layouts fall back to standard styles. Without a bitmap every
 * type becomes the default. The custom builders assign RemoteViews to the built notification,
 * replacing the views the builder made.
 */
package com.ss.android.newmedia.message;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotificationStyles {
    public static Notification buildNotification(NotificationCompat.Builder build, Context context, PushMessage message, Bitmap bitmap) {
        // Returns null instead of throwing on missing input, so callers must handle a null
        // notification.
        if (build == null || context == null || message == null) {
            return null;
        }
        // Modulo 10 maps 11 and 21 to 1 and 12 and 22 to 2, while 0, 1 and 2 stay the same; the
        // new value is written back into the caller's message.style.
        if (shouldUseHeadsUp(context)) {
            message.style.type = message.style.type % 10;
        }
        // Checked after the reduction so a missing picture always wins: type 11 with a null bitmap
        // still ends in buildDefault, and the message keeps type 0.
        if (bitmap == null) {
            message.style.type = 0;
        }
        switch (message.style.type) {
            case 1:
                return buildBigPicture(build, context, message.title, message.content, bitmap);
            case 2:
                return buildBigText(build, context, message.title, message.content, bitmap);
            case 11:
                return buildTimeLayout(build, context, message.title, message.content, bitmap);
            case 12:
                return buildCompactTimeLayout(build, context, message.title, message.content, bitmap);
            case 21:
                return buildTitleTimeLayout(build, context, message.title, message.content, bitmap);
            case 22:
                return buildCompactTitleLayout(build, context, message.title, message.content, bitmap);
            case 0:
            default:
                return buildDefault(build, context, message.title, message.content, bitmap);
        }
    }

    /**
     * The pushed picture bigIcon is not used here; the large icon is the bundled push icon, set
     * only if it decoded and is not recycled.
     */
    public static Notification buildDefault(NotificationCompat.Builder builder, Context context, String title, String content, Bitmap bigIcon) {
        Bitmap icon = null;
        try {
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.push_small_icon);
        } catch (Exception e) {
        }
        builder.setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content));

        if (icon != null && !icon.isRecycled()) {
            builder.setLargeIcon(icon);
        }

        return builder.build();
    }

    /**
     * KITKAT_WATCH is API 20, so this is true only from API 21 on, and only when BaseAppData
     * exists and reports the system style.
     */
    private static boolean shouldUseHeadsUp(Context context) {
        BaseAppData baseAppData = BaseAppData.getInstance2();
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH
                && baseAppData != null
                && baseAppData.isSysNotificationStyle();
    }

    /**
     * The pushed bitmap is both the expanded picture and the collapsed large icon; the bundled
     * icon, when it decodes, replaces the large icon only in the expanded view.
     */
    public static Notification buildBigPicture(NotificationCompat.Builder builder, Context context, String title, String content, Bitmap bigIcon) {
        Bitmap icon = null;
        try {
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.push_small_icon);
        } catch (Exception e) {
        }

        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle().bigPicture(bigIcon)
                .setSummaryText(content)
                .setBigContentTitle(title);

        if (icon != null && !icon.isRecycled()) {
            style.bigLargeIcon(icon);
        }

        builder.setContentTitle(title)
                .setContentText(content)
                .setStyle(style)
                .setLargeIcon(bigIcon);

        return builder.build();
    }

    public static Notification buildBigText(NotificationCompat.Builder builder, Context context, String title, String content, Bitmap bigIcon) {
        // Like buildDefault, content is expandable big text, but the pushed picture is the large
        // icon.
        builder.setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setLargeIcon(bigIcon);
        return builder.build();
    }

    /**
     * The subtitle is the app name, a middle dot and the local time as HH:mm, e.g. the app name
     * followed by " · 09:05" for a message shown at 9:05.
     */
    public static Notification buildTimeLayout(NotificationCompat.Builder builder, Context context, String title, String content, Bitmap bigIcon) {
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("HH:mm", Locale.getDefault());
        String time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        String subTitle = context.getString(R.string.app_name) + " · " + time;

        RemoteViews bigRemote = new RemoteViews(context.getPackageName(), R.layout.push_notification_big_time);
        bigRemote.setTextViewText(R.id.content, content);
        bigRemote.setTextViewText(R.id.push_subtitle, subTitle);
        bigRemote.setImageViewBitmap(R.id.large_icon, bigIcon);

        RemoteViews smallRemote = new RemoteViews(context.getPackageName(), R.layout.push_notification_small_time);
        smallRemote.setTextViewText(R.id.content, content);
        smallRemote.setTextViewText(R.id.push_subtitle, subTitle);
        smallRemote.setImageViewBitmap(R.id.large_icon, bigIcon);

        builder.setContentTitle(title)
                .setContentText(content);
        // The views are assigned after build() so they replace the builder's own. The expanded
        // view needs API 16 (JELLY_BEAN), so older devices get only the small layout.
        Notification notification = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = bigRemote;
        }
        notification.contentView = smallRemote;

        return notification;
    }

    /**
     * Same subtitle and small time layout as buildTimeLayout, but no expanded view is set; the
     * title reaches only the builder, not the custom layout.
     */
    public static Notification buildCompactTimeLayout(NotificationCompat.Builder builder, Context context, String title, String content, Bitmap bigIcon) {

        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("HH:mm", Locale.getDefault());
        String time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        String subTitle = context.getString(R.string.app_name) + " · " + time;

        RemoteViews smallRemote = new RemoteViews(context.getPackageName(), R.layout.push_notification_small_time);
        smallRemote.setTextViewText(R.id.content, content);
        smallRemote.setTextViewText(R.id.push_subtitle, subTitle);
        smallRemote.setImageViewBitmap(R.id.large_icon, bigIcon);

        builder.setContentTitle(title)
                .setContentText(content);

        Notification notification = builder.build();
        notification.contentView = smallRemote;

        return notification;
    }

    /**
     * Like buildTimeLayout, but it uses the title layouts and fills their title view in both
     * sizes.
     */
    public static Notification buildTitleTimeLayout(NotificationCompat.Builder builder, Context context, String title, String content, Bitmap bigIcon) {
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("HH:mm", Locale.getDefault());
        String time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        String subTitle = context.getString(R.string.app_name) + " · " + time;

        RemoteViews bigRemote = new RemoteViews(context.getPackageName(), R.layout.push_notification_big_title);
        bigRemote.setTextViewText(R.id.content, content);
        bigRemote.setTextViewText(R.id.title, title);
        bigRemote.setTextViewText(R.id.push_subtitle, subTitle);
        bigRemote.setImageViewBitmap(R.id.large_icon, bigIcon);

        RemoteViews smallRemote = new RemoteViews(context.getPackageName(), R.layout.push_notification_small_title);
        smallRemote.setTextViewText(R.id.content, content);
        smallRemote.setTextViewText(R.id.push_subtitle, subTitle);
        smallRemote.setTextViewText(R.id.title, title);
        smallRemote.setImageViewBitmap(R.id.large_icon, bigIcon);

        builder.setContentTitle(title)
                .setContentText(content);
        Notification notification = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = bigRemote;
        }
        notification.contentView = smallRemote;

        return notification;
    }

    /**
     * Collapsed-only version of buildTitleTimeLayout: title, content, subtitle and picture go into
     * the small title layout, and no expanded view is set.
     */
    public static Notification buildCompactTitleLayout(NotificationCompat.Builder builder, Context context, String title, String content, Bitmap bigIcon) {
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("HH:mm", Locale.getDefault());
        String time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        String subTitle = context.getString(R.string.app_name) + " · " + time;

        RemoteViews smallRemote = new RemoteViews(context.getPackageName(), R.layout.push_notification_small_title);
        smallRemote.setTextViewText(R.id.content, content);
        smallRemote.setTextViewText(R.id.title, title);
        smallRemote.setTextViewText(R.id.push_subtitle, subTitle);
        smallRemote.setImageViewBitmap(R.id.large_icon, bigIcon);

        builder.setContentTitle(title)
                .setContentText(content);

        Notification notification = builder.build();
        notification.contentView = smallRemote;

        return notification;
    }
}
