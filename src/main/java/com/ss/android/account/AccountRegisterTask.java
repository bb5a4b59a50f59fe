/*
 * Thread that runs AccountHelper.registerAccount with its stored context, after the ThreadPlus
 * base run.
 */
package com.ss.android.account;

import android.content.Context;

import com.bytedance.common.utility.concurrent.ThreadPlus;

final class AccountRegisterTask extends ThreadPlus {
    final Context context;

    AccountRegisterTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        super.run();
        AccountHelper.registerAccount(context);
    }
}
