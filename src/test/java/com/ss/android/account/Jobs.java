package com.ss.android.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;

import com.bytedance.frameworks.baselib.network.http.cookie.WebViewCookieHandler;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.account.tasks.UserInfoTask;
import com.ss.android.account.v2.AccountService;
import com.ss.android.account.v2.request.AccountRequester;
import com.ss.android.account.v2.request.ResponseCallback;
import com.ss.android.common.net.NetworkClient;
import com.ss.android.newmedia.network.DefaultHttpHandler;
import com.ss.android.stub.server.AccountApi;
import com.ss.android.stub.server.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.net.CookieHandler;
import java.time.Duration;
import java.util.concurrent.Callable;

/** What the application sets up before the account, share and pay jobs run, and waiting on them. */
public final class Jobs {
    private Jobs() {
    }

    /** The stand-in server, and as BaseApplication does: one cookie store, the transport, the account. */
    public static Application start() throws Exception {
        StubServer.startAndApply();
        CookieHandler.setDefault(new WebViewCookieHandler(CookieManager.getInstance()));
        NetworkClient.setDefault(new DefaultHttpHandler());
        Application app = RuntimeEnvironment.getApplication();
        SingletonRegistry.put(AccountService.class, com.ss.android.account.v2.AccountServiceImpl.getInstance());
        AccountManager2.init(app);
        return app;
    }

    /**
     * Logs out on the server before here, so that a test's next login can't race the app's own
     * logout request (AccountManager2.logout sends it on a thread of its own).
     */
    public static void logout() throws Exception {
        com.ss.android.common.util.NetworkUtils.requestGet(1024, AccountManager2.LOGOUT_URL);
        AccountManager2.getInstance().onSessionExpired();
    }

    /**
     * Logs mobile in as the phone login screen does: a code sent to it, the login with that code,
     * the answer handed to the account.
     */
    public static void login(String mobile) throws Exception {
        AccountRequester requester = new AccountRequester(RuntimeEnvironment.getApplication());
        final boolean[] sent = {false};
        // the requester holds its callbacks weakly, as the screens keep theirs in fields
        final ResponseCallback<Void> sending = new ResponseCallback<Void>() {
            @Override
            public void onError(int errorCode, String error, Object data) {
                throw new AssertionError(error);
            }

            @Override
            public void onSuccess(Void data) {
                sent[0] = true;
            }
        };
        requester.sendCode(mobile, null, 24, sending);
        waitFor(() -> sent[0] && sending != null);
        final UserInfoTask.UserInfo[] user = {null};
        final ResponseCallback<UserInfoTask.UserInfo> login = new ResponseCallback<UserInfoTask.UserInfo>() {
            @Override
            public void onError(int errorCode, String error, Object data) {
                throw new AssertionError(error);
            }

            @Override
            public void onSuccess(UserInfoTask.UserInfo data) {
                user[0] = data;
            }
        };
        requester.loginWithCode(mobile, AccountApi.codeFor(mobile), null, login);
        waitFor(() -> user[0] != null && login != null);
        AccountManager2.getInstance().handleMessage(Message.obtain(null, 1001, user[0]));
    }

    /** Runs the main thread, its clock going on, until done; background requests answer meanwhile. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.call());
    }
}
