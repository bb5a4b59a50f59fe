/*
 * Walks the image preview path in one test against the FeedEnv server. It opens an article page,
 * finds its WebView by searching the decor view recursively, waits for the HTML load, and then
 * feeds the WebViewClient the bridge URL the page script would send. The intent that results is
 * used to build ThumbPreviewActivity, where the test waits for the save button to be enabled,
 * simulates a double tap with four MotionEvents and clicks save. The saved file is located by a
 * recursive search of the Pictures folder for a name starting with the MD5 hex of the picture URL
 * and a dot.
 */
package com.ss.android.article.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bytedance.common.utility.DigestUtils;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.feature.detail2.view.NewDetailActivity;
import com.ss.android.article.base.feature.feed.activity.FeedEnv;
import com.ss.android.image.DraweeImageViewTouch;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Image preview: a tap on a picture in an article page (its script sends the bridge call) opens it full
 * screen; a double tap zooms it and the save button writes it into the Pictures folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ThumbPreviewJobTest {
    /** The picture in the content of article 6108. */
    private static final String URL = "http://img.example/img/news/6108-vase~480x320.png";

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the whole class, not per test.
        FeedEnv.server();
    }

    /**
     * Depth-first search that returns the first WebView found, or null. The loop condition ends at
     * once for a view that is not a ViewGroup.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The file under dir whose name starts with prefix. */
    private static File find(File dir, String prefix) {
        // listFiles gives null for a non-directory or an unreadable one, and the loop guard treats
        // that as empty.
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // A subdirectory is searched in full before its later siblings are looked at.
            File found = files[i].isDirectory() ? find(files[i], prefix) : files[i].getName().startsWith(prefix) ? files[i] : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static MotionEvent touch(long down, long at, int action) {
        // Every event lands on the same point (100, 100) with no meta state, so the taps count as
        // repeated taps on one spot.
        return MotionEvent.obtain(down, at, action, 100, 100, 0);
    }

    @Test(timeout = 60000)
    public void aPictureOpensZoomsAndIsSaved() throws Exception {
        FeedEnv.start();
        final NewDetailActivity detail = FeedEnv.openDetail(NewDetailActivity.class, 6108L, 0);
        FeedEnv.waitFor(() -> webView(detail.getWindow().getDecorView()) != null);
        final WebView web = webView(detail.getWindow().getDecorView());
        // The article HTML goes in through loadDataWithBaseURL, so the shadow's record of that
        // call holds the page once it has loaded.
        FeedEnv.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The HTML is the failure message, so a failed check shows what the page actually
        // contained.
        assertTrue(html, html.contains(URL) && html.contains("bytedance://large_image"));
        // the page's script reports the tapped picture
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "bytedance://large_image?index=0&url=" + Uri.encode(URL));
        // The bridge call starts the preview through the application, so its intent is read from
        // the application shadow.
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThumbPreviewActivity.class.getName(), preview.getComponent().getClassName());

        final ThumbPreviewActivity activity = Robolectric.buildActivity(ThumbPreviewActivity.class, preview).setup().get();
        final View save = activity.findViewById(ResourceIds.Id.saveButton);
        FeedEnv.waitFor(save::isEnabled);
        DraweeImageViewTouch photo = (DraweeImageViewTouch) activity.findViewById(ResourceIds.Id.photoView);
        assertEquals(View.VISIBLE, photo.getVisibility());
        // Down at t, up at t+50, down at t+150 and up at t+200 make two short taps close together,
        // a double tap; isOriginalScale then being false shows it zoomed.
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN));
        photo.dispatchTouchEvent(touch(t, t + 50, MotionEvent.ACTION_UP));
        photo.dispatchTouchEvent(touch(t + 150, t + 150, MotionEvent.ACTION_DOWN));
        photo.dispatchTouchEvent(touch(t + 150, t + 200, MotionEvent.ACTION_UP));
        assertFalse("zoomed", photo.isOriginalScale());

        save.performClick();
        // The prefix is the MD5 hex of the URL plus a dot, so the search matches whatever
        // extension the saved file has.
        File saved = find(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                DigestUtils.md5Hex(URL) + ".");
        assertTrue(saved != null && saved.length() > 0);
    }
}
