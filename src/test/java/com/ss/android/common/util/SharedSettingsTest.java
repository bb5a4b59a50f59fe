/*
 * Checks two persistence helpers. MultiProcessSharedProvider settings are read back both before
 * and after its content provider is registered. MessageIdCache is a bounded set of message ids
 * that can be serialized and loaded again.
 */
package com.ss.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sharedSettingsAreReadBackWithOrWithoutTheProvider() {
        // Before the provider is registered, writes and reads still succeed, and a missing key
        // returns the default.
        MultiProcessSharedProvider.edit(context).putString("message_cache_list", "[1]").apply();
        assertEquals("[1]", MultiProcessSharedProvider.getReader(context).getString("message_cache_list", ""));
        assertEquals("none", MultiProcessSharedProvider.getSharedPref(context).getString("missing", "none"));

        // After the provider is registered under the package name plus
        // .MultiProcessSharedProvider, a value written through getMultiprocessShared reads back,
        // and the value written before registration is still there.
        Robolectric.setupContentProvider(MultiProcessSharedProvider.class,
                context.getPackageName() + ".MultiProcessSharedProvider");
        MultiProcessSharedProvider.getMultiprocessShared(context).edit().putString("lite_plugin_check_url", "http://a.example/").apply();
        assertEquals("http://a.example/",
                MultiProcessSharedProvider.getReader(context).getString("lite_plugin_check_url", ""));
        assertEquals("[1]", MultiProcessSharedProvider.getReader(context).getString("message_cache_list", ""));
        assertEquals("none", MultiProcessSharedProvider.getReader(context).getString("missing", "none"));
    }

    @Test
    public void messageIdsKeepTheNewestAndSurviveARestart() {
        // Capacity 2: of gids 10, 11, 12 and 12, the duplicate 12 counts once, so 11 and 12 remain
        // and the oldest, 10, is dropped.
        MessageIdCache cache = new MessageIdCache(2);
        cache.load("[{\"aid\":1,\"gid\":10},{\"aid\":1,\"gid\":11},{\"aid\":1,\"gid\":12},{\"aid\":1,\"gid\":12}]");
        MessageIdCache.MessageId oldest = cache.new MessageId();
        oldest.aid = 1;
        oldest.gid = 10;
        MessageIdCache.MessageId newest = cache.new MessageId();
        newest.aid = 1;
        newest.gid = 12;
        assertFalse(cache.contains(oldest));
        assertTrue(cache.contains(newest));
        // find returns an entry equal to the probe.
        assertTrue(newest.equals(cache.find(newest)));

        MessageIdCache restarted = new MessageIdCache(2);
        // serialize and load carry the kept ids over into a fresh cache.
        restarted.load(cache.serialize());
        assertTrue(restarted.contains(newest));
        restarted.remove(newest);
        assertNull(restarted.find(newest));

        // Input that is not JSON is accepted without an exception, and lookups then find neither
        // id.
        restarted.load("not json");
        assertFalse(restarted.contains(newest));
        assertSame(null, restarted.find(oldest));
    }
}
