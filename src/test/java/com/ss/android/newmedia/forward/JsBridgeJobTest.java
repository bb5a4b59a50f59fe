/*
 * Exercises JsBridge on a WebView: each test opens a page and builds a bridge for it, and call
 * sends one call the way the page's queue would. call encodes the call as a Base64 JSON array in a
 * fetch-queue URL, waits until the web view evaluates new JavaScript, and parses the answer out of
 * the callback call. Callback ids are the function name plus the JSSDK version, so each answer can
 * be matched to its call. The grant test depends on order: a config call on one host unlocks a
 * method there, and opening another host shows that grant does not carry over.
 */
package com.ss.android.newmedia.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.jsbridge.ArticleJsBridge;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.stub.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The JS bridge: a page's queued calls reach the bridge and their answers go back to the page; a
 * trusted page may call anything, another page only the public methods and what the JS SDK config
 * of its client id (from the server) grants on its domain.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeJobTest {
    /**
     * Both fields are replaced on every open; call and the tests always use the most recent pair.
     */
    private WebView web;
    private JsBridge bridge;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.startAndApply();
    }

    /**
     * Each call builds a fresh activity and web view, so no state from the previous page's bridge
     * remains.
     */
    private void open(String url) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        web = new WebView(activity);
        // The page is loaded before the bridge is attached, so the bridge sees this URL as the
        // page's address.
        web.loadUrl(url);
        bridge = new JsBridge(BaseAppData.getInstance2(), activity, null);
        bridge.setWebView(web);
    }

    /** The page's call as the bridge fetches it from the page's queue; the bridge's answer to it. */
    private JSONObject call(String func, JSONObject params, int jsSdk) throws Exception {
        // The callback id is the function name plus the version, for example "appInfo2".
        JSONObject call = new JSONObject().put("__msg_type", "call").put("__callback_id", func + jsSdk)
                .put("func", func).put("params", params).put("JSSDK", jsSdk);
        // NO_WRAP keeps the Base64 text on one line so it stays a single part of the bridge URL.
        String queue = Base64.encodeToString(new JSONArray().put(call).toString().getBytes("UTF-8"), Base64.NO_WRAP);
        // The last evaluated script may be null; String.valueOf turns null into "null" so the
        // comparison below works before any script has run.
        String before = shadowOf(web).getLastEvaluatedJavascript();
        bridge.handleBridgeUrl("bytedance://private/setresult/SCENE_FETCHQUEUE&" + queue);
        // Polls up to 100 × 50 ms until the web view has evaluated a script different from the one
        // before the call.
        for (int i = 0; i < 100 && String.valueOf(before).equals(String.valueOf(shadowOf(web).getLastEvaluatedJavascript())); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The answer must be a call to the page's message handler; the script itself is the
        // failure message.
        assertTrue(js, js.startsWith("ToutiaoJSBridge._handleMessageFromToutiao("));
        // The JSON message lies between the first '(' and the last ')' of the evaluated script.
        JSONObject message = new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
        assertEquals(func + jsSdk, message.getString("__callback_id"));
        return message.getJSONObject("__params");
    }

    @Test
    public void trustedPageCallsTheBridge() throws Exception {
        open("https://m.alpha.example/activity/");
        // appInfo reports the app id 1183 and the list of methods the page may call.
        JSONObject info = call("appInfo", new JSONObject(), 2);
        assertEquals(1183, info.getInt("aid"));
        assertTrue(info.getJSONArray("supportList").toString().contains("isAppInstalled"));
        // A package that is not installed reports installed 0.
        assertEquals(0, call("isAppInstalled", new JSONObject().put("pkg_name", "com.example.none"), 2).getInt("installed"));
    }

    @Test
    public void otherPagesNeedTheirClientsGrant() throws Exception {
        open("http://partner.example/game/");
        JSONObject params = new JSONObject().put("pkg_name", "com.example.none");
        // Before config, this page's call is refused with code -1.
        assertEquals(-1, call("isAppInstalled", params, 2).getInt("code"));
        // Config with this client id answers code 1, after which the same call is answered
        // normally.
        assertEquals(1, call("config", new JSONObject().put("client_id", "partner1"), 2).getInt("code"));
        assertEquals(0, call("isAppInstalled", params, 2).getInt("installed"));

        open("http://other.example/game/");
        // The same client id gets code 0 on another host, so its methods stay refused there.
        assertEquals(0, call("config", new JSONObject().put("client_id", "partner1"), 2).getInt("code"));
        assertEquals(-1, call("isAppInstalled", params, 2).getInt("code"));
    }

    @Test
    public void onlyATrustedPageDownloadsAnApp() throws Exception {
        // The storage permission is granted up front, so only the page's host decides whether a
        // download is queued.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri download = Uri.parse("bytedance://download_app?app_name=Game&download_url="
                + Uri.encode("http://img.example/game.apk"));
        open("http://other.example/game/");
        // The download link is handed to the bridge directly, as the page would navigate to it.
        bridge.handleUri(download);
        DownloadManager downloads = (DownloadManager) web.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());
        // A new activity is built here, so the DownloadManager is fetched again from the new
        // context before counting.
        open("https://m.alpha.example/activity/");
        bridge.handleUri(download);
        downloads = (DownloadManager) web.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void aLoginCallWithoutParamsOpensTheLoginScreen() throws Exception {
        open("https://m.alpha.example/activity/");
        // The call has no params key at all.
        JSONObject login = new JSONObject().put("__msg_type", "call").put("__callback_id", "login2")
                .put("func", "login").put("JSSDK", 2);
        String queue = Base64.encodeToString(new JSONArray().put(login).toString().getBytes("UTF-8"), Base64.NO_WRAP);
        bridge.handleBridgeUrl("bytedance://private/setresult/SCENE_FETCHQUEUE&" + queue);
        Intent opened = null;
        // Polls up to 100 rounds for the activity the login call starts from the page's activity.
        for (int i = 0; i < 100 && opened == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            opened = shadowOf((Activity) web.getContext()).getNextStartedActivity();
        }
        assertNotNull("the login screen", opened);
    }

    @Test
    public void aPagesAnswerDiggGoesThroughTheTopicModule() throws Exception {
        open("https://m.alpha.example/wenda/");
        // The bridge is replaced by an ArticleJsBridge on the same web view; the page's digg goes
        // through it.
        bridge = new ArticleJsBridge(AppData.getInstance3(), web.getContext());
        bridge.setWebView(web);
        // The stub's digg count before the call, so the check below needs exactly one more.
        int before = StubServer.start().store.count("answer", 8001, "digg");
        JSONObject digg = new JSONObject().put("type", "wenda_digg").put("id", 8001).put("status", 1);
        // Code 1 means the page's state change was accepted.
        assertEquals(1, call("page_state_change", digg, 2).getInt("code"));
        // the app's topic module sends the digg; on the server's answer the page hears the new state
        for (int i = 0; i < 100 && !shadowOf(web).getLastEvaluatedJavascript().contains("\"event\""); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The event pushed back to the page carries status 1, the state sent.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"status\":1"));
        assertEquals(before + 1, StubServer.start().store.count("answer", 8001, "digg"));
    }
}
