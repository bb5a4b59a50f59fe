/*
 * Runs third-party login for the platform named in the "platform" extra, choosing SSO for
 * "qzone_sns", the WeChat app for "weixin", or the AuthActivity web page otherwise or as a
 * fallback. init validates the platform and registers on MessageBus and as an AccountListener; the
 * first onResume starts the chosen flow. Results come back through onActivityResult (SSO via
 * SsoCallback, web page via parseCallback), onResult for WeChat, and finally onAccountRefresh,
 * which sets the result and finishes, or retries once with the web page after an SSO token login
 * that did not authorize. retryPending, weixinAuthResult and firstResume carry state across these
 * callbacks, and onDestroy undoes the registrations.
 */
package com.ss.android.account.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.AccountCallbackDelegate;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.R;
import com.ss.android.account.bus.event.BindExistEvent;
import com.ss.android.account.bus.event.ShareAuthorizeAccountEvent;
import com.ss.android.account.tasks.AccountListener;
import com.ss.android.account.wechat.AuthUtils;
import com.ss.android.account.wechat.WeChatAuthHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.newmedia.activity.SwipeBackActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AuthorizeActivity extends SwipeBackActivity implements WeakHandler.IHandler, AccountListener,
        WeChatAuthHelper.AuthResultListener {

    /**
     * Request codes that route onActivityResult: the first for the AuthActivity web page, the
     * second for SSO login.
     */
    static final int REQUEST_QZONE_LOGIN = 32972;
    static final int REQUEST_SSO_LOGIN = 32974;

    private String platform;
    private AccountManager2 platformManager;
    private IWXAPI wxApi;

    /**
     * Set when an SSO token is sent for login; onAccountRefresh uses it to open the web page once
     * if the platform is still not authorized, and BindExistEvent clears it.
     */
    private boolean retryPending = false;
    private boolean loginPending;
    /**
     * -1 means no WeChat response yet, 1 success, 0 failure; onResume treats a later resume while
     * still -1 as a cancel.
     */
    private int weixinAuthResult = -1;
    /**
     * Makes only the first onResume start a login flow; onActivityResult clears it.
     */
    private boolean firstResume = true;


    private AuthResult parseCallback(int resultCode, Intent intent) {
        if (resultCode == RESULT_OK && intent != null) {
            Bundle b = intent.getExtras();
            if (b != null && b.containsKey("callback")) {
                String callback = b.getString("callback");
                // May be null when AuthActivity had no matching platform.
                String platform = b.getString("platform");
                Logger.debug("snssdk", "callback: " + callback);
                try {
                    Uri uri = Uri.parse(callback);

                    String scheme = uri.getScheme();
                    if (scheme != null && scheme.startsWith("snssdk")) {
                        String sessionKey = uri.getQueryParameter("session_key");
                        if (TextUtils.isEmpty(sessionKey)) {
                            // login fail
                            String error = uri.getQueryParameter("error_description");
                            if (error != null) {
                                ToastUtils.showIconToastText(this, R.drawable.ic_toast_error, error);
                            }
                        } else {
                            AuthResult authResult = new AuthResult();
                            authResult.sessionKey = sessionKey;
                            authResult.platform = platform;
                            // Only the exact string "1" marks a new platform.
                            authResult.newPlatform = "1".equals(uri.getQueryParameter("new_platform"));

                            return authResult;
                        }
                    }
                } catch (Exception e) {
                    Logger.debug("snssdk", "exception when parsing callback url " + callback);
                }

            }
        }

        return null;
    }

    private void loginWithCallback(AuthResult auth) {
        // The login outcome is reported later through onAccountRefresh.
        platformManager.onAuthSuccess(this, auth.platform, auth.newPlatform);
    }

    private void loginWeixin(String code) {
        // The WeChat code is exchanged under the fixed name "weixin"; the outcome arrives through
        // onAccountRefresh.
        platformManager.loginWithCode(this, "weixin", code);
    }

    private void authorizeWithPlatform(String accessToken, String openId, String expires) {
        platformManager.loginWithAccessToken(this, platform, accessToken, openId, expires);
    }

    class AuthResult {
        String sessionKey;
        String platform;
        boolean newPlatform;
    }

    /**
     * Delivers messages to handleMsg while only weakly holding this activity.
     */
    WeakHandler handler = new WeakHandler(this);
    /**
     * Set when message 13 is handled; TimeoutTask reads it so the message is not sent again after
     * a timeout.
     */
    boolean authTimedOut = false;

    private final Runnable timeoutTask = new TimeoutTask(this);
    AuthUtils.SsoListener ssoCallback = new SsoCallback(this);

    void openAuthPage() {
        openAuthPage(null);
    }

    /**
     * An empty or null token uses the one-argument getAuthUrl. The page's result returns under
     * REQUEST_QZONE_LOGIN and is parsed in onActivityResult.
     */
    void openAuthPage(String accessToken) {
        String url = TextUtils.isEmpty(accessToken) ? AccountManager2.getAuthUrl(platform) : AccountManager2.getAuthUrl(platform, accessToken);
        Intent intent = new Intent(this, AuthActivity.class);
        intent.setData(Uri.parse(url));
        startActivityForResult(intent, REQUEST_QZONE_LOGIN);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_authorize;
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages are dropped once the view is no longer valid.
        if (!isViewValid()) {
            return;
        }

        switch (msg.what) {
            // Sent by TimeoutTask; marks the timeout and falls back to the web page.
            case 13:
                authTimedOut = true;

                // retry with auth activity
                openAuthPage();
                return;
        }
    }

    void onSsoComplete(String accessToken, String openId, String expires) {
        // Set before the login so that onAccountRefresh can fall back to the web page if this
        // token does not authorize the platform.
        retryPending = true;
        authorizeWithPlatform(accessToken, openId, expires);
    }

    @Override
    protected void init() {
        super.init();

        mTitleView.setText(R.string.auth_title);

        platformManager = AccountManager2.getInstance();

        platform = getIntent().getStringExtra("platform");
        // The WeChat API is created only for "weixin" with a non-empty app id; any Throwable
        // leaves wxApi null, which onResume treats like the app not being installed.
        if ("weixin".equals(platform)) {
            String appId = AccountCallbackDelegate.getInstance().getLoginPlatform();
            if (!StringUtils.isEmpty(appId)) {
                try {
                    wxApi = WXAPIFactory.createWXAPI(this, appId, true);
                    wxApi.registerApp(appId);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    wxApi = null;
                }
            }
        }

        // An invalid platform finishes here, before any registration.
        if (!platformManager.isValidPlatform(platform)) {
            finish();
            return;
        }

        MessageBus.register(this);
        platformManager.addListener((AccountListener) this);
        firstResume = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Clears firstResume before the onResume that follows a returned result, so the flow is
        // not started again.
        firstResume = false;

        if (requestCode == REQUEST_SSO_LOGIN) {
            // SSO results go to SsoCallback, which either logs in with the token or opens the web
            // page.
            AuthUtils.handleActivityResult(resultCode, data, ssoCallback);
        } else if (requestCode == REQUEST_QZONE_LOGIN) {
            // handle callback
            AuthResult authResult = parseCallback(resultCode, data);

            // A null result means the page ended without a session, so the activity exits.
            if (authResult != null) {
                // start authorize
                loginWithCallback(authResult);
            } else {
                // it means stop before complete authorize
                onBackPressed();
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /******************************************************************************
     * life cycle
     ******************************************************************************/

    @Override
    public void onBackPressed() {
        // Common exit for every callback; the check avoids calling finish again when several paths
        // end the activity.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registrations made at the end of init.
        MessageBus.unregister(this);
        if (platformManager != null) {
            platformManager.removeListener((AccountListener) this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if ("weixin".equals(platform)) {
            // two resume when authorizing weixin
            if (!firstResume && weixinAuthResult == -1) {
                // if fail to get weixin response, consider it as cancel
                onBackPressed();
                return;
            }
        }

        // The first resume starts exactly one flow; later resumes only run the weixin check above.
        if (firstResume) {
            firstResume = false;

            // Tries SSO with the last flag false, then true; if either call starts a login, its
            // result arrives under REQUEST_SSO_LOGIN. If neither starts, control falls through to
            // the web page.
            if ("qzone_sns".equals(platform)) {
                // 尝试SSO登录
                if (AuthUtils.startSsoLogin(this, REQUEST_SSO_LOGIN,
                        "get_simple_userinfo,get_user_info,add_share,add_t,add_pic_t,add_topic,get_info,get_other_info,get_fanslist,get_idollist,add_idol,get_repost_list", false)) {
                    return;
                }

                if (AuthUtils.startSsoLogin(this, REQUEST_SSO_LOGIN,
                        "get_simple_userinfo,get_user_info,add_share,add_t,add_pic_t,add_topic,get_info,get_other_info,get_fanslist,get_idollist,add_idol,get_repost_list", true)) {
                    return;
                }

            } else if ("weixin".equals(platform)) {
                // start weixin authorize
                if (wxApi != null && wxApi.isWXAppInstalled()) {
                    // Requests the "snsapi_userinfo" scope with state "wx_state"; if the request
                    // cannot be sent, the activity finishes.
                    if (!WeChatAuthHelper.sendAuthRequest(this, wxApi, "snsapi_userinfo",
                            "wx_state")) {
                        finish();
                    }
                } else {
                    // notify user to install weixin
                    ToastUtils.showIconToast(this, R.drawable.ic_toast_error, R.string.weixin_not_installed);
                    finish();
                }
                // WeChat never falls back to the web page; it either waits for onResult or has
                // already finished.
                return;
            }

            // fall back to the web auth page
            openAuthPage();
        }
    }

    /******************************************************************************
     * account listener
     ******************************************************************************/

    @Override
    public void onAccountRefresh(boolean success, int info) {
        // notify authorize finish
        MessageBus.post(new ShareAuthorizeAccountEvent());

        // authorize already
        if (platformManager.isAuthorized(platform)) {
            if (loginPending) {
            }

            // The result carries auth_ext_value only when the refresh succeeded; it is RESULT_OK
            // either way once the platform is authorized.
            Intent intent = new Intent();
            if (success) {
                intent.putExtra("auth_ext_value", info);
            }
            setResult(RESULT_OK, intent);

            onBackPressed();

        } else if (retryPending) {
            // jump to auth activity
            retryPending = false;
            // "huawei" and "flyme" get no web fallback: a toast, then exit.
            if ("huawei".equals(platform) ||
                    "flyme".equals(platform)) {
                ToastUtils.showIconToast(getApplicationContext(), R.drawable.ic_toast_error, R.string.auth_sso_failed);
                onBackPressed();
            } else {
                // retryPending was cleared above, so a second failed refresh exits instead of
                // reopening the page.
                openAuthPage();
            }
        } else {
            if (!success) {
                // A network error is shown as a mobile-network error when a connection exists that
                // is not WIFI; example: on a cellular type the toast uses
                // auth_error_mobile_network, while NONE keeps auth_error_network.
                if (info == R.string.auth_error_network) {
                    NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(this);
                    if (type != NetworkUtils.NetworkType.NONE
                            && type != NetworkUtils.NetworkType.WIFI) {
                        info = R.string.auth_error_mobile_network;
                    }
                }

                // info is used as a string resource id for the toast.
                ToastUtils.showIconToast(this, R.drawable.ic_toast_error, info);
            }
            onBackPressed();
        }
    }

    @Override
    public void onResult(boolean success, String code) {
        // Records the WeChat outcome so onResume does not read the return as a cancel; success
        // passes the code to loginWeixin.
        if (success) {
            weixinAuthResult = 1;
            loginWeixin(code);
        } else {
            weixinAuthResult = 0;
            onBackPressed();
        }
    }

    /******************************************************************************
     * message subscribers
     ******************************************************************************/
    @Subscriber
    public void onBindExistEvent(BindExistEvent e) {
        // cancel authorize retry when the account is already bound
        retryPending = false;
    }
}
