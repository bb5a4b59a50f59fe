/*
 * Adds captcha calls to the loading view contract: show a captcha with a callback for its result,
 * and dismiss it.
 */
package com.ss.android.account.v2.view;

import com.ss.android.account.customview.dialog.CaptchaHelper;
import com.ss.android.account.mvp.LoadingView;

public interface ProgressView extends LoadingView {
    void showCaptchaDialog(String message, String img, int requestType, CaptchaHelper.CaptchaCallback callback);

    void dismissCaptcha();
}
