package com.ss.android.article.base.feature.detail.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the input dialog's send button only while the text holds more than whitespace.
 */
class CommentTextWatcher implements TextWatcher {
    final CommentInputDialog dialog;

    CommentTextWatcher(CommentInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        dialog.updateSubmitState2();
    }
}
