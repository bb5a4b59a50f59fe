package com.ss.android.article.base.feature.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.lite.activity.MainActivity;
import com.ss.android.res.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Pull to refresh on the main screen's feed: once the server has published items newer than the
 * list's first one (its data's items come as their time does), a pull puts them on top and the
 * feed's tip tells how many are new.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedRefreshJobTest {

    @BeforeClass
    public static void server() throws Exception {
        FeedEnv.server();
    }

    /** Runs the main looper, with the app's threads, until the condition holds (seconds at most). */
    private static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        }
    }

    @Test
    public void aPullBringsNewerItemsAndTipsHowMany() throws Exception {
        FeedEnv.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArticleRecentFragment[] feed = new ArticleRecentFragment[1];
        waitFor(() -> (feed[0] = FeedEnv.shownFeed(activity)) != null && !feed[0].getItemList().isEmpty()
                && !feed[0].isLoading(), 10);
        long top = feed[0].getItemList().get(0).behotTime;
        // a little later the server has a newer item (what the background refresh tip counts)
        waitFor(() -> BackgroundRefreshTask.fetchNewCount("__all__", top) > 0, 120);

        ((PullToRefreshBase<?>) feed[0].getView().findViewById(R.id.pull_refresh_list)).setRefreshing();
        waitFor(() -> feed[0].getItemList().get(0).behotTime > top, 10);
        List<CellRef> items = feed[0].getItemList();
        int added = 0;
        while (items.get(added).behotTime > top) {
            added++;
        }
        TextView tip = (TextView) feed[0].getView().findViewById(R.id.tips_text);
        assertEquals(String.format(activity.getString(R.string.new_tip), added), tip.getText().toString());
    }
}
