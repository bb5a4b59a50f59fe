/*
 * Runs the third-party login and binding paths of AuthorizeActivity, which is started with the
 * platform name as its "platform" extra. Both platform apps are installed into the package manager
 * before each test, so the app takes the app-to-app path. The weixin answer comes back through
 * WXEntryActivity. The qzone_sns answer is handed in with receiveResult. Each test starts logged
 * out, and a login through one platform followed by an authorize for another binds the second
 * platform to the same user.
 */
package com.ss.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ss.android.account.activity.AuthActivity;
import com.ss.android.account.activity.AuthorizeActivity;
import com.ss.android.account.activity.WXEntryActivity;
import com.ss.android.account.model.SharePlatform;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Log in with WeChat through its app, then bind QQ too; the bound platforms are listed. */
@RunWith(RobolectricTestRunner.class)
public class PlatformLoginJobTest {
    private Application app;

    @Before
    public void app() throws Exception {
        // Jobs.start must run first, so that the package manager and the account exist before the
        // packages are installed.
        app = Jobs.start();
        for (String pkg : new String[]{"com.tencent.mm", Tencent.QQ_PACKAGE}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Every test here starts logged out, so the first authorize logs in rather than binding.
        Jobs.logout();
    }

    private static ActivityController<AuthorizeActivity> authorize(String platform) {
        Intent intent = new Intent().putExtra("platform", platform);
        return Robolectric.buildActivity(AuthorizeActivity.class, intent).setup();
    }

    /** Without the QQ app the authorization page opens, under its own title bar alone. */
    @Test
    public void withoutQqTheAuthorizationPageOpens() throws Exception {
        shadowOf(app.getPackageManager()).removePackage(Tencent.QQ_PACKAGE);
        // With the QQ package removed, authorizing qzone_sns starts the in-app AuthActivity page
        // instead of the QQ login action.
        Intent toPage = shadowOf(authorize("qzone_sns").get()).getNextStartedActivity();
        AuthActivity page = Robolectric.buildActivity(AuthActivity.class, toPage).setup().get();
        // The page has no support action bar; its own title bar is the one on show.
        assertNull(page.getSupportActionBar());
        assertTrue(page.findViewById(com.ss.android.res.R.id.title_bar).isShown());
    }

    @Test
    public void weixinLogsInThenQqIsBound() throws Exception {
        final AccountManager2 account = AccountManager2.getInstance();
        final AuthorizeActivity weixin = authorize("weixin").get();
        // The test-side WXAPIFactory records each request the app sends; the last one is the auth
        // request just made.
        List<BaseReq> sent = WXAPIFactory.getSentRequests();
        SendAuth.Req req = (SendAuth.Req) sent.get(sent.size() - 1);
        assertEquals("snsapi_userinfo", req.scope);

        // WeChat answers the app with a code for its user
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-user-7";
        // Creating the entry activity with the answer intent delivers code "wx-user-7" as the
        // platform app would, and that code starts the login on the server.
        Robolectric.buildActivity(WXEntryActivity.class, WXAPIFactory.respIntent(resp)).create();
        Jobs.waitFor(weixin::isFinishing);
        assertTrue(account.isLogin());
        // The authorize screen finishes with RESULT_OK once the login has gone through.
        assertEquals(Activity.RESULT_OK, shadowOf(weixin).getResultCode());
        assertTrue(account.isPlatformBound("weixin"));
        assertFalse(account.isPlatformBound("qzone_sns"));

        long user = account.getUserId();
        // Authorizing a second platform while logged in binds it to the current user, which the
        // unchanged user id shows below.
        final AuthorizeActivity qq = authorize("qzone_sns").get();
        Intent toQq = shadowOf(qq).getNextStartedActivity();
        // With the QQ package installed, the app hands off to the QQ login action rather than a
        // web page.
        assertEquals(Tencent.ACTION_LOGIN, toQq.getAction());
        Intent answer = new Intent().putExtra("access_token", "qq-token").putExtra("openid", "qq-open-7")
                .putExtra("expires_in", "7776000");
        // Delivers the token, openid and expiry as the result of the started login action, as if
        // the QQ app had answered.
        shadowOf(qq).receiveResult(toQq, Activity.RESULT_OK, answer);
        Jobs.waitFor(qq::isFinishing);
        assertEquals(user, account.getUserId());
        List<SharePlatform> bound = account.getSharePlatforms();
        // Exactly the two platforms are bound: the one used to log in and the one added after.
        assertEquals(2, bound.size());
        assertTrue(bound.contains(SharePlatform.WEIXIN) && bound.contains(SharePlatform.QZONE));
    }

    /** A QQ login keeps the QQ account's own user id and screen name on the bound platform. */
    @Test
    public void qqLoginKeepsTheAccountsUidAndName() throws Exception {
        final AuthorizeActivity qq = authorize("qzone_sns").get();
        Intent toQq = shadowOf(qq).getNextStartedActivity();
        Intent answer = new Intent().putExtra("access_token", "qq-token").putExtra("openid", "qq-open-9")
                .putExtra("expires_in", "7776000");
        shadowOf(qq).receiveResult(toQq, Activity.RESULT_OK, answer);
        Jobs.waitFor(qq::isFinishing);
        // The openid from the answer is stored on the shared QZONE platform object, and its
        // nickname equals the user name of the account this login made.
        assertEquals("qq-open-9", SharePlatform.QZONE.openId);
        assertEquals(AccountManager2.getInstance().getUserName(), SharePlatform.QZONE.nickname);
    }
}
