package com.ss.android.article.base.feature.feed.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.CookieManager;

import com.bytedance.frameworks.baselib.network.http.cookie.WebViewCookieHandler;
import com.ss.android.common.net.NetworkClient;
import com.ss.android.newmedia.network.DefaultHttpHandler;
import com.ss.android.stub.server.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.net.CookieHandler;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The stand-in server and the app's transport, as the application sets them up, for the feed's job tests. */
public final class FeedEnv {
    private FeedEnv() {
    }

    public static Application start() throws Exception {
        StubServer.startAndApply();
        CookieHandler.setDefault(new WebViewCookieHandler(CookieManager.getInstance()));
        NetworkClient.setDefault(new DefaultHttpHandler());
        return RuntimeEnvironment.getApplication();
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
