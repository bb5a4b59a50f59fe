/*
 * Each test builds a feed query with query(), runs it on the test thread through
 * ArticleQueryThread in run(), and reads the cells, paging fields and flags that the thread wrote
 * back onto that same query object. The server is set up once in the @BeforeClass, and start()
 * then fetches the application that run() needs for each test. Each cache read here follows a
 * server query of the same category and is compared against its cells. groups() turns cell lists
 * into sets of group ids, so two lists compare without regard to order.
 */
package com.ss.android.article.base.feature.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.feed.cell.FeedCellView;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryObj;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryThread;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.common.util.NetworkStatusMonitor;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The feed's jobs through its own classes against the stand-in server: a category's feed from the
 * server and then from the local cache, loading more at the bottom, the refresh tip, a dislike
 * leaving the cache, and cells laid out by type.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedJobTest {
    /**
     * Set anew before each test from FeedEnv.start, and handed to every ArticleQueryThread and to
     * ArticleDataStore.
     */
    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        FeedEnv.server();
    }

    @Before
    public void start() throws Exception {
        app = FeedEnv.start();
    }

    /**
     * Only the category, the local flag (passed in two argument positions), the min and max behot
     * times and the count vary; the other arguments are the same for every query here. The
     * load-more test passes the first page's bottomBehotTime as max to get the items below that
     * page.
     */
    private static ArticleQueryObj query(String category, boolean local, long min, long max, int count) {
        return new ArticleQueryObj(1, category, local, min, max, count, local, false, null, null, null, null, 1, 0L);
    }

    /** One query as the list starts it: the cache first (local) or the server. */
    private ArticleQueryObj run(ArticleQueryObj query, boolean local) {
        // run() and run4Local() are called directly on the test thread rather than through
        // start(), so the query is filled in by the time this method returns.
        ArticleQueryThread thread = new ArticleQueryThread(app, new Handler(Looper.getMainLooper()), query);
        if (local) {
            thread.run4Local();
        } else {
            thread.run();
        }
        return query;
    }

    /**
     * A set, so order and repeats are dropped: cells with group ids 5, 3, 5 give {3, 5}, the same
     * as 3 and 5 in any order.
     */
    private static Set<Long> groups(List<CellRef> cells) {
        Set<Long> ids = new HashSet<>();
        for (CellRef cell : cells) {
            ids.add(cell.article.groupId);
        }
        return ids;
    }

    @Test
    public void categoryFeedFromServerThenFromCache() {
        ArticleQueryObj online = run(query("news_tech", false, 0, 0, 20), false);
        assertNotNull(online.cells);
        assertFalse(online.cells.isEmpty());
        // Starting at Long.MAX_VALUE lets the first cell pass; equal times are allowed, so only a
        // newer cell after an older one fails.
        long previous = Long.MAX_VALUE;
        for (CellRef cell : online.cells) {
            assertEquals(0, cell.cellType);
            assertFalse(cell.article.title.isEmpty());
            assertTrue("newest first", cell.behotTime <= previous);
            previous = cell.behotTime;
        }
        // the next start shows the cached cells before asking the server again
        ArticleQueryObj cached = run(query("news_tech", true, 0, 0, 20), true);
        assertTrue(cached.localLoaded || cached.cells != null);
        assertEquals(groups(online.cells), groups(cached.cells));
    }

    @Test
    public void loadMoreGivesOlderItemsAndTheTipCountsNewerOnes() throws Exception {
        ArticleQueryObj first = run(query("news_sports", false, 0, 0, 2), false);
        assertEquals(2, first.cells.size());
        assertTrue(first.hasMore);
        // With max set to the first page's bottomBehotTime, the query asks for the next two items
        // below that page.
        ArticleQueryObj more = run(query("news_sports", false, 0, first.bottomBehotTime, 2), false);
        assertFalse(more.cells.isEmpty());
        Set<Long> seen = groups(first.cells);
        for (CellRef cell : more.cells) {
            assertTrue("older than the first page", cell.behotTime < first.cells.get(1).behotTime);
            assertFalse("no item twice", seen.contains(cell.article.groupId));
        }
        // refresh tip: nothing is newer than the top of the list; from the second page, the first is
        assertEquals(0, BackgroundRefreshTask.fetchNewCount("news_sports", first.cells.get(0).behotTime));
        // Counting from the second page's top item, both first-page items are newer, which gives
        // 2.
        assertEquals(2, BackgroundRefreshTask.fetchNewCount("news_sports", more.cells.get(0).behotTime));
        // and it goes on right where the first page ended: none skipped
        ArticleQueryObj four = run(query("news_sports", false, 0, 0, 4), false);
        // A four-item page holds the first page at indexes 0 and 1, so index 2 must be the second
        // page's first item.
        assertEquals(four.cells.get(2).article.groupId, more.cells.get(0).article.groupId);
    }

    @Test
    public void dislikedCellLeavesTheCache() {
        ArticleQueryObj online = run(query("news_society", false, 0, 0, 20), false);
        CellRef disliked = online.cells.get(0);
        ArticleDataStore.getInstance(app).saveDislike(disliked.cellType, disliked.cellKey, "news_society");
        ArticleQueryObj cached = run(query("news_society", true, 0, 0, 20), true);
        assertFalse(groups(cached.cells).contains(disliked.article.groupId));
        // Exactly one fewer: only the disliked cell is dropped from what the server returned.
        assertEquals(online.cells.size() - 1, cached.cells.size());
    }

    @Test
    public void cellsAreLaidOutByType() {
        NetworkStatusMonitor network = new NetworkStatusMonitor(app);
        for (CellRef cell : run(query("gallery", false, 0, 0, 20), false).cells) {
            assertEquals("picture group", 4, FeedCellView.getCellType(cell, 720, 1280, network));
        }
        for (CellRef cell : run(query("video", false, 0, 0, 20), false).cells) {
            assertTrue(cell.article.hasVideo());
            assertEquals("large video cover", 2, FeedCellView.getCellType(cell, 720, 1280, network));
        }
    }
}
