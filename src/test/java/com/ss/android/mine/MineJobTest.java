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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
    static Application app;

    @Before
    public void server() throws Exception {
        app = (Application) Jobs.start();
    }

    private static String opened(View entry) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        entry.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void mineEntriesOpenTheirScreens() {
        MineActivity activity = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals("com.ss.android.article.base.feature.favorite.FavoriteActivity", opened(activity.findViewById(R.id.favorite_entry)));
        assertEquals("com.ss.android.article.base.feature.message.MessageTabActvity", opened(activity.findViewById(R.id.notification_entry)));
        assertEquals("com.ss.android.mine.BaseSettingActivity", opened(activity.findViewById(R.id.settings_entry)));
        assertEquals("com.ss.android.newmedia.feedback.FeedbackActivity", opened(activity.findViewById(R.id.feedback_entry)));
    }

    @Test
    public void debugPanelPointsTheAppAtAServer() {
        String server = NetworkParams.getLocalServer();
        int level = Logger.getLevel();
        // a debug build's channel shows the panel
        Logger.setLevel(Log.DEBUG);
        MineActivity activity = Robolectric.buildActivity(MineActivity.class).setup().get();
        MineFragment fragment = (MineFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mine_fragment);
        try {
            activity.findViewById(R.id.long_press_entry).performLongClick();
            assertEquals(View.VISIBLE, fragment.debugPanel.getVisibility());
            fragment.hostInput.setText("10.0.2.2");
            fragment.portInput.setText("8080");
            assertEquals("10.0.2.2:8080", NetworkParams.getLocalServer());
        } finally {
            NetworkParams.setLocalServer(server);
            Logger.setLevel(level);
        }
    }

    @Test
    public void settingsAreStoredAndShown() throws Exception {
        BaseSettingActivity activity = Robolectric.buildActivity(BaseSettingActivity.class).setup().get();
        AppData data = AppData.getInstance3();
        activity.setFontSize(2);
        assertEquals(2, data.getFontSizeMode());
        assertEquals("Large", ((TextView) activity.findViewById(R.id.font_size_value)).getText().toString());
        activity.setCommentMode(0);
        assertEquals(2, data.getListCommentMode());
        activity.setBandwidthMode(2);
        assertEquals(2, data.getLoadImageMode());
        activity.setRefreshMode(0);
        assertEquals(1, data.getRefreshListMode());
        activity.applyNotifySetting(false);
        assertFalse(MessageSettings.getInstance().isNotifyEnabled());

        activity.findViewById(R.id.update_row).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.already_latest_version), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.agreement_label).performClick();
        assertEquals("http://www.news.example/user_agreement/?hideAll=1", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void clearCacheShowsTheSizeThenEmptiesIt() throws Exception {
        ImageCache cache = new ImageCache(app);
        File image = new File(cache.getImagePath("cached_image"));
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[2048]);
        }
        BaseSettingActivity activity = Robolectric.buildActivity(BaseSettingActivity.class).setup().get();
        TextView size = (TextView) activity.findViewById(R.id.cache_size);
        Jobs.waitFor(() -> size.getText().toString().endsWith("KB"));
        activity.clearCache();
        Jobs.waitFor(() -> !image.exists());
        Jobs.waitFor(() -> size.getText().toString().equals("0B"));
    }

    @Test
    public void signOut() throws Exception {
        Jobs.login("13800000004");
        BaseSettingActivity activity = Robolectric.buildActivity(BaseSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logout_row).getVisibility());
        activity.signOut();
        Jobs.waitFor(() -> !AccountManager2.getInstance().isLogin());
        assertTrue(activity.findViewById(R.id.logout_row).getVisibility() != View.VISIBLE);
    }
}
