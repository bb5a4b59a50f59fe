/*
 * Feeds push messages to MessageHandler.onHandMessage as JSON text, with the stub server started
 * and DefaultHttpHandler as the default network client. Results are read from Robolectric's
 * shadows: the notification manager, started activities, dialogs and window-manager views, plus
 * the app log database and StartApi.EVENTS. notifications polls until at least a given number of
 * notifications is posted, since some are built after the call returns. Several tests change
 * process-wide state (the notify switch, the lock-screen flag, the LockScreenNotifier singleton)
 * before sending their message.
 */
package com.ss.android.newmedia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.android.article.base.feature.app.schema.AdsAppActivity;
import com.bytedance.common.plugin.interfaces.pushmanager.client.OpenUrlReceiverUtil;
import com.bytedance.common.plugin.interfaces.pushmanager.setting.RedbadgeSetting;
import com.ss.android.common.applog.DBHelper;
import com.ss.android.common.net.NetworkClient;
import com.ss.android.newmedia.feedback.FeedbackActivity;
import com.ss.android.newmedia.message.dialog.FloatDialog;
import com.ss.android.newmedia.message.lockscreen.LockScreenNotificationActivity;
import com.ss.android.newmedia.message.lockscreen.LockScreenNotifier;
import com.ss.android.newmedia.network.DefaultHttpHandler;
import com.ss.android.res.R;
import com.ss.android.stub.server.StartApi;
import com.ss.android.stub.server.StubServer;

import com.google.gson.JsonElement;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * A push message handed to the app's receiver: kept in the cache, shown as a notification that opens its link; a
 * url asked of the push SDK's local port opens as well.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.startAndApply();
        // Requests made while handling messages, such as image loads, go through this default
        // client.
        NetworkClient.setDefault(new DefaultHttpHandler());
    }

    @Test
    public void messagesAreCachedAndNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each test builds and creates a new MessageHandler service before handing it messages.
        MessageHandler handler = Robolectric.buildService(MessageHandler.class).create().get();
        handler.onHandMessage(app, 1, "{\"id\": 1001, \"title\": \"Morning brief\", \"text\": \"Five stories\","
                + " \"open_url\": \"sslocal://detail?groupid=6001\"}", 2, "x");
        handler.onHandMessage(app, 1, "{\"id\": 1002, \"title\": \"Tech\", \"text\": \"A battery record\","
                + " \"image_url\": \"http://img.example/push/1002~640x320.png\", \"image_type\": 1}", 2, null);
        handler.onHandMessage(app, 1, "{\"id\": 1003, \"title\": \"Rain\", \"text\": \"Storm tonight\","
                + " \"image_url\": \"http://img.example/push/1003~120x120.png\", \"image_type\": 21}", 2, null);
        // Of the four messages only three are notified; this one with id 0 gets no notification.
        handler.onHandMessage(app, 1, "{\"id\": 0, \"text\": \"no id\"}", 2, null);

        assertNotNull(MessageCacheManager.getInstance(app).getMessage(1001));
        // Waits because notifications, such as those with pictures, may be posted after
        // onHandMessage returns.
        ShadowNotificationManager notifications = notifications(app, 3);
        assertEquals(3, notifications.size());
        // The notification's id is the message's id.
        Notification plain = notifications.getNotification(1001);
        assertEquals("Morning brief", plain.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent behind the notification opens AdsAppActivity with the message's
        // open_url as data and from_notification set.
        Intent open = shadowOf(plain.contentIntent).getSavedIntent();
        assertEquals(AdsAppActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("sslocal://detail?groupid=6001", open.getDataString());
        assertTrue(open.getBooleanExtra("from_notification", false));
        // image_type 1 gives a big-picture notification carrying EXTRA_PICTURE, while image_type
        // 21 below gives a custom content view.
        assertNotNull(notifications.getNotification(1002).extras.get(Notification.EXTRA_PICTURE));
        // the app's own layout (title and time) shows in the shade
        View custom = notifications.getNotification(1003).contentView.apply(app, new FrameLayout(app));
        assertEquals("Rain", ((TextView) custom.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aPageAskingTheLocalPortOpensTheArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what a web page on the device asks the push SDK's local server
        new URL("http://127.0.0.1:" + OpenUrlReceiverUtil.getPort() + "/open_url?url="
                + URLEncoder.encode("sslocal://detail?groupid=6101", "UTF-8")).openStream().close();
        Intent open = null;
        // Polls up to 100 rounds, idling the main looper, for the activity the local request
        // starts.
        for (int i = 0; i < 100 && open == null; i++) {
            ShadowLooper.idleMainLooper();
            open = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(open);
        // The router turns the groupid in the link into the long extra group_id, 6101.
        Activity scheme = Robolectric.buildActivity(AdsAppActivity.class, open).setup().get();
        Intent article = shadowOf(scheme).getNextStartedActivity();
        assertEquals(6101L, article.getLongExtra("group_id", 0));
    }

    /**
     * Polls up to 100 × 50 ms until at least count notifications exist and returns the shadow
     * either way; with count 0 it returns at once.
     */
    private static ShadowNotificationManager notifications(Application app, int count) throws Exception {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        for (int i = 0; i < 100 && notifications.size() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return notifications;
    }

    /** A tap on a message's notification is reported through the app's side of the push SDK. */
    @Test
    public void notificationTapIsReportedThroughTheDepend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The third argument 3 and the last argument "tap-1401" show up below as the click event's
        // value and label.
        Robolectric.buildService(MessageHandler.class).create().get().onHandMessage(app, 1, "{\"id\": 1401, \"title\": \"Tech\","
                + " \"text\": \"A battery record\", \"open_url\": \"sslocal://detail?groupid=6001\"}", 3, "tap-1401");
        Intent open = shadowOf(notifications(app, 1).getNotification(1401).contentIntent).getSavedIntent();
        // Building the router with the notification's intent acts as the tap.
        Robolectric.buildActivity(AdsAppActivity.class, open).setup();
        JSONObject click = null;
        for (int i = 0; i < 100 && click == null; i++) {
            Thread.sleep(50);
            // queued in the app log, or already taken by the log server
            List<JSONObject> events = DBHelper.getInstance(app).queryEvents(100);
            for (JsonElement sent : StartApi.EVENTS) {
                events.add(new JSONObject(sent.toString()));
            }
            for (JSONObject e : events) {
                // Keeps the last event with category push and label tap-1401 from both sources.
                click = "push".equals(e.optString("category")) && "tap-1401".equals(e.optString("label")) ? e : click;
            }
        }
        assertEquals("click", click.getString("tag"));
        // The value is 3, the third argument given to onHandMessage.
        assertEquals(3, click.getLong("value"));
    }

    /** With the app in front an alert message pops up instead of a notification. */
    @Test
    public void alertPopsUpInTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Any screen of the app in front turns the alert into an in-app popup.
        Activity front = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // the server may ask for the dialog style: its buttons carry words and close it
        Robolectric.buildService(MessageHandler.class).create().get().onHandMessage(app, 1,
                "{\"id\": 1100, \"title\": \"Breaking\", \"text\": \"Now\", \"alert_type\": 1, \"use_normal_dialog\": 1}", 2, null);
        // Idling lets the posted dialog show before it is read.
        ShadowLooper.idleMainLooper();
        Dialog normal = ShadowDialog.getLatestDialog();
        assertEquals("Breaking", ((TextView) normal.findViewById(R.id.title)).getText().toString());
        TextView close = normal.findViewById(R.id.negative_button);
        assertEquals("Close", close.getText().toString());
        close.performClick();
        assertFalse(normal.isShowing());
        // Without use_normal_dialog the same alert appears as a FloatDialog window instead.
        Robolectric.buildService(MessageHandler.class).create().get().onHandMessage(app, 1,
                "{\"id\": 1101, \"title\": \"Breaking\", \"text\": \"Now\", \"alert_type\": 1}", 2, null);
        ShadowLooper.idleMainLooper();
        assertTrue(FloatDialog.isShowing());
        // the message lies on the popup's tap target, which opens the message
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(front.getWindowManager())).getViews();
        // The popup is the last view added to the window manager.
        View popup = windows.get(windows.size() - 1);
        View target = popup.findViewById(R.id.content);
        View message = popup.findViewById(R.id.message);
        // Walks up from the message view through its parents; it stays non-null only if the tap
        // target is among them.
        while (message != null && message != target) {
            message = message.getParent() instanceof View ? (View) message.getParent() : null;
        }
        assertNotNull(message);
        // Count 0 makes the helper return at once; the popped-up message must have no
        // notification.
        assertNull(notifications(app, 0).getNotification(1101));
    }

    /** With the screen off and the card on, a big-text message shows the lock-screen card and its notification. */
    @Test
    public void lockScreenCardAndBigText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is set before the handler reads it.
        app.getSharedPreferences("app_setting", 0).edit().putInt("tt_lockscreen_notification_enabled", 1).commit();
        // Clearing the static field makes the next use build a new notifier with this test's
        // application.
        Field notifier = LockScreenNotifier.class.getDeclaredField("instance"); // bound to an earlier test's application
        notifier.setAccessible(true);
        notifier.set(null, null);
        Display display = ((DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE)).getDisplays()[0];
        // With the display off, the lock-screen card is started instead of only notifying.
        shadowOf(display).setState(Display.STATE_OFF);
        Robolectric.buildService(MessageHandler.class).create().get().onHandMessage(app, 1, "{\"id\": 1201, \"title\": \"Rain\","
                + " \"text\": \"Storm tonight\", \"image_url\": \"http://img.example/push/1201~120x120.png\", \"image_type\": 2}", 2, null);
        // The card activity is started during onHandMessage, so it can be read immediately.
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenNotificationActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("Storm tonight", card.getStringExtra("text"));
        // The message's image URL reaches the card as small_image_url.
        assertEquals("http://img.example/push/1201~120x120.png", card.getStringExtra("small_image_url"));
        Notification bigText = notifications(app, 1).getNotification(1201);
        // image_type 2 gives a big-text notification with a large icon.
        assertNotNull(bigText.getLargeIcon());
        assertEquals("Storm tonight", bigText.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    /** The settings' notify switch off drops messages; the server's badge settings reach the push service. */
    @Test
    public void notifySwitchAndRedBadgeSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MessageSettings settings = MessageSettings.getInstance();
        // With the switch off the message is dropped; notifications(app, 1) then waits its full 5
        // s because the count stays 0.
        settings.setNotifyEnabled(false);
        Robolectric.buildService(MessageHandler.class).create().get().onHandMessage(app, 1, "{\"id\": 1301, \"text\": \"Off\"}", 2, null);
        assertEquals(0, notifications(app, 1).size());
        // Switched back on so later messages are notified again.
        settings.setNotifyEnabled(true);

        // onSettingsUpdate returns true when the settings changed; the badge arguments arrive as a
        // JSON string.
        assertTrue(settings.onSettingsUpdate(new JSONObject().put("is_desktop_red_badge_show", 1).put("desktop_red_badge_args", "{\"max\":99}")));
        // Saving hands the badge settings on to RedbadgeSetting, which may update later, hence the
        // polling below.
        settings.onSaveSettings(app.getSharedPreferences("app_setting", 0).edit());
        RedbadgeSetting badge = RedbadgeSetting.getInstance(app);
        // Polls up to 100 × 50 ms without idling the main looper until the badge arguments are no
        // longer empty.
        for (int i = 0; i < 100 && badge.getDesktopRedBadgeArgs().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(badge.isDesktopRedBadgeShow());
        assertEquals("{\"max\":99}", badge.getDesktopRedBadgeArgs());
    }
}
