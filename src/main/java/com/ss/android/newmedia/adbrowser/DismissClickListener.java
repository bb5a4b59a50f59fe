/*
 * Click listener that forwards every click to the owning AdStatusView's onActionClick, ignoring
 * which view was clicked.
 */
package com.ss.android.newmedia.adbrowser;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final AdStatusView owner;

    DismissClickListener(AdStatusView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        owner.onActionClick();
    }
}
