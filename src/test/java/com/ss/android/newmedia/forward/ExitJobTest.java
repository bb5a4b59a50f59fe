package com.ss.android.newmedia.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.newmedia.BatchActionService;
import com.ss.android.newmedia.message.MessageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Leaving the app: back on the main screen restarts the sync, the exit saves, stops it and finishes. */
@RunWith(RobolectricTestRunner.class)
public class ExitJobTest {
    @Test
    public void exitSavesStopsSyncAndFinishes() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        ExitManager exit = new ExitManager(main) {
        };
        exit.exitIfIdle();
        // the first started service that is not the push service (a pushed message may arrive meanwhile)
        Intent started = shadowOf(main).getNextStartedService();
        while (started != null && MessageHandler.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(main).getNextStartedService();
        }
        assertEquals(BatchActionService.class.getName(), started.getComponent().getClassName());
        exit.finishActivity();
        assertEquals(BatchActionService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
