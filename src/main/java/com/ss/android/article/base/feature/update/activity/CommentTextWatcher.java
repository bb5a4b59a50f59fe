package com.ss.android.article.base.feature.update.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the comment box's counter and send button in step with the text.
 */
class CommentTextWatcher implements TextWatcher {
    final CommentDialog dialog;

    CommentTextWatcher(CommentDialog dialog) {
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
