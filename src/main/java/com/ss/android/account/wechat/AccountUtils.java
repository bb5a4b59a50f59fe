package com.ss.android.account.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.android.article.share.appconfig.ShareAppConfig;
import com.ss.android.article.share.entity.ShareAction;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * The app's side of QQ: whether the QQ app is there, and sharing to a QQ friend or to Qzone
 * through it. The QQ app answers a share with an activity result that handleActivityResult reads.
 */
public class AccountUtils {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    public interface AccountCallback {
        void onStart();

        void onError(int responseCode, String responseMsg, String extra);

        void onFinish();
    }

    public interface AuthCallback {
        void onStart();

        void onError(int send, String platformName, String platformMsg);

        void onFinish();
    }

    public interface LoginCallback {
        void onLoginSuccess();

        void onLoginError(int error, String platform, String errorMessage);

        void onLoginCancel();
    }

    private static Tencent tencent(Context context) {
        return Tencent.createInstance(ShareAppConfig.getAppId(ShareAction.qq), context);
    }

    public static boolean isQQInstalled(Context context) {
        return context != null && tencent(context).isQQInstalled();
    }

    public static boolean isQQAvailable(Context context) {
        return isQQInstalled(context) && !TextUtils.isEmpty(ShareAppConfig.getAppId(ShareAction.qq));
    }

    public static boolean canShareToFriend(Context context) {
        return isQQAvailable(context);
    }

    public static boolean canShareToTimeline(Context context) {
        return isQQAvailable(context);
    }

    public static boolean isLoginEnabled(Context context) {
        return isQQAvailable(context);
    }

    public static boolean isBindEnabled(Context context) {
        return isQQAvailable(context);
    }

    /** Follows the app name in the "from" line QQ shows under a shared message. */
    public static String getShareSuffix() {
        return " Android";
    }

    public static String getAppNameSuffix() {
        return getShareSuffix();
    }

    private static Bundle message(String targetUrl, String title, String text, String imageUrl, String mediaUrl,
                                  String appName, String shareTag) {
        Bundle message = new Bundle();
        message.putString("targetUrl", targetUrl);
        message.putString("title", title);
        message.putString("summary", text);
        message.putString("imageUrl", imageUrl);
        message.putString("mediaUrl", mediaUrl);
        message.putString("appName", appName);
        message.putString("tag", shareTag);
        return message;
    }

    /** Shares to a QQ friend. */
    public static boolean sendShare(Context context, String targetUrl, String title, String text, String imageUrl,
                                    String videoUrl, String appName, String shareTag) {
        return tencent(context).share(context, message(targetUrl, title, text, imageUrl, videoUrl, appName, shareTag),
                false, REQUEST_QQ_SHARE);
    }

    /** Shares to Qzone. */
    public static boolean sendShareAlternate(Context context, String targetUrl, String title, String text,
                                             String imageUrl, String videoUrl, String appName, String shareTag) {
        return tencent(context).share(context, message(targetUrl, title, text, imageUrl, videoUrl, appName, shareTag),
                true, REQUEST_QZONE_SHARE);
    }

    public static boolean shareToQQ(Activity activity, String url, String title, String desc, String imageUrl,
                                    String localPath, String appName, String appLabel) {
        return sendShare(activity, url, title, desc, imageUrl, localPath, appName, appLabel);
    }

    public static boolean shareToQzone(Activity activity, String url, String title, String desc, String imageUrl,
                                       String localPath, String appName, String appLabel) {
        return sendShareAlternate(activity, url, title, desc, imageUrl, localPath, appName, appLabel);
    }

    /** The QQ app's answer to a share to a friend; false when requestCode is not one. */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data,
                                               com.ss.android.account.auth.callback.AuthCallback callback) {
        return handleActivityResult(requestCode, resultCode, data, callback, false);
    }

    /** The QQ app's answer to a share to Qzone (qzone) or to a friend. */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data,
                                               final com.ss.android.account.auth.callback.AuthCallback callback,
                                               boolean qzone) {
        if (requestCode != (qzone ? REQUEST_QZONE_SHARE : REQUEST_QQ_SHARE)) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return true;
        }
        Tencent.handleResultData(data, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                callback.onSuccess();
            }

            @Override
            public void onError(UiError error) {
                callback.onError(error.errorCode, error.errorMessage, error.errorDetail);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
        return true;
    }
}
