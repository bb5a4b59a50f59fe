/*
 * Drives the subscription manager end to end against the test server that Jobs starts. Each test
 * logs in as a user and registers an Events callback. It then makes an asynchronous manager call
 * and polls with Jobs.waitFor until a result of the expected type arrives, and only then asserts.
 * Subscribing and unsubscribing are checked both through isSubscribed and by re-reading the card
 * list. A new user's follow page is checked to lead to the group list screen, and switching logins
 * is checked to swap the subscribed state.
 */
package com.ss.android.article.base.feature.subscribe.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ss.android.account.Jobs;
import com.ss.android.article.base.feature.main.SubscriptionActivity;
import com.ss.android.article.base.feature.subscribe.activity.EntryGroupListActivity;
import com.ss.android.article.base.feature.subscribe.model.EntryGroup;
import com.ss.android.article.base.feature.subscribe.model.SubscribeEntry;
import com.ss.android.article.base.feature.subscribe.model.SubscribeResult;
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
 * Subscriptions: the directory's groups, subscribing and unsubscribing a media account (the "my
 * subscriptions" list and the state other parts read follow), kept per user.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeJobTest {
    /**
     * Runs before every test, so each test starts with the environment started and the manager
     * initialised against the current application.
     */
    @Before
    public void server() throws Exception {
        Jobs.start();
        SubscribeManager.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Collects every result in arrival order. last(type) scans backwards so the newest result of a
     * type wins, and returns null when none of that type has arrived, which is what the waitFor
     * conditions poll on.
     */
    static class Events implements SubscribeManager.SubscribeCallback {
        final List<SubscribeResult> results = new ArrayList<>();

        @Override
        public void onSubscribeChanged(SubscribeResult result) {
            results.add(result);
        }

        SubscribeResult last(int type) {
            for (int i = results.size() - 1; i >= 0; i--) {
                if (results.get(i).type == type) return results.get(i);
            }
            return null;
        }
    }

    private static void subscribe(SubscribeManager manager, Events events, long id, boolean on) throws Exception {
        // Clearing first keeps a result from an earlier call from ending the wait. Without it, a
        // second subscribe on the same Events object would return at once with the old action
        // result.
        events.results.clear();
        manager.subscribeEntry(id, on, "test");
        Jobs.waitFor(() -> events.last(SubscribeResult.TYPE_ACTION) != null);
        // An errorCode of 0 is the only outcome accepted as success.
        assertEquals(0, events.last(SubscribeResult.TYPE_ACTION).errorCode);
    }

    private static List<SubscribeEntry> reload(SubscribeManager manager) throws Exception {
        // Waiting until hasPendingSync is false makes fillCards read the list after the sync has
        // finished rather than a stale copy.
        manager.refreshIfNeeded(1);
        Jobs.waitFor(() -> !manager.hasPendingSync());
        List<SubscribeEntry> cards = new ArrayList<>();
        manager.fillCards(cards);
        return cards;
    }

    @Test
    public void directorySubscribeAndUnsubscribe() throws Exception {
        Jobs.login("13800000002");
        SubscribeManager manager = SubscribeManager.getInstance();
        Events events = new Events();
        manager.addListener(events);

        // The clear is expected to post a TYPE_GROUPS result; waiting for it makes the directory
        // ready before addEntryGroups copies it.
        manager.clearSubscriptions();
        Jobs.waitFor(() -> events.last(SubscribeResult.TYPE_GROUPS) != null);
        List<EntryGroup> groups = new ArrayList<>();
        manager.addEntryGroups(groups);
        assertEquals(3, groups.size());
        assertEquals("Field Report", groups.get(1).entries.get(0).mName);

        subscribe(manager, events, 52, true);
        assertTrue(manager.isSubscribed(52, false));
        // The list was emptied before this, so the first card after subscribing must be the new
        // account's.
        List<SubscribeEntry> cards = reload(manager);
        assertEquals(52, cards.get(0).entryId);
        assertEquals("Home side wins the derby in the last minute", cards.get(0).description);

        subscribe(manager, events, 52, false);
        assertFalse(manager.isSubscribed(52, true));
        // Unsubscribing empties the list again, showing that 52 was the only subscription.
        assertTrue(reload(manager).isEmpty());
        manager.removeListener(events);
    }

    @Test
    public void aNewUsersFollowingPageLeadsToTheDirectory() throws Exception {
        Jobs.login("13800000021");
        SubscriptionActivity page = Robolectric.buildActivity(SubscriptionActivity.class).setup().visible().get();
        // The header can exist before it is shown, so the wait checks both before the click.
        Jobs.waitFor(() -> page.findViewById(R.id.add_header) != null && page.findViewById(R.id.add_header).isShown());
        page.findViewById(R.id.add_header).performClick();
        assertEquals(EntryGroupListActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subscriptionsAreKeptPerUser() throws Exception {
        Jobs.login("13800000003");
        SubscribeManager manager = SubscribeManager.getInstance();
        Events events = new Events();
        manager.addListener(events);
        subscribe(manager, events, 54, true);
        // Logging in as another user must hide the subscription, and logging back in must restore
        // it, so the state follows the user rather than the device.
        assertTrue(SubscribeHelper.getEntryItem(54).isSubscribed());

        Jobs.login("13800000004");
        assertFalse(SubscribeHelper.getEntryItem(54).isSubscribed());
        Jobs.login("13800000003");
        assertTrue(SubscribeHelper.getEntryItem(54).isSubscribed());
        manager.removeListener(events);
    }
}
