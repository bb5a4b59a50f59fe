package com.ss.android.newmedia.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ss.android.article.lite.activity.MainActivity;
import com.ss.android.newmedia.BatchActionService;
import com.ss.android.newmedia.message.MessageHandler;
import com.ss.android.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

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
}
