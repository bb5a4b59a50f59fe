package com.ss.android.account.activity.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountUrls;
import com.ss.android.account.activity.captcha.AccountResponses;
import com.ss.android.account.tasks.UserInfoTask;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.NameValuePair;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone account API: send a code to a number, log in with it, refresh a captcha. Each call runs
 * on a background thread and answers the handler with what=10 and its result, or what=11 and an
 * ApiResult carrying the server's error (and a captcha when the server asks for one).
 */
public class MobileApi {
    public static final int TYPE_SEND_CODE = 1;
    public static final int TYPE_LOGIN = 2;
    public static final int TYPE_REFRESH_CAPTCHA = 3;

    private final Context context;

    public MobileApi(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A reply of the API; errorCode 0 when it succeeded. */
    public static class ApiResult extends AccountResponses.CaptchaResult {
        public final int type;
        public int errorCode;
        public String errorMsg;
        public String description;

        public ApiResult(int type) {
            this.type = type;
        }
    }

    public static class SendCodeResult extends ApiResult {
        public String mobile;
        public int retryTime;

        SendCodeResult() {
            super(TYPE_SEND_CODE);
        }
    }

    public static class LoginResult extends ApiResult {
        public UserInfoTask.UserInfo userInfo;

        LoginResult() {
            super(TYPE_LOGIN);
        }
    }

    public static class QueryResult extends ApiResult {
        public String data;

        QueryResult() {
            super(TYPE_REFRESH_CAPTCHA);
        }
    }

    /** type is the action the code is for (24 first send, 25 resend); reuse 1 keeps an unexpired code. */
    public void sendCode(Handler handler, String mobile, String captcha, int type, int reuse) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("mobile", mobile));
        params.add(new NameValuePair("type", String.valueOf(type)));
        params.add(new NameValuePair("reuse", String.valueOf(reuse)));
        if (!StringUtils.isEmpty(captcha)) {
            params.add(new NameValuePair("captcha", captcha));
        }
        SendCodeResult result = new SendCodeResult();
        result.mobile = mobile;
        result.captchaType = type;
        new ApiTask(handler, AccountUrls.sendCodeUrl, params, result).start();
    }

    public void login(Handler handler, String mobile, String code, String source) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("mobile", mobile));
        params.add(new NameValuePair("code", code));
        if (!StringUtils.isEmpty(source)) {
            params.add(new NameValuePair("source", source));
        }
        new ApiTask(handler, AccountUrls.loginUrl, params, new LoginResult()).start();
    }

    /** A new captcha for the action of type; the result's data is the image. */
    public void refreshCaptcha(Handler handler, int type) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("type", String.valueOf(type)));
        QueryResult result = new QueryResult();
        result.captchaType = type;
        new ApiTask(handler, AccountUrls.refreshCaptchaUrl, params, result).start();
    }

    private static final class ApiTask extends JsonHelper {
        private final Handler handler;
        private final String url;
        private final List<NameValuePair> params;
        private final ApiResult result;

        ApiTask(Handler handler, String url, List<NameValuePair> params, ApiResult result) {
            this.handler = handler;
            this.url = url;
            this.params = params;
            this.result = result;
        }

        @Override
        public void run() {
            ApiResult answer = result;
            try {
                String response = NetworkUtils.requestPost(4096, url, params);
                JSONObject json = StringUtils.isEmpty(response) ? null : new JSONObject(response);
                JSONObject data = json != null ? json.optJSONObject("data") : null;
                if (json == null) {
                    answer = error(21, null);
                } else if (!isApiSuccess(json)) {
                    answer = error(data != null ? data.optInt("error_code", 21) : 21, data);
                } else if (result instanceof LoginResult) {
                    ((LoginResult) result).userInfo = UserInfoTask.parseUserInfo(data);
                } else if (result instanceof SendCodeResult) {
                    ((SendCodeResult) result).retryTime = data != null ? data.optInt("retry_time", 60) : 60;
                } else if (result instanceof QueryResult) {
                    ((QueryResult) result).data = data != null ? data.optString("captcha") : null;
                }
            } catch (Throwable e) {
                Logger.d("MobileApi", "request failed: " + e);
                answer = error(21, null);
            }
            if (handler != null) {
                Message msg = handler.obtainMessage(answer.errorCode == 0 ? 10 : 11, answer);
                handler.sendMessage(msg);
            }
        }

        private ApiResult error(int code, JSONObject data) {
            ApiResult error = new ApiResult(result.type);
            error.errorCode = code;
            error.captchaType = result.captchaType;
            if (data != null) {
                error.errorMsg = data.optString("description");
                error.description = data.optString("dialog_tips");
                error.captcha = data.optString("captcha");
            }
            return error;
        }
    }
}
