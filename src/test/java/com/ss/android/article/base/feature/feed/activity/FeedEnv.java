package com.ss.android.article.base.feature.feed.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ss.android.newmedia.MediaAppData;
import com.ss.android.stub.server.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The stand-in server, started before the manifest's application, for the feed's job tests. */
public final class FeedEnv {
    private FeedEnv() {
    }

    /** From a @BeforeClass: the app's hosts go to the stand-in server before the application starts. */
    public static void server() throws Exception {
        StubServer.startAndApply();
    }

    /** The manifest's application, after a person agreed to the welcome dialog and the first screen set the app up. */
    public static Application start() {
        // frame callbacks that ask for the next frame (the frame-rate meter) wait for the clock
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        MediaAppData.setNetworkAllowed(app, true);
        MediaAppData.getInstance().tryInit(app);
        return app;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
