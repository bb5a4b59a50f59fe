/*
 * Starts the stub server once for the class. The test then waits for the plugin runtime's start-up
 * work to store the server's plugin list in the preferences that PluginConfigProvider names, and
 * checks what was stored and what PluginUpdateManager reads back from it.
 */
package com.ss.android.newmedia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.bytedance.common.plugin.framework.model.PluginInfo;
import com.bytedance.common.plugin.framework.update.PluginUpdateManager;
import com.ss.android.common.AppContextProvider;
import com.ss.android.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** At start the plugin runtime runs the app's plugin check: the server's plugin list is fetched, kept and read; the plugins are installed. */
@RunWith(RobolectricTestRunner.class)
public class PluginJobTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.startAndApply();
    }

    @Test
    public void theStartFetchesAndKeepsThePluginConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PluginConfigProvider config = PluginConfigProvider.getInstance((AppContextProvider) app);
        SharedPreferences prefs = app.getSharedPreferences(config.getPrefName(), 0);
        // Polls up to 200 times at 50 ms, about 10 s. If the key never appears, "{}" is parsed and
        // getJSONObject("data") throws, failing the test.
        for (int i = 0; i < 200 && prefs.getString(config.getUpdateInfoKey(), null) == null; i++) {
            Thread.sleep(50);
        }
        JSONObject kept = new JSONObject(prefs.getString(config.getUpdateInfoKey(), "{}"));
        assertEquals(PluginManager.LITE_PLUGIN, kept.getJSONObject("data").getJSONArray("update_plugins")
                .getJSONObject(0).getString("package_name"));
        // The lite plugin's info carries the server's proxy class and its empty download url.
        PluginInfo lite = PluginUpdateManager.getPluginInfo(PluginManager.LITE_PLUGIN);
        assertEquals("com.bytedance.common.plugin.faces.LiteProxy", lite.proxyClass);
        assertEquals("the server's answer, not the default one", "", lite.downloadUrl);
        assertTrue(PluginRuntime.isInstalled());
    }
}
