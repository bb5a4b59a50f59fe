/*
 * Asks the presenter for a verification code for the trimmed phone text, then logs the send under
 * mobile_login_send_auth.
 */
package com.ss.android.account.v2.view;

import android.view.View;

import com.ss.android.account.v2.login.MobileLoginPresenter;

class SendAuthClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    SendAuthClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String phone = this.fragment.phoneEditText.getText().toString().trim();
        ((MobileLoginPresenter) this.fragment.getPresenter()).requestVerificationCode(phone);
        fragment.reportEvent("mobile_login_send_auth");
    }
}
