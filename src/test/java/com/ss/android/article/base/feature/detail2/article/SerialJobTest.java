/*
 * Checks a serial chapter page in two ways. Scrolling it shows the catalog bar, whose next button
 * goes through the app's link opener to the next chapter's detail page. Pausing a chapter's
 * activity after its web view is scrolled stores the scroll position in the server session.
 * Robolectric only records started activities and does not launch them, so each intent is taken
 * from its queue and its target is built by hand. The reading position is found by reading the
 * session id from the web cookie store and looking that session up in the stub server's store.
 */
package com.ss.android.article.base.feature.detail2.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;

import com.ss.android.article.base.feature.app.schema.AdsAppActivity;
import com.ss.android.article.base.feature.detail2.view.NewDetailActivity;
import com.ss.android.article.base.feature.feed.activity.FeedEnv;
import com.ss.android.article.lite.ArticleApplication;
import com.ss.android.res.R;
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

/** A serial's chapter: the catalog bar shows once the reader is down the page, "next" opens the next chapter, leaving it keeps the reading position on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class SerialJobTest {
    @BeforeClass
    public static void server() throws Exception {
        FeedEnv.server();
    }

    @Before
    public void start() {
        FeedEnv.start();
    }

    @Test(timeout = 60000)
    public void catalogBarOpensTheNextChapter() throws Exception {
        final NewArticleDetailFragment page = ArticleDetailJobTest.open(6701L);
        // The bar starts hidden; only the scroll call below may reveal it.
        final View bar = page.serialCatalog;
        assertEquals(View.GONE, bar.getVisibility());
        // the reader scrolls down the chapter
        new ScrollViewListener(page).onScrollChanged(page.rootView.getHeight());
        // The listener is called directly with the root's full height as the scroll offset. The
        // bar's change is then polled, since it may come later.
        FeedEnv.waitFor(() -> bar.getVisibility() == View.VISIBLE);
        View previous = bar.findViewById(R.id.serial_title);
        View next = bar.findViewById(R.id.serial_subtitle);
        // Previous is disabled and next enabled, so chapter 6701 must be a first chapter that has
        // a successor.
        assertTrue(!previous.isEnabled() && next.isEnabled());
        ArticleDetailJobTest.tap(next);
        // the app's link opener hands the chapter's link on to the detail page of chapter two
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdsAppActivity.class.getName(), link.getComponent().getClassName());
        // Building the opener with the link makes it handle the link, which queues the detail
        // intent read next.
        Robolectric.buildActivity(AdsAppActivity.class, link).setup();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The link must lead to group 6702. If the extra is missing, the default 0 fails the
        // check.
        assertEquals(6702L, detail.getLongExtra("group_id", 0L));
    }

    @Test(timeout = 60000)
    public void leavingAChapterSendsTheReadingPosition() throws Exception {
        // Opens chapter 6702 directly, not through the catalog.
        ActivityController<NewDetailActivity> controller = Robolectric.buildActivity(NewDetailActivity.class,
                FeedEnv.detail(NewDetailActivity.class, 6702L, 0)).setup();
        FeedEnv.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container) != null);
        final NewArticleDetailFragment page = (NewArticleDetailFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.detail_fragment_container);
        // Waits for page.isLoading to be true before scrolling the web view.
        FeedEnv.waitFor(page::isLoading);
        page.detailViews.webView.scrollTo(0, 120);
        // Only pause is called, not destroy. The 120 scrolled above is the value looked for on the
        // server.
        controller.pause();
        // the server keeps it in the app's session (its cookie; the app's requests reach the server by its address)
        final StubServer server = StubServer.start();
        FeedEnv.waitFor(() -> {
            String cookie = CookieManager.getInstance().getCookie("http://127.0.0.1:" + server.port() + "/");
            // The regex keeps only the sessionid value: "a=1; sessionid=xyz; b=2" gives "xyz". A
            // cookie without sessionid is left whole and finds no session.
            Store.Session session = cookie == null ? null : server.store.session(cookie.replaceAll(".*sessionid=([^;]*).*", "$1"));
            // The stored value must be a Long equal to 120; an Integer 120 would not be equal.
            return session != null && Long.valueOf(120).equals(session.values.get("read_position:6702"));
        });
    }
}
