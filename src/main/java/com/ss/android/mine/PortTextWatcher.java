/*
 * Reapplies the debug server after each port edit through the same applyServer the host field
 * uses. Once both fields hold valid values, an edit to either field sets host:port.
 */
package com.ss.android.mine;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The debug panel's port field: applied with the host (HostTextWatcher.applyServer).
 */
class PortTextWatcher implements TextWatcher {
    final MineFragment fragment;

    PortTextWatcher(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs on every keystroke, so partial ports such as an empty field or 0 are passed
        // through and ignored by applyServer.
        HostTextWatcher.applyServer(fragment);
    }
}
