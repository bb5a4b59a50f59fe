package com.ss.android.mine;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Added when the debug panel is opened by a long press: host edits are applied as they come.
 */
class DebugInputWatcher implements TextWatcher {
    final MineLongClickListener listener;

    DebugInputWatcher(MineLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        HostTextWatcher.applyServer(listener.fragment);
    }
}
