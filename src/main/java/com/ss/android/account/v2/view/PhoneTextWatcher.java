/*
 * Watches the phone field: the first edit after an error hides the error and restores the normal
 * row background and right padding, and every edit re-evaluates the confirm button.
 */
package com.ss.android.account.v2.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ss.android.account.R;

import im.quar.autolayout.utils.AutoUtils;

class PhoneTextWatcher implements TextWatcher {
    final LoginFragment fragment;

    PhoneTextWatcher(LoginFragment fragment) {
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
        if (this.fragment.phoneErrorText.getVisibility() == View.VISIBLE) {
            this.fragment.phoneErrorText.setVisibility(View.GONE);

            this.fragment.phoneContainer.setBackgroundResource(R.drawable.input_normal_bg);

            // Only the right padding is reset, to the scaled dimension, because changing the
            // background can replace the row's padding with the drawable's; the other three sides
            // keep their current values.
            this.fragment.phoneContainer.setPadding(this.fragment.phoneContainer.getPaddingLeft(),
                    this.fragment.phoneContainer.getPaddingTop(), AutoUtils.scaleValue(this.fragment.getResources()
                            .getDimensionPixelSize(R.dimen.phone_container_padding_right))
                    , this.fragment.phoneContainer.getPaddingBottom());
        }

        // The phone side comes from the new text, the code side from the code field as it stands
        // now.
        this.fragment.updateConfirmButton(charSequence, this.fragment.codeEditText.getText());
    }
}
