package com.ss.android.account.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.account.v2.data.AccountData;
import com.ss.android.account.v2.data.DefaultAccountData;
import com.ss.android.account.v2.view.AccountLoginActivity;

/**
 * Process-wide singleton that starts login flows and holds the account data; the constructor is
 * private so getInstance is the only way to obtain it.
 */
public class AccountServiceImpl implements AccountService {

    private static AccountServiceImpl instance;

    private AccountData accountData;

    private AccountServiceImpl() {

    }

    public static AccountServiceImpl getInstance() {
        if (instance == null) {
            synchronized (AccountServiceImpl.class) {
                // Checked again inside the lock so two threads that both saw null do not each
                // create an instance.
                if (instance == null) {
                    instance = new AccountServiceImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void startLoginActivity(Activity activity) {
        startLoginActivityWithArgs(activity, null);
    }

    @Override
    public void startLoginActivityWithArgs(Activity activity, Bundle args) {
        startLoginActivityForResult(activity, args, -1);
    }

    public void startLoginActivityForResult(Activity activity, Bundle args, int requestCode) {
        startLoginForResult(activity, args, requestCode);
    }

    @Override
    public void startLogin(Context context) {
        startLoginWithArgs(context, null);
    }

    @Override
    public void startLoginWithArgs(Context context, Bundle args) {
        startLoginForResult(context, args, -1);
    }

    /**
     * Opens the phone login screen with args as its extras; an activity gets the result when
     * requestCode is not negative.
     */
    public void startLoginForResult(Context context, Bundle args, int requestCode) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AccountLoginActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void setAccountData(AccountData data) {
        accountData = data;
    }

    @Override
    public AccountData getAccountData() {
        if (accountData == null) {
            accountData = new DefaultAccountData();
        }
        return accountData;
    }
}
