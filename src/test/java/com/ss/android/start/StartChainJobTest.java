package com.ss.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.feed.activity.FeedEnv;
import com.ss.android.article.lite.ArticleApplication;
import com.ss.android.common.app.ActivityHooks;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.MultiProcessSharedProvider;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.BaseApplication;
import com.ss.android.newmedia.BatchActionService;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.stub.server.Store;
import com.ss.android.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The application chain comes up in the main process with one app data; the
 * queued item actions go out in a batch (.../2/data/v3/batch_item_action/).
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainJobTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.startAndApply();
    }

    @Test
    public void queuedItemActionsReachTheServerInABatch() throws Exception {
        Store store = StubServer.start().store;
        int before = store.count("group", 6201, "digg");
        AppData.inst().reportItemAction(6201, "digg", null);
        // the app starts the service that sends the queue (on exit, after a like); the system runs it
        Robolectric.buildService(BatchActionService.class).create().startCommand(0, 1);
        for (int i = 0; i < 200 && store.count("group", 6201, "digg") == before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(before + 1, store.count("group", 6201, "digg"));
    }

    @Test
    public void theManifestsApplicationStartsWithOneAppData() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ArticleApplication);
        assertSame(app, BaseApplication.getInstance());

        // the one instance createBaseAppData() made, whatever accessor a caller uses
        AppData appData = AppData.inst();
        assertNotNull(appData);
        assertSame(appData, AppData.getInstance());
        assertSame(appData, AppData.getInstance3());
        assertSame(appData, BaseAppData.inst());
        assertSame(appData, BaseAppData.getInstance2());
        assertSame(appData, MediaAppData.inst());
        assertSame(appData, MediaAppData.getInstance());

        // the lifecycle hooks the activities call are set
        assertNotNull(ActivityHooks.getActivityLifecycleListener());
        assertNotNull(ActivityHooks.getInitHook());
        // and the app data knows the app
        assertTrue(appData.getAppConfig().getAid() > 0);
    }

    /**
     * When the device id arrives, the app data saves the common params for the other processes.
     * They carry the device ids, whatever the push sender flag the app data gives AppLog.
     */
    @Test
    public void theArrivingDeviceIdSavesTheCommonParams() throws Exception {
        Application app = FeedEnv.start(); // a person agreed: the app data registers the device
        MultiProcessSharedProvider.Reader shared = MultiProcessSharedProvider.getMultiprocessShared(app);
        FeedEnv.waitFor(() -> shared.getString("common_params", null) != null);
        assertNotNull(AppLog.getServerDeviceId()); // saved once the device id came
        JSONObject params = new JSONObject(shared.getString("common_params", null));
        assertEquals(String.valueOf(AppData.inst().getAppConfig().getAid()), params.getString("aid"));
        assertEquals("android", params.getString("device_platform"));
        assertEquals(AppLog.getServerDeviceId(), params.getString("device_id"));
        assertEquals(AppLog.getInstallId(), params.getString("iid"));
    }
}
