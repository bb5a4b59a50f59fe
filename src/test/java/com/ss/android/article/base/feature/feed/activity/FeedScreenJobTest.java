package com.ss.android.article.base.feature.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.detail2.view.NewDetailActivity;
import com.ss.android.article.base.feature.feed.FeedCellManager;
import com.ss.android.article.base.feature.feed.cell.FeedCellHolder;
import com.ss.android.article.base.feature.feed.presenter.SubscribedVideoPgcManager;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.MediaAccount;
import com.ss.android.article.lite.activity.MainActivity;
import com.ss.android.newmedia.adbrowser.BrowserFactory;
import com.ss.android.res.R;
import com.ss.android.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's feed as a person uses it: the __all__ tab fills from the server, a tap on an
 * article cell opens its detail page, and the call ad shows its picture and its button dials its
 * number; a dislike with a reason takes a cell away and its undo brings it back (the rows drawn
 * again keep no other cell's parts); scrolling to the bottom loads older items; a tap on another
 * category's tab fills that category's feed; with notifications off, the feed shows the push guide (its hint
 * fetched from the server) and its button turns them on.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedScreenJobTest {

    @BeforeClass
    public static void server() throws Exception {
        FeedEnv.server();
    }

    /** The main looper and the app's own threads both get time, as on a device. */
    private static Intent nextStarted(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The list row of the cell, scrolled into view. */
    private static View row(ListView list, int index) throws InterruptedException {
        int position = index + list.getHeaderViewsCount();
        list.setSelection(position);
        FeedEnv.idle(300);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The main screen as the splash opens it: after the server's category list came. */
    private static MainActivity afterSplash() throws Exception {
        FeedEnv.categoriesFromServer();
        return FeedEnv.mainScreen();
    }

    /** The category tab that reads label. */
    private static View tab(MainActivity activity, String label) {
        ArrayList<View> tabs = new ArrayList<>();
        activity.findViewById(R.id.category_strip).findViewsWithText(tabs, label, View.FIND_VIEWS_WITH_TEXT);
        return tabs.isEmpty() ? null : (View) tabs.get(0).getParent();
    }

    private static ListView list(View root) {
        return (ListView) root.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
    }

    @Test
    public void feedOpensAnArticleAndTheCallAdDials() throws Exception {
        MainActivity activity = FeedEnv.mainScreen();
        ArticleRecentFragment feed = FeedEnv.shownFeed(activity);
        assertNotNull(feed);
        assertEquals("__all__", feed.getCategory());
        List<CellRef> cells = feed.getItemList();
        assertFalse(cells.isEmpty());
        ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);

        row(list, 0).findViewById(R.id.root_layout).performClick();
        FeedEnv.idle(300);
        Intent detail = nextStarted(activity);
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("__all__", detail.getStringExtra("category"));

        int call = -1;
        for (int i = 0; i < cells.size() && call < 0; i++) {
            if (cells.get(i).cellType == 16) {
                call = i;
            }
        }
        ArrayList<View> buttons = new ArrayList<>();
        View callRow = row(list, call);
        // the ad shows its picture above the button
        assertTrue(((FeedCellHolder) callRow.getTag()).avatarView.getHeight() > 0);
        callRow.findViewsWithText(buttons, "Call", View.FIND_VIEWS_WITH_TEXT);
        ((View) buttons.get(0).getParent()).performClick();
        FeedEnv.idle(300);
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void dislikeWithAReasonThenUndo() throws Exception {
        MainActivity activity = FeedEnv.mainScreen();
        ArticleRecentFragment feed = FeedEnv.shownFeed(activity);
        CellRef first = feed.getItemList().get(0);
        long gid = first.article.groupId;
        int before = StubServer.start().store.count("group", gid, "dislike");
        ArrayList<View> buttons = new ArrayList<>();
        row(list(feed.getView()), 0).findViewsWithText(buttons, "\u00d7", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        buttons.get(0).performClick();
        FeedEnv.idle(300);
        // the reasons: the cell's source and its category; one picked, then confirmed
        Dialog reasons = ShadowDialog.getLatestDialog();
        GridView words = (GridView) reasons.findViewById(R.id.dislike_grid_view);
        assertEquals(first.filterWords.size(), words.getCount());
        // with no reason picked its button already takes the cell away, and says so
        assertEquals("Not interested", ((TextView) reasons.findViewById(R.id.dislike_text_right)).getText().toString());
        ((ViewGroup) words.getChildAt(words.getChildCount() - 1)).getChildAt(0).performClick();
        assertTrue(first.filterWords.get(words.getCount() - 1).isSelected);
        reasons.findViewById(R.id.dislike_text_right).performClick();
        FeedEnv.idle(1000);
        assertNotSame(first, feed.getItemList().get(0));
        // the server has the dislike, and the undo below takes it back there too
        FeedEnv.waitFor(() -> StubServer.start().store.count("group", gid, "dislike") == before + 1);
        // the tip's undo puts it back
        View undo = feed.getView().findViewById(R.id.tips_close);
        assertEquals(View.VISIBLE, undo.getVisibility());
        undo.performClick();
        FeedEnv.idle(300);
        assertSame(first, feed.getItemList().get(0));
        FeedEnv.waitFor(() -> StubServer.start().store.count("group", gid, "dislike") == before);
        // and the local cache holds it again
        boolean cached = false;
        for (CellRef cell : ArticleDataStore.getInstance(activity).queryCells(0, 50, "__all__", new boolean[1], new long[1])) {
            cached |= cell.article != null && cell.article.groupId == first.article.groupId;
        }
        assertTrue(cached);
        // the rows drawn again and scrolled show only their own cell's parts (no article row keeps
        // the parts of the ad that had its view before)
        for (int i = 0; i < 6; i++) {
            View row = row(list(feed.getView()), i);
            View title = row.findViewById(R.id.card_title);
            View adParts = row.findViewById(R.id.footer_layout);
            assertFalse(title != null && title.isShown() && adParts != null && adParts.isShown());
        }
    }

    /** The index of the first cell of that type. */
    private static int indexOf(List<CellRef> cells, int cellType) {
        int i = 0;
        while (cells.get(i).cellType != cellType) {
            i++;
        }
        return i;
    }

    @Test
    public void theDownloadAdsButtonDownloadsItsApp() throws Exception {
        // storage allowed, as a person did on the first start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = FeedEnv.mainScreen();
        ArticleRecentFragment feed = FeedEnv.shownFeed(activity);
        View row = row(list(feed.getView()), indexOf(feed.getItemList(), 10));
        row.findViewById(R.id.loading_container).performClick();
        FeedEnv.idle(300);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void anAdsDislikeReachesTheServer() throws Exception {
        MainActivity activity = FeedEnv.mainScreen();
        ArticleRecentFragment feed = FeedEnv.shownFeed(activity);
        CellRef ad = feed.getItemList().get(indexOf(feed.getItemList(), 10));
        int before = StubServer.start().store.count("ad", ad.itemId, "dislike");
        ArrayList<View> buttons = new ArrayList<>();
        row(list(feed.getView()), indexOf(feed.getItemList(), 10))
                .findViewsWithText(buttons, "\u00d7", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        buttons.get(0).performClick();
        FeedEnv.idle(300);
        feed.dislikePopupRef.get().confirmView.performClick();
        FeedEnv.idle(300);
        assertFalse(feed.getItemList().contains(ad));
        FeedEnv.waitFor(() -> StubServer.start().store.count("ad", ad.itemId, "dislike") == before + 1);
    }

    @Test
    public void aDislikedAdThatExpiredLeavesTheList() throws Exception {
        ArticleRecentFragment feed = FeedEnv.shownFeed(FeedEnv.mainScreen());
        // a call ad in the list, disliked (its row folding away) when its week on the screen ran out
        CellRef ad = new CellRef(16, "__all__", 0);
        ad.itemId = 4100;
        feed.getItemList().add(ad);
        ad.cellLayoutOverride = true;
        ad.expireSeconds = 604800;
        ad.adFetchTime = System.currentTimeMillis() / 1000 - 604801;
        feed.refreshList();
        assertFalse(feed.getItemList().contains(ad));
    }

    @Test
    public void aPauseDetachesTheRowsAndAResumeAttachesThem() throws Exception {
        ArticleRecentFragment feed = FeedEnv.shownFeed(FeedEnv.mainScreen());
        View row = row(list(feed.getView()), 0);
        Object holder = row.getTag();
        StringBuilder calls = new StringBuilder();
        // a row whose cell follows the list's lifecycle
        row.setTag(new FeedCellManager() {
            public void onAttach() { calls.append("attach "); }
            public void onDetach() { calls.append("detach "); }
            public void onDestroy() { }
            public void setItem(CellRef item, int position) { }
            public CellRef getCurrentItem() { return null; }
            public int getItemPosition() { return 0; }
        });
        feed.listAdapter.onPaused();
        feed.listAdapter.onResumed();
        row.setTag(holder);
        assertEquals("detach attach ", calls.toString());
    }

    @Test
    public void withNotificationsOffTheFeedShowsThePushGuide() throws Exception {
        com.ss.android.newmedia.message.MessageSettings settings =
                com.ss.android.newmedia.message.MessageSettings.getInstance();
        settings.setNotifyEnabled(false);
        try {
            ArticleRecentFragment feed = FeedEnv.shownFeed(FeedEnv.mainScreen());
            FeedEnv.waitFor(() -> "Turn on notifications so you don't miss: Morning brief, Tech"
                    .equals(feed.appConfig.getPushInterestText()));
            // the guide over the feed: its button turns notifications on
            ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
            assertTrue(settings.isNotifyEnabled());
        } finally {
            settings.setNotifyEnabled(true);
        }
    }

    @Test
    public void theBottomLoadsOlderItems() throws Exception {
        MainActivity activity = FeedEnv.mainScreen();
        ArticleRecentFragment feed = FeedEnv.shownFeed(activity);
        List<CellRef> cells = feed.getItemList();
        int count = cells.size();
        long last = cells.get(count - 1).behotTime;
        ListView list = list(feed.getView());
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        FeedEnv.idle(2000);
        assertTrue(cells.size() > count);
        assertTrue(cells.get(count).behotTime <= last);
    }

    @Test
    public void aTabFillsItsCategory() throws Exception {
        MainActivity activity = FeedEnv.mainScreen();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.category_strip)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        FeedEnv.idle(2000);
        ArticleRecentFragment sports = FeedEnv.shownFeed(activity);
        assertEquals("news_sports", sports.getCategory());
        assertFalse(sports.getItemList().isEmpty());
        for (CellRef cell : sports.getItemList()) {
            assertEquals("news_sports", cell.categoryName);
        }
    }

    @Test
    public void theVideoTabFetchesItsVideoAccounts() throws Exception {
        MainActivity activity = afterSplash();
        tab(activity, "Video").performClick();
        // the video feed's answer shows its accounts on top: the manager fetches and keeps them
        FeedEnv.waitFor(() -> SubscribedVideoPgcManager.getInstance(activity).isCategoryShowTop("video")
                && SubscribedVideoPgcManager.getInstance(activity).isDataLoaded());
        List<MediaAccount> accounts = ArticleDataStore.getInstance(activity).loadAccounts();
        // the media accounts that publish videos, newest video first
        assertEquals(3, accounts.size());
        assertEquals(54, accounts.get(0).mediaId);
        assertEquals("Field Report", accounts.get(1).name);
        assertEquals(51, accounts.get(2).mediaId);
    }

    @Test
    public void theNewestRowShowsBelowTheTabs() throws Exception {
        MainActivity activity = FeedEnv.mainScreen();
        ListView list = list(FeedEnv.shownFeed(activity).getView());
        View strip = activity.findViewById(R.id.category_strip);
        int[] stripAt = new int[2];
        int[] rowAt = new int[2];
        strip.getLocationInWindow(stripAt);
        list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).getLocationInWindow(rowAt);
        // the pull header, refreshed without its labels, leaves no gap above the list and hides no row
        assertTrue(rowAt[1] >= stripAt[1] + strip.getHeight());
        assertTrue(rowAt[1] - stripAt[1] - strip.getHeight() < 10);
    }

    @Test
    public void aWebCategoryShowsItsPage() throws Exception {
        MainActivity activity = afterSplash();
        tab(activity, "Discover").performClick();
        FeedEnv.idle(500);
        // the page of a web category (kind 5) is the app's browser page at the category's url
        BrowserFactory page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BrowserFactory && fragment.getUserVisibleHint()) {
                page = (BrowserFactory) fragment;
            }
        }
        assertNotNull(page);
        assertEquals("http://api.newsapp.example/discover/wap/discover_page/", shadowOf(page.webView).getLastLoadedUrl());
    }
}
