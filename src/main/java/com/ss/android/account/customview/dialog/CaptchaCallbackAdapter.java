/*
 * Bridges the captcha dialog's listener to CaptchaHelper. A refresh asks the helper for a fresh
 * captcha using the request code captured at construction. An entered captcha goes to the optional
 * callback.
 */
package com.ss.android.account.customview.dialog;

import com.ss.android.account.activity.captcha.CaptchaDialog;

class CaptchaCallbackAdapter implements CaptchaDialog.CaptchaListener {

  final CaptchaHelper helper;
  final CaptchaHelper.CaptchaCallback callback;
  final int requestCode;

  CaptchaCallbackAdapter(CaptchaHelper helper, CaptchaHelper.CaptchaCallback callback, int
          requestCode) {
    this.helper = helper;
    this.callback = callback;
    this.requestCode = requestCode;
  }

  @Override
  public void onRefresh() {
    helper.requestCaptcha(requestCode);
  }

  @Override
  public void onCaptchaEntered(String captcha, int requestCode) {
    if (callback != null) {
      callback.onCaptchaResult(captcha);
    }
  }
}
