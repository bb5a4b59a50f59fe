/*
 * Resubmits the auth-code request for the stored phone number with the captcha the user entered,
 * after a login error asked for a captcha.
 */
package com.ss.android.account.v2.login;

import com.ss.android.account.customview.dialog.CaptchaHelper;

class MobileCaptchaListener implements CaptchaHelper.CaptchaCallback {

    final MobileLoginPresenter presenter;
    final String phone;

    MobileCaptchaListener(MobileLoginPresenter presenter, String phone) {
        this.presenter = presenter;
        this.phone = phone;
    }

    @Override
    public void onCaptchaResult(String captcha) {
        presenter.verifyCode(phone, captcha);
    }
}
