package com.ss.android.article.base.feature.subscribe.activity;

import android.os.Bundle;

import com.ss.android.newmedia.activity.browser.BaseBrowserFragment;

/**
 * A search whose results are a web page: the fragment's "keyword" argument (set by the search
 * activity) is turned into the page's url by buildSearchUrl, which the browser loads.
 */
public abstract class SearchWebFragment extends BaseBrowserFragment {
    protected String keyword;

    /**
     * The results page for keyword, or null when there is nothing to search for.
     */
    protected abstract String buildSearchUrl();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        keyword = args.getString("keyword");
        String url = buildSearchUrl();
        if (url != null) {
            args.putString("bundle_url", url);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * A new search in the same fragment.
     */
    public void search(String newKeyword) {
        keyword = newKeyword;
        String url = buildSearchUrl();
        if (url != null) {
            loadUrl(url, true);
        }
    }
}
