/*
 * Runs the feedback query and post threads against the stub server, with DefaultHttpHandler as the
 * default network client. Each thread reports to a main-looper Handler, which copies the message
 * into a list; run starts a thread, waits for it and returns the obj of the newest message. The
 * first test depends on its order: a check with the stored time finds a newer reply, a listing
 * moves that stored time up to the newest reply, and a second check then finds none. The other
 * tests post a message carrying the video logs, open a picture preview, switch to the FAQ tab and
 * close the screen with a swipe.
 */
package com.ss.android.newmedia.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bytedance.article.common.log.VideoLogManager;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.feedback.FeedbackLauncher;
import com.ss.android.common.net.NetworkClient;
import com.ss.android.feedback.R;
import com.ss.android.newmedia.network.DefaultHttpHandler;
import com.ss.android.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * My feedback: the list, a posted message (with a picture) listed first, the check for unseen
 * replies, and a feedback's picture opened in the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.startAndApply();
        // The query and post threads send their requests through this default client.
        NetworkClient.setDefault(new DefaultHttpHandler());
    }

    /**
     * Waits up to 10 s for the thread, then idles the main looper so its posted message reaches
     * the handler. If no message ever arrived, the list is empty and get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static Object run(Thread thread, List<Message> answers) throws Exception {
        thread.start();
        thread.join(10000);
        ShadowLooper.idleMainLooper();
        return answers.get(answers.size() - 1).obj;
    }

    @Test
    public void listPostAndReplyCheck() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<Message> answers = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) keeps a copy, because the looper recycles the original once
                // handleMessage returns.
                answers.add(Message.obtain(msg));
            }
        };
        // A TYPE_CHECK query with the stored last feedback time asks only whether a reply newer
        // than that time exists.
        FeedbackResponse check = (FeedbackResponse) run(new FeedbackQueryThread(handler, context,
                new FeedbackQuery("key", 0, FeedbackStore.getInstance(context).getLastFeedbackTime(true), 50, 0, FeedbackQuery.TYPE_CHECK)), answers);
        assertEquals(0, check.error);
        // A positive time means the server has a reply not yet seen.
        assertTrue(check.latestReplyTime() > 0);

        FeedbackResponse list = (FeedbackResponse) run(new FeedbackQueryThread(handler, context,
                new FeedbackQuery("key", 0, 0, 50, 0, FeedbackQuery.TYPE_LIST)), answers);
        int before = list.items.size();
        // Listing stored the newest reply time, which equals what the first check reported.
        assertEquals(check.latestReplyTime(), FeedbackStore.getInstance(context).getLastFeedbackTime(true));
        FeedbackResponse seen = (FeedbackResponse) run(new FeedbackQueryThread(handler, context,
                new FeedbackQuery("key", 0, FeedbackStore.getInstance(context).getLastFeedbackTime(true), 50, 0, FeedbackQuery.TYPE_CHECK)), answers);
        // Checked against the updated time, nothing is newer, so the reply time comes back 0.
        assertEquals(0, seen.latestReplyTime());

        File image = new File(context.getCacheDir(), "shot.jpg");
        // A small file in the cache directory to attach as the message's picture.
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        }
        // The post thread reports true on success; whitespace-only text with no picture is
        // rejected with false and adds nothing, so the list grows by exactly one.
        assertTrue((Boolean) run(new FeedbackPostThread(handler, context, "key", "The video stops at 10 s", image.getPath()), answers));
        assertFalse((Boolean) run(new FeedbackPostThread(handler, context, "key", " ", null), answers));
        list = (FeedbackResponse) run(new FeedbackQueryThread(handler, context,
                new FeedbackQuery("key", 0, 0, 50, 0, FeedbackQuery.TYPE_LIST)), answers);
        assertEquals(before + 1, list.items.size());
        // Index 0 is the newest item, the message just posted.
        assertEquals("The video stops at 10 s", list.items.get(0).content);
        assertEquals(2, list.items.get(0).type);
        // The attached picture comes back as a URL under the stub's feedback image path.
        assertTrue(list.items.get(0).imageUrl.startsWith("http://service.example/feedback/image/"));
    }

    /** With the server's setting on, a message takes the recent video logs along. */
    @Test
    public void postTakesTheVideoLogsAlong() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Turns on the server-side setting that makes a post carry the video logs.
        AppData.inst().getAbSettings().tryUpdateAppSetting(new JSONObject().put("feed_back_with_video_log", 1));
        VideoLogManager.getInstance().addLog(new JSONObject().put("statistics", new JSONObject().put("video_id", "v6501")));
        // A null handler means nothing is reported back; the result is read from the server's list
        // instead.
        Thread post = new FeedbackPostThread(null, context, "key", "The video stalls", null);
        post.start();
        post.join(10000);
        // Fetches the list straight from the API; the first data entry is the message just sent,
        // with the logs in its video_log field.
        JSONObject sent = new JSONObject(FeedbackQueryThread.api().feedbackList(-1, Collections.singletonMap("appkey", "key"))
                .execute().body()).getJSONArray("data").getJSONObject(0);
        assertEquals("The video stalls", sent.getString("content"));
        assertTrue(sent.getString("video_log").contains("v6501"));
        // After the post took the logs along, flushing returns an empty string.
        assertEquals("", VideoLogManager.getInstance().flushLogs());
    }

    /**
     * Depth-first search returning the first ImageView in child order, or null if the tree has
     * none.
     */
    private static ImageView findImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        // The instanceof check is part of the loop condition, so a view that is not a ViewGroup
        // never reaches the cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = findImage(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void pictureOpensInThePreview() throws Exception {
        // created only: the list it shows on start would mark the replies seen for the test above
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).create().get();
        // The size part of the URL is 40x30, and the assertion below expects the loaded bitmap's
        // width to be 40.
        activity.showImageDialog("http://img.example/feedback/shot~40x30.png", "The video stops", null);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        ImageView picture = findImage(preview.getWindow().getDecorView());
        assertNotNull(picture);
        // The picture loads in the background; this polls up to 100 × 50 ms until the ImageView
        // has a drawable.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(40, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void faqTabShowsTheFaqPage() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).create().get();
        WebView faq = activity.findViewById(R.id.faq_web_view);
        // The FAQ web view stays hidden until its tab is chosen.
        assertEquals(View.GONE, faq.getVisibility());
        activity.findViewById(R.id.tab_faq).performClick();
        assertEquals(View.VISIBLE, faq.getVisibility());
        // The loaded URL is also the failure message, so a mismatch shows what was loaded; it must
        // carry night_mode=0.
        assertTrue(shadowOf(faq).getLastLoadedUrl(), shadowOf(faq).getLastLoadedUrl().contains("/faq/v2/?night_mode=0"));
    }

    /** Opened to close to the left, the screen goes back on a right-to-left swipe. */
    @Test
    public void aSwipeToTheLeftClosesTheScreenOpenedToSlideOutLeft() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // launch(true) starts the feedback screen set to close to the left; its intent is then
        // used to build the screen.
        new FeedbackLauncher(host, null).launch(true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // created only, as above
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, intent).create().get();
        View overlay = activity.findViewById(R.id.swipe_overlay);
        // Both events share the same down time, as one gesture.
        long t = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 300, 0));
        // The finger moves from x=600 to x=100 in 50 ms, a 500 px right-to-left swipe, and the
        // overlay finishes the activity on it.
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        assertTrue(activity.isFinishing());
    }
}
