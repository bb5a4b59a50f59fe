/*
 * Tests a media account's profile page and its repost task against the server Jobs.start returns
 * before each test. The profile test calls PgcActivity.launch, takes the started intent from the
 * application's shadow, builds the activity from it and fetches its data URL directly to check the
 * page contents and the subscribe entry's name. repost runs ShareMediaAccountTask with a
 * main-looper Handler and waits until a message with a nonzero what arrives; the repost test
 * expects 11 when logged out and 10 after a login.
 */
package com.ss.android.article.base.feature.pgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.account.Jobs;
import com.ss.android.article.base.feature.subscribe.entry.SubscribeHelper;
import com.ss.android.common.util.NetworkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A media account: its profile page with its articles, opened as the app opens it, and reposting
 * it (only a logged-in user can).
 */
@RunWith(RobolectricTestRunner.class)
public class PgcJobTest {
    static Application app;

    @Before
    public void server() throws Exception {
        app = (Application) Jobs.start();
    }

    @Test
    public void profilePageWithItsArticles() throws Exception {
        // launch starts the activity through the application, so the application's shadow returns
        // the intent it built.
        PgcActivity.launch(app, 53, "test");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(53, intent.getLongExtra("mediaid", 0));
        PgcActivity activity = Robolectric.buildActivity(PgcActivity.class, intent).setup().get();
        String url = activity.getIntent().getDataString();
        assertTrue(url.startsWith("https://api.newsapp.example/pgc/m53/"));

        String page = NetworkUtils.executeGet(-1, url);
        assertTrue(page.contains("City Desk"));
        assertTrue(page.contains("Volunteers clean the riverbank"));
        assertTrue(!page.contains("Snow day"));
        assertEquals("City Desk", SubscribeHelper.getEntryItem(53).mName);
    }

    private static int repost() throws Exception {
        // A one-element array lets the anonymous Handler write a value this method reads; 0 means
        // no reply yet, so a message with what 0 would not end the wait.
        final int[] what = {0};
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        };
        new ShareMediaAccountTask(app, handler, 51, "Worth following").start();
        Jobs.waitFor(() -> what[0] != 0);
        return what[0];
    }

    @Test
    public void repostNeedsALogin() throws Exception {
        Jobs.logout();
        // The same call returns 11 without a login and 10 with one, so only the login state
        // differs between the two.
        assertEquals(11, repost());
        Jobs.login("13800000002");
        assertEquals(10, repost());
    }
}
