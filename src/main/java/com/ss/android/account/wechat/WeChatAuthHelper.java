/*
 * Runs a WeChat SendAuth login and reports the outcome twice: to the SendAuthCallback given with
 * the response, and to the activity that started the request if it implements AuthResultListener.
 * sendAuthRequest stores that activity in a static weak reference and sends the request through
 * the IWXAPI. handleResponse maps the response and then clears the reference. sendAuthRequest must
 * come first for the listener to be notified.
 */
package com.ss.android.account.wechat;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.lang.ref.WeakReference;

public class WeChatAuthHelper {

  public interface AuthResultListener {
    void onResult(boolean success, String code);
  }

  public interface SendAuthCallback {
    void onSuccess(String code);

    void onError(int errorCode, String message);
  }

  /**
   * Static and single-slot: a new sendAuthRequest replaces any earlier pending listener.
   */
  private static WeakReference<AuthResultListener> callbackRef;

  private static void notifyCallback(boolean success, String code) {
    if (callbackRef != null && callbackRef.get() != null) {
      callbackRef.get().onResult(success, code);
    }
    // Cleared after every notification, so each stored listener hears at most one result.
    callbackRef = null;
  }

  public static void handleResponse(SendAuth.Resp resp, SendAuthCallback callback) {
    if (resp == null) {
      // A null response is reported as error -4 with "unknown".
      callback.onError(-4, "unknown");
      notifyCallback(false, "");
      return;
    }
    final int error = resp.errCode;
    // 0 means the user authorized the request
    if (error == 0) {
      final String code = resp.code;
      try {
        // errCode 0 with an empty code falls through to the error path: callback error 0 with
        // "invalid_reponse", and listener false with the empty code.
        if (!TextUtils.isEmpty(code)) {
          callback.onSuccess(code);
          notifyCallback(true, code);
          return;
        }
      } catch (Exception e) {
        // If onSuccess throws, the exception is logged and execution falls to the error calls
        // below. The callback then receives onError after onSuccess, and the listener gets false.
        Log.w("weixin", "weixin sso exception: " + e);
      }
      callback.onError(error, "invalid_reponse");
      notifyCallback(false, code);
    } else {
      // Any non-zero errCode passes WeChat's own errStr through unchanged.
      callback.onError(error, resp.errStr);
      notifyCallback(false, "");
    }
  }

  public static boolean sendAuthRequest(Activity activity, IWXAPI wxApi, String scope,
                                        String state) {
    boolean result = false;
    try {
      // Only an activity that implements AuthResultListener is remembered. Otherwise the slot is
      // cleared, so a stale listener from an earlier request cannot receive this result.
      if (activity != null && activity instanceof AuthResultListener) {
        callbackRef = new WeakReference<AuthResultListener>((AuthResultListener) activity);
      } else {
        callbackRef = null;
      }
      SendAuth.Req req = new SendAuth.Req();
      req.scope = scope;
      req.state = state;
      // Returns sendReq's result. Any exception, such as a null wxApi, leaves it false after
      // printing the stack trace.
      result = wxApi.sendReq(req);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
}
