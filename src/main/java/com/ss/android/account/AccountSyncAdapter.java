/*
 * Sync adapter whose sync pass transfers no data; each onPerformSync only starts message handling
 * for the app. It calls the registered init hook with the adapter's context. When no hook is set,
 * it starts the service class looked up by name.
 */
package com.ss.android.account;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.ss.android.common.app.ActivityHooks;

public class AccountSyncAdapter extends AbstractThreadedSyncAdapter {
    public AccountSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    private void notifyMessageHandler() {
        if (getContext() != null) {
            try {
                ActivityHooks.OnContextReadyListener initHook = ActivityHooks.getInitHook();
                if (initHook != null) {
                    initHook.onContextReady(getContext());
                } else {
                    // The class is loaded by name at run time, so if it is missing an exception is
                    // thrown and swallowed by the empty catch, and the sync pass does nothing.
                    Intent intent = new Intent(getContext(), Class.forName("com.ss.android.newmedia.message.MessageHandler"));
                    getContext().startService(intent);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void onPerformSync(Account account, Bundle bundle, String authority, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        notifyMessageHandler();
    }
}
