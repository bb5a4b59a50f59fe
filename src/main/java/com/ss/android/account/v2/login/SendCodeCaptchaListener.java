/*
 * Retries the auth-code send with the captcha entered by the user, reading the presenter and phone
 * number from the failed send's callback.
 */
package com.ss.android.account.v2.login;

import com.ss.android.account.customview.dialog.CaptchaHelper;

class SendCodeCaptchaListener implements CaptchaHelper.CaptchaCallback {

    final SendCodeCallback callback;

    SendCodeCaptchaListener(SendCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCaptchaResult(String captcha) {
        callback.presenter.verifyCode(callback.phone, captcha);
    }
}
