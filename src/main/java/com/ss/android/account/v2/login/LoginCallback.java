/*
 * Receives the result of a code-login request for one phone number. It hides the loading indicator
 * when a view is attached, then hands the outcome to the presenter's error or success hook.
 */
package com.ss.android.account.v2.login;

import com.ss.android.account.tasks.UserInfoTask;
import com.ss.android.account.v2.request.ResponseCallback;
import com.ss.android.account.v2.view.AccountView;

class LoginCallback extends ResponseCallback<UserInfoTask.UserInfo> {

    final LoginPresenter presenter;
    final String phone;

    LoginCallback(LoginPresenter presenter, String phone) {
        this.presenter = presenter;
        this.phone = phone;
    }

    @Override
    public void onError(int errorCode, String error, Object data) {
        if (presenter.isViewAttached()) {
            ((AccountView) presenter.getView()).hideLoading();
        }
        presenter.onLoginError(phone, errorCode, error, data);
    }

    @Override
    public void onSuccess(UserInfoTask.UserInfo data) {
        if (presenter.isViewAttached()) {
            ((AccountView) presenter.getView()).hideLoading();
        }
        presenter.onLoginSuccess(phone, data);
        // Runs after onLoginSuccess, so the subclass toast and tracking happen before the
        // permission prompt and finishLogin.
        presenter.loginAfterPermission(phone, data);
    }
}
