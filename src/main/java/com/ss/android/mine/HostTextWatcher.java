package com.ss.android.mine;

import android.text.Editable;
import android.text.TextWatcher;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;

/**
 * The debug panel's host field: the app's requests go to host:port once both are filled in.
 */
class HostTextWatcher implements TextWatcher {
    final MineFragment fragment;

    HostTextWatcher(MineFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A host and a port number (1..65535) point every request of the app at that server; anything
     * less leaves the server as it is.
     */
    static void applyServer(MineFragment fragment) {
        String host = fragment.hostInput.getText().toString().trim();
        String port = fragment.portInput.getText().toString().trim();
        if (StringUtils.isEmpty(host) || StringUtils.isEmpty(port)) {
            return;
        }
        try {
            int portNumber = Integer.parseInt(port);
            if (portNumber > 0 && portNumber <= 65535) {
                NetworkParams.setLocalServer(host + ":" + portNumber);
            }
        } catch (NumberFormatException e) {
            // not a port yet
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        applyServer(fragment);
    }
}
