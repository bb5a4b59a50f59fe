package com.ss.android.action.comment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the dialog's remaining-length counter and submit button in step with the typed text.
 */
class CommentTextWatcher implements TextWatcher {
    final CommentWriteDialog dialog;

    CommentTextWatcher(CommentWriteDialog dialog) {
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
        dialog.updateCounter();
    }
}
