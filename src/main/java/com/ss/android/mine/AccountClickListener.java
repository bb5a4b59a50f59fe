/*
 * Throttled click handler that reacts only to the logout row, asking the activity to confirm
 * sign-out; clicks on other views do nothing.
 */
package com.ss.android.mine;

import android.view.View;

import com.ss.android.account.share.ClickThrottle;

class AccountClickListener extends ClickThrottle {
    final BaseSettingActivity activity;

    AccountClickListener(BaseSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThrottledClick(View v) {
        if (v.getId() == R.id.logout_row) {
            activity.onLogoutClick();
        }
    }
}
