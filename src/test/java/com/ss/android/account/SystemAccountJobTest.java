/*
 * Checks the app's Android system account and the services that back it. registerAccount adds one
 * account of the package's type, with automatic and periodic sync under the app's provider
 * authority. Running the sync adapter calls the context hook that ActivityHooks holds. The
 * authenticator answers an add-account request with an intent that opens the login screen.
 */
package com.ss.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.PeriodicSync;
import android.os.Bundle;

import com.ss.android.account.v2.view.AccountLoginActivity;
import com.ss.android.common.app.ActivityHooks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The app's system account with its periodic sync, which wakes the app. */
@RunWith(RobolectricTestRunner.class)
public class SystemAccountJobTest {
    /**
     * The provider authority that the sync is registered under; the manifest must declare a
     * provider for it, as the first assertion checks.
     */
    private static final String AUTHORITY = "com.ss.android.account.AccountProvider1183";

    @Test
    public void registeredAccountSyncsEveryQuarterHourAndWakesTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(app.getPackageManager().resolveContentProvider(AUTHORITY, 0));

        AccountHelper.registerAccount(app);
        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getPackageName());
        assertEquals(1, accounts.length);
        // The account is named with the app's label, taken from its application info.
        assertEquals(app.getString(app.getApplicationInfo().labelRes), accounts[0].name);
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], AUTHORITY));
        List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(accounts[0], AUTHORITY);
        // PeriodicSync.period is in seconds, so 900 is a sync every 15 minutes.
        assertEquals(900L, syncs.get(0).period);

        final Context[] woken = {null};
        // The hook stands in for the app's startup work; capturing the context shows the sync
        // reached it.
        ActivityHooks.setInitHook(new ActivityHooks.OnContextReadyListener() {
            @Override
            public void onContextReady(Context context) {
                woken[0] = context;
            }
        });
        AccountSyncService service = Robolectric.buildService(AccountSyncService.class).create().get();
        // The service answers the sync adapter bind action with a binder, as the system needs in
        // order to run the sync.
        assertNotNull(service.onBind(new Intent("android.content.SyncAdapter")));
        // onPerformSync is called directly with no provider client or sync result, so only its
        // wake-up of the app is checked.
        new AccountSyncAdapter(app, true).onPerformSync(accounts[0], new Bundle(), AUTHORITY, null, null);
        assertSame(app, woken[0]);
    }

    @Test
    public void addingTheAccountInSettingsOpensTheLogin() throws Exception {
        AuthenticatorService service = Robolectric.buildService(AuthenticatorService.class).create().get();
        assertNotNull(service.onBind(new Intent("android.accounts.AccountAuthenticator")));
        // The account type is passed as a plain string; the answer carries the login intent under
        // KEY_INTENT rather than an added account.
        Bundle result = new AccountAuthenticator(RuntimeEnvironment.getApplication())
                .addAccount(null, "com.ss.android.article.lite", null, null, null);
        Intent intent = result.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AccountLoginActivity.class.getName(), intent.getComponent().getClassName());
    }
}
