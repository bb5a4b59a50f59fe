package com.ss.android.pay;

/**
 * The request names no payment platform the app can use.
 */
public class UnsupportedPayException extends PayException {
    public UnsupportedPayException() {
        super(0);
    }
}
