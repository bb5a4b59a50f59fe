/*
 * Opens article pages in NewDetailActivity through FeedEnv and ArticleDetailJobTest.open, then
 * acts as a reader would. These acts include report picks, long-press menus, taps spaced by
 * ArticleDetailJobTest.tap, and link URLs handed straight to the web view's client. Each test
 * checks where the action lands: a started Intent, the clipboard, ShareApi.REPORTS, Store counts
 * on the server, the ArticleDataStore cache, or the web view's scroll. FeedEnv.server runs once
 * for the class and FeedEnv.start before every test.
 */
package com.ss.android.article.base.feature.detail2.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.detail2.article.header.ArticleHeaderView;
import com.ss.android.article.base.feature.detail2.view.NewDetailActivity;
import com.ss.android.article.base.feature.feed.activity.FeedEnv;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.user.social.ReportActivity;
import com.ss.android.article.lite.ArticleApplication;
import com.ss.android.res.R;
import com.ss.android.stub.server.ShareApi;
import com.ss.android.stub.server.Store;
import com.ss.android.stub.server.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The article page's extras: reporting the article or a comment, copying a comment, the read position, its ad, the
 * dislike tip, an article link's article fetched ahead (saving a picture of the article: ThumbPreviewJobTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class DetailExtrasJobTest {
    @BeforeClass
    public static void server() throws Exception {
        FeedEnv.server();
    }

    @Before
    public void start() {
        FeedEnv.start();
    }

    /**
     * The menu dialogs are reached through no id, so their list is found by searching the window's
     * decor view.
     */
    static ListView items(Dialog dialog) {
        return find((ViewGroup) dialog.getWindow().getDecorView());
    }

    /**
     * Searches depth-first in child order and returns the first ListView met, even one nested deep
     * in another group. A ListView's own children are not searched, and the result is null when
     * the tree holds none.
     */
    static ListView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            ListView found = child instanceof ListView ? (ListView) child
                    : child instanceof ViewGroup ? find((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test(timeout = 60000)
    public void anArticleReportSendsThePickedReason() throws Exception {
        final NewArticleDetailFragment page = ArticleDetailJobTest.open(6101L);
        // the reasons come with the app settings
        FeedEnv.waitFor(() -> !AppData.getInstance().getTopMenuItems().isEmpty());
        // Under Robolectric, startReport only records the Intent, so the report screen is built
        // from that Intent by hand next.
        ReportActivity.startReport(page.getActivity(), page.article, 0L, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        ListView reasons = (ListView) report.findViewById(R.id.report_reasons);
        // Picks the reason at position 1; for that row the server is expected to receive
        // report_type 3.
        reasons.performItemClick(null, 1, 1);
        report.findViewById(R.id.report_submit).performClick();
        // REPORTS is read only once the report screen has finished after submit.
        FeedEnv.waitFor(report::isFinishing);
        // Taking the last element reads this test's report even if the list already held others.
        JsonObject sent = ShareApi.REPORTS.get(ShareApi.REPORTS.size() - 1);
        assertEquals(6101L, sent.get("group_id").getAsLong());
        assertEquals(3, sent.get("report_type").getAsInt());
    }

    @Test(timeout = 60000)
    public void aCommentsLongPressCopiesItOrOpensItsReportPage() throws Exception {
        final NewArticleDetailFragment page = ArticleDetailJobTest.open(6101L);
        final ListView list = page.detailViews.listView;
        // the reader scrolls down to the comments
        final int first = list.getHeaderViewsCount();
        list.setSelection(first);
        // getChildAt counts from the first visible row, so the first comment's child index is its
        // adapter position minus getFirstVisiblePosition. The wait also needs the row's content
        // view to exist before it is pressed.
        FeedEnv.waitFor(() -> list.getChildAt(first - list.getFirstVisiblePosition()) != null
                && list.getChildAt(first - list.getFirstVisiblePosition()).findViewById(R.id.content) != null);
        View content = list.getChildAt(first - list.getFirstVisiblePosition()).findViewById(R.id.content);
        content.performLongClick();
        ListView menu = items(ShadowDialog.getLatestDialog());
        // Menu item 0 copies the comment; the clipboard must then hold the text of the first
        // comment in list 0.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        ClipboardManager clipboard = (ClipboardManager) page.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(page.detailViews.presenter.lists[0].items.get(0).comment.text,
                String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
        // A second long press shows a new dialog, so the list is looked up again. Item 1 must
        // start ReportActivity with a report_url naming the comment's id.
        content.performLongClick();
        menu = items(ShadowDialog.getLatestDialog());
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("report_url");
        assertTrue(url, url.contains("/feedback/1/report_comment/")
                && url.contains("comment_id=" + page.detailViews.presenter.lists[0].items.get(0).comment.id));
    }

    @Test(timeout = 60000)
    public void anArticleLinkFetchesTheLinkedArticleAhead() throws Exception {
        final NewArticleDetailFragment page = ArticleDetailJobTest.open(6101L);
        final ArticleDataStore store = ArticleDataStore.getInstance(page.getActivity());
        final Article linked = new Article(6108L, 6108L, 1);
        // Article 6108 has no cached detail before the link, so a non-null result afterwards shows
        // the link itself fetched and stored it.
        assertNull(store.getArticleDetail(linked, false));
        // a tap on a link to another article in the page
        shadowOf(page.detailViews.webView).getWebViewClient()
                .shouldOverrideUrlLoading(page.detailViews.webView, "sslocal://detail?groupid=6108");
        FeedEnv.waitFor(() -> store.getArticleDetail(linked, false) != null);
    }

    /** What the page's script does once its DOM is ready. */
    static void domReady(NewArticleDetailFragment page) throws Exception {
        // Only the domReady URL goes to the WebViewClient.
        shadowOf(page.detailViews.webView).getWebViewClient()
                .shouldOverrideUrlLoading(page.detailViews.webView, "bytedance://domReady");
        // The condition is just the clock, so this passes 500 ms of real time inside
        // FeedEnv.waitFor before the caller goes on.
        final long end = System.currentTimeMillis() + 500;
        FeedEnv.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test(timeout = 60000)
    public void aReopenedArticleScrollsBackToWhereReadingStopped() throws Exception {
        ActivityController<NewDetailActivity> first = Robolectric.buildActivity(NewDetailActivity.class,
                FeedEnv.detail(NewDetailActivity.class, 6103L, 0)).setup();
        // Unlike ArticleDetailJobTest.open, this first visit waits only for the fragment and then
        // its detailInfo, not for the first comment page.
        FeedEnv.waitFor(() -> first.get().getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container) != null);
        NewArticleDetailFragment page = (NewArticleDetailFragment) first.get().getSupportFragmentManager()
                .findFragmentById(R.id.detail_fragment_container);
        FeedEnv.waitFor(() -> page.detailParams.detailInfo != null);
        domReady(page);
        page.detailViews.webView.scrollTo(0, 240);
        // Destroying the first screen ends that visit at scroll 240. The reopened page must come
        // back to 240 after its own domReady.
        first.pause().stop().destroy();
        final NewArticleDetailFragment again = ArticleDetailJobTest.open(6103L);
        domReady(again);
        FeedEnv.waitFor(() -> again.detailViews.webView.getScrollY() == 240);
    }

    @Test(timeout = 60000)
    public void theAdUnderAnArticleShowsAndOpensItsPage() throws Exception {
        final NewArticleDetailFragment page = ArticleDetailJobTest.open(6302L);
        final ArticleHeaderView header = page.detailViews.state;
        // Article 6302 has an ad card under it; both the card and its action button must start an
        // Intent for ad 7201.
        FeedEnv.waitFor(() -> header.articleCardView != null && header.articleCardView.isShown());
        ArticleDetailJobTest.tap(header.articleCardView);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // toUri(0) flattens the whole Intent, data and extras included, so the ad path is found
        // wherever the Intent carries it.
        assertTrue(String.valueOf(intent), intent != null && intent.toUri(0).contains("/ad/7201/"));
        // a web ad's button reads its action and does it too
        TextView button = (TextView) header.articleCardView.findViewById(R.id.detail_action_button);
        assertEquals("Details", button.getText().toString());
        // The tap helper's idle keeps this tap clear of the throttle left by the card's tap, so it
        // is not swallowed.
        ArticleDetailJobTest.tap(button);
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && intent.toUri(0).contains("/ad/7201/"));
    }

    @Test(timeout = 60000)
    public void dislikingTheArticleShowsTheTipAndTellsTheServer() throws Exception {
        final NewArticleDetailFragment page = ArticleDetailJobTest.open(6105L);
        final Store store = StubServer.start().store;
        // Counting before the tap makes the check a rise of one rather than an absolute number.
        final int before = store.count("group", 6105L, "dislike");
        View button = page.getActivity().findViewById(R.id.dislike_tip_button);
        View content = page.getActivity().findViewById(R.id.swipe_overlay);
        int[] at = new int[2];
        int[] contentAt = new int[2];
        // getLocationInWindow fills [x, y]; the button's y must be at or below the overlay's y
        // plus its height.
        button.getLocationInWindow(at);
        content.getLocationInWindow(contentAt);
        // the button stands under the page, not over its text
        assertTrue(at[1] >= contentAt[1] + content.getHeight());
        ArticleDetailJobTest.tap(button);
        View tip = page.getActivity().findViewById(R.id.dislike_tip_layout);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The server's count is waited for, since the tip shows before the server has recorded the
        // dislike.
        FeedEnv.waitFor(() -> store.count("group", 6105L, "dislike") == before + 1);
        // the tip hides itself after five seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, tip.getVisibility());
    }
}
