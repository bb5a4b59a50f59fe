/*
 * Completes a login once the contacts permission prompt is answered. On grant it first starts a
 * contacts upload. On grant or denial it finishes the login for the stored phone and user info and
 * posts a login-done event.
 */
package com.ss.android.account.v2.login;

import com.ss.android.account.bus.event.LoginDoneEvent;
import com.ss.android.account.tasks.ContactsUploader;
import com.ss.android.account.tasks.UserInfoTask;
import com.ss.android.common.app.permission.PermissionsResultAction;
import com.ss.android.messagebus.MessageBus;

class ContactsPermissionCallback extends PermissionsResultAction {

    final LoginPresenter presenter;
    final String phone;
    final UserInfoTask.UserInfo callback;

    ContactsPermissionCallback(LoginPresenter presenter, String phone, UserInfoTask.UserInfo callback) {
        this.presenter = presenter;
        this.phone = phone;
        this.callback = callback;
    }

    @Override
    public void onGranted() {
        ContactsUploader.upload(presenter.getContext(), 0, null);
        presenter.finishLogin(phone, callback);
        MessageBus.post(new LoginDoneEvent());
    }

    @Override
    public void onDenied(String permission) {
        // Denial does not block login; only the contacts upload is skipped.
        presenter.finishLogin(phone, callback);
        MessageBus.post(new LoginDoneEvent());
    }
}
