package com.ss.android.mine;

import android.view.View;

import com.ss.android.account.share.ClickThrottle;

/**
 * Throttled dispatch by view id. The three login titles pass a platform name to loginWithPlatform.
 * Ids not listed are ignored.
 */
class SettingsClickListener extends ClickThrottle {
    final MineFragment fragment;

    SettingsClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onThrottledClick(View v) {
        int id = v.getId();

        if (id == R.id.detail_weixin_title) {
            fragment.loginWithPlatform("weixin");
        } else if (id == R.id.detail_mobile_title) {
            fragment.loginWithPlatform("mobile");
        } else if (id == R.id.detail_qzone_sns_title) {
            fragment.loginWithPlatform("qzone_sns");
        } else if (id == R.id.cloud_row) {
            fragment.openSubscriptions();
        } else if (id == R.id.account_row) {
            fragment.openAccount();
        } else if (id == R.id.notification_row) {
            fragment.openNotifications();
        } else if (id == R.id.clear_row) {
            fragment.openSettings();
        } else if (id == R.id.feedback_row) {
            fragment.openFeedback();
        }
    }
}
