package com.ss.android.article.base.feature.feed.activity;

import static org.junit.Assert.assertEquals;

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

import java.util.List;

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

    @Test
    public void aPullBringsNewerItemsAndTipsHowMany() throws Exception {
        FeedEnv.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArticleRecentFragment[] feed = new ArticleRecentFragment[1];
        FeedEnv.waitFor(() -> (feed[0] = FeedEnv.shownFeed(activity)) != null && !feed[0].getItemList().isEmpty()
                && !feed[0].isLoading());
        long top = feed[0].getItemList().get(0).behotTime;
        // a little later the server has a newer item (what the background refresh tip counts)
        FeedEnv.waitFor(() -> BackgroundRefreshTask.fetchNewCount("__all__", top) > 0, 120);

        ((PullToRefreshBase<?>) feed[0].getView().findViewById(R.id.pull_refresh_list)).setRefreshing();
        FeedEnv.waitFor(() -> feed[0].getItemList().get(0).behotTime > top);
        List<CellRef> items = feed[0].getItemList();
        int added = 0;
        while (items.get(added).behotTime > top) {
            added++;
        }
        TextView tip = (TextView) feed[0].getView().findViewById(R.id.tips_text);
        assertEquals(String.format(activity.getString(R.string.new_tip), added), tip.getText().toString());
    }
}
