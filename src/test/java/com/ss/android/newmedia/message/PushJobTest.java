package com.ss.android.newmedia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ss.android.article.base.feature.app.schema.AdsAppActivity;
import com.ss.android.common.net.NetworkClient;
import com.ss.android.newmedia.network.DefaultHttpHandler;
import com.ss.android.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/** A push message handed to the app's receiver: kept in the cache, shown as a notification that opens its link. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.startAndApply();
        NetworkClient.setDefault(new DefaultHttpHandler());
    }

    @Test
    public void messagesAreCachedAndNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MessageHandler handler = Robolectric.buildService(MessageHandler.class).create().get();
        handler.onHandMessage(app, 1, "{\"id\": 1001, \"title\": \"Morning brief\", \"text\": \"Five stories\","
                + " \"open_url\": \"sslocal://detail?groupid=6001\"}", 2, "x");
        handler.onHandMessage(app, 1, "{\"id\": 1002, \"title\": \"Tech\", \"text\": \"A battery record\","
                + " \"image_url\": \"http://img.example/push/1002~640x320.png\", \"image_type\": 1}", 2, null);
        handler.onHandMessage(app, 1, "{\"id\": 0, \"text\": \"no id\"}", 2, null);

        assertNotNull(MessageCacheManager.getInstance(app).getMessage(1001));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        for (int i = 0; i < 100 && notifications.size() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, notifications.size());
        Notification plain = notifications.getNotification(1001);
        assertEquals("Morning brief", plain.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(plain.contentIntent).getSavedIntent();
        assertEquals(AdsAppActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("sslocal://detail?groupid=6001", open.getDataString());
        assertTrue(open.getBooleanExtra("from_notification", false));
        assertNotNull(notifications.getNotification(1002).extras.get(Notification.EXTRA_PICTURE));
    }
}
