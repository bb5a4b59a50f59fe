/*
 * Account callback that reports only failures: onError shows a toast with the auth-failure text,
 * and onStart and onFinish do nothing.
 */
package com.ss.android.wenda.answer.detail2;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.account.wechat.AccountUtils;
import com.ss.android.resource.base.R;

class LoginStatusListener implements AccountUtils.AccountCallback {
    final AnswerDetailFragment fragment;

    LoginStatusListener(AnswerDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void onError(int responseCode, String responseMsg, String extra) {
        String msg = fragment.getString(R.string.ss_auth_fail_text);
        // Example: an extra of "timeout" yields the failure text followed by ": timeout"; an empty
        // extra leaves the text unchanged.
        if (!StringUtils.isEmpty(extra)) {
            msg += ": " + extra;
        }
        ToastUtils.showToast(fragment.getActivity(), R.drawable.close_popup_textpage, msg);
    }

    public void onStart() {
    }

    public void onFinish() {
    }
}
