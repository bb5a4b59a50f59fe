/*
 * View contract letting a presenter start an activity for a result and fill in a phone number.
 */
package com.ss.android.account.v2.view;

import android.content.Intent;

import com.ss.android.account.mvp.MvpView;

public interface AccountView extends MvpView {

    void startForResult(Intent intent, int code);

    void setPhoneNumber(String phone);
}
