/*
 * Checks the on-disk trace-log store from first use to upload. A stale file is placed in the log
 * directory before init. Then 25 records of about 10,000 characters each are logged, and two
 * flushes go to the local server. The file paths follow the store's own naming, so the test can
 * check which files exist and how big they are.
 */
package com.bytedance.article.common.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ss.android.common.net.NetworkClient;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.network.DefaultHttpHandler;
import com.ss.android.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The trace-log store: records rotate over ten files of 200 KB, old files expire, a flush uploads and empties. */
@RunWith(RobolectricTestRunner.class)
public class TraceLogStoreTest {
    @BeforeClass
    public static void server() throws Exception {
        // The local server gets the flush uploads; it is started once for the class together with
        // the default HTTP handler.
        StubServer.startAndApply();
        NetworkClient.setDefault(new DefaultHttpHandler());
    }

    private static File dir() {
        return new File(IntentUtils.getCacheDir(RuntimeEnvironment.getApplication()), "ss_monitor_trace_logs");
    }

    private static File file(int n) {
        // Builds the name of rotation file n; index 7 is used for the stale file, 1 and 2 for the
        // files written below.
        return new File(dir(), "ss_monitor_trace-trace_file_" + n + "tt-trace.trace");
    }

    private static JSONObject record() throws Exception {
        StringBuilder pad = new StringBuilder();
        while (pad.length() < 10000) pad.append("0123456789");
        return new JSONObject().put("key", "api").put("value", 1).put("pad", pad.toString());
    }

    @Test
    public void oldFilesExpireRecordsRotateAndFlushUploadsAndEmpties() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        dir().mkdirs();
        File old = file(7);
        assertTrue(old.createNewFile());
        // Dates the file 8 days back (691,200,000 ms), which the store treats as expired when it
        // is set up.
        old.setLastModified(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        TraceLogStore.init(context);
        TraceLogStore store = TraceLogStore.getInstance();
        for (int i = 0; i < 25; i++) {
            store.log("timer", record());
        }
        // The stale file is already gone after init and logging, so expiry runs before or during
        // writing.
        assertFalse(old.exists());
        // 25 records carry over 250,000 pad characters; file 1 ends above 204,800 bytes, so the
        // store moves on only after a record has pushed a file past the limit.
        assertTrue(file(1).length() > 204800);
        assertTrue(file(2).isFile() && file(2).length() < 204800);
        assertEquals(2, dir().list().length);

        store.flush();
        // Off Wi-Fi a flush uploads and deletes only one of the two files; on Wi-Fi it clears
        // both.
        assertEquals(NetworkUtils.isWifi(context) ? 0 : 1, dir().list().length);
        store.flush();
        assertEquals(0, dir().list().length);
    }
}
