/*
 * Wraps MobileApi calls for account requests. Each public method builds a result handler tied to
 * the caller's ResponseCallback, registers it on the callback, checks the network, and only then
 * starts the API call through a WeakHandler. When offline, the handler receives a synthetic error
 * message at once, so that case reaches the caller through the same handler path. Handlers turn
 * API replies into dispatchSuccess or dispatchError calls, using getErrorMessage for the error
 * text.
 */
package com.ss.android.account.v2.request;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.R;
import com.ss.android.account.activity.mobile.MobileApi;
import com.ss.android.account.tasks.UserInfoTask;
import com.ss.android.common.util.NetworkUtils;

/**
 * Account api wrapper. Provide interface to request data.
 */
public class AccountRequester {

    private Context context;

    private MobileApi accountApi;

    public AccountRequester(Context context) {
        // Keeps the application context, while MobileApi is given the context as passed in.
        this.context = context.getApplicationContext();
        this.accountApi = new MobileApi(context);
    }

    /**
     * Picks the first usable text: errorMsg, then description, then a string for error code 12 or
     * 21, and otherwise a generic unknown error. For example, an empty errorMsg and description
     * with code 12 gives error_no_network.
     */
    String getErrorMessage(MobileApi.ApiResult errorResult) {
        String errorMessage = errorResult.errorMsg;
        if (TextUtils.isEmpty(errorMessage)) {
            if (!TextUtils.isEmpty(errorResult.description)) {
                errorMessage = errorResult.description;
            } else if (errorResult.errorCode == 12) {
                errorMessage = context.getString(R.string.error_no_network);
            } else if (errorResult.errorCode == 21) {
                errorMessage = context.getString(R.string.error_request_failed);
            } else {
                errorMessage = context.getString(R.string.error_unknown);
            }
        }
        return errorMessage;
    }

    private String stripCountryCode(String mobile) {
        // Removes one leading +86 or 86, so +8613800000000 becomes 13800000000; null or empty
        // input is returned unchanged.
        return !TextUtils.isEmpty(mobile) ? mobile.replaceFirst("^((\\+86)|(86))", "") : mobile;
    }

    /**
     * Indicate if the error code means the action is limited.
     *
     * @param errorResultCode int
     * @return true if action limited
     */
    public static boolean isSendCodeLimited(int errorResultCode) {
        // Codes 1101, 1102 and 1103 count as limited.
        return errorResultCode == 1101 || errorResultCode == 1102 || errorResultCode == 1103;
    }


    /**
     * Returns false when offline. If a handler is given, it also delivers a message with what 11
     * and error code 12 on the calling thread, in the same shape the result handlers expect from
     * the API.
     */
    private boolean checkNetwork(WeakHandler.IHandler responseHandler) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (responseHandler != null) {
                MobileApi.ApiResult errorResult = new RequestErrorResult(this, 0);
                errorResult.errorCode = 12;
                errorResult.errorMsg = context.getString(R.string.error_no_network);

                Message msg = Message.obtain();
                msg.what = 11;
                msg.obj = errorResult;
                responseHandler.handleMsg(msg);
            }

            return false;
        }
        return true;
    }


    /**
     * Send a query request with the given flags.
     *
     * @param flags     int
     * @param responseCallback ResponseCallback
     */
    public void requestQuery(int flags, ResponseCallback<String> responseCallback) {
        final UserInfoResultHandler responseHandler = new UserInfoResultHandler(this, responseCallback);
        // Registered before the network check, so the offline error path and cancel() act on the
        // same handler.
        responseCallback.setHandler(responseHandler);
        if (checkNetwork(responseHandler)) {
            // This WeakHandler is built without the main Looper, unlike the ones in
            // sendCodeWithOptions and loginWithCode.
            WeakHandler messageHandler = new WeakHandler(responseHandler);
            // Query replies arrive as QueryResult and are unwrapped by UserInfoResultHandler.
            accountApi.refreshCaptcha(messageHandler, flags);
        }
    }

    /**
     * Send auth-code.
     *
     * @param mobileNumber     String
     * @param captcha          String
     * @param action           int
     * @param responseCallback ResponseCallback<Void>
     */
    public void sendCode(String mobileNumber, String captcha, int action, ResponseCallback<Void> responseCallback) {
        // A plain send passes reuse as false.
        sendCodeWithOptions(mobileNumber, captcha, action, false, responseCallback);
    }

    /**
     * Send auth-code with appended options.
     *
     * @param mobileNumber     String
     * @param captcha          String
     * @param action           int
     * @param reuse            boolean
     * @param responseCallback ResponseCallback<Void>
     */
    public void sendCodeWithOptions(String mobileNumber, String captcha, int action, boolean reuse, ResponseCallback<Void> responseCallback) {
        final BasicResultHandler responseHandler = new BasicResultHandler(this, responseCallback);
        responseCallback.setHandler(responseHandler);
        if (checkNetwork(responseHandler)) {
            WeakHandler messageHandler = new WeakHandler(Looper.getMainLooper(), responseHandler);
            // reuse is sent as 1 or 0, and the number has its country code stripped first.
            accountApi.sendCode(messageHandler, stripCountryCode(mobileNumber), captcha, action, reuse ? 1 : 0);
        }
    }


    /**
     * Login with captcha.
     *
     * @param mobileNumber     String
     * @param captcha          String
     * @param source           String
     * @param responseCallback ResponseCallback<UserInfoTask.UserInfo>
     */
    public void loginWithCode(String mobileNumber, String captcha, String source, ResponseCallback<UserInfoTask.UserInfo> responseCallback) {
        final LoginResultHandler responseHandler = new LoginResultHandler(this, responseCallback);
        responseCallback.setHandler(responseHandler);
        if (checkNetwork(responseHandler)) {
            // Replies are handled on the main looper, where the callbacks update the view.
            WeakHandler messageHandler = new WeakHandler(Looper.getMainLooper(), responseHandler);
            accountApi.login(messageHandler, stripCountryCode(mobileNumber), captcha, source);
        }
    }

}
