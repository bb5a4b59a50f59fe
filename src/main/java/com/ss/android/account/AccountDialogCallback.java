/*
 * Declares the hooks the account code needs from the host app: turning errors into an int,
 * building authorize intents and themed alert dialogs, reporting events, opening web pages,
 * receiving auth results, naming the login activity and login platform, supplying URL rewrite
 * rules and clearing state.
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

public interface AccountDialogCallback {
    int resolveError(Context context, Throwable throwable);

    Intent getAuthorizeIntent(Context context, boolean isForLogin);

    ThemedDialog.Builder buildAlertDialog(Context context);

    void reportEvent(String name);

    void openWebPage(String url, WebView webview);

    void onAuthResult(boolean isAuthSuccess, int requestCode);

    Class<? extends Activity> getLoginActivityClass();

    List<Pair<Pattern, String>> getUrlRewriteRules();

    void clearState();

    String getLoginPlatform();
}
