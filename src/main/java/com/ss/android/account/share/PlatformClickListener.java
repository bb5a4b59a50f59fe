/*
 * Turns a click on a share button into a platform name chosen by the view's id, then passes it to
 * the listener. The weixin button gives "weixin" and the qzone button gives "qzone_sns", matching
 * the names used for SharePlatform.
 */
package com.ss.android.account.share;

import android.view.View;

import com.ss.android.account.R;

final class PlatformClickListener implements View.OnClickListener {

    final ShareButtonHelper.OnPlatformSelectedListener listener;

    PlatformClickListener(ShareButtonHelper.OnPlatformSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any other view id reports an empty string, and a null listener simply drops the click.
        String platform = "";
        int id = v.getId();
        if (id == R.id.weixin_button) {
            platform = "weixin";
        } else if (id == R.id.qzone_button) {
            platform = "qzone_sns";
        }
        if (listener != null) {
            listener.onPlatformSelected(platform);
        }
    }
}
