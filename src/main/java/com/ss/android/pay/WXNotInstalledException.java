package com.ss.android.pay;

/**
 * WeChat, which the payment asks for, is not installed.
 */
public class WXNotInstalledException extends PayException {
    public WXNotInstalledException() {
        super(PayConstants.Errors.WX_NOT_INSTALLED);
    }
}
