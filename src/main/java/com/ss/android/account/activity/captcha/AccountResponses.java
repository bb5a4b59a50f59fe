package com.ss.android.account.activity.captcha;

import android.text.TextUtils;

/**
 * What the account API answers besides data: a captcha the server asks for before it goes on.
 */
public class AccountResponses {

    /**
     * A reply that may carry a captcha image (Base64 PNG) for the action of captchaType.
     */
    public static class CaptchaResult {
        public String captcha;
        public int captchaType;

        public boolean isCaptchaRequired() {
            return !TextUtils.isEmpty(captcha);
        }
    }
}
