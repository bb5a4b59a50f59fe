/*
 * Supplies browser parts to code that looks up BrowserProvider in KeyedRegistry; each call returns
 * a new BrowserWebClient or a new BrowserFragment.
 */
package com.ss.android.article.lite;

import android.webkit.WebViewClient;

import com.ss.android.BrowserProvider;
import com.ss.android.article.base.feature.app.browser.BrowserFragment;
import com.ss.android.article.base.feature.app.browser.BrowserWebClient;
import com.ss.android.newmedia.activity.browser.BaseBrowserFragment;

class ArticleBrowserProvider implements BrowserProvider {
    final ArticleApplication application;

    ArticleBrowserProvider(ArticleApplication application) {
        this.application = application;
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new BrowserWebClient();
    }

    @Override
    public BaseBrowserFragment getBrowserClient() {
        return new BrowserFragment();
    }
}
