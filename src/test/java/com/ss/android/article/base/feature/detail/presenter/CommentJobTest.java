/*
 * Loads and posts comments for one article against StubServer, calling
 * CommentLoadTask.fetchComments and ShareTask directly rather than through a screen. The listing
 * test pages the comments, merges the pages into a CommentList, posts a comment, and reloads. It
 * expects the total raised by one and the new comment at index 0. The second test sends
 * whitespace-only text and expects a refusal message instead of a success message.
 */
package com.ss.android.article.base.feature.detail.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.action.comment.task.ShareTask;
import com.ss.android.article.base.feature.detail.model.AppAd;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.net.NetworkClient;
import com.ss.android.newmedia.network.DefaultHttpHandler;
import com.ss.android.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The comments of an article: the list pages in, a posted comment is kept and listed first. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobTest {
    /** The data's first tech article, with three comments. */
    private static final long GROUP = 6101L;

    /**
     * Starts the server and installs DefaultHttpHandler as NetworkClient's default once for the
     * class, before any fetch or post in either test runs.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.startAndApply();
        NetworkClient.setDefault(new DefaultHttpHandler());
    }

    /**
     * Builds a fresh request for GROUP at the given offset and count and fetches it on the calling
     * thread. A false return fails the test at once, and the parsed page is read from
     * request.result.
     */
    private static CommentRequest load(int offset, int count) {
        CommentRequest request = new CommentRequest(0, new Article(GROUP, GROUP, 1), 0, offset, count, 0);
        assertTrue(CommentLoadTask.fetchComments(RuntimeEnvironment.getApplication(), request));
        return request;
    }

    @Test
    public void listPagesAndAPostedCommentComesFirst() throws Exception {
        // Offset 0 with count 2 yields two of the three comments with hasMore set. Offset 2 yields
        // the last one, so the merged list ends with hasMore false and as many items as
        // totalNumber.
        CommentRequest first = load(0, 2);
        assertEquals(2, first.result.items.size());
        assertTrue(first.result.hasMore);
        CommentList all = new CommentList();
        all.merge(first.result);
        all.merge(load(2, 2).result);
        assertFalse(all.hasMore);
        int before = all.totalNumber;
        assertEquals(before, all.items.size());

        final List<Message> answers = new ArrayList<>();
        // ShareTask answers through this handler on the main looper. Each message is copied with
        // Message.obtain because the looper recycles the original once handleMessage returns.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(Message.obtain(msg));
            }
        };
        // run() executes on the test thread; idling the main looper afterwards delivers the queued
        // answer before the assertions read it.
        new ShareTask(RuntimeEnvironment.getApplication(), handler, null, "Charged in twenty minutes!",
                new Article(GROUP, GROUP, 1), GROUP, "comment", false, 0, GROUP).run();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, answers.size());
        // A successful post answers with what 1009 and the posted ActionRecord as obj, whose id is
        // matched against the reloaded list.
        assertEquals(1009, answers.get(0).what);
        ActionRecord posted = (ActionRecord) answers.get(0).obj;
        assertEquals("Charged in twenty minutes!", posted.text);

        // Count 20 exceeds the four comments, so one page holds them all.
        CommentRequest after = load(0, 20);
        assertEquals(before + 1, after.result.totalNumber);
        AppAd newest = after.result.items.get(0);
        assertEquals(posted.id, newest.comment.id);
        assertEquals("Charged in twenty minutes!", newest.comment.text);
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        final List<Message> answers = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(Message.obtain(msg));
            }
        };
        new ShareTask(RuntimeEnvironment.getApplication(), handler, null, " ", new Article(GROUP, GROUP, 1),
                GROUP, "comment", false, 0, GROUP).run();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // A refused post answers with what 1010 and arg1 14 in its first message.
        assertEquals(1010, answers.get(0).what);
        assertEquals(14, answers.get(0).arg1);
    }
}
