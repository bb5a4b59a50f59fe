/*
 * Shows a web page in an SSWebView with a JS bridge, a page progress bar and a full-screen frame
 * for videos. onCreateView wires the web view's clients, which call back into onPageStarted,
 * onPageFinished and onOverrideUrl. onActivityCreated reads the ad and download arguments, shows
 * the download button when a download url is given, and loads bundle_url, with a referer when one
 * is present. checkState finds the app download by its url and registers the DownloadHolder
 * listener; updateAd draws the button from the download's state, and onDestroyView unregisters the
 * listener and destroys the web view.
 */
package com.ss.android.newmedia.adbrowser;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.article.common.log.MediaUtils;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.app.WebViewHelper;
import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.download.DownloadStatusListener;
import com.ss.android.common.download.DownloadManager;
import com.ss.android.common.ui.view.FullscreenVideoFrame;
import com.ss.android.newmedia.AppConstants;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.forward.JsBridge;
import com.ss.android.newmedia.webview.SSWebView;
import com.ss.android.res.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The in-app browser's page: an SSWebView with the JS bridge, the page's progress bar and a
 * full-screen frame for its videos. An ad landing page (arguments ad_id, bundle_download_url ...)
 * also gets the download button, which follows the app download's state.
 */
public class BrowserFactory extends BaseFragment {
    public SSWebView webView;
    protected JsBridge presenter;
    /**
     * The application context, so download registration and removal do not hold on to the
     * activity.
     */
    protected Context context;
    protected String initUrl;
    /**
     * Url of the app download the button follows; startWebDownload replaces it with a link the
     * page started.
     */
    String url;
    String fileName;
    String packageName;
    long adId;
    String adIdString;
    String adTag = "detail_ad";
    JSONObject extJson;
    int downloadExtra;
    String downloadFlag;
    /**
     * Null until checkState finds a download for url, and reset by startWebDownload.
     */
    DownloadInfo downloadInfo;
    /**
     * Always a DownloadHolder, created in onActivityCreated; updateAd relies on that cast.
     */
    DownloadStatusListener downloadListener;
    WebChromeClient chromeClient;
    ProgressBar progressBar;
    TextView statusButton;
    ProgressBar pageProgress;
    FullscreenVideoFrame customViewFrame;
    boolean finishOnDismiss;
    boolean dismissed;
    private LoadCallback loadCallback;
    /**
     * Bound to the main looper, so posted work runs on the UI thread after the current lifecycle
     * callback returns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Told when the page finished loading and as it progresses.
     */
    public interface LoadCallback {
        void onPageLoaded();

        void onPageProgress(int progress);
    }

    protected int getLayoutResId() {
        return R.layout.browser_fragment;
    }

    protected SSWebView findWebView(View root) {
        return (SSWebView) root.findViewById(R.id.webview);
    }

    /**
     * The page's JS bridge; subclasses give their own.
     */
    protected void initPresenter() {
        if (presenter == null) {
            presenter = new JsBridge(BaseAppData.getInstance2(), getActivity(), null);
            presenter.setWebView(webView);
            presenter.setFragment(this);
        }
    }

    protected void onThemeChanged() {
    }

    /**
     * The page became visible to the user.
     */
    public void onShow() {
    }

    public void registerListener(LoadCallback callback) {
        loadCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context and webView are set here, before onActivityCreated reads the arguments and loads
        // a page.
        View root = inflater.inflate(getLayoutResId(), container, false);
        context = inflater.getContext().getApplicationContext();
        webView = findWebView(root);
        pageProgress = (ProgressBar) root.findViewById(R.id.browser_progress);
        progressBar = (ProgressBar) root.findViewById(R.id.download_progress);
        statusButton = (TextView) root.findViewById(R.id.download_status);
        customViewFrame = (FullscreenVideoFrame) root.findViewById(R.id.customview_layout);
        if (customViewFrame != null) {
            customViewFrame.setListener(new FullscreenHideListener(this));
        }
        // findWebView must return a view here, because its settings are used without a null check.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new SslCallbackHolder(this));
        chromeClient = new ChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(new WebDownloadListener(this));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        adId = args.getLong("ad_id", 0L);
        adIdString = String.valueOf(adId);
        url = args.getString("bundle_download_url");
        fileName = args.getString("bundle_download_app_name");
        packageName = args.getString("bundle_app_package_name");
        downloadExtra = args.getInt("bundle_app_ad_from", 0);
        downloadFlag = args.getString("bundle_download_app_log_extra");
        // If downloadFlag is null, Android's JSONObject.put drops the key instead of storing a
        // null.
        extJson = new JSONObject();
        try {
            extJson.put("log_extra", downloadFlag);
        } catch (JSONException e) {
            // sent without it
        }
        downloadListener = new DownloadHolder(this);
        initPresenter();
        // The download button appears only for a download url; both its parent and the button get
        // click listeners, so taps on the bar around the button are caught as well.
        if (statusButton != null && !TextUtils.isEmpty(url)) {
            ((View) statusButton.getParent()).setVisibility(View.VISIBLE);
            ((View) statusButton.getParent()).setOnClickListener(new EmptyClickListener(this));
            statusButton.setOnClickListener(new DownloadClickListener(this));
            handler.post(new AdStateRunnable(this));
        }
        String pageUrl = args.getString("bundle_url");
        String referer = args.getString("referer");
        // The referer path loads directly and bypasses loadUrl, so initUrl is set here by hand.
        if (!TextUtils.isEmpty(pageUrl) && !TextUtils.isEmpty(referer) && webView != null) {
            initUrl = pageUrl;
            MediaUtils.loadUrlWithReferer(pageUrl, webView, referer, false);
        } else if (!TextUtils.isEmpty(pageUrl)) {
            loadUrl(pageUrl, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        // onShow runs on resume only while the page is marked visible to the user.
        if (getUserVisibleHint()) {
            onShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        if (downloadInfo != null && downloadListener != null) {
            // Unregisters with the same context and id used in checkState.
            DownloadManager.getInstance().unregisterDownloadListener(context, downloadInfo.id, downloadListener);
        }
        if (presenter != null) {
            presenter.unregister();
        }
        WebViewHelper.destroyWebView(webView);
        // Clearing the field turns later loadUrl and goBack calls into no-ops instead of using a
        // destroyed view.
        webView = null;
        super.onDestroyView();
    }

    /**
     * Loads the url; the first one loaded is the page's initial url. Pages that are already
     * showing the url are reloaded only with force.
     */
    public void loadUrl(String pageUrl, boolean force) {
        if (webView == null || TextUtils.isEmpty(pageUrl)) {
            return;
        }
        // Only the first url is kept. Loading "a" and then "b" leaves initUrl as "a".
        if (initUrl == null) {
            initUrl = pageUrl;
        }
        // A url equal to the one already showing is skipped unless force is set, which makes force
        // a reload.
        if (force || !pageUrl.equals(webView.getUrl())) {
            MediaUtils.loadUrl(pageUrl, webView);
        }
    }

    public void loadUrl(String pageUrl) {
        loadUrl(pageUrl, false);
    }

    public Context getHostContext() {
        return context;
    }

    /**
     * Finds the landing page's app download (by its url) and follows it.
     */
    void checkState() {
        // Without a download url or a context (before onCreateView) there is nothing to look up.
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        DownloadInfo info = DownloadManager.getInstance().queryDownloadInfo(context, url);
        if (info != null) {
            downloadInfo = info;
            DownloadManager.getInstance().registerDownloadListener(context, info.id, downloadListener, adIdString, downloadExtra, downloadFlag);
        }
        // The button update is posted even when no download was found.
        handler.post(new AdUpdateRunnable(this));
    }

    /**
     * Shows the download button for the current state of the download.
     */
    void updateAd() {
        if (statusButton == null) {
            return;
        }
        // No known download yet: the button shows the idle text.
        if (downloadInfo == null) {
            statusButton.setText(AppConstants.string.download_status_idle);
            return;
        }
        DownloadHolder holder = (DownloadHolder) downloadListener;
        holder.downloadId = downloadInfo.id;
        // Runs the updater right away on the current thread. For example, status 4 maps to event 2
        // (paused) through DownloadHolder.toEvent.
        new DownloadProgressUpdater(holder, downloadInfo, DownloadHolder.toEvent(downloadInfo.status),
                downloadInfo.totalBytes, downloadInfo.currentBytes).run();
    }

    /**
     * A download the page started (a link to a file): it becomes the page's download, started at
     * once as a tap on the download button does.
     */
    static void startWebDownload(BrowserFactory host, String url, String userAgent, String contentDisposition,
                                 String mimetype, long contentLength) {
        // Needs the download button, because the download is started through its click.
        if (host == null || TextUtils.isEmpty(url) || host.statusButton == null) {
            return;
        }
        host.url = url;
        host.fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        // Dropping the old download makes the click start from the new url instead of the previous
        // download's state.
        host.downloadInfo = null;
        ((View) host.statusButton.getParent()).setVisibility(View.VISIBLE);
        host.statusButton.setOnClickListener(new DownloadClickListener(host));
        // performClick runs DownloadClickListener synchronously, as a user tap would.
        host.statusButton.performClick();
    }

    void onPageStarted(String pageUrl) {
        if (presenter != null) {
            presenter.onPageStart();
        }
        if (pageProgress != null) {
            pageProgress.setVisibility(View.VISIBLE);
        }
    }

    void onPageFinished(String pageUrl) {
        if (pageProgress != null) {
            pageProgress.setVisibility(View.GONE);
        }
        if (loadCallback != null) {
            loadCallback.onPageLoaded();
        }
    }

    /**
     * A link the page follows: the bridge's own bytedance:// links go to the bridge, the app's and
     * other apps' schemes open their screen; web links stay in the page.
     */
    boolean onOverrideUrl(String link) {
        // Returning true keeps the web view from loading the link itself. The bridge's own uris
        // are checked first, web links stay in the page, and other schemes open outside the page
        // only while an activity is attached.
        Uri uri = Uri.parse(link);
        if (presenter != null && presenter.isLocalUri(uri)) {
            presenter.handleUri(uri);
            return true;
        }
        if (MediaUtils.isHttpUrl(link) || getActivity() == null) {
            return false;
        }
        AdsAppBaseActivity.openUrl(getActivity(), AdsAppBaseActivity.replaceLocalScheme(link), null);
        return true;
    }

    class ChromeClient extends WebChromeClient {
        private View customView;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (pageProgress != null) {
                pageProgress.setProgress(newProgress);
            }
            if (loadCallback != null) {
                loadCallback.onPageProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            Bundle args = getArguments();
            // The page's title replaces the activity's title only if bundle_user_webview_title is
            // not false and no "title" argument was given; BrowserActivity copies its extras, so a
            // title from the intent is kept.
            if (getActivity() != null && !TextUtils.isEmpty(title)
                    && (args == null || args.getBoolean("bundle_user_webview_title", true))
                    && (args == null || !args.containsKey("title"))) {
                getActivity().setTitle(title);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // With no frame to show the video in, the web view is told at once that full screen
            // ended.
            if (customViewFrame == null) {
                callback.onCustomViewHidden();
                return;
            }
            // The view is kept so that onHideCustomView removes exactly the view that was added.
            customView = view;
            customViewFrame.addView(view);
            customViewFrame.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            if (customViewFrame != null && customView != null) {
                customViewFrame.removeView(customView);
                customViewFrame.setVisibility(View.GONE);
                customView = null;
            }
        }
    }
}
