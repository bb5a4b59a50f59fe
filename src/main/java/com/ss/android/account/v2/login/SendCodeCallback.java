/*
 * Handles the result of an auth-code send for one phone number. Success clears autoSendCode,
 * starts the presenter's countdown, and closes loading and the captcha. An error either opens a
 * captcha dialog or shows the message.
 */
package com.ss.android.account.v2.login;

import com.ss.android.account.activity.mobile.MobileApi;
import com.ss.android.account.customview.dialog.CaptchaHelper;
import com.ss.android.account.v2.request.ResponseCallback;

class SendCodeCallback extends ResponseCallback<Void> {

    final MobileLoginPresenter presenter;
    final String phone;

    SendCodeCallback(MobileLoginPresenter presenter, String phone) {
        this.presenter = presenter;
        this.phone = phone;
    }

    @Override
    public void onError(int errorCode, String error, Object data) {
        if (presenter.isViewAttached()) {
            presenter.getView().hideLoading();
        }
        if (CaptchaHelper.isCaptchaResult(errorCode, data)) {
            MobileApi.ApiResult result = (MobileApi.ApiResult) data;
            if (presenter.isViewAttached()) {
                // The dialog's listener retries verifyCode for this callback's phone number with
                // the entered captcha.
                presenter.getView().showCaptchaDialog(result.captcha, error, result.captchaType, new SendCodeCaptchaListener(this));
            }
        } else {
            if (presenter.isViewAttached()) {
                presenter.getView().dismissCaptcha();
                presenter.getView().showMessage(error);
            }
        }
    }

    @Override
    public void onSuccess(Void data) {
        // After the first success, later sends use action 25 instead of 24.
        if (presenter.autoSendCode) {
            presenter.autoSendCode = false;
        }
        // The countdown starts even when no view is attached.
        presenter.codeSender.start();
        if (presenter.isViewAttached()) {
            presenter.getView().hideLoading();
            presenter.getView().dismissCaptcha();
        }
    }
}
