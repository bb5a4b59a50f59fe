/*
 * Robolectric tests for work the app does against the StubServer. They cover fetching remote
 * settings once the device has a server id, uploading the user's own settings, building location
 * JSON from the last network fix, and ending the process on the kill broadcast only while a
 * BaseApplication flag allows it. Asynchronous results are polled with waitFor, which both
 * advances the main looper and sleeps the real thread. That way, results from background threads
 * and from posted looper tasks both get a chance to arrive.
 */
package com.ss.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;

import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.main.SubscriptionActivity;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.location.LocationProvider;
import com.ss.android.newmedia.BaseApplication;
import com.ss.android.newmedia.message.lockscreen.LockScreenNotifier;
import com.ss.android.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The remote settings fetch (.../service/1/app_settings/) and the upload of the
 * user's settings (.../service/1/collect_settings/), the location stand-in, and the kill
 * broadcast (the update check: MineJobTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    /**
     * The Robolectric application for the current test, assigned in device() before each test.
     */
    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.startAndApply();
    }

    @Before
    public void device() {
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void remoteSettingsAreFetchedAndTheUsersAreSent() throws Exception {
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        // the settings are asked for once the device is registered
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppLog.getServerDeviceId() != null && !AppLog.getServerDeviceId().isEmpty();
            }
        });
        final AppData appData = AppData.inst();
        appData.maybeFetchSettings(screen);
        // The fetch finishes asynchronously, so getSettingsJson is polled instead of read straight
        // after maybeFetchSettings.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return appData.getSettingsJson() != null;
            }
        });
        JSONObject settings = appData.getSettingsJson();
        // optInt gives 0 for a missing key, so an absent field fails here as a mismatch against 5.
        assertEquals(5, settings.optInt("max_notify_count"));
        // kept with the push settings: the lock-screen card is on
        assertTrue(LockScreenNotifier.getInstance(app).isEnabled());

        // the user's own settings go up
        appData.sendSettings(true);
        // The upload's outcome is visible only as a stored preference whose default is false, so
        // the wait ends only once true has been saved.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return appData.getAppPreferences(app).getBoolean("send_user_settings_result", false);
            }
        });
    }

    @Test
    public void theLocationStandInReadsTheDevicesLastFix() throws Exception {
        // The coarse-location grant is made first so that the provider is permitted to read the
        // location manager.
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // A current timestamp makes the fix recent; getLocationTime is later checked to be
        // positive.
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is both enabled and given a last known fix, because both are set up
        // before the refresh.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        LocationProvider provider = LocationProvider.getInstance(app);
        provider.tryRefreshLocation();
        // The JSON is read right after the refresh, with no looper idle in between, so the
        // refresh's result has to be available at once.
        JSONObject json = provider.getLocationJson();
        assertNotNull(json);
        // optDouble gives NaN for a missing key, and NaN fails against 39.9 even with the 0.001
        // tolerance.
        assertEquals(39.9, json.optDouble("latitude"), 0.001);
        assertEquals(116.4, json.optDouble("longitude"), 0.001);
        assertTrue(provider.getLocationTime() > 0);
    }

    @Test
    public void theKillBroadcastEndsTheProcessWhenEnabled() {
        // Clears kills recorded earlier so that wasKilled reflects only this test's broadcasts.
        ShadowProcess.clearKilledProcesses();
        app.sendBroadcast(new Intent("com.ss.android.newmedia.killApplication"));
        // 100 ms of looper time lets the broadcast reach its receiver before the check.
        idle(100);
        assertFalse("not enabled: ignored", ShadowProcess.wasKilled(Process.myPid()));

        // Setting the second flag to true enables the kill. The finally block puts both flags back
        // to false so later tests see the default even if the assertion fails.
        BaseApplication.setFlags(false, true);
        try {
            app.sendBroadcast(new Intent("com.ss.android.newmedia.killApplication"));
            idle(100);
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            BaseApplication.setFlags(false, false);
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 300 rounds of 50 ms looper time plus 20 ms real sleep, which is at most
        // about 15 s of looper time and 6 s of sleep. It stops as soon as done returns true.
        for (int i = 0; i < 300 && !done.call(); i++) {
            idle(50);
            Thread.sleep(20);
        }
        // Calls done once more, so a condition met in the last round passes and one never met
        // fails with "timed out".
        assertTrue("timed out", done.call());
    }
}
