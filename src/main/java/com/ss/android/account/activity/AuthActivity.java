/*
 * Hosts a WebView that loads the http authorization URL given as intent data and returns to the
 * caller as soon as the page tries to navigate to a URL starting with "snssdk". init picks the
 * title and selectedPlatform from the URL's "platform" query parameter, shows the recommend panel
 * when the resource flag allows it, then installs AuthWebViewClient and ProgressChromeClient
 * before loading the page. The chrome client drives the progress bar through updateProgress, and a
 * finished or failed load posts HideProgressTask on the shared handler after 500 ms.
 * shouldOverrideUrlLoading hands every navigation to handleCallbackUrl, which sets RESULT_OK with
 * the "callback" and "platform" extras and finishes.
 */
package com.ss.android.account.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountCallbackDelegate;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.R;
import com.ss.android.account.model.SharePlatform;
import com.ss.android.common.app.WebViewHelper;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.newmedia.activity.SwipeBackActivity;
import com.ss.android.newmedia.webview.BaseWebViewClient;

public class AuthActivity extends SwipeBackActivity {

    /**
     * Taken from AccountManager2's platform list by name in init, not from
     * SharePlatform.findByName; null when the URL has no "platform" parameter or no name matches,
     * in which case no recommend handling runs and no "platform" extra is returned.
     */
    SharePlatform selectedPlatform = null;

    ProgressBar progressBar;
    /**
     * Read from the auth_recommend_enabled boolean resource in init; it gates both showing the
     * panel and applying the checkbox choice in handleCallbackUrl.
     */
    boolean recommendEnabled = false;
    WebView webView;
    Handler handler;
    Runnable hideProgressTask;

    View recommendPanel;
    CheckBox recommendCheckBox;
    private TextView hintText;

    AccountManager2 platformManager;

    /**
     * Called through HideProgressTask; fades out and sets GONE only if the bar is still visible,
     * so repeated runs do nothing.
     */
    public void hideProgressBar() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            progressBar.startAnimation(anim);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 更新进度条
     *
     * @param progress
     */
    void updateProgress(int progress) {
        progressBar.setProgress(progress);

        // Cancels any pending hide so that a new load starting after a previous one reached 100
        // keeps the bar on screen.
        handler.removeCallbacks(hideProgressTask);

        if (progressBar.getVisibility() != View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            progressBar.startAnimation(anim);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true to consume the navigation when the URL starts with "snssdk", or false to let
     * the WebView load it. Example: with the panel shown and the box checked,
     * "snssdk…?session_key=abc" calls enableRecommend, logs "auth_recommend_on", and finishes with
     * that URL as the result.
     */
    boolean handleCallbackUrl(String url) {
        Logger.debug("AuthActivity", "loading url: " + url);
        if (url.startsWith("snssdk")) {
            // if authorize success and not authorized yet, check recommend
            if (recommendEnabled) {
                // Any exception while parsing or recording the choice is ignored, so the callback
                // URL is still returned below.
                try {
                    Uri currentUri = Uri.parse(url);
                    String sessionKey = currentUri.getQueryParameter("session_key");
                    // Same condition as the one that showed the panel in init, plus a non-empty
                    // session_key, so the choice is only applied to a login that produced a
                    // session.
                    if (!StringUtils.isEmpty(sessionKey) && selectedPlatform != null
                            && !selectedPlatform.isAuthorized) {
                        if (recommendCheckBox.isChecked()) {
                            platformManager.enableRecommend(this, selectedPlatform);
                            AdEventTracker.onEvent(this,"xiangping","auth_recommend_on");
                        } else {
                            AdEventTracker.onEvent(this,"xiangping","auth_recommend_off");
                        }
                    }
                } catch (Exception e) {
                }
            }
            Intent intent = new Intent();
            // The full URL is passed back unparsed; AuthorizeActivity.parseCallback reads it
            // together with the "platform" extra.
            intent.putExtra("callback", url);
            if (selectedPlatform != null) {
                intent.putExtra("platform", selectedPlatform.platformName);
            }
            setResult(RESULT_OK, intent);
            finish();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Removing before posting keeps at most one hide pending and restarts the 500 ms delay on each
     * call.
     */
    public void delayHideProgress() {
        handler.removeCallbacks(hideProgressTask);
        handler.postDelayed(hideProgressTask, 500);
    }

    class AuthWebViewClient extends BaseWebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            delayHideProgress();
        }

        @TargetApi(Build.VERSION_CODES.FROYO)
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Logger.warn("AuthActivity", "ssl error: " + error);
            // Any SSL error cancels that load, so the page stays unloaded; only a warning is
            // logged.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleCallbackUrl(url);
        }
    }

    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            updateProgress(newProgress);
            // Progress of 100 or more schedules the delayed hide; lower values only update and
            // show the bar.
            if (newProgress >= 100) {
                delayHideProgress();
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_auth;
    }

    @Override
    protected void init() {
        super.init();
        handler = new Handler();
        hideProgressTask = new HideProgressTask(this);

        String url = getIntent().getDataString();
        // Only data strings starting with "http" (which includes https) are loaded; anything else
        // finishes without setting a result.
        if (url == null || !url.startsWith("http")) {
            finish();
            return;
        }

        mTitleView.setText(R.string.auth_title);
        String platformName = null;
        // A parse failure keeps the default auth_title and may leave platformName null.
        try {
            Uri uri = Uri.parse(url);
            platformName = uri.getQueryParameter("platform");
            if (platformName != null) {
                SharePlatform platform = SharePlatform.findByName(platformName);
                if (platform != null) {
                    mTitleView.setText(platform.titleRes);
                }
            }

        } catch (Exception e) {
        }

        platformManager = AccountManager2.getInstance();
        if (platformName != null) {
            for (SharePlatform p : platformManager.getPlatforms()) {
                if (p.platformName.equals(platformName)) {
                    selectedPlatform = p;
                    break;
                }
            }
        }

        hintText = (TextView) findViewById(R.id.recommend_hint);

        recommendEnabled = getResources().getBoolean(R.bool.auth_recommend_enabled);
        recommendPanel = findViewById(R.id.recommend_layout);
        recommendCheckBox = (CheckBox) findViewById(R.id.recommend_checkbox);
        // Otherwise the panel and checkbox keep their layout defaults.
        if (recommendEnabled && selectedPlatform != null && !selectedPlatform.isAuthorized) {
            recommendPanel.setVisibility(View.VISIBLE);
            if ("sina_weibo".equals(selectedPlatform.platformName)
                    || "qq_weibo".equals(selectedPlatform.platformName)) {
                hintText.setText(R.string.auth_recommend_hint_weibo);
            } else {
                hintText.setText(R.string.auth_recommend_hint);
            }

            // The box starts unchecked for "qzone_sns" and checked for every other platform, which
            // decides whether handleCallbackUrl enables recommend.
            if ("qzone_sns".equals(selectedPlatform.platformName)) {
                // qzone sns
                recommendCheckBox.setChecked(false);
            } else {
                recommendCheckBox.setChecked(true);
            }
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // accept cookies in the webview
        CookieManager.getInstance().setAcceptCookie(true);

        webView = (WebView) findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();
        // JavaScript on, zoom with built-in controls, and no extra windows, so pages that open
        // windows stay in this single WebView.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setSupportMultipleWindows(false);
        settings.setBuiltInZoomControls(true);

        // Both clients are set before the page is opened so the first navigation and first
        // progress update are already handled.
        webView.setWebViewClient(new AuthWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());

        // The page is loaded through AccountCallbackDelegate rather than by this class calling
        // loadUrl.
        AccountCallbackDelegate.getInstance().openWebPage(url,webView);
        Logger.debug("Spipe_" + "Auth", "url: " + url);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the superclass teardown.
        WebViewHelper.destroyWebView(webView);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebViewHelper.pauseWebView(this, webView);
    }
}
