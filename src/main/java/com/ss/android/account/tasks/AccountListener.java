package com.ss.android.account.tasks;

/**
 * Told when the account state was refreshed: after a login or logout (success tells whether the
 * user is now logged in) or a failed refresh (code is the error).
 */
public interface AccountListener {
    void onAccountRefresh(boolean success, int code);
}
