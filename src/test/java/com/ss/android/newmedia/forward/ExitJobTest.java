package com.ss.android.newmedia.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.ss.android.article.lite.activity.MainActivity;
import com.ss.android.article.base.feature.main.SubscriptionActivity;
import com.ss.android.newmedia.BatchActionService;
import com.ss.android.newmedia.message.MessageHandler;
import com.ss.android.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.Arrays;

/** Leaving the app: back on the main screen starts the sync, then the exit saves, stops it and finishes. */
@RunWith(RobolectricTestRunner.class)
public class ExitJobTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.startAndApply();
    }

    @Test
    public void exitSavesStopsSyncAndFinishes() {
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        // the first started service that is not the push service (a pushed message may arrive meanwhile)
        Intent started = shadowOf(main).getNextStartedService();
        while (started != null && MessageHandler.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(main).getNextStartedService();
        }
        assertEquals(BatchActionService.class.getName(), started.getComponent().getClassName());
        assertEquals(BatchActionService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** The exit also finishes the app's other screens and ends the plugin processes; the build's exit flag keeps this one. */
    @Test
    public void exitFinishesOtherScreensAndEndsPluginProcesses() {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null),
                new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":PluginProcess", 4242, null)));
        SubscriptionActivity other = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame lifts the layout's hold on the queue
        assertTrue(other.isFinishing());
        assertTrue(ShadowProcess.wasKilled(4242));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
