package com.ss.android.start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ss.android.article.base.app.AppData;
import com.ss.android.article.lite.ArticleApplication;
import com.ss.android.common.app.ActivityHooks;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.BaseApplication;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 4 item 1: the application chain comes up in the main process with one app data. */
@RunWith(RobolectricTestRunner.class)
public class StartChainJobTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.startAndApply();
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
}
