/*
 * Submits the login: logs the click, hands the phone and code to the presenter and hides the
 * keyboard.
 */
package com.ss.android.account.v2.view;

import android.view.View;

import com.ss.android.account.share.InputUtils;
import com.ss.android.account.v2.login.MobileLoginPresenter;

class ConfirmClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    ConfirmClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.reportEvent("mobile_login_click_confirm");
        ((MobileLoginPresenter)fragment.getPresenter()).loginWithMobile(fragment.phoneEditText.getText().toString().trim(), fragment.codeEditText.getText().toString().trim());
        InputUtils.hideKeyboard(fragment.getActivity());
    }
}
