package com.ss.android.pay;

/**
 * A payment could not be handed over; errResId is the text to show, 0 for none.
 */
public class PayException extends Exception {
    private final int errResId;

    public PayException(int errResId) {
        this.errResId = errResId;
    }

    public int getErrResId() {
        return errResId;
    }
}
