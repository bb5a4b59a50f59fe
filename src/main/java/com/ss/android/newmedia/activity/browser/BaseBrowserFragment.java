package com.ss.android.newmedia.activity.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.app.WebViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A web page in a fragment: loads the "url" argument and keeps links inside the page.
 */
public class BaseBrowserFragment extends BaseFragment {
    protected WebView webView;
    protected final List<BrowserActivity.OperationButton> operationButtons = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.setWebViewClient(new WebViewClient());
        Bundle args = getArguments();
        String url = args != null ? args.getString("url") : null;
        if (url != null && url.length() > 0) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        WebViewHelper.destroyWebView(webView);
        webView = null;
        super.onDestroyView();
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * The buttons the page asks the browser's menu to offer.
     */
    public void setOperationButtons(List<BrowserActivity.OperationButton> buttons) {
        operationButtons.clear();
        if (buttons != null) {
            operationButtons.addAll(buttons);
        }
    }
}
