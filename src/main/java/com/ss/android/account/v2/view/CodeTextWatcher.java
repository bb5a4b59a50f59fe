/*
 * Watches the code field: the first edit after an error clears the error text and restores the
 * normal field background, and every edit re-evaluates the confirm button.
 */
package com.ss.android.account.v2.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ss.android.account.R;

class CodeTextWatcher implements TextWatcher {
    final LoginFragment fragment;

    CodeTextWatcher(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (this.fragment.codeErrorText.getVisibility() == View.VISIBLE) {
            this.fragment.codeErrorText.setVisibility(View.GONE);
            this.fragment.codeEditText.setBackgroundResource(R.drawable.input_normal_bg);
        }
        // The code side comes from the new text, the phone side from the phone field as it stands
        // now.
        this.fragment.updateConfirmButton(this.fragment.phoneEditText.getText(), charSequence);
    }
}
