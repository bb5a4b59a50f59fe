/*
 * Exercises an update's detail, its comment thread and deletion against the Jobs test server.
 * Detail loads go through UpdateDataFactory and answer on a Listener that records loaded items and
 * deleted ids and sets answered, which the tests poll. The comment thread comes from
 * UpdateDetailFragment.loadComments filling a CommentLoadTask in the calling thread. Deletions run
 * on a DeleteCommentThread whose result arrives as a Message on a main-looper Handler. The delete
 * test depends on login order: a non-author's delete fails first, then the author removes a
 * comment and the update, and a later detail load reports the update deleted.
 */
package com.ss.android.article.base.feature.update.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.account.Jobs;
import com.ss.android.article.base.feature.update.model.ReplyItem;
import com.ss.android.article.base.feature.update.model.UpdateItem;
import com.ss.android.article.base.feature.update.model.UpdateItemHolder;
import com.ss.android.article.base.feature.update.presenter.DeleteCommentThread;
import com.ss.android.article.base.feature.update.presenter.UpdateDataFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Updates: one's detail with its comment thread (hot comments apart), deleting a comment and an
 * update (only its author may; a deleted update is gone).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {
    /**
     * Static so the static helpers delete and thread can reach the application; server replaces it
     * before every test.
     */
    static Application app;

    @Before
    public void server() throws Exception {
        app = (Application) Jobs.start();
    }

    /**
     * answered is set by either onItemLoaded or onItemDeleted, so a wait on it ends whichever way
     * the server answers; the other callbacks do nothing.
     */
    static class Listener implements UpdateDataFactory.DetailListener, UpdateDataFactory.ChangeListener {
        final List<UpdateItemHolder<UpdateItem>> loaded = new ArrayList<>();
        final Set<Long> deleted = new HashSet<>();
        boolean answered;

        @Override
        public void onItemLoaded(long id, UpdateItemHolder<UpdateItem> update) {
            loaded.add(update);
            answered = true;
        }

        @Override
        public void onItemDeleted(long id) {
            deleted.add(id);
            answered = true;
        }

        @Override
        public void onRelatedIdsChanged(long id, Set<Long> ids) {
        }

        @Override
        public void onCommentRemoved(long id) {
        }

        @Override
        public void onItemUpdated(long id) {
        }
    }

    private static DeleteCommentThread.DeleteResult delete(long id, int type) throws Exception {
        // A one-element array lets the anonymous Handler store the result in a variable the lambda
        // below can read.
        final DeleteCommentThread.DeleteResult[] result = {null};
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result[0] = (DeleteCommentThread.DeleteResult) msg.obj;
            }
        };
        new DeleteCommentThread(app, handler, id, type, false).start();
        // The handler stores msg.obj, so the wait ends once the thread has posted any result
        // object.
        Jobs.waitFor(() -> result[0] != null);
        return result[0];
    }

    private static UpdateDetailFragment.CommentLoadTask thread(long id) {
        UpdateDetailFragment.CommentLoadTask task = new UpdateDetailFragment.CommentLoadTask(id, 0, true);
        // loadComments fills the task's hotReplies and replies in place; a false return fails the
        // test here instead of later with an empty list.
        assertTrue(UpdateDetailFragment.loadComments(app, task));
        return task;
    }

    @Test
    public void detailWithItsCommentThread() throws Exception {
        UpdateDataFactory factory = UpdateDataFactory.getInstance(app);
        Listener listener = new Listener();
        factory.addDetailListener(listener);
        // Type 4 is the same value the deletes below pass for an update, and 6 the value they pass
        // for a comment.
        factory.loadUpdateDetail(8001, 4);
        Jobs.waitFor(() -> listener.answered);
        UpdateItem update = listener.loaded.get(0).item;
        assertEquals("Lin", update.user.name);
        assertTrue(update.content.startsWith("Charged my phone"));
        assertTrue(update.commentCount >= 3);

        UpdateDetailFragment.CommentLoadTask task = thread(8001);
        assertEquals(8103, task.hotReplies.get(0).id);
        List<Long> ids = new ArrayList<>();
        for (ReplyItem reply : task.replies) {
            ids.add(reply.id);
        }
        // 8103 leads the hot list but is absent from the ordinary replies, so hot comments are
        // kept apart rather than duplicated.
        assertTrue(ids.contains(8101L) && ids.contains(8102L) && !ids.contains(8103L));
        // The first reply is no older than the last, so the ordinary list runs newest first.
        assertTrue(task.replies.get(0).createTime >= task.replies.get(task.replies.size() - 1).createTime);
        factory.removeDetailListener(listener);
    }

    @Test
    public void authorDeletesCommentAndUpdate() throws Exception {
        Jobs.login("13800000002");
        // Logged in as a user who did not write update 8004, the delete must come back with a
        // non-zero errorCode.
        assertNotEquals(0, delete(8004, 4).errorCode);

        Jobs.login("13800000001");
        assertEquals(0, delete(8105, 6).errorCode);
        // Re-reading the thread of 8003 after the delete checks that comment 8105 is gone on the
        // server, not only in the result.
        for (ReplyItem reply : thread(8003).replies) {
            assertNotEquals(8105, reply.id);
        }
        assertEquals(0, delete(8003, 4).errorCode);

        UpdateDataFactory factory = UpdateDataFactory.getInstance(app);
        Listener listener = new Listener();
        factory.addChangeListener(listener);
        factory.addDetailListener(listener);
        factory.loadUpdateDetail(8003, 4);
        Jobs.waitFor(() -> listener.answered);
        // Loading the deleted update answers through onItemDeleted rather than onItemLoaded, which
        // is what the deleted set records.
        assertTrue(listener.deleted.contains(8003L));
        factory.removeChangeListener(listener);
        factory.removeDetailListener(listener);
    }
}
