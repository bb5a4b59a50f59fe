package com.ss.android.article.base.feature.app.browser;

import android.content.res.Resources;

import com.ss.android.article.share.entity.BaseShareContent;

/**
 * The article app's web page fragment (search and discover pages, the app's browser provider):
 * the shared browser fragment, plus what the page offers to share (set from the page's share
 * info; ShareHandler shares it).
 */
public class BrowserFragment extends com.ss.android.newmedia.activity.browser.BrowserFragment {
    public BaseShareContent shareContent = new BaseShareContent();

    public Resources getHostResources() {
        return getResources();
    }
}
