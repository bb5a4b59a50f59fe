package com.ss.android.article.base.feature.app.browser;

/**
 * The article app's web page fragment (search and discover pages, the app's browser provider):
 * the shared browser fragment.
 */
public class BrowserFragment extends com.ss.android.newmedia.activity.browser.BrowserFragment {
}
