/*
 * Throttled click dispatcher for the personal tab fragment that maps each entry view id to one
 * fragment action: three ids start login with a platform key string, the rest open following,
 * favorites, notifications, settings or feedback.
 */
package com.ss.android.mine;

import android.view.View;

import com.ss.android.account.share.ClickThrottle;

class SettingsClickListener extends ClickThrottle {
    final MineFragment fragment;

    SettingsClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onThrottledClick(View v) {
        // Any other id falls through with no action.
        int id = v.getId();

        if (id == R.id.weixin_share_icon) {
            fragment.loginWithPlatform("weixin");
        } else if (id == R.id.mobile_icon) {
            fragment.loginWithPlatform("mobile");
        } else if (id == R.id.login_entry_icon) {
            fragment.loginWithPlatform("qzone_sns");
        } else if (id == R.id.subscription_entry) {
            fragment.openFollowing();
        } else if (id == R.id.favorite_entry) {
            fragment.openFavorites();
        } else if (id == R.id.notification_entry) {
            fragment.openNotifications();
        } else if (id == R.id.settings_entry) {
            fragment.openSettings();
        } else if (id == R.id.feedback_entry) {
            fragment.openFeedback();
        }
    }
}
