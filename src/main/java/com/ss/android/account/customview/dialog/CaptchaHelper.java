/*
 * Shows a single captcha dialog per activity and keeps it updated. showCaptcha creates the dialog
 * under the fragment tag "captcha", or feeds new data into the dialog already shown. A refresh in
 * the dialog comes back through CaptchaCallbackAdapter to requestCaptcha, which queries
 * AccountRequester with a CaptchaRequestCallback. That callback hands results back to
 * submitCaptcha. release drops the dialog and cancels the held request callback, so it should run
 * when the owner is torn down.
 */
package com.ss.android.account.customview.dialog;

import android.support.v4.app.FragmentActivity;

import com.ss.android.account.activity.captcha.AccountResponses;
import com.ss.android.account.activity.captcha.CaptchaDialog;
import com.ss.android.account.v2.request.AccountRequester;
import com.ss.android.account.v2.request.ResponseCallback;

public class CaptchaHelper {

  public interface CaptchaCallback {
    void onCaptchaResult(String captcha);
  }

  private CaptchaDialog captchaDialog;
  FragmentActivity activity;
  private AccountRequester captchaRequest;
  private ResponseCallback<String> requestCallback;

  public CaptchaHelper(FragmentActivity activity) {
    this.activity = activity;
    captchaRequest = new AccountRequester(activity);
  }

  public void release() {
    if (captchaDialog != null) {
      captchaDialog.release();
      captchaDialog = null;
    }
    if (requestCallback != null) {
      requestCallback.cancel();
      requestCallback = null;
    }
  }

  public void submitCaptcha(String phone, String captcha) {
    // Both checks must pass: a dialog object must exist and a fragment tagged "captcha" must still
    // be in the manager. Once the dialog has been dismissed, late results are dropped instead of
    // reaching a detached dialog.
    if (captchaDialog != null && activity.getSupportFragmentManager().findFragmentByTag("captcha") != null) {
      captchaDialog.submitCaptcha(phone, captcha);
    }
  }

  public void showCaptcha(String phone, String captcha, int requestCode,
                          CaptchaCallback callback) {
    // The "captcha" tag is the single-instance test shared with submitCaptcha. A second
    // showCaptcha while the dialog is up only updates it.
    if (activity.getSupportFragmentManager().findFragmentByTag("captcha") == null) {
      captchaDialog = CaptchaDialog.newInstance(phone, requestCode,
                                                new CaptchaCallbackAdapter(this, callback,
                                                                           requestCode));
      captchaDialog.show(activity.getSupportFragmentManager(), "captcha");
    } else {
      submitCaptcha(phone, captcha);
    }
  }

  final void requestCaptcha(int requestCode) {
    // The new callback replaces the field, so release cancels only the most recent request.
    requestCallback = new CaptchaRequestCallback(this);
    captchaRequest.requestQuery(requestCode, requestCallback);
  }

  public static boolean isCaptchaResult(int requestCode, Object result) {
    // Needs all three: a send-code-limited request code, a CaptchaResult object, and its
    // captcha-required flag. For example, a plain String result returns false even for a limited
    // code.
    return AccountRequester.isSendCodeLimited(requestCode)
            && result instanceof AccountResponses.CaptchaResult && ((AccountResponses.CaptchaResult) result).isCaptchaRequired();
  }
}
