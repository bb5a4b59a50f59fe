package com.bytedance.common.utility.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WeakHandlerTest {

    static final AtomicInteger sHandled = new AtomicInteger();

    static class Receiver implements WeakHandler.IHandler {
        final List<Integer> whats = new ArrayList<>();

        @Override
        public void handleMsg(Message msg) {
            whats.add(msg.what);
            sHandled.incrementAndGet();
        }
    }

    private static void collect(WeakReference<?> ref) {
        for (int i = 0; i < 50 && ref.get() != null; i++) {
            System.gc();
            System.runFinalization();
        }
    }

    @Test
    public void messagesReachTheReceiverWhileItLives() {
        Receiver receiver = new Receiver();
        WeakHandler handler = new WeakHandler(Looper.getMainLooper(), receiver);
        handler.sendEmptyMessage(1);
        handler.obtainMessage(2).sendToTarget();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(1, 2), receiver.whats);
    }

    @Test
    public void aCollectedReceiverIsNotKeptAliveNorCalled() {
        sHandled.set(0);
        Receiver receiver = new Receiver();
        WeakReference<Receiver> probe = new WeakReference<>(receiver);
        WeakHandler handler = new WeakHandler(Looper.getMainLooper(), receiver);
        handler.sendEmptyMessage(7);
        receiver = null;
        collect(probe);
        assertNull("a pending message must not hold the receiver", probe.get());
        ShadowLooper.idleMainLooper();
        assertEquals(0, sHandled.get());
    }

    private static WeakReference<Object> addUnreferenced(WeakContainer<Object> container) {
        Object temp = new Object();
        container.add(temp);
        return new WeakReference<>(temp);
    }

    @Test
    public void weakContainerDropsUnreferencedListenersAndIteratesASnapshot() throws InterruptedException {
        WeakContainer<Object> container = new WeakContainer<>();
        Object kept = new Object();
        Object other = new Object();
        container.add(kept);
        container.add(other);
        container.add(kept);
        assertEquals(2, container.size());
        for (Object o : container) {
            container.remove(o); // removing while iterating is allowed
        }
        assertTrue(container.isEmpty());

        container.add(kept);
        WeakReference<Object> probe = addUnreferenced(container);
        collect(probe);
        assertNull(probe.get());
        // the cleared entry leaves the map once the collector has queued its reference
        for (int i = 0; i < 50 && container.size() > 1; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertEquals(1, container.size());
        assertEquals(kept, container.iterator().next());
    }

    @Test
    public void maxSizeMapEvictsTheEldestOrTheLeastRecentlyUsed() {
        Map<String, Integer> insertion = new MaxSizeLinkedHashMap<>(2, 4);
        insertion.put("a", 1);
        insertion.put("b", 2);
        insertion.get("a");
        insertion.put("c", 3);
        assertEquals(List.of("b", "c"), new ArrayList<>(insertion.keySet()));

        Map<String, Integer> access = new MaxSizeLinkedHashMap<>(2, 4, true);
        access.put("a", 1);
        access.put("b", 2);
        access.get("a");
        access.put("c", 3);
        assertEquals(List.of("a", "c"), new ArrayList<>(access.keySet()));
    }
}
