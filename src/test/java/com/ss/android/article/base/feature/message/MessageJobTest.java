/*
 * Tests the messages tab against the server Jobs.start brings up before each test, through both
 * the list managers and the tab activity. Loading goes through request, which registers a one-shot
 * Observer, asks for a page, waits until onResult stores a message code and unregisters the
 * observer. load then expects code 0 and unwraps each UpdateItemHolder into a MessageModel. One
 * test checks reply order, type and author and the notifications of a logged-in user, one opens
 * the tab screen and clicks a reply row, and one checks that a bare user id without a login yields
 * code 105.
 */
package com.ss.android.article.base.feature.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ss.android.account.Jobs;
import com.ss.android.ad.open.AdOpener;
import com.ss.android.article.base.feature.update.activity.UpdateDetailActivity;
import com.ss.android.article.base.feature.update.manager.BaseUpdateListManager;
import com.ss.android.article.base.feature.update.manager.UpdateManagerFactory;
import com.ss.android.article.base.feature.update.model.UpdateItemHolder;
import com.ss.android.res.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages tab: the comments and replies others left for the logged-in user, newest first,
 * and their notifications; without a login there are none.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {
    @Before
    public void server() throws Exception {
        Jobs.start();
    }

    /**
     * Keeps only the message code of the latest result; -1 means no result has come yet, so the
     * wait below ends on any code of 0 or more.
     */
    static class Observer implements BaseUpdateListManager.ListObserver {
        int code = -1;

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onResult(boolean hasData, int msgCode, int addSize, AdOpener adOpener) {
            code = msgCode;
        }

        @Override
        public void onAccountChanged() {
        }
    }

    private static int request(UpdateMessageListManager manager) throws Exception {
        Observer observer = new Observer();
        manager.addObserver(observer);
        manager.loadPage(2);
        // Waits until onResult has run at least once; removing the observer afterwards keeps later
        // loads on the same manager from writing into it.
        Jobs.waitFor(() -> observer.code >= 0);
        manager.removeObserver(observer);
        return observer.code;
    }

    private static List<MessageModel> load(UpdateMessageListManager manager) throws Exception {
        // Only code 0 counts as a successful load here; any other code fails the test before the
        // items are read.
        assertEquals(0, request(manager));
        List<MessageModel> messages = new ArrayList<>();
        for (Object o : manager.getItems()) {
            // Each holder's item is cast unchecked, so an item that is not a MessageModel throws
            // ClassCastException.
            messages.add((MessageModel) ((UpdateItemHolder<?>) o).item);
        }
        return messages;
    }

    @Test
    public void repliesAndNotificationsOfTheUser() throws Exception {
        Jobs.login("13800000001");
        List<MessageModel> replies = load(UpdateManagerFactory.createMessageProvider(RuntimeEnvironment.getApplication(), "comment"));
        assertTrue(replies.size() >= 3);
        MessageModel reply = null;
        // Newest first is checked pairwise: createTime must not rise from one entry to the next,
        // so equal times pass.
        for (int i = 0; i < replies.size(); i++) {
            if (i > 0) {
                assertTrue(replies.get(i - 1).createTime >= replies.get(i).createTime);
            }
            if ("Twenty minutes is still long.".equals(replies.get(i).content)) {
                reply = replies.get(i);
            }
        }
        // reply stays null if no message has that content, and this line then throws
        // NullPointerException rather than failing an assertion.
        assertEquals(102, reply.type);
        assertEquals("Marta", reply.user.name);

        List<MessageModel> notifications = load(UpdateManagerFactory.createNotificationProvider(RuntimeEnvironment.getApplication()));
        assertEquals(2, notifications.size());
        assertEquals("Your update was featured on the front page.", notifications.get(0).content);
    }

    /** Opened on its notifications (a page change), the replies tab lists, and a reply's row opens its update. */
    @Test
    public void tabsOpenAndARowOpensItsUpdate() throws Exception {
        // Logging out first makes the login below start from no session, whatever an earlier test
        // left behind.
        Jobs.logout();
        Jobs.login("13800000001");
        Intent intent = new Intent().putExtra("from_mine", true).putExtra("update_message_type", "notify");
        MessageTabActvity tabs = Robolectric.buildActivity(MessageTabActvity.class, intent).setup().visible().get();
        // The intent opens the notifications page, so moving to page 0 is the page change the test
        // describes.
        tabs.viewPager.setCurrentItem(0);
        MessageFragment replies = tabs.fragments[0];
        // More than one row is needed because row 1 is the one built and clicked below.
        Jobs.waitFor(() -> replies.adapter != null && replies.adapter.getCount() > 1);
        View row = replies.adapter.getView(1, null, replies.listView);
        row.findViewById(R.id.comment_content_layout).performClick();
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(UpdateDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** A user id alone does not give that user's messages. */
    @Test
    public void messagesNeedALogin() throws Exception {
        Jobs.logout();
        UpdateMessageListManager manager = new UpdateMessageListManager(RuntimeEnvironment.getApplication(), 1001, 5);
        // With this flag set, the request goes out for user 1001 while no one is logged in; 105 is
        // the code expected for that.
        manager.ignoreAccountChange = true;
        assertEquals(105, request(manager));
    }
}
