/*
 * Robolectric tests of the launch path. They cover SplashActivity's first-run agreement dialog and
 * its hand-off to MainActivity, the splash ad cached by SplashAdManager, the hot-start
 * SplashAdActivity, a widget launch carrying an action, and the logged-in user's name and avatar.
 * Before each test, device() puts the device on connected Wi-Fi and grants the three permissions
 * the splash asks for. Ad tests first fill SplashAdManager's cache from the StubServer by polling
 * in cachedAds, then launch. The launches go through launch, dialogs are checked through
 * shownDialog, and assertMain checks that MainActivity was started.
 */
package com.ss.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.ss.android.account.AccountManager2;
import com.ss.android.ad.SplashAdManager;
import com.ss.android.article.base.feature.splash.SplashAdActivity;
import com.ss.android.article.lite.activity.MainActivity;
import com.ss.android.article.lite.activity.SplashActivity;
import com.ss.android.newmedia.AppConstants;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.stub.server.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * The splash. The first-run agreement (kept by BaseAppData), the runtime
 * permissions, the logged-in user's name and avatar, then MainActivity; the splash ad from the cached ad config (fetched from
 * .../service/14/app_ad/), shown once and left on skip; the hot-start ad (SplashAdActivity) likewise, and
 * a tap on it opens what it names; a widget launch's action, run by the main screen once the user agreed.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashJobTest {
    /**
     * The Robolectric application, read again in device() before every test.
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
        // on Wi-Fi, where splash ads are preloaded
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state CONNECTED, the type TYPE_WIFI, subtype 0, connected
        // true and the state CONNECTED; the result becomes the active network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the person allows what the splash asks for
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION");
    }

    @Test
    public void theAgreementShowsOnTheFirstRunOnly() {
        // The agreement flag starts unset because Robolectric resets application storage between
        // tests, which makes this launch a first run.
        assertFalse(BaseAppData.isUserAgreed(app));
        SplashActivity first = launch();
        Dialog welcome = shownDialog();
        assertNotNull("the welcome dialog", welcome);
        // While the welcome dialog is open, the splash starts nothing.
        assertNull(shadowOf(first).getNextStartedActivity());

        welcome.findViewById(AppConstants.id.welcome_agree).performClick();
        // 1500 ms of looper time lets any delayed step between agreeing and starting MainActivity
        // run.
        idle(1500);
        assertTrue(BaseAppData.isUserAgreed(app));
        assertMain(shadowOf(first).getNextStartedActivity());

        // Forgets the dialog recorded by the first launch, so shownDialog can only find a dialog
        // opened by the second launch.
        ShadowDialog.reset();
        SplashActivity second = launch();
        idle(1500);
        assertNull("no dialog after the first run", shownDialog());
        assertMain(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void aWidgetLaunchRunsItsActionOnTheMainScreenOnceAgreed() {
        // MainActivity is built first so that the widget's action has a main screen to run on.
        Robolectric.buildActivity(MainActivity.class).setup();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED).putExtra("from_widget_provider", true)
                .putExtra("action", "sslocal://detail?groupid=6101")).setup().get();
        idle(300);
        shownDialog().findViewById(AppConstants.id.welcome_agree).performClick();
        idle(300);
        // After agreement, a widget launch finishes the splash instead of keeping it.
        assertTrue(splash.isFinishing());
        Intent opened;
        // Walks the activities started from the application until one carries the action's value
        // as its data. Other started intents are skipped, and null means the list ran out.
        do {
            opened = shadowOf(app).getNextStartedActivity();
        } while (opened != null && !"sslocal://detail?groupid=6101".equals(opened.getDataString()));
        assertNotNull("the action's url opened", opened);
    }

    @Test
    public void aCachedSplashAdShowsOnceAndLeavesOnSkip() throws Exception {
        // Agreement is stored up front so the launch goes to the ad instead of the welcome dialog.
        BaseAppData.setUserAgreed(app, true);
        SplashAdManager ads = cachedAds();
        // The first splash ad in the server's data, id 3001, is the one cached.
        assertEquals(3001L, ads.getSplashAd().adId);

        SplashActivity shown = launch();
        View skip = shown.findViewById(AppConstants.id.splash_skip_layout);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertNotNull(((ImageView) shown.findViewById(AppConstants.id.splash_ad_image)).getDrawable());
        assertNull("it waits while the ad shows", shadowOf(shown).getNextStartedActivity());
        skip.performClick();
        idle(500);
        assertMain(shadowOf(shown).getNextStartedActivity());

        // shown once: the next start within the splash interval goes straight on
        SplashActivity next = launch();
        // The skip layout is already GONE right after launch, before any further idle, since this
        // start shows no ad.
        assertEquals(View.GONE, next.findViewById(AppConstants.id.splash_skip_layout).getVisibility());
        idle(1500);
        assertMain(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void theLoggedInUsersNameAndAvatarShow() {
        BaseAppData.setUserAgreed(app, true);
        // The account fields are written with commit, which writes at once, so loadData reads them
        // before the splash is launched.
        app.getSharedPreferences("account_manager", Context.MODE_PRIVATE).edit()
                .putLong("user_id", 5001L).putString("user_name", "Lin Reader")
                .putString("avatar_url", "http://img.example/img/avatar/5001~100x100.png").commit();
        AccountManager2.getInstance().loadData(app);

        SplashActivity splash = launch();
        TextView name = (TextView) splash.findViewById(com.ss.android.res.R.id.user_name);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Lin Reader", name.getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(com.ss.android.res.R.id.user_avatar).getVisibility());
    }

    @Test
    public void theHotStartAdShowsWithSkipAndFinishes() throws Exception {
        BaseAppData.setUserAgreed(app, true);
        SplashAdManager ads = cachedAds();
        SplashAdActivity.startIfNeeded(app, false);
        // startIfNeeded starts the activity through the application, so the intent is read from
        // the application's shadow.
        Intent hot = shadowOf(app).getNextStartedActivity();
        assertNotNull("the hot-start ad is started by its action", hot);
        assertEquals(SplashAdActivity.class.getName() + "1183", hot.getAction());

        // The started intent is passed to buildActivity, so the activity gets the same action and
        // extras.
        SplashAdActivity activity = Robolectric.buildActivity(SplashAdActivity.class, hot).setup().get();
        idle(300);
        View skip = activity.findViewById(com.ss.android.res.R.id.skip_view);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertNotNull(((ImageView) activity.findViewById(com.ss.android.res.R.id.ad_image)).getDrawable());
        assertFalse(activity.isFinishing());
        skip.performClick();
        idle(300);
        assertTrue("left on skip", activity.isFinishing());

        // just shown: not again before the leave interval
        SplashAdActivity.startIfNeeded(app, false);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aTapOnTheHotStartAdOpensItsUrl() throws Exception {
        BaseAppData.setUserAgreed(app, true);
        // the data's second splash ad, an article of the app's own (open_url); the first is a web page
        JsonArray splash = StubServer.start().store.ads.getAsJsonArray("splash");
        JsonElement web = splash.remove(0);
        SplashAdManager ads = SplashAdManager.getInstance(app);
        try {
            ads.fetchIfNeeded();
            // Waits for id 3002 itself, not just any cached ad, for up to 300 rounds of 50 ms
            // looper time and 20 ms sleep.
            for (int i = 0; i < 300 && (ads.getSplashAd() == null || ads.getSplashAd().adId != 3002L); i++) {
                idle(50);
                Thread.sleep(20);
            }
        } finally {
            // The removed ad is put back in finally so later tests see the full list. add appends
            // it, so it ends up last rather than at index 0.
            splash.add(web);
        }
        SplashAdActivity.startIfNeeded(app, false);
        SplashAdActivity activity = Robolectric.buildActivity(SplashAdActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        idle(300);
        activity.findViewById(com.ss.android.res.R.id.ad_image).performClick();
        // The ad activity itself starts the opened intent, so it is read from that activity's
        // shadow.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("sslocal://detail?groupid=6101", opened.getDataString());
        assertTrue(activity.isFinishing());
    }

    /** A fixed-height banner on a density-1 screen stays within the screen's height. */
    @Test
    public void aFixedBannerFitsALowDensityScreen() {
        // The height comparison is only meaningful at density 1, which is asserted first.
        // getSplashHeight(false) must then be below the screen's height in pixels.
        int screen = app.getResources().getDisplayMetrics().heightPixels;
        assertEquals(1f, app.getResources().getDisplayMetrics().density, 0f);
        assertTrue(SplashAdManager.getInstance(app).getSplashHeight(false) < screen);
    }

    private SplashAdManager cachedAds() throws Exception {
        SplashAdManager ads = SplashAdManager.getInstance(app);
        ads.fetchIfNeeded();
        // Up to 300 rounds of 50 ms looper time plus 20 ms real sleep, ending as soon as an ad is
        // cached.
        for (int i = 0; i < 300 && ads.getSplashAd() == null; i++) {
            idle(50);
            Thread.sleep(20);
        }
        assertNotNull("the ad config came and its image is cached", ads.getSplashAd());
        return ads;
    }

    private SplashActivity launch() {
        Intent intent = new Intent(app, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Every launch carries FLAG_ACTIVITY_RESET_TASK_IF_NEEDED. 300 ms of looper time runs
        // before returning, so callers see the activity after its first posted work.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle(300);
        return activity;
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing counts; a dismissed latest dialog gives null, and so does
        // having no dialog at all.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void assertMain(Intent started) {
        assertNotNull("MainActivity started", started);
        // Compares the component's class name, so an intent with no component makes getComponent
        // return null and the check throws NullPointerException.
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    private static void idle(long ms) {
        // Runs the main-looper tasks due within the next ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
