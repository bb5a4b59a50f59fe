/*
 * Checks, against the test server FeedEnv starts once for the class, that clicking the first child
 * of the category strip's first child refreshes the shown feed and puts a marker cell (cellType
 * -1) right next to the item that was on top before. It records the old top's behotTime and polls
 * BackgroundRefreshTask.fetchNewCount until at least four newer items are reported or 150 s pass.
 * It then clicks, waits for a newer top and scans the live item list for both cells. Finally it
 * scrolls the marker into view and checks that its date text reads as just now.
 */
package com.ss.android.article.base.feature.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.lite.activity.MainActivity;
import com.ss.android.res.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Re-clicking the shown category tab refreshes its feed; once newer items came, the feed marks
 * with a "last read" row where its previous top was, telling when that was read.
 */
@RunWith(RobolectricTestRunner.class)
public class LastReadJobTest {

    @BeforeClass
    public static void server() throws Exception {
        FeedEnv.server();
    }

    @Test
    public void aTabReclickRefreshesAndMarksWhereTheLastReadEnded() throws Exception {
        MainActivity activity = FeedEnv.mainScreen();
        List<CellRef> items = FeedEnv.shownFeed(activity).getItemList();
        // behotTime of the top item before the refresh: items newer than it count as new, and the
        // same value later finds where that item moved to.
        long top = items.get(0).behotTime;
        // the server's four coming items, the last one 80 s after the app first asked
        long end = System.currentTimeMillis() + 150000;
        // Polls in 2 s steps of idle time; the deadline keeps the loop from hanging if the count
        // never reaches 4, and the click then goes ahead anyway.
        while (BackgroundRefreshTask.fetchNewCount("__all__", top) < 4 && System.currentTimeMillis() < end) {
            FeedEnv.idle(2000);
        }

        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.category_strip)).getChildAt(0)).getChildAt(0).performClick();
        // items is the list the fragment keeps, so the lambda sees the refreshed content once a
        // newer item sits at index 0.
        FeedEnv.waitFor(() -> items.get(0).behotTime > top);
        int marker = -1;
        int previousTop = -1;
        // Both indexes start at -1 and the last match wins; with the marker at 4 and the old top
        // at 5, |4 - 5| = 1 passes.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).cellType == -1) {
                marker = i;
            } else if (items.get(i).behotTime == top) {
                previousTop = i;
            }
        }
        assertEquals(1, Math.abs(marker - previousTop));
        assertTrue(items.get(marker).prevFetchTime > 0);
        ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        // List positions count header views first, so with 1 header and the marker at index 4 the
        // row is at position 5.
        int position = marker + list.getHeaderViewsCount();
        list.setSelection(position);
        FeedEnv.idle(300);
        // getChildAt takes an index among the rows laid out now, so the first visible position is
        // subtracted from the list position.
        TextView when = (TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.date_count);
        assertEquals(activity.getString(R.string.feed_holder_title_time_justnow), when.getText().toString());
    }
}
