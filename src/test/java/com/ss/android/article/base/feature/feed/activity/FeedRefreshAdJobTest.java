package com.ss.android.article.base.feature.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.article.base.feature.feed.presenter.RefreshAdManager;
import com.ss.android.article.lite.activity.MainActivity;
import com.ss.android.res.R;
import com.ss.android.stub.server.StartApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The ad in the feed's pull header: once the server's category list came (at the splash, before
 * the main screen), the app fetched the refresh ads and stored them with their pictures; on the
 * next start a pull of the feed shows the ad's picture above the loading view, and its show goes
 * to the app log.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedRefreshAdJobTest {

    @BeforeClass
    public static void server() throws Exception {
        FeedEnv.server();
    }

    /** Whether the log server took the refresh ad's show event of that ad. */
    private static boolean logged(long creativeId) {
        for (JsonElement record : StartApi.EVENTS) {
            JsonObject log = record.getAsJsonObject();
            if (log.has("tag") && "refresh_ad".equals(log.get("tag").getAsString())
                    && "show".equals(log.get("label").getAsString()) && log.get("value").getAsLong() == creativeId) {
                return true;
            }
        }
        return false;
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aPullShowsTheHeaderAdAndLogsItsShow() throws Exception {
        // first start: the splash asks for the category list once the device is registered, before
        // the main screen; the list brings the header ads, kept with their pictures
        Application app = FeedEnv.categoriesFromServer();
        Robolectric.buildActivity(MainActivity.class).setup();
        RefreshAdManager ads = RefreshAdManager.getInstance(app);
        FeedEnv.waitFor(() -> ads.getAdForChannel("__all__") != null);
        long creativeId = ads.getAdForChannel("__all__").creativeId;

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // the next start's feed binds the stored ad to its pull header
        ArticleRecentFragment[] feed = new ArticleRecentFragment[1];
        FeedEnv.waitFor(() -> (feed[0] = FeedEnv.shownFeed(activity)) != null && !feed[0].getItemList().isEmpty());
        FeedEnv.idle(500);
        PullToRefreshBase<?> list = (PullToRefreshBase<?>) feed[0].getView().findViewById(R.id.pull_refresh_list);
        ImageView adImage = (ImageView) list.getHeaderLayout().findViewById(R.id.ad_image);
        // a finger drags the feed down from its top, past the loading view
        touch(list, MotionEvent.ACTION_DOWN, 10);
        for (int y = 20; y <= 600; y += 20) {
            touch(list, MotionEvent.ACTION_MOVE, y);
        }
        assertEquals(View.VISIBLE, adImage.getVisibility());
        assertNotNull(adImage.getDrawable());
        touch(list, MotionEvent.ACTION_UP, 600);
        // leaving the screen, the app log sends the ad's show
        controller.pause();
        FeedEnv.waitFor(() -> logged(creativeId));
    }
}
