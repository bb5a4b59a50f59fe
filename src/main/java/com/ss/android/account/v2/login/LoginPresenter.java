/*
 * Base presenter for login flows. It sends code-login requests through an AccountRequester and
 * starts third-party authorization through AuthorizeActivity. It completes a login by optionally
 * asking for contacts permission, then handing the user info to AccountManager2 and posting bus
 * events. Each request gets a LoginCallback that calls back into onLoginError or onLoginSuccess,
 * which subclasses implement, and then into loginAfterPermission. The presenter is added as an
 * account listener when a platform is selected, and removed in onResume or when the authorization
 * activity returns cancelled.
 */
package com.ss.android.account.v2.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.account.AccountCallbackDelegate;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.activity.AuthorizeActivity;
import com.ss.android.account.bus.event.LoginDoneEvent;
import com.ss.android.account.bus.event.LoginStatusEvent;
import com.ss.android.account.bus.event.ProfileSettingsEvent;
import com.ss.android.account.mvp.BasePresenter;
import com.ss.android.account.share.PhoneUtils;
import com.ss.android.account.share.RegisterEventLogger;
import com.ss.android.account.share.ShareButtonHelper;
import com.ss.android.account.tasks.AccountListener;
import com.ss.android.account.tasks.UserInfoTask;
import com.ss.android.account.v2.AccountService;
import com.ss.android.account.v2.request.AccountRequester;
import com.ss.android.account.v2.request.ResponseCallback;
import com.ss.android.account.v2.view.AccountView;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.messagebus.MessageBus;

/**
 * UseCase presenter to handle login.
 * Must be extended and data must be passed to the view.
 */
public abstract class LoginPresenter<V extends AccountView> extends BasePresenter<V> implements AccountListener, ShareButtonHelper.OnPlatformSelectedListener {

    /**
     * Login source tag, passed with every logged event through trackEvent; it may be null when the
     * restored bundle lacks it.
     */
    protected String source;

    /**
     * Starts true and is cleared by finishLogin; onAccountRefresh only posts its events while it
     * is still true.
     */
    protected boolean inProgress = true;
    /**
     * When true, MobileLoginPresenter tracks quick_login_success instead of mobile_login_success.
     */
    protected boolean quickLogin = false;

    private AccountManager2 userManager = AccountManager2.getInstance();

    /**
     * The pending code-login callback; cancelRequest cancels it, so a late response is dropped by
     * ResponseCallback's canceled flag.
     */
    private ResponseCallback<UserInfoTask.UserInfo> callback;

    /**
     * Third-party platform last selected, or empty after a code login; trackLoginSuccess maps it
     * to an event tag.
     */
    private String platform;

    protected AccountRequester accountRequester;

    public LoginPresenter(Context context) {
        super(context);

        // One requester per presenter; it keeps the application context rather than this
        // presenter's context.
        accountRequester = new AccountRequester(context);
    }

    /**
     * Request contacts permission when enabled, then finish login.
     *
     * @param mobileNumber String
     * @param userInfo     UserInfo
     */
    void loginAfterPermission(String mobileNumber, UserInfoTask.UserInfo userInfo) {
        // Permission is asked only when account data is enabled and the context is an Activity
        // that can host the prompt. Otherwise login finishes at once; for example, a non-Activity
        // context skips the prompt.
        if (SingletonRegistry.get(AccountService.class).getAccountData().isEnabled() && getContext() instanceof Activity) {
            PermissionManager.getInstance().requestPermissions((Activity) getContext(), new String[]{"android.permission.READ_CONTACTS"}, new ContactsPermissionCallback(this, mobileNumber, userInfo));
        } else {
            finishLogin(mobileNumber, userInfo);
            // Posted after finishLogin, here and in ContactsPermissionCallback, so listeners see
            // login done only after AccountManager2 has received the user info.
            MessageBus.post(new LoginDoneEvent());
        }
    }


    /**
     * Things to do when login finished.
     *
     * @param mobileNumber String
     * @param userInfo     UserInfo
     */
    final void finishLogin(String mobileNumber, UserInfoTask.UserInfo userInfo) {
        // Cleared first so that a later account refresh no longer posts LoginStatusEvent(false)
        // and LoginDoneEvent.
        inProgress = false;
        AccountCallbackDelegate.getInstance().reportEvent(mobileNumber);
        // Passes the user info to AccountManager2 as message 1001 by calling handleMessage
        // directly on the current thread; the presenter's handler is only the message target.
        AccountManager2.getInstance().handleMessage(Message.obtain(getHandler(), 1001, userInfo));
        // New users are sent to profile settings and get no logged-in status event.
        if (userInfo.isNewUser) {
            MessageBus.post(new ProfileSettingsEvent());
            trackEvent("profile_settings_show");
        } else {
            MessageBus.post(new LoginStatusEvent(true));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used to start AuthorizeActivity in onPlatformSelected; a
        // cancelled authorization stops listening for account refreshes.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_CANCELED) {
                userManager.removeListener(this);
            }
        }
    }


    @Override
    public void onRestoreState(Bundle fromBundle, Bundle toBundle) {
        String mobileNumber = null;
        if (fromBundle != null) {
            mobileNumber = fromBundle.getString("extra_mobile_num");
        }
        // A saved mobile number wins; if it is missing or empty, the device number from PhoneUtils
        // is used instead.
        if (TextUtils.isEmpty(mobileNumber)) {
            mobileNumber = PhoneUtils.getPhoneNumber(getContext());
        }
        // Nothing is shown when neither source yields a number.
        if (!TextUtils.isEmpty(mobileNumber) && this.isViewAttached()) {
            getView().setPhoneNumber(mobileNumber);
        }
        if (fromBundle != null) {
            // Source is replaced only when a bundle is given; a bundle without the key sets it to
            // null.
            this.setSource(fromBundle.getString("extra_source"));
        }
    }

    @Override
    public void onPlatformSelected(String platform) {
        // The listener is added before the activity starts, so the account refresh from
        // authorization reaches onAccountRefresh.
        userManager.addListener(this);

        Intent intent = new Intent(getContext(), AuthorizeActivity.class);
        intent.putExtra("platform", platform);
        // With no view attached, the listener is still added and the platform stored, but no
        // authorization starts.
        if (isViewAttached()) {
            getView().startForResult(intent, 100);
        }
        this.platform = platform;
    }

    /**
     * Notify when error occurs.
     *
     * @param mobileNumber String
     * @param errorCode    int
     * @param errorMessage String
     * @param errorData    Object
     */
    protected abstract void onLoginError(String mobileNumber, int errorCode, String errorMessage, Object errorData);


    /**
     * Notify when login success.
     *
     * @param mobileNumber String
     * @param userInfo     UserInfo
     */
    protected abstract void onLoginSuccess(String mobileNumber, UserInfoTask.UserInfo userInfo);


    protected void sendLoginRequest(final String mobileNumber, String captcha, String source) {
        // Cleared so that trackLoginSuccess logs no third-party tag after a code login.
        platform = "";
        if (isViewAttached()) {
            getView().showLoading();
        }
        // Each call replaces the stored callback that cancelRequest acts on.
        callback = new LoginCallback(this, mobileNumber);
        accountRequester.loginWithCode(mobileNumber, captcha, source, callback);
    }


    /**
     * Maps the selected platform to an event tag: true picks the mobile_ variant and false the
     * password_ variant. For example, weixin with false gives password_login_success_weixin. An
     * unknown or empty platform leaves the tag empty, and nothing is logged.
     */
    protected void trackLoginSuccess(boolean success) {
        String eventTag = "";
        if ("qzone_sns".equals(platform)) {
            if (success) {
                eventTag = "mobile_login_success_qq";
            } else {
                eventTag = "password_login_success_qq";
            }
        } else if ("renren_sns".equals(platform)) {
            if (success) {
                eventTag = "mobile_login_success_renren";
            } else {
                eventTag = "password_login_success_renren";
            }
        } else if ("qq_weibo".equals(platform)) {
            if (success) {
                eventTag = "mobile_login_success_qqweibo";
            } else {
                eventTag = "password_login_success_qqweibo";
            }
        } else if ("sina_weibo".equals(platform)) {
            if (success) {
                eventTag = "mobile_login_success_sinaweibo";
            } else {
                eventTag = "password_login_success_sinaweibo";
            }
        } else if ("weixin".equals(platform)) {
            if (success) {
                eventTag = "mobile_login_success_weixin";
            } else {
                eventTag = "password_login_success_weixin";
            }
        } else if ("flyme".equals(platform)) {
            if (success) {
                eventTag = "mobile_login_flyme";
            } else {
                eventTag = "password_login_flyme";
            }
        } else if ("huawei".equals(platform)) {
            if (success) {
                eventTag = "mobile_login_huawei";
            } else {
                eventTag = "password_login_huawei";
            }
        } else if ("telecom".equals(platform)) {
            if (success) {
                eventTag = "mobile_login_click_telecom";
            } else {
                eventTag = "password_login_click_telecom";
            }
        }
        if (!StringUtils.isEmpty(eventTag)) {
            trackEvent(eventTag);
        }
    }

    @Override
    public void onAccountRefresh(boolean authenticating, int action) {
        // Only an authenticating refresh while login is still in progress posts
        // LoginStatusEvent(false) and LoginDoneEvent; after finishLogin it is ignored.
        if (authenticating) {
            if (inProgress) {
                MessageBus.post(new LoginStatusEvent(false));
                MessageBus.post(new LoginDoneEvent());
            }
        }
    }


    public void setSource(String source) {
        this.source = source;
    }


    public void trackEvent(String tag) {
        // Logs through RegisterEventLogger with the current source, which may be null.
        RegisterEventLogger.logRegisterEvent(getContext(), tag, source);
    }


    @Override
    public void onResume() {
        // Returning to the screen cancels any pending code login and stops listening for account
        // refreshes.
        super.onResume();
        cancelRequest();
        userManager.removeListener(this);
    }


    public void cancelRequest() {
        // Repeated calls do nothing once the callback has been cleared.
        if (callback != null) {
            callback.cancel();
            callback = null;
        }
    }

}
