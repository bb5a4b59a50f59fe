/*
 * Forwards clicks on a status panel's action button to that panel's subclass-defined
 * onActionClick.
 */
package com.ss.android.newmedia.adbrowser;

import android.view.View;

class StatusActionClickListener implements View.OnClickListener {
    final AdStatusView owner;

    StatusActionClickListener(AdStatusView v) {
        owner = v;
    }

    public void onClick(View v) {
        owner.onActionClick();
    }
}
