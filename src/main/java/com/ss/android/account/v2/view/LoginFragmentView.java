/*
 * Everything the login presenter calls on the login screen: errors, countdown, loading and
 * captcha.
 */
package com.ss.android.account.v2.view;

public interface LoginFragmentView extends AccountView, ProgressView {
    void showPhoneError();

    void updateCountdown(int left);

    void showCodeError(String message);
}
