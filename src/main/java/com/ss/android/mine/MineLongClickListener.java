package com.ss.android.mine;

import android.view.View;

class MineLongClickListener implements View.OnLongClickListener {
    final MineFragment fragment;
    private DebugInputWatcher watcher;

    MineLongClickListener(MineFragment mineFragment) {
        fragment = mineFragment;
    }

    @Override
    public boolean onLongClick(View view) {
        // The first long press adds one DebugInputWatcher to hostInput.
        if (watcher == null) {
            watcher = new DebugInputWatcher(this);
            fragment.hostInput.addTextChangedListener(watcher);
        }
        // The panel and both inputs are shown together.
        fragment.debugPanel.setVisibility(View.VISIBLE);
        fragment.hostInput.setVisibility(View.VISIBLE);
        fragment.portInput.setVisibility(View.VISIBLE);
        return true;
    }
}
