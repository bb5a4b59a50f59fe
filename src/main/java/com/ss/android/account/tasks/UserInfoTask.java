/*
 * Fetches a user profile from the account server with an HTTP GET, either as a plain user-info
 * request or as a login or bind request that carries third-party credentials, and reports the
 * outcome to a Handler. The constructor used sets the mode: the first leaves isBinding and isLogin
 * false, and the other two set isBinding true and supply a platform plus an authorization code or
 * an access token. run() builds the URL, reads the JSON reply and, on success, sends a UserInfo
 * built by parseUserInfo in a 1001 message. Every other path ends in a 1002 message that carries
 * an error code and, for one case, extra tips in its Bundle. parseUserInfo also writes the mobile
 * number into the shared SharePlatform.MOBILE entry, so parsing changes state beyond its return
 * value.
 */
package com.ss.android.account.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountCallbackDelegate;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.model.SharePlatform;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *         get user info, login & bind same basic get
 */
public class UserInfoTask extends JsonHelper {

    /**
     * Passed to the error resolver when run() throws.
     */
    final Context appContext;

    final String platform;

    final String accessToken;

    final String expiresIn;

    final String uid;

    final String code;

    /**
     * Sent back in arg1 of the success message; in binding mode it is sent only when the server
     * marks the platform as new, otherwise 0 is sent.
     */
    final int platformFlag;

    final Handler handler;

    /**
     * Echoed in arg2 of both the success and the failure message so the caller can match a reply
     * to its request.
     */
    final int requestId;

    /**
     * Together with isLogin this picks the endpoint in run(): both false gives the user-info URL,
     * isLogin gives the login URL, and binding alone gives the bind URL.
     */
    final boolean isBinding;

    /**
     * Not final; the first constructor never sets it, so it stays false there.
     */
    private boolean isLogin;

    private String authToken;

    /**
     * Each entry is appended to the URL as key=value without encoding; null when built by the
     * first two constructors.
     */
    final Map<String, String> extraParams;

    /**
     * invoke basic variable constructor.
     * 
     * @param context current caller type context
     * @param handler data result target handler
     * @param what data result message what
     * @param platformFlag platform flag
     */
    public UserInfoTask(Context context, Handler handler, int what, int platformFlag) {
        // Only the application context is kept, so a long-running task does not hold an Activity.
        appContext = context.getApplicationContext();
        this.handler = handler;
        this.requestId = what;
        // With isBinding and isLogin both false, run() sends no platform or credential parameters.
        isBinding = false;
        this.platform = null;
        this.accessToken = null;
        this.expiresIn = null;
        this.uid = null;
        this.code = null;
        this.platformFlag = platformFlag;
        this.extraParams = null;
    }

    /**
     * invoke code&platform variable constructor.
     * 
     * @param context current caller type context
     * @param handler data result target handler
     * @param what data result message what
     * @param platform platform name
     * @param code code to access access token
     * @param platformFlag platform flag
     * @param isLogin is in login or not
     * @param authToken the auth token of the user
     */
    public UserInfoTask(Context context, Handler handler, int what, final String platform, final String code,
            final int platformFlag, String authToken, boolean isLogin) {
        appContext = context.getApplicationContext();
        this.handler = handler;
        this.requestId = what;
        isBinding = true;
        this.platform = platform;
        this.accessToken = null;
        this.expiresIn = null;
        this.uid = null;
        // Code-based mode: run() sends code and no access_token, expires_in or uid, since those
        // stay null.
        this.code = code;
        this.platformFlag = platformFlag;
        this.isLogin = isLogin;
        this.authToken = authToken;
        this.extraParams = null;
    }

    /**
     * invoke basic & access token variable constructor.
     * 
     * @param context current caller type context
     * @param handler data result target handler
     * @param what data result message what
     * @param platform the name to be gotten user id
     * @param accessToken access token, a string to access access token
     * @param expiresIn expires in, a long string to represent time of the acess token effects
     * @param uid uid, user id correspond the access token
     * @param platformFlag platform flag
     * @param isLogin is in login or not
     * @param authToken the auth token of the user
     * @param extraParams extra parameters
     */
    public UserInfoTask(Context context, Handler handler, int what, final String platform, final String accessToken,
            final String expiresIn, final String uid, final int platformFlag, String authToken, boolean isLogin,
            Map<String, String> extraParams) {
        appContext = context.getApplicationContext();
        this.handler = handler;
        this.requestId = what;
        isBinding = true;
        this.platform = platform;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.uid = uid;
        // Token-based mode: code stays null, so only the token fields and extraParams reach the
        // URL.
        this.code = null;
        this.platformFlag = platformFlag;
        this.isLogin = isLogin;
        this.authToken = authToken;
        this.extraParams = extraParams;
    }

    /** resolve user info json object */
    public static UserInfo parseUserInfo(final JSONObject data) throws Exception {
        final UserInfo ui = new UserInfo();

        // The opt getters return an empty string, 0 or false for missing keys, so a sparse reply
        // still yields a UserInfo.
        ui.name = data.optString("name");
        ui.gender = data.optInt("gender");
        ui.screenName = data.optString("screen_name");
        ui.description = data.optString("description");
        ui.isGenerated = data.optBoolean("is_generated");
        ui.avatarUrl = data.optString("avatar_url");
        // userId is 0 when the reply has no user_id.
        ui.userId = data.optLong("user_id", 0);
        ui.sessionKey = data.optString("session_key", "");
        ui.isVerified = data.optBoolean("user_verified");
        ui.userAuthInfo = data.optString("user_auth_info");

        ui.isNewUser = data.optInt("new_user") != 0;
        ui.isRecommendAllowed = data.optInt("is_recommend_allowed") != 0;
        ui.recommendHintMessage = data.optString("recommend_hint_message");

        final String mobile = data.optString("mobile");
        // The shared MOBILE entry is overwritten on every parse, with an empty string when the
        // reply has no mobile; it joins connects only when the number is non-empty.
        SharePlatform.MOBILE.accessToken = mobile;
        if (!TextUtils.isEmpty(mobile)) {
            ui.connects.put(SharePlatform.MOBILE.platformName, SharePlatform.MOBILE);
        }

        // getJSONArray throws when "connects" is absent, so the whole parse fails and run()
        // reaches its catch block.
        final JSONArray connects = data.getJSONArray("connects");
        final int length = connects.length();
        final long currentTime = System.currentTimeMillis();
        JSONObject object;
        String platformName;
        SharePlatform sp;
        for (int i = 0; i < length; i++) {
            object = connects.getJSONObject(i);
            // getString throws on a missing "platform" key; an empty name is skipped instead.
            platformName = object.getString("platform");
            if (platformName == null || platformName.length() == 0) {
                continue;
            }
            sp = new SharePlatform(platformName, 0, 0);
            sp.nickname = object.optString("platform_screen_name");
            sp.avatarUrl = object.optString("profile_image_url");
            sp.openId = object.optString("platform_uid");

            // expires_in is read as seconds: 3600 gives bindTime = now + 3,600,000 ms. A value of
            // 0 or below leaves bindTime unset, but unbindTime always receives the raw seconds
            // value.
            final long expiresIn = object.optLong("expires_in");
            if (expiresIn > 0) {
                sp.bindTime = currentTime + expiresIn * 1000l;
            }
            sp.unbindTime = expiresIn;
            // A later entry with the same platform name replaces the earlier one in the map.
            ui.connects.put(platformName, sp);
        }

        // The media block is optional; without it the media fields keep their defaults.
        final JSONObject mediaObject = data.optJSONObject("media");
        if (mediaObject != null) {
            ui.mediaAvatarUrl = mediaObject.optString("avatar_url");
            ui.mediaId = mediaObject.optLong("id");
            ui.mediaName = mediaObject.optString("name");
        }

        return ui;
    }

    @Override
    public void run() {
        Message message;
        final Bundle data = new Bundle();
        // 18 is the failure code sent unless a branch below picks another.
        int result = 18;
        try {
            StringBuilder url = new StringBuilder();
            if (!isLogin && !isBinding) {
                url.append(AccountManager2.USER_INFO_URL);
            } else {
                url.append(isLogin ? AccountManager2.LOGIN_URL : AccountManager2.BIND_URL);
                // The platform is always sent in login or bind mode; each credential below is
                // added only when non-empty.
                url.append("?platform=").append(Uri.encode(platform));
                if (!StringUtils.isEmpty(accessToken)) {
                    url.append("&access_token=").append(Uri.encode(accessToken));
                }
                if (!StringUtils.isEmpty(expiresIn)) {
                    url.append("&expires_in=").append(Uri.encode(expiresIn));
                }

                if (!StringUtils.isEmpty(uid)) {
                    url.append("&uid=").append(Uri.encode(uid));
                }
                if (!StringUtils.isEmpty(code)) {
                    url.append("&code=").append(Uri.encode(code));
                }
                if (!TextUtils.isEmpty(authToken)) {
                    url.append("&auth_token=").append(Uri.encode(authToken));
                }
                // Keys and values go in unencoded, and entries with an empty key are dropped.
                if (extraParams != null && !extraParams.isEmpty()) {
                    for (String key : extraParams.keySet()) {
                        if (!StringUtils.isEmpty(key)) {
                            url.append("&" + key + "=");
                            url.append(extraParams.get(key));
                        }
                    }
                }
            }

            final String urlString = url.toString();
            // Blocking network call; its reply is parsed inline below.
            final String respond = NetworkUtils.requestGet(4096, urlString);

            // A null or empty reply is treated as a failure with code 18.
            if (respond == null) {
                result = 18;
            } else if (respond.length() == 0) {
                result = 18;
            } else {
                final JSONObject jsonObject = new JSONObject(respond);
                // getString throws when "message" is missing, which routes the failure through
                // resolveError.
                final String status = jsonObject.getString("message");
                if ("error".equals(status)) {
                    JSONObject errorObj = jsonObject.getJSONObject("data");
                    // session_expired maps to 105 in every mode.
                    if ("session_expired".equals(errorObj.optString("name"))) {
                        result = 105;
                    } else if (isBinding && "connect_switch".equals(errorObj.optString("name"))) {
                        result = 111;
                        data.putString("bundle_error_tip", errorObj.optString("description"));
                        data.putString("extra_confirm_bind_exist_tips", errorObj.optString("dialog_tips"));
                        data.putString("extra_auth_token", errorObj.optString("auth_token"));
                    } else {
                        result = 18;
                    }
                } else if ("success".equals(status)) {
                    // getJSONObject throws when "data" is absent, so a success reply without data
                    // becomes an error result.
                    final UserInfo user = parseUserInfo(jsonObject.getJSONObject("data"));

                    if (user != null) {
                        // Stays null in plain user-info mode, because platform is null there.
                        user.platformName = platform;
                    }
                    int reportedPlatformFlag;
                    if (isBinding) {
                        // Example: a bind reply with new_platform "1" reports platformFlag, while
                        // any other value reports 0.
                        reportedPlatformFlag = "1".equals((jsonObject.optString("new_platform"))) ? platformFlag : 0;
                    } else {
                        reportedPlatformFlag = platformFlag;
                    }

                    message = handler.obtainMessage(1001);
                    message.obj = user;
                    message.arg1 = reportedPlatformFlag;
                    message.arg2 = requestId;
                    handler.sendMessage(message);
                    // Returning here skips the failure message, so each run sends exactly one
                    // message.
                    return;
                } else {
                    Logger.d("snssdk", "user_info status: " + status);
                    result = 18;
                }
            }
        } catch (Throwable exception) {
            // Any exception, including JSON parse errors, is turned into a result code by the
            // delegate.
            result = AccountCallbackDelegate.getInstance().resolveError(appContext, exception);
        }
        // The Bundle is empty except for the connect_switch case.
        message = handler.obtainMessage(1002);
        message.arg1 = result;
        message.arg2 = requestId;
        message.setData(data);
        handler.sendMessage(message);
    }

    /**
     * Plain holder filled by parseUserInfo; connects maps a platform name to its SharePlatform and
     * starts empty.
     */
    public static class UserInfo {
        public String name, avatarUrl, screenName, description, recommendHintMessage;
        public int gender;
        public boolean isRecommendAllowed, isGenerated, isVerified, isNewUser;
        public long userId;
        public String mediaName, mediaAvatarUrl;
        public long mediaId;

        public String sessionKey;

        public String userAuthInfo;

        public String platformName;

        public final Map<String, SharePlatform> connects;

        public UserInfo() {
            connects = new HashMap<String, SharePlatform>();
        }
    }
}
