/*
 * Uses AdsAppActivity as a router: built with a VIEW intent for a link, the activity it starts
 * next shows where that link leads. The browser is then built with that routed intent to check the
 * URL its web view loaded and whether the download bar shows, first without ad extras and then
 * with them. A second test waits for the server-named JS bundle to be downloaded and unpacked. The
 * stub server is started and its settings applied once for the class.
 */
package com.ss.android.newmedia.adbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.schema.AdsAppActivity;
import com.ss.android.newmedia.activity.browser.BrowserActivity;
import com.ss.android.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The in-app browser: an app link routes to it, it loads the page; an ad's landing page gets the download button. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobTest {
    /**
     * Serves as the link's url parameter, the expected intent data and the expected loaded URL, so
     * it must survive Uri.encode and decoding unchanged.
     */
    private static final String PAGE = "http://service.example/faq/v2/";

    @BeforeClass
    public static void server() throws Exception {
        StubServer.startAndApply();
    }

    /**
     * Returns the next activity the router started, or null if it started none.
     */
    private static Intent route(String link) {
        AdsAppActivity router = Robolectric.buildActivity(AdsAppActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        return shadowOf(router).getNextStartedActivity();
    }

    @Test
    public void linksRouteToTheBrowserWhichLoadsThePage() {
        // The page address is encoded so its colon and slashes stay inside the url parameter; the
        // router decodes it into the intent's data and passes title as an extra.
        Intent browse = route("sslocal://webview?url=" + Uri.encode(PAGE) + "&title=FAQ");
        assertEquals(BrowserActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(PAGE, browse.getDataString());
        assertEquals("FAQ", browse.getStringExtra("title"));

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, browse).setup().get();
        assertNull(browser.getSupportActionBar()); // the page's own title bar only
        BrowserFactory page = browser.getBrowserFragment();
        assertEquals(PAGE, shadowOf(page.webView).getLastLoadedUrl());
        // The status button's parent is the bar that holds it; without ad extras the bar is GONE.
        assertEquals(View.GONE, ((View) page.statusButton.getParent()).getVisibility());

        // A copy of the routed intent with an ad id, a download URL and an app name added; these
        // extras make the bar visible.
        Intent ad = new Intent(browse).putExtra("ad_id", 42L).putExtra("bundle_download_url", "http://service.example/app.apk")
                .putExtra("bundle_download_app_name", "app.apk");
        page = Robolectric.buildActivity(BrowserActivity.class, ad).setup().get().getBrowserFragment();
        assertEquals(View.VISIBLE, ((View) page.statusButton.getParent()).getVisibility());
        assertNotNull(page.statusButton.getBackground()); // looks like a button before any download

        // The home link must resolve to a component inside this app's own package.
        Intent home = route("snssdk1183://home");
        assertEquals(home.getComponent().getPackageName(), browser.getPackageName());
        // media_id=52 in the link becomes the long extra mediaid on the routed intent.
        assertEquals(52, route("sslocal://media_account?entry_id=52&media_id=52").getLongExtra("mediaid", 0));
    }

    /** The server's settings name a newer JS bundle for the article pages: once the app has them it is downloaded, its md5 checked, unzipped and used. */
    @Test
    public void jsBundleUpdateIsDownloadedCheckedAndUnzipped() throws Exception {
        Robolectric.buildActivity(BrowserActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).setup();
        AppData app = AppData.getInstance();
        // Polls for up to 300 × 50 ms, about 15 s, idling the main looper each round so posted
        // download and unpack callbacks can run.
        for (int i = 0; i < 300 && !app.getJsResourcePath().endsWith("/101"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        File dir = new File(app.getJsResourcePath());
        assertEquals("101", dir.getName());
        // The unpacked bundle must contain this file under the version directory.
        assertTrue(new File(dir, "v55/js/android.js").isFile());
    }
}
