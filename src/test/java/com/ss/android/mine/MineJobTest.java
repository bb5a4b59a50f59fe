/*
 * Drives the mine page (MineActivity) and the settings screen (BaseSettingActivity) under
 * Robolectric, with a fresh application from Jobs.start() before every test. Clicks on entries are
 * turned into the class name of the activity they start. Settings are changed through the
 * activity's own methods and then read back from AppData, MessageSettings and the views.
 * Background results such as the update dialog, the cache size and sign-out are polled with
 * Jobs.waitFor. The debug-panel and update tests change process-wide state (local server, log
 * level, the stub's release list) and restore it in finally blocks so later tests see the original
 * values.
 */
package com.ss.android.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.Jobs;
import com.ss.android.article.base.app.AppData;
import com.ss.android.image.ImageCache;
import com.ss.android.newmedia.message.MessageSettings;
import com.ss.android.stub.server.StubServer;
import com.ss.android.update.UpdateHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The mine page (its entries open their screens, the debug host/port panel) and the settings
 * screen (font size, list comments, images, refresh, push, cache, update check, agreement, sign
 * out).
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobTest {
    /**
     * Shared by the helper and the tests; reassigned before each test, so its shadow's queue of
     * started activities belongs to the current test.
     */
    static Application app;

    @Before
    public void server() throws Exception {
        // Runs before every test rather than once per class, so each test starts from a newly
        // started application.
        app = (Application) Jobs.start();
    }

    /**
     * Returns the class name of the activity the click starts, or null when nothing was started.
     * getNextStartedActivity removes the intent it returns, so consecutive calls each see the next
     * start in order.
     */
    private static String opened(View entry) {
        // Runs work the main looper has queued up to two seconds ahead, so the click lands on a
        // screen whose setup has finished.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        entry.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void mineEntriesOpenTheirScreens() {
        MineActivity activity = Robolectric.buildActivity(MineActivity.class).setup().get();
        // Each line clicks one entry and checks the explicit component it started; the four starts
        // are consumed in the order the entries are clicked.
        assertEquals("com.ss.android.article.base.feature.favorite.FavoriteActivity", opened(activity.findViewById(R.id.favorite_entry)));
        assertEquals("com.ss.android.article.base.feature.message.MessageTabActvity", opened(activity.findViewById(R.id.notification_entry)));
        assertEquals("com.ss.android.mine.BaseSettingActivity", opened(activity.findViewById(R.id.settings_entry)));
        assertEquals("com.ss.android.newmedia.feedback.FeedbackActivity", opened(activity.findViewById(R.id.feedback_entry)));
    }

    @Test
    public void debugPanelPointsTheAppAtAServer() {
        // Both globals are saved here so the finally block can put them back.
        String server = NetworkParams.getLocalServer();
        int level = Logger.getLevel();
        // a debug build's channel shows the panel
        Logger.setLevel(Log.DEBUG);
        MineActivity activity = Robolectric.buildActivity(MineActivity.class).setup().get();
        // The fragment is found by its container id so the test can reach its panel and input
        // fields directly.
        MineFragment fragment = (MineFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mine_fragment);
        try {
            // The panel only opens on a long press once the level has been lowered above.
            activity.findViewById(R.id.long_press_entry).performLongClick();
            assertEquals(View.VISIBLE, fragment.debugPanel.getVisibility());
            fragment.hostInput.setText("10.0.2.2");
            fragment.portInput.setText("8080");
            // The address is rebuilt from both fields as host:port, so it is only checked after
            // both have been set.
            assertEquals("10.0.2.2:8080", NetworkParams.getLocalServer());
        } finally {
            // Restoring in finally keeps a failed assertion from leaving later tests pointed at
            // this address or at debug logging.
            NetworkParams.setLocalServer(server);
            Logger.setLevel(level);
        }
    }

    @Test
    public void settingsAreStoredAndShown() throws Exception {
        BaseSettingActivity activity = Robolectric.buildActivity(BaseSettingActivity.class).setup().get();
        // getInstance3 is used as it stands; the values set below are read back from this object.
        AppData data = AppData.getInstance3();
        // Choice 2 is stored as mode 2 and the row's label shows "Large".
        activity.setFontSize(2);
        assertEquals(2, data.getFontSizeMode());
        assertEquals("Large", ((TextView) activity.findViewById(R.id.font_size_value)).getText().toString());
        // The stored value is not the argument: comment choice 0 is stored as mode 2, and below
        // refresh choice 0 is stored as 1, while bandwidth choice 2 stays 2.
        activity.setCommentMode(0);
        assertEquals(2, data.getListCommentMode());
        activity.setBandwidthMode(2);
        assertEquals(2, data.getLoadImageMode());
        activity.setRefreshMode(0);
        assertEquals(1, data.getRefreshListMode());
        // The notify switch writes through to the MessageSettings singleton, not only to this
        // screen.
        activity.applyNotifySetting(false);
        assertFalse(MessageSettings.getInstance().isNotifyEnabled());

        // The agreement label starts an activity whose data string is the agreement page with
        // hideAll=1 in its query.
        activity.findViewById(R.id.agreement_label).performClick();
        assertEquals("http://www.news.example/user_agreement/?hideAll=1", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void checkUpdateShowsTheNewerVersionElseTheLatest() throws Exception {
        BaseSettingActivity activity = Robolectric.buildActivity(BaseSettingActivity.class).setup().get();
        // The update check finishes in the background, so the dialog is waited for rather than
        // read at once.
        activity.findViewById(R.id.update_row).performClick();
        Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        java.util.ArrayList<View> title = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case;
        // exactly one such view must exist in the dialog.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(title, "Version 1.1.0 is out",
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
        // 1100 is above the installed 1000, which is why the dialog was shown.
        assertEquals(1100, UpdateHelper.getInstance().getLatestVersion());

        // the data's newest release is the installed one (UPDATE_VERSION_CODE 1000)
        JsonArray releases = StubServer.start().store.settings.getAsJsonArray("releases");
        // getAsJsonArray returns the array held in the stub's settings, so removing index 1
        // changes what the server answers: the next check sees only the installed release.
        JsonElement newer = releases.remove(1);
        try {
            activity.findViewById(R.id.update_row).performClick();
            // With no newer release, the screen answers with the toast text from the
            // already_latest_version string.
            Jobs.waitFor(() -> activity.getString(R.string.already_latest_version).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(UpdateHelper.getInstance().isUpdateAvailable());
        } finally {
            releases.add(newer);
        }
    }

    @Test
    public void clearCacheShowsTheSizeThenEmptiesIt() throws Exception {
        // The image cache is written before the settings screen is built, so the size computed on
        // start includes this file.
        ImageCache cache = new ImageCache(app);
        File image = new File(cache.getImagePath("cached_image"));
        // The cache directory may not exist yet, and FileOutputStream fails without its parent.
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // 2048 bytes is 2 KB, so the size label ends in "KB" rather than "B".
            out.write(new byte[2048]);
        }
        BaseSettingActivity activity = Robolectric.buildActivity(BaseSettingActivity.class).setup().get();
        TextView size = (TextView) activity.findViewById(R.id.cache_size);
        Jobs.waitFor(() -> size.getText().toString().endsWith("KB"));
        // Clearing works in the background: first the file is deleted, then the label is
        // recomputed as "0B".
        activity.clearCache();
        Jobs.waitFor(() -> !image.exists());
        Jobs.waitFor(() -> size.getText().toString().equals("0B"));
    }

    @Test
    public void signOut() throws Exception {
        // Logging in first makes the settings screen show its logout row.
        Jobs.login("13800000004");
        BaseSettingActivity activity = Robolectric.buildActivity(BaseSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logout_row).getVisibility());
        // Sign-out is asynchronous; afterwards the row is accepted as hidden whether it is GONE or
        // INVISIBLE.
        activity.signOut();
        Jobs.waitFor(() -> !AccountManager2.getInstance().isLogin());
        assertTrue(activity.findViewById(R.id.logout_row).getVisibility() != View.VISIBLE);
    }
}
