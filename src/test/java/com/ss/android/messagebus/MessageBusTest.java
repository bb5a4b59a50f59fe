/*
 * Checks MessageBus dispatch by event type. A posted event reaches each @Subscriber method whose
 * parameter is the event's class, a superclass or an implemented interface, once even when the
 * object was registered twice, and unregister stops delivery.
 */
package com.ss.android.messagebus;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageBusTest {

    interface Tagged {
    }

    static class BaseEvent {
    }

    /**
     * Matches all three subscribers of Screen: its own class, BaseEvent and Tagged.
     */
    static class LoginEvent extends BaseEvent implements Tagged {
    }

    static class Screen {
        final List<String> seen = new ArrayList<>();

        /**
         * Package-private, yet still expected to receive events.
         */
        @Subscriber
        void onLogin(LoginEvent e) {
            seen.add("login");
        }

        @Subscriber
        public void onAnyBase(BaseEvent e) {
            seen.add("base");
        }

        @Subscriber
        public void onTagged(Tagged e) {
            seen.add("tagged");
        }

        /**
         * Has no annotation and so is never called; "wrong" must not appear.
         */
        public void notASubscriber(LoginEvent e) {
            seen.add("wrong");
        }
    }

    @Test
    public void anEventReachesTheSubscribersOfItsClassSuperclassesAndInterfacesOnce() {
        Screen screen = new Screen();
        MessageBus.register(screen);
        // Registering twice must not double deliveries; the count below stays 3.
        MessageBus.register(screen);
        MessageBus.post(new LoginEvent());
        assertEquals(3, screen.seen.size());
        // Sorted because the order of delivery among subscribers is not asserted.
        assertEquals(List.of("base", "login", "tagged"), sorted(screen.seen));

        screen.seen.clear();
        MessageBus.post(new BaseEvent());
        assertEquals(List.of("base"), screen.seen);

        MessageBus.unregister(screen);
        screen.seen.clear();
        MessageBus.post(new LoginEvent());
        assertEquals(List.of(), screen.seen);
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy;
    }
}
