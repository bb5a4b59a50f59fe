/*
 * Drives phone-number login. It validates the number, requests an auth code through
 * AccountRequester, starts a countdown on success, and sends the code login through the base
 * presenter. Captcha challenges from either request open a dialog whose listener calls verifyCode
 * again with the entered captcha. autoSendCode and codeSender are shared with SendCodeCallback,
 * which clears the flag and starts the countdown after a successful send. onResume cancels both
 * pending requests and the countdown.
 */
package com.ss.android.account.v2.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.account.R;
import com.ss.android.account.activity.mobile.MobileApi;
import com.ss.android.account.customview.dialog.CaptchaHelper;
import com.ss.android.account.share.CountdownTimer;
import com.ss.android.account.share.PhoneUtils;
import com.ss.android.account.share.ShareButtonHelper;
import com.ss.android.account.tasks.UserInfoTask;
import com.ss.android.account.v2.AccountService;
import com.ss.android.account.v2.data.AccountData;
import com.ss.android.account.v2.request.ResponseCallback;
import com.ss.android.account.v2.view.LoginFragmentView;
import com.ss.android.common.util.ToastUtils;

/**
 * UseCase presenter to handle mobile login.
 */
public class MobileLoginPresenter extends LoginPresenter<LoginFragmentView> {

    /**
     * Selects send-code action 24 until the first successful send and 25 after it;
     * SendCodeCallback sets it to false.
     */
    boolean autoSendCode = true;

    // Countdown for auth-code
    CountdownTimer codeSender;

    /**
     * Pending send-code callback, cancelled by cancelRequest.
     */
    private ResponseCallback<Void> sendCodeCallback;

    private AccountData accountData;


    public MobileLoginPresenter(Context context) {
        super(context);

        // Account data is fetched once here and later read by getAccountString.
        accountData = SingletonRegistry.get(AccountService.class).getAccountData();

        // The countdown reports each tick to the view through CodeCountdownListener.
        codeSender = new CountdownTimer(context, new CodeCountdownListener(this));
    }


    /**
     * Request auth-code, optional captcha.
     *
     * @param mobileNumber String
     * @param captcha      String
     */
    final void verifyCode(String mobileNumber, String captcha) {
        // For example, the first request uses 24; once a send has succeeded, later requests use
        // 25.
        int action = autoSendCode ? 24 : 25;

        // A number rejected by PhoneUtils shows the phone error, and nothing is sent.
        if (!PhoneUtils.isChinaMobileNumber(mobileNumber)) {
            if (isViewAttached()) {
                getView().showPhoneError();
            }
            return;
        }
        if (isViewAttached()) {
            getView().showLoading();
        }

        // A new callback replaces the stored one, so cancelRequest only cancels the latest send.
        sendCodeCallback = new SendCodeCallback(this, mobileNumber);
        accountRequester.sendCode(mobileNumber, captcha, action, sendCodeCallback);
    }


    /**
     * Checks run in order: empty number, number format, empty code, code length. The first failure
     * shows its error and stops; for example, a valid number with an empty code shows
     * error_code_invalid.
     */
    private void validateAndLogin(String mobileNumber, String captcha, String source) {
        if (TextUtils.isEmpty(mobileNumber)) {
            if (isViewAttached()) {
                getView().showPhoneError();
            }
            return;
        }
        if (!PhoneUtils.isChinaMobileNumber(mobileNumber)) {
            if (isViewAttached()) {
                getView().showPhoneError();
            }
            return;
        }
        if (TextUtils.isEmpty(captcha)) {
            if (isViewAttached()) {
                getView().showCodeError(getContext().getString(R.string.error_code_invalid));
            }
            return;
        }
        if (!PhoneUtils.isCodeLengthValid(captcha)) {
            if (isViewAttached()) {
                getView().showCodeError(getContext().getString(R.string.error_code_invalid));
            }
            return;
        }
        super.sendLoginRequest(mobileNumber, captcha, source);
    }


    @Override
    public void onRestoreState(Bundle fromBundle, Bundle toBundle) {
        super.onRestoreState(fromBundle, toBundle);
        // An auto-request happens only when the bundle asks for it and holds a valid number, and
        // it runs after super has restored the number and source.
        boolean autoRequestCode = fromBundle != null && fromBundle.getBoolean("extra_auto_send_code");
        if (autoRequestCode) {
            String mobileNumber = fromBundle.getString("extra_mobile_num");
            if (PhoneUtils.isChinaMobileNumber(mobileNumber)) {
                requestVerificationCode(mobileNumber);
            }
        }
    }

    @Override
    public void onPlatformSelected(String platform) {
        // Logs a click tag for each known platform; any other platform logs nothing but still
        // continues below.
        switch (platform) {
            case "weixin":
                // 微信
                trackEvent("mobile_login_click_weixin");
                break;
            case "qzone_sns":
                // QQ
                trackEvent("mobile_login_click_qq");
                break;
            case "sina_weibo":
                // 新浪微博
                trackEvent("mobile_login_click_sinaweibo");
                break;
            case "qq_weibo":
                // 腾讯微博
                trackEvent("mobile_login_click_qqweibo");
                break;
            case "renren_sns":
                // 人人
                trackEvent("mobile_login_click_renren");
                break;
            case "flyme":
                // 魅族
                trackEvent("mobile_login_flyme");
                break;
            case "huawei":
                // 华为
                trackEvent("mobile_login_huawei");
                break;
            case "telecom":
                // 电信
                trackEvent("mobile_login_click_telecom");
                break;
            default:
                break;
        }

        // WeChat selected without the app installed shows a message instead of starting
        // authorization.
        if ("weixin".equals(platform) && !ShareButtonHelper.isWeixinInstalled(getContext())) {
            if (isViewAttached()) {
                getView().showMessage(getContext().getString(R.string.weixin_not_installed));
            }
        } else {
            super.onPlatformSelected(platform);
        }
    }

    @Override
    protected void onLoginError(String mobileNumber, int errorCode, String errorMessage, Object errorData) {
        // Codes 1202 and 1203 are shown as code errors, captcha results open a dialog, and
        // anything else is shown as a general message.
        if (errorCode == 1202 || errorCode == 1203) {
            if (isViewAttached()) {
                getView().showCodeError(errorMessage);
                getView().dismissCaptcha();
            }
        } else if (CaptchaHelper.isCaptchaResult(errorCode, errorData)) {
            MobileApi.ApiResult result = (MobileApi.ApiResult) errorData;
            if (isViewAttached()) {
                // The captcha entered here goes to verifyCode, which requests a new auth code
                // rather than retrying the login.
                getView().showCaptchaDialog(result.captcha, errorMessage, result.captchaType, new MobileCaptchaListener(this, mobileNumber));
            }
        } else {
            if (isViewAttached()) {
                getView().showMessage(errorMessage);
                getView().dismissCaptcha();
            }
        }
    }

    @Override
    protected void onLoginSuccess(String mobileNumber, UserInfoTask.UserInfo userInfo) {
        // The toast is skipped only for the article_detail_pgc_like source; a null or empty source
        // still shows it.
        if (TextUtils.isEmpty(source) || !source.equals("article_detail_pgc_like")) {
            ToastUtils.showToast(this.getContext(), this.getContext().getResources().getString(R.string.login_success));
        }

        trackEvent(quickLogin ? "quick_login_success" : "mobile_login_success");
    }


    /**
     * Entry point for mobile login.
     *
     * @param mobileNumber String
     * @param captcha      String
     */
    public void loginWithMobile(String mobileNumber, String captcha) {
        validateAndLogin(mobileNumber, captcha, null);
    }

    @Override
    public void onAccountRefresh(boolean authenticating, int action) {
        super.onAccountRefresh(authenticating, action);
        if (authenticating) {
            // Called with true, so the mobile_ tag for the selected platform is logged.
            trackLoginSuccess(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        cancelRequest();
        // Stops the countdown and hides any loading indicator left from a dropped request.
        codeSender.cancel();

        if (isViewAttached()) {
            getView().hideLoading();
        }
    }


    /**
     * Do request for auth-code.
     *
     * @param mobileNumber String
     */
    public void requestVerificationCode(String mobileNumber) {
        // A null captcha is the first attempt, made without a captcha.
        verifyCode(mobileNumber, null);
    }

    public String getAccountString(String key) {
        // Delegates to the account data fetched at construction; DefaultAccountData returns null
        // for any key.
        return accountData.getExtraString(key);
    }

    @Override
    public void cancelRequest() {
        // The login callback is cancelled in super and the send-code callback here.
        super.cancelRequest();
        if (sendCodeCallback != null) {
            sendCodeCallback.cancel();
            sendCodeCallback = null;
        }
    }
}
