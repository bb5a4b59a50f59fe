/*
 * Search screen for media accounts, built on the shared search fragment with its own layout and a
 * search type of 2. When a search runs or a stored keyword is restored, the suggestion list is
 * dismissed and a web container shows results for the current search URL. The browser fragment
 * inside it is created once, on first use, and later searches only load a new URL into it.
 * Emptying the input hides the container and forgets the last keyword. History actions and
 * clearing the input are logged under "sub_search_tab".
 */
package com.ss.android.article.base.feature.subscribe.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.search.SearchFragment;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.newmedia.adbrowser.BrowserFactory;
import com.ss.android.resources.R;

public class PgcSearchFragment extends SearchFragment {
    private static String TAG = "PgcSearchFragment";

    private FrameLayout webContainer;

    private BrowserFactory webFragment;

    @Override
    protected void updateButtons() {
        super.updateButtons();

        // An empty input resets lastKeyword and hides the results, so the next non-empty search
        // starts fresh; the clear button stays in the layout as INVISIBLE rather than GONE.
        if (StringUtils.isEmpty(searchInput.getText().toString())) {
            lastKeyword = "";
            webContainer.setVisibility(View.GONE);
            clearInputView.setVisibility(View.INVISIBLE);
        } else {
            clearInputView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void restoreKeyword() {
        super.restoreKeyword();
        // If a keyword was restored, the results are shown at once instead of the suggestion list.
        if (!StringUtils.isEmpty(keyword)) {
            dismissSuggestions();
        }
    }

    @Override
    protected void onSearchStart() {
        super.onSearchStart();
        // The keyword is cleared, so a later call to search with an empty keyword falls back to
        // the input text.
        keyword = null;
        fromSource = "media";
    }

    @Override
    protected void dismissSuggestions() {
        super.dismissSuggestions();
        // webContainer is only set in onCreateView, so calls made before the view exists do
        // nothing here.
        if (null != webContainer) {
            webContainer.setVisibility(View.VISIBLE);
            String url = buildSearchUrl();
            // The browser fragment is built only on the first search; its arguments carry the URL
            // and keyword of that first search, and every search, including the first, then loads
            // its URL below.
            if (null == webFragment) {
                webFragment = createBrowserFactory();
                Bundle bundle = new Bundle();
                bundle.putString("bundle_url", url);
                bundle.putString("key_words", lastKeyword);
                setUserVisibleHint(false);
                webFragment.setArguments(bundle);
                getChildFragmentManager().beginTransaction().replace(R.id.pgc_search_web_container, webFragment, "pgc_search_webview").commitAllowingStateLoss();
            }
            webFragment.loadUrl(url, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        webContainer = (FrameLayout) v.findViewById(R.id.pgc_search_web_container);
        return v;
    }

    @Override
    public void onTrackEvent(String tag) {
        String event = null;
        // Only two history tags are logged: "clear_history" keeps its name and "delete_history"
        // becomes "clear_one"; any other tag is ignored.
        if ("clear_history".equals(tag)) {
            event = "clear_history";
        } else if ("delete_history".equals(tag)) {
            event = "clear_one";
        }
        if (event != null) {
            AdEventTracker.onEvent(getActivity(), "sub_search_tab", event);
        }
    }

    @Override
    protected void search(String keyword, boolean fromSuggest) {
        super.search(keyword, fromSuggest);
        // With an empty keyword the trimmed input text is used; if that is also empty, nothing is
        // shown and lastKeyword keeps its old value.
        if (StringUtils.isEmpty(keyword)) {
            keyword = searchInput.getText().toString().trim();
        }
        if (keyword.length() > 0) {
            this.lastKeyword = keyword;
            dismissSuggestions();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_fragment_pgc;
    }

    @Override
    protected int getSearchType() {
        return 2;
    }

    @Override
    protected void logClickEvent(String tag) {
        if ("clear_input".equals(tag)) {
            AdEventTracker.onEvent(context, "sub_search_tab", "cancel_search");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 根据情况显示key删除按钮
        updateButtons();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
