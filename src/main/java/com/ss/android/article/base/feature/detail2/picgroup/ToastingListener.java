/*
 * Auth callback that reacts only to errors, showing a toast built from the default error text and
 * any platform message. Start and finish are ignored.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.wechat.AccountUtils;
import com.ss.android.res.R;

class ToastingListener implements AccountUtils.AuthCallback {
    final PicGroupDetailFragment host;

    ToastingListener(PicGroupDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(int send, String platformName, String platformMsg) {
        // An empty or null platform message leaves only the default error text, and send and
        // platformName never change it.
        String msg = host.getString(R.string.error_default);
        // A platform message is appended to the default text as ": " followed by the
        // message.
        if(!StringUtils.isEmpty(platformMsg))
            msg = msg + ": " + platformMsg;
        com.bytedance.common.utility.ToastUtils.showToast(host.getDetailActivity(), R.drawable.toast_icon, msg);
    }

    @Override
    public void onFinish() {
    }
}
