/*
 * Checks the app's performance monitor and the hooks around it against a local server. A
 * MonitorManager pulls its settings into the "monitor_config" preferences, then queues API errors
 * and uploads them on flush. A WebView page load is timed by WapStatHelper and stored as an event
 * in the DBHelper database. The remaining tests swap private static fields by reflection and
 * restore them in finally blocks, because these fields live for the whole test JVM.
 */
package com.bytedance.article.common.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.WebView;

import com.bytedance.article.common.monitor.MetricsConfig;
import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.util.NetworkInitHelper;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.ISettingsStore;
import com.ss.android.article.base.imageutil.fps.FpsMonitor;
import com.ss.android.common.applog.DBHelper;
import com.ss.android.common.net.NetworkClient;
import com.ss.android.model.FeedItemRef;
import com.ss.android.newmedia.BaseApplication;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.fetch.SettingsFetchTask;
import com.ss.android.newmedia.forward.WapStatHelper;
import com.ss.android.newmedia.network.DefaultHttpHandler;
import com.ss.android.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The performance monitor: its settings come from the server, its API error logs go up to it. */
@RunWith(RobolectricTestRunner.class)
public class MonitorJobTest {
    /**
     * Runs once for the class, so every test talks to the same local server through the same
     * default HTTP handler.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.startAndApply();
        NetworkClient.setDefault(new DefaultHttpHandler());
    }

    @Test
    public void settingsArriveAndApiErrorsAreUploaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The network helpers are set up before the monitor is made, because its constructor
        // starts the settings request.
        NetworkInitHelper.init(context);
        JSONObject header = new JSONObject().put("aid", 1183);
        MonitorManager monitor = new MonitorManager(context, header);
        SharedPreferences prefs = context.getSharedPreferences("monitor_config", Context.MODE_PRIVATE);
        // The settings arrive on a background thread, so this polls at most 100 times 50 ms, about
        // 5 seconds, until the key is written.
        for (int i = 0; i < 100 && !prefs.contains("monitor_net_config"); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, new JSONObject(prefs.getString("monitor_net_config", "{}")).optInt("mem_monitor_switch"));
        // The 120 here is the polling interval taken from the fetched settings, not the API error
        // duration used below.
        assertEquals(120, monitor.getPollingInterval());

        // Both calls report status 500, but only the first, which has a URL and an IP, adds a
        // pending record; the second, with an empty URL, a null IP and duration 80, leaves the
        // count at 1.
        monitor.reportApiError(120, System.currentTimeMillis(), "http://service.example/api/x/", "127.0.0.1", "", 500, 1, null);
        monitor.reportApiError(80, System.currentTimeMillis(), "", null, null, 500, 1, null);
        assertEquals(1, monitor.getReporter().getPendingCount());
        // flush returns true once the queued record is uploaded, and the queue is empty
        // afterwards.
        assertTrue(monitor.getReporter().flush());
        assertEquals(0, monitor.getReporter().getPendingCount());
    }

    /** A web page's load is timed from its start to its finish and queued as a wap_stat event. */
    @Test
    public void wapLoadIsTimedAndQueued() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String page = "http://service.example/faq/v2/";
        WebView view = new WebView(context);
        view.loadUrl(page);
        WapStatHelper stat = new WapStatHelper();
        // The start time is taken here; the 20 ms sleep before the finish makes the load time at
        // least 20.
        stat.onPageStarted(view, page, true, page);
        Thread.sleep(20);
        stat.onPageFinished(view, page);
        // The load is tied to item 6001 and is written to the event database off the main thread,
        // so it is polled for below.
        stat.onLoadFinished(view, new FeedItemRef(6001, 6001, 0), 42, "detail_ad", null);
        JSONObject event = null;
        for (int i = 0; i < 100 && event == null; i++) {
            Thread.sleep(50);
            // Each pass reads up to 100 stored events and keeps the last one in the "wap_stat"
            // category.
            for (JSONObject e : DBHelper.getInstance(context).queryEvents(100)) {
                event = "wap_stat".equals(e.optString("category")) ? e : event;
            }
        }
        // If no wap_stat event came within about 5 seconds, event is still null and this line
        // fails the test.
        assertEquals("load_finish", event.getString("tag"));
        assertTrue(event.getLong("load_time") >= 20);
        assertEquals(6001, event.getLong("item_id"));
    }

    /** Settings the app already holds when the monitor's switch is first made start the monitor once its callback is set. */
    @Test
    public void storedSettingsReachACallbackSetAfterwards() throws Exception {
        Field instance = UpdateDetailFragment.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Keeps the instance made at startup so it can be put back in the finally block, leaving
        // later tests unaffected.
        Object made = instance.get(null); // made at the application's start, before any settings came
        Field stored = MediaAppData.class.getDeclaredField("mSettingsResult");
        stored.setAccessible(true);
        Object store = SingletonRegistry.get(ISettingsStore.class);
        SettingsFetchTask.Result settings = new SettingsFetchTask.Result();
        settings.settings = new JSONObject().put("monitor_switch", true);
        boolean[] enabled = {false};
        try {
            // Clearing the field makes getInstance build a fresh object that reads the settings
            // set on the next line.
            instance.set(null, null);
            stored.set(store, settings);
            // The callback must run during setCallback itself, since enabled is checked right
            // after and nothing waits.
            UpdateDetailFragment.getInstance().setCallback(() -> enabled[0] = true);
        } finally {
            stored.set(store, null);
            instance.set(null, made);
        }
        assertTrue(enabled[0]);
    }

    /** The frame-rate overlay is on in a local test build with debug logging, and only there. */
    @Test
    public void theFpsOverlayIsOnInALocalTestDebugBuild() throws Exception {
        Field channel = BaseApplication.class.getDeclaredField("channel");
        Field cached = FpsMonitor.class.getDeclaredField("sEnabledCache");
        channel.setAccessible(true);
        cached.setAccessible(true);
        Object app = RuntimeEnvironment.getApplication();
        Object was = channel.get(app);
        int level = Logger.getLevel();
        try {
            Logger.setLevel(Log.DEBUG);
            // The cached answer is cleared before each isEnabled call so that it is worked out
            // again from the current channel and log level.
            cached.set(null, null);
            assertFalse("off in a store channel's build", FpsMonitor.isEnabled());
            channel.set(app, "local_test");
            cached.set(null, null);
            assertTrue(FpsMonitor.isEnabled());
        } finally {
            channel.set(app, was);
            Logger.setLevel(level);
            // Clearing the cache again keeps a value computed under "local_test" from reaching
            // other tests.
            cached.set(null, null);
        }
    }

    /** The monitor's header is the one its own fill gathers (app key, channel, versions, device) with the app's aid. */
    @Test
    public void monitorHeaderCarriesTheAppsFacts() throws Exception {
        JSONObject header = new JSONObject();
        // fillHeaderInfo fills the header from the application context alone; the aid, channel,
        // key and versions it writes are checked below.
        MetricsConfig.fillHeaderInfo(header, RuntimeEnvironment.getApplication());
        assertEquals(1183, header.getInt("aid"));
        assertEquals("local", header.getString("channel"));
        assertEquals("article_lite", header.getString("appkey"));
        assertEquals("1.0.0", header.getString("app_version"));
        assertEquals(1000, header.getInt("update_version_code"));
        assertTrue(header.has("os_api") && header.has("device_model") && header.has("timezone"));
    }
}
