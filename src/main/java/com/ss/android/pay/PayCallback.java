package com.ss.android.pay;

/**
 * Told how a payment ended: retCode 0 paid, -1 cancelled, -2 failed; retMsg is the platform's
 * own result.
 */
public interface PayCallback {
    void onPayResult(int retCode, String retMsg);
}
