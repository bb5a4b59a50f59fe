/*
 * Routes the account UI and auth callbacks through one object for the whole process, to whatever
 * AccountDialogCallback is installed with setDelegate. Each interface method passes its arguments
 * unchanged to that delegate. While no delegate is installed, methods that return a value give 0
 * or null and void methods do nothing, so callers such as dialog listeners must handle a null
 * intent, builder, class, rule list or platform name.
 */
package com.ss.android.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.webkit.WebView;

import com.ss.android.common.dialog.ThemedDialog;

import java.util.List;
import java.util.regex.Pattern;

public class AccountCallbackDelegate implements AccountDialogCallback {
    /**
     * Created eagerly when the class loads, so getInstance never returns null. The delegate field
     * stays null until setDelegate is called.
     */
    private static AccountCallbackDelegate instance = new AccountCallbackDelegate();
    private AccountDialogCallback delegate;

    public static AccountCallbackDelegate getInstance() {
        return instance;
    }

    @Override
    public int resolveError(Context context, Throwable e) {
        // 0 is the fallback result when no delegate is set.
        return delegate != null ? delegate.resolveError(context, e) : 0;
    }

    @Override
    public Intent getAuthorizeIntent(Context context, boolean isForLogin) {
        return delegate != null ? delegate.getAuthorizeIntent(context, isForLogin) : null;
    }

    @Override
    public ThemedDialog.Builder buildAlertDialog(Context context) {
        return delegate != null ? delegate.buildAlertDialog(context) : null;
    }

    /**
     * Replaces any earlier delegate; passing null puts every method back on its fallback
     * behaviour.
     */
    public void setDelegate(AccountDialogCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void reportEvent(String name) {
        if (delegate != null) {
            delegate.reportEvent(name);
        }
    }

    @Override
    public void openWebPage(String url, WebView webView) {
        if (delegate != null) {
            delegate.openWebPage(url, webView);
        }
    }

    @Override
    public void onAuthResult(boolean isAuthSuccess, int requestCode) {
        if (delegate != null) {
            delegate.onAuthResult(isAuthSuccess, requestCode);
        }
    }

    @Override
    public Class<? extends Activity> getLoginActivityClass() {
        return delegate != null ? delegate.getLoginActivityClass() : null;
    }

    @Override
    public List<Pair<Pattern, String>> getUrlRewriteRules() {
        return delegate != null ? delegate.getUrlRewriteRules() : null;
    }

    @Override
    public void clearState() {
        if (delegate != null) {
            delegate.clearState();
        }
    }

    @Override
    public String getLoginPlatform() {
        return delegate != null ? delegate.getLoginPlatform() : null;
    }
}
