/*
 * Reports a failed login with an error toast and ignores success and cancel.
 */
package com.ss.android.article.base.feature.detail2.presenter.action;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.wechat.AccountUtils;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.ui.res.StringRes;
import com.ss.android.ui.res.ToastMessages;

class DetailLoginCallback implements AccountUtils.LoginCallback {

    final DetailActionPresenter presenter;

    DetailLoginCallback(DetailActionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoginSuccess() {
        // Do nothing.
    }

    @Override
    public void onLoginError(int error, String platform, String errorMessage) {
        String msg = presenter.getContext().getString(StringRes.login_error);
        // A non-empty server message is appended after a colon, so "timeout" gives the login_error
        // text followed by ": timeout"; a null or empty one leaves the text alone.
        if (!StringUtils.isEmpty(errorMessage)) {
            msg += ": " + errorMessage;
        }
        ToastUtils.showToast(presenter.getContext(), msg,
                presenter.getContext().getResources().getDrawable(ToastMessages.ic_error));
    }

    @Override
    public void onLoginCancel() {
        // Do nothing.
    }
}
