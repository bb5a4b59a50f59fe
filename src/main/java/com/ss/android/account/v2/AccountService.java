package com.ss.android.account.v2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ss.android.account.v2.data.AccountData;

/**
 * Account service.
 */
public interface AccountService {

    /**
     * Start login activity.
     *
     * @param activity Activity
     */
    void startLoginActivity(Activity activity);


    /**
     * Start login activity with args.
     *
     * @param activity Activity
     * @param args     Bundle
     */
    void startLoginActivityWithArgs(Activity activity, Bundle args);


    /**
     * Start login.
     *
     * @param context Context
     */
    void startLogin(Context context);


    /**
     * Start login with args.
     *
     * @param context Context
     * @param args    Bundle
     */
    void startLoginWithArgs(Context context, Bundle args);

    /**
     * Set account data.
     *
     * @param data AccountData
     */
    void setAccountData(AccountData data);

    /**
     * Get account data.
     *
     * @return AccountData
     */
    AccountData getAccountData();


}
