package com.ss.android.pay;

/**
 * One payment through one platform: pay() hands it over, onResult receives the platform's answer.
 */
public interface PayStrategy {
    void pay() throws PayException;

    void onResult(String result);
}
