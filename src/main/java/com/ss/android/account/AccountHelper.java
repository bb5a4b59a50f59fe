/*
 * Registers the app as an account in the system AccountManager, with the package name as the
 * account type and the app label as the name, and turns on automatic periodic sync for it.
 * startRegisterTask runs this registration off the calling thread through AccountRegisterTask.
 */
package com.ss.android.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.common.utility.concurrent.ThreadPlus;

public class AccountHelper {
    public static void startRegisterTask(Context context) {
        new AccountRegisterTask(context).start();
    }

    private static void removeAccount(Context context, Account acc) {
        if (acc != null) {
            AccountManager am = AccountManager.get(context);
            // removeAccountExplicitly exists from API 22; older releases fall back to the
            // asynchronous removeAccount with no callback or handler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                am.removeAccountExplicitly(acc);
            } else {
                am.removeAccount(acc, null, null);
            }
        }
    }

    /**
     * 注册账号到系统账号管理
     */
    public static void registerAccount(Context context) {
        if (context != null) {
            try {
                String pkg = context.getPackageName();
                ApplicationInfo info = context.getApplicationInfo();
                // Any failure here, such as a label that is not a string resource, is caught below
                // and only printed.
                String appName = context.getString(info.labelRes);
                if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(pkg)) {
                    Account account = new Account(appName, pkg);
                    AccountManager am = AccountManager.get(context);
                    // addAccountExplicitly returns false when the account already exists, so the
                    // sync setup runs only on the first successful add.
                    if (am.addAccountExplicitly(account, null, null)) {
                        ContentResolver.setIsSyncable(account, "com.ss.android.account.AccountProvider1183", 1);
                        ContentResolver.setSyncAutomatically(account, "com.ss.android.account.AccountProvider1183", true);
                        // The poll frequency is in seconds, so 900 asks for a sync about every 15
                        // minutes.
                        ContentResolver.addPeriodicSync(account, "com.ss.android.account.AccountProvider1183", new Bundle(), 900L);
                    }
                    Account[] accounts = am.getAccounts();
                    if (accounts != null) {
                        for (Account acc : accounts) {
                            // Removes accounts of this package's type whose name differs from the
                            // current label, so only the current one is kept.
                            if (acc != null && !appName.equals(acc.name) && pkg.equals(acc.type)) {
                                removeAccount(context, acc);
                            }
                        }
                    }
                }
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }
    }
}
