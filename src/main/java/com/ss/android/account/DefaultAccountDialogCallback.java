/*
 * Answers the account screens' callbacks with app-wide pieces. Errors become codes through
 * MediaUtils, and login goes to AccountLoginActivity. Dialogs use the themed builder and events go
 * to the ad tracker. A successful authorization refreshes the user info, and the login platform is
 * the WeChat app id from the share config.
 */
package com.ss.android.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.webkit.WebView;

import com.bytedance.article.common.log.MediaUtils;
import com.ss.android.account.v2.view.AccountLoginActivity;
import com.ss.android.article.share.appconfig.ShareAppConfig;
import com.ss.android.article.share.entity.ShareAction;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.event.AdEventTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The app's answers to the account screens' questions: error codes, the login screen, dialogs,
 * the authorization page, and the WeChat app id used to log in with WeChat.
 */
class DefaultAccountDialogCallback implements AccountDialogCallback {
    private final Context context;

    DefaultAccountDialogCallback(Context context) {
        this.context = context;
    }

    @Override
    public int resolveError(Context ctx, Throwable throwable) {
        // The caller's context wins; the one given at construction is used only when the caller
        // passes null.
        return MediaUtils.getErrorCode(ctx != null ? ctx : context, throwable);
    }

    @Override
    public Intent getAuthorizeIntent(Context ctx, boolean isForLogin) {
        // Any request that is not for login yields null, so callers must handle a missing intent.
        return isForLogin ? new Intent(ctx, AccountLoginActivity.class) : null;
    }

    @Override
    public ThemedDialog.Builder buildAlertDialog(Context ctx) {
        return new ThemedDialog.Builder(ctx);
    }

    @Override
    public void reportEvent(String name) {
        AdEventTracker.onEvent(context, "xiangping", name);
    }

    @Override
    public void openWebPage(String url, WebView webview) {
        webview.loadUrl(url);
    }

    @Override
    public void onAuthResult(boolean isAuthSuccess, int requestCode) {
        if (isAuthSuccess) {
            // Only success triggers a refresh; requestCode is not looked at.
            AccountManager2.getInstance().refreshUserInfo(context);
        }
    }

    @Override
    public Class<? extends Activity> getLoginActivityClass() {
        return AccountLoginActivity.class;
    }

    @Override
    public List<Pair<Pattern, String>> getUrlRewriteRules() {
        // A fresh empty list on every call, so no URL is rewritten and a caller may change the
        // list without effect here.
        return new ArrayList<Pair<Pattern, String>>();
    }

    @Override
    public void clearState() {
        // The app keeps no account state beside AccountManager2's.
    }

    @Override
    public String getLoginPlatform() {
        return ShareAppConfig.getAppId(ShareAction.wx);
    }
}
