/*
 * Exercises StatTracker's static registry, where callbacks are added per CallbackType and
 * notifications carry the type plus extra arguments. It also checks that a type can reject
 * argument lists. Notifications raised on another thread are held until flush runs on the test
 * thread.
 */
package com.ss.android.common.callback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatTrackerTest {

    /**
     * Records each argument array it receives so tests can count and compare deliveries.
     */
    static class Recorder implements ActionCallback {
        final List<Object[]> calls = new ArrayList<>();

        @Override
        public Object onCallback(Object... params) {
            calls.add(params);
            return null;
        }
    }

    @Test
    public void notificationsReachTheCallbacksOfTheirTypeOnly() {
        StatTracker.CallbackType digg = new StatTracker.CallbackType("digg");
        StatTracker.CallbackType share = new StatTracker.CallbackType("share");
        Recorder diggListener = new Recorder();
        Recorder shareListener = new Recorder();
        // addCallback and register are both expected to subscribe a listener.
        StatTracker.addCallback(digg, diggListener);
        StatTracker.register(share, shareListener);

        // The first argument selects the listeners; the rest arrive as the params array, here
        // digg, 12 and 1.
        StatTracker.notifyCallback(digg, digg, 12L, 1);
        assertEquals(1, diggListener.calls.size());
        assertArrayEquals(new Object[]{digg, 12L, 1}, diggListener.calls.get(0));
        assertTrue(shareListener.calls.isEmpty());

        StatTracker.removeCallback(digg, diggListener);
        // After removal the count stays at 1, so dispatch no longer reaches this listener.
        StatTracker.dispatch(digg, digg);
        assertEquals(1, diggListener.calls.size());
    }

    @Test
    public void aTypeRefusesParamsItDoesNotAccept() {
        StatTracker.CallbackType typed = new StatTracker.CallbackType("typed") {
            @Override
            public boolean isValidArgs(Object... params) {
                // Requires a CallbackType followed by a Long; below, a String second argument and
                // a missing second argument are both refused.
                return checkArgTypes(params, 2, new Class<?>[]{StatTracker.CallbackType.class, Long.class});
            }
        };
        Recorder listener = new Recorder();
        StatTracker.addCallback(typed, listener);
        StatTracker.notifyCallback(typed, typed, "not a long");
        StatTracker.notifyCallback(typed, typed);
        assertTrue(listener.calls.isEmpty());
        StatTracker.notifyCallback(typed, typed, 5L);
        assertEquals(1, listener.calls.size());
    }

    @Test
    public void aNotificationFromAWorkerThreadWaitsForTheMainThreadOrAFlush() throws Exception {
        StatTracker.CallbackType type = new StatTracker.CallbackType("background");
        Recorder listener = new Recorder();
        StatTracker.addCallback(type, listener);
        Thread worker = new Thread(() -> StatTracker.notifyCallback(type, type, "late"));
        worker.start();
        // join ensures notifyCallback has returned, so an empty list means the call was deferred,
        // not still running.
        worker.join();
        assertTrue(listener.calls.isEmpty());
        StatTracker.flush();
        assertEquals(1, listener.calls.size());
        assertEquals("late", listener.calls.get(0)[1]);
        // A second flush delivers nothing, because the pending notification is consumed once.
        StatTracker.flush();
        assertEquals(1, listener.calls.size());
    }
}
