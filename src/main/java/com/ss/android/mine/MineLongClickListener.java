package com.ss.android.mine;

import android.view.View;

class MineLongClickListener implements View.OnLongClickListener {
    final MineFragment fragment;

    MineLongClickListener(MineFragment mineFragment) {
        fragment = mineFragment;
    }

    @Override
    public boolean onLongClick(View view) {
        // Every long press adds one more DebugInputWatcher to hostInput.
        fragment.hostInput.addTextChangedListener(new DebugInputWatcher(this));
        // 0 is View.VISIBLE; the panel and both inputs are shown together.
        fragment.debugPanel.setVisibility(0);
        fragment.hostInput.setVisibility(0);
        fragment.portInput.setVisibility(0);
        return true;
    }
}
