/*
 * Two Robolectric tests of detail preloading in the feed against the FeedEnv test server. The
 * first waits until the local ArticleDataStore holds the detail of the first article in the list
 * and, after a short scroll, of the first article past the last visible row. It then opens the
 * first article's row and checks that the detail page shows the stored copy, matched by its
 * timestamp. The second builds its own MainActivity, reaches the detail loader's private executor
 * by reflection through the list adapter's sub-adapters, destroys the activity and expects that
 * executor to terminate within 5 s.
 */
package com.ss.android.article.base.feature.feed.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.detail2.presenter.ArticleDetailPresenter;
import com.ss.android.article.base.feature.detail2.view.NewDetailActivity;
import com.ss.android.article.base.feature.feed.activity.ArticleRecentFragment;
import com.ss.android.article.base.feature.feed.activity.FeedEnv;
import com.ss.android.article.base.feature.feedlist.FeedListAdapter;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.lite.activity.MainActivity;
import com.ss.android.common.load.AsyncLoader;
import com.ss.android.res.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The feed fetches the details of the articles it shows and, once a fling rests, of the next
 * article below the shown rows; an article then opened from the feed shows that fetched detail.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedPreloadJobTest {

    @BeforeClass
    public static void server() throws Exception {
        FeedEnv.server();
    }

    /** The first article at or after index from, or -1. */
    private static int article(List<CellRef> items, int from) {
        // Only cells of type 0 that carry an article count; other cell types and cells without an
        // article are skipped, and a from past the end, as when every row is visible, gives -1.
        for (int i = from; i < items.size(); i++) {
            if (items.get(i).cellType == 0 && items.get(i).article != null) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void shownAndScrolledArticlesOpenWithTheirPreloadedDetail() throws Exception {
        MainActivity activity = FeedEnv.mainScreen();
        ArticleRecentFragment feed = FeedEnv.shownFeed(activity);
        List<CellRef> items = feed.getItemList();
        ArticleDataStore store = ArticleDataStore.getInstance(activity);
        ListView list = (ListView) feed.getView().findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        int shown = article(items, 0);
        // getLastVisiblePosition counts header rows, so the header count is taken off to get a
        // list index and 1 is added for the row just below; with 1 header and position 6 last
        // visible, the search starts at index 6.
        int below = article(items, list.getLastVisiblePosition() - list.getHeaderViewsCount() + 1);
        FeedEnv.waitFor(() -> store.getArticleDetail(items.get(shown).article, false) != null);
        // A 100 px scroll over 100 ms lets the list come to rest, the point at which the next
        // article below is expected to be fetched.
        list.smoothScrollBy(100, 100);
        FeedEnv.waitFor(() -> store.getArticleDetail(items.get(below).article, false) != null);

        // The stored detail's timestamp is what the opened page must show, proving it took this
        // fetched copy rather than loading its own.
        long fetched = store.getArticleDetail(items.get(shown).article, false).timestamp;
        // Scrolling the row to the top makes it child 0 of the list, the child clicked next.
        list.setSelection(shown + list.getHeaderViewsCount());
        FeedEnv.idle(300);
        list.getChildAt(0).findViewById(R.id.root_layout).performClick();
        FeedEnv.idle(300);
        // Under Robolectric the click only records the intent on the shadow, so the detail
        // activity is built from that intent here.
        NewDetailActivity page = Robolectric.buildActivity(NewDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ArticleDetailPresenter presenter = (ArticleDetailPresenter) page.getPresenter();
        FeedEnv.waitFor(() -> presenter.getArticleInfo() != null);
        assertEquals(fetched, presenter.getArticleInfo().timestamp);
    }

    @Test
    public void aClosedMainScreenEndsTheThreadsOfItsFeedsDetailFetches() throws Exception {
        // The test builds the activity through its own ActivityController, which it needs later to
        // pause, stop and destroy the screen.
        FeedEnv.start();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        FeedEnv.idle(3000);
        ArticleRecentFragment feed = FeedEnv.shownFeed(screen.get());
        List<CellRef> items = feed.getItemList();
        ArticleDataStore store = ArticleDataStore.getInstance(screen.get());
        int shown = article(items, 0);
        FeedEnv.waitFor(() -> store.getArticleDetail(items.get(shown).article, false) != null);
        ListView list = (ListView) feed.getView().findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        FeedListAdapter adapter = (FeedListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        AsyncLoader<?, ?, ?, ?, ?> loader = null;
        // If several sub-adapters are ArticleFeedPresenter, the last one's loader is used; with
        // none, loader stays null and field.get throws NullPointerException.
        for (Object section : adapter.subAdapters) {
            if (section instanceof ArticleFeedPresenter) {
                loader = ((ArticleFeedPresenter) section).detailLoader;
            }
        }
        // executor is a private field of AsyncLoader, so it is read by reflection after
        // setAccessible.
        Field field = AsyncLoader.class.getDeclaredField("executor");
        field.setAccessible(true);
        ExecutorService threads = (ExecutorService) field.get(loader);

        screen.pause().stop().destroy();
        // awaitTermination returns false if threads still run after 5 s, which fails the test.
        assertTrue(threads.awaitTermination(5, TimeUnit.SECONDS));
    }
}
