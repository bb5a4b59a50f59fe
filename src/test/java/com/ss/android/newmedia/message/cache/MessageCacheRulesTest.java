/*
 * Checks when MessageCacheStrategy lets a cached push be shown again. One config is parsed into
 * the shared strategy instance: a default rule (two shows, 3600 s expiry, one lock-card show, 60 s
 * between shows) and a condition rule for level >= 3 that allows no shows. Each case builds a
 * MessageObj whose rule description sits in the payload's extra_str. It then calls isMatch and
 * reads the flags isMatch leaves on the object: isCanShowLocker, and isDel for a message to drop
 * rather than keep.
 */
package com.ss.android.newmedia.message.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.android.newmedia.message.MessageCacheManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules a cached push is shown again by: expiry, show count, interval, the lock card, conditions. */
@RunWith(RobolectricTestRunner.class)
public class MessageCacheRulesTest {
    /**
     * Seconds since the epoch, taken once, so every offset below is measured from the same
     * instant.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;

    /**
     * JSONObject.quote makes the rule description a string inside the payload rather than a nested
     * object; receiverTime lies receivedAgo seconds before NOW.
     */
    private static MessageCacheManager.MessageObj message(String ruleDesc, long receivedAgo) {
        MessageCacheManager.MessageObj m = new MessageCacheManager.MessageObj();
        m.id = 7;
        m.obj = "{\"id\":7,\"text\":\"t\",\"extra_str\":" + JSONObject.quote(ruleDesc) + "}";
        m.receiverTime = NOW - receivedAgo;
        return m;
    }

    @Test
    public void defaultAndConditionRules() throws Exception {
        // getInstance hands out one shared strategy, so the cases below all run against the config
        // parsed next.
        MessageCacheStrategy strategy = MessageCacheStrategy.getInstance();
        strategy.parseConfig(new JSONObject("{\"default_rule\": {\"max_times\": 2, \"expire_time\": 3600, \"lock_max_times\": 1,"
                + " \"lock_expire\": 600, \"interval\": 60}, \"rules\": [{\"max_times\": 0, \"expire_time\": 3600, \"interval\": 0,"
                + " \"condition\": {\"level\": {\"$ge\": 3}}}]}"));
        String started = "{\"rule_desc\": {\"st\": " + (NOW - 100) + "}}";

        MessageCacheManager.MessageObj fresh = message(started, 100);
        // The last show was 120 s ago, past the 60 s interval, and the start 100 s ago is well
        // inside the 3600 s expiry.
        fresh.lastShowTime = NOW - 120;
        assertTrue(strategy.isMatch(fresh));
        assertTrue(fresh.isCanShowLocker);

        MessageCacheManager.MessageObj tooSoon = message(started, 100);
        // 30 s is under the 60 s interval, so the message is not shown now, but it is kept for a
        // later try.
        tooSoon.lastShowTime = NOW - 30;
        assertFalse(strategy.isMatch(tooSoon));
        assertFalse(tooSoon.isDel);

        MessageCacheManager.MessageObj shownOften = message(started, 100);
        // Three shows already exceed the default max_times of 2.
        shownOften.showNotificationTimes = 3;
        assertFalse(strategy.isMatch(shownOften));
        assertTrue(shownOften.isDel);

        // A start 4000 s ago is past the 3600 s expiry.
        MessageCacheManager.MessageObj expired = message("{\"rule_desc\": {\"st\": " + (NOW - 4000) + "}}", 4000);
        assertFalse(strategy.isMatch(expired));
        assertTrue(expired.isDel);

        // without a start time the receive time counts and the expiry is halved
        MessageCacheManager.MessageObj halved = message("{\"rule_desc\": {}}", 2000);
        // Half of 3600 s is 1800 s, and the message was received 2000 s ago.
        assertFalse(strategy.isMatch(halved));
        assertTrue(halved.isDel);

        // without any rule description the default rule applies; a first show may use the lock card
        MessageCacheManager.MessageObj plain = message("{}", 100);
        assertTrue(strategy.isMatch(plain));
        assertTrue(plain.isCanShowLocker);

        // a matching condition rule (level >= 3) allows no further show
        MessageCacheManager.MessageObj urgent = message("{\"rule_desc\": {\"st\": " + (NOW - 100) + ", \"level\": 3}}", 100);
        // The level-3 rule's max_times of 0 is already exceeded by one show.
        urgent.showNotificationTimes = 1;
        assertFalse(strategy.isMatch(urgent));
        assertTrue(urgent.isDel);
        // Level 2 fails $ge 3, so the default rule is returned, with max_times 2.
        assertEquals(2, strategy.getMatchedRule(new JSONObject("{\"level\": 2}")).getMaxTimes());
    }
}
