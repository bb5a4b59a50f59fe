/*
 * Checks that a signed-in account comes back from saved data and that an expired session signs it
 * out. Jobs.login signs in through the real request path, and loadData reads the saved account
 * back as it would after a restart. The server's logout endpoint is then called directly. The next
 * refreshUserInfo finds out about it, tells the listener and clears the saved state.
 */
package com.ss.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ss.android.account.tasks.AccountListener;
import com.ss.android.common.util.NetworkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The signed-in account outlives a restart, and ends when the server no longer knows the session. */
@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {
    private Application app;

    @Before
    public void app() throws Exception {
        // Sets up the server, the cookie store, the transport and the account singleton before
        // each test.
        app = Jobs.start();
    }

    @Test
    public void savedAccountComesBackAndAnExpiredSessionLogsOut() throws Exception {
        final AccountManager2 account = AccountManager2.getInstance();
        Jobs.login("13800000002");
        // loadData reads the account from what the login saved, much as a restart would.
        account.loadData(app);
        assertTrue(account.isLogin());
        assertEquals(1002L, account.getUserId());
        assertEquals("Marta", account.getUserName());

        final List<Integer> told = new ArrayList<>();
        account.addAccountListener(new AccountListener() {
            @Override
            public void onAccountRefresh(boolean success, int code) {
                // Records 0 for a successful refresh, or the failure code the account passes on.
                told.add(success ? 0 : code);
            }
        });
        // the session ends on the server (logged out elsewhere); the next refresh finds out
        NetworkUtils.requestGet(1024, AccountManager2.LOGOUT_URL);
        account.refreshUserInfo(app);
        Jobs.waitFor(() -> !told.isEmpty());
        assertFalse(account.isLogin());
        // The failure code is the string resource for an expired session, so the listener can show
        // it as it is.
        assertEquals(Integer.valueOf(R.string.account_session_expired), told.get(0));
        // Loading again shows that the logged-out state was saved as well, not only held in
        // memory.
        account.loadData(app);
        assertFalse(account.isLogin());
    }
}
