/*
 * Receives the answer to a captcha refresh started by CaptchaHelper.requestCaptcha and pushes it
 * into the open dialog through the helper.
 */
package com.ss.android.account.customview.dialog;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.account.R;
import com.ss.android.account.activity.captcha.AccountResponses;
import com.ss.android.account.v2.request.ResponseCallback;

class CaptchaRequestCallback extends ResponseCallback<String> {

  final CaptchaHelper helper;

  CaptchaRequestCallback(CaptchaHelper helper) {
    this.helper = helper;
  }

  @Override
  public void onSuccess(String s) {
    // The returned string goes in the first argument of submitCaptcha, with an empty second
    // argument.
    helper.submitCaptcha(s, "");
  }

  @Override
  public void onError(int errorCode, String message, Object extra) {
    // Requires extra to be a CaptchaResult; any other type fails this cast.
    AccountResponses.CaptchaResult result = (AccountResponses.CaptchaResult) extra;
    if (result.isCaptchaRequired()) {
      helper.submitCaptcha(result.captcha, message);
    }
    // The toast is skipped once the activity is finishing, so no toast is shown for a closing
    // screen.
    if (!helper.activity.isFinishing()) {
      ToastUtils.show(helper.activity, R.drawable.toast_error_icon, message);
    }
  }
}
