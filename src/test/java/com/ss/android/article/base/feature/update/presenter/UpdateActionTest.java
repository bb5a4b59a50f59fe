/*
 * Sends update actions through CommentActionThread against the Jobs test server and checks their
 * effect by re-reading the update detail straight from the detail URL. send posts one
 * UpdateComment, waits until the main-looper Handler receives a non-zero message code, and returns
 * that code. detail parses the response's data object into an UpdateItem. The tests compare the
 * returned code and the re-read counts before and after each action.
 */
package com.ss.android.article.base.feature.update.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.account.AccountManager2;
import com.ss.android.account.Jobs;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.update.model.UpdateComment;
import com.ss.android.article.base.feature.update.model.UpdateItem;
import com.ss.android.common.util.NetworkUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the update screens send: a comment (a logged-in user only), a reply to a comment, and a
 * digg, which counts once per user.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateActionTest {
    private Application app;

    @Before
    public void server() throws Exception {
        app = Jobs.start();
    }

    private int send(UpdateComment action) throws Exception {
        // The code starts at 0, so the wait ends only on a non-zero message; a message whose what
        // is 0 would not end it.
        final int[] what = {0};
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        };
        new CommentActionThread(app, handler, action).start();
        Jobs.waitFor(() -> what[0] != 0);
        return what[0];
    }

    private static UpdateItem detail(long id) throws Exception {
        // getJSONObject throws if the response has no data object, which fails the test at this
        // point.
        return UpdateItem.parse(new JSONObject(NetworkUtils.executeGet(-1, ApiUrls.dongtaiDetailUrl + "?id=" + id))
                .getJSONObject("data"));
    }

    @Test
    public void commentNeedsALoginAndRepliesNameTheirUser() throws Exception {
        Jobs.logout();
        UpdateComment comment = new UpdateComment(8002, null, null, "", 0);
        comment.content = "See you at the start";
        // Logged out, the send answers 1006 and leaves reply null. Logged in, the same object
        // answers 1005, gets a reply, and raises the comment count by exactly one.
        assertEquals(1006, send(comment));
        assertNull(comment.reply);

        Jobs.login("13800000004");
        int before = detail(8002).commentCount;
        assertEquals(1005, send(comment));
        assertEquals("See you at the start", comment.reply.content);
        assertEquals("Kai", comment.reply.user.name);
        assertEquals(before + 1, detail(8002).commentCount);

        UpdateItem update = detail(8001);
        // Passing the first comment and its user makes the reply that is created name that user as
        // replyToUser.
        UpdateComment reply = new UpdateComment(8001, update.comments.get(0).user, update.comments.get(0), "", 0);
        reply.content = "Same here";
        assertEquals(1005, send(reply));
        assertEquals(update.comments.get(0).user.name, reply.reply.replyToUser.name);
    }

    @Test
    public void aDiggCountsOncePerUser() throws Exception {
        Jobs.login("13800000003");
        int before = detail(8004).diggCount;
        UpdateComment digg = new UpdateComment(0);
        digg.setItemId(8004);
        assertEquals(1005, send(digg));
        // Both sends answer 1005, yet diggCount rises by only one and userDigg is set, so a
        // repeated digg from the same user is not counted again.
        assertEquals(1005, send(digg));
        UpdateItem after = detail(8004);
        assertEquals(before + 1, after.diggCount);
        assertEquals(true, after.userDigg);
    }
}
