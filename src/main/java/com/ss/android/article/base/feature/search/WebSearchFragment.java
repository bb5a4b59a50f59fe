/*
 * A search screen that shows results in an embedded browser fragment under the input.
 * onActivityCreated reads the arguments, refreshes the buttons, restores any keyword and posts
 * SearchStartRunnable. onResume posts ShowDropdownRunnable after 400 ms. search stores the keyword
 * in lastKeyword and calls dismissSuggestions. That builds the URL from lastKeyword and loads it
 * in a child browser fragment created on first use. Emptying the input hides the web results and
 * clears lastKeyword. The package fields hintView, historyContainer, hideTips and openedFrom are
 * read directly by the two runnables.
 */
package com.ss.android.article.base.feature.search;

import android.animation.Animator;
import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.app.browser.BrowserFragment;
import com.ss.android.common.location.LocationProvider;
import com.ss.android.newmedia.activity.browser.BaseBrowserFragment;
import com.ss.android.newmedia.adbrowser.BrowserFactory;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.res.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class WebSearchFragment extends SearchFragment {
    private BrowserFactory webFragment;
    private FrameLayout webContainer;
    private boolean webEnabled = true;
    View hintView;
    View historyContainer;
    boolean hideTips = false;
    String openedFrom;

    /**
     * Reads up to five history entries for this fragment's search type; a failed read counts as
     * having no history.
     */
    final boolean hasNoHistory() {
        try {
            List<String> suggestions = ArticleDataStore.getInstance(getActivity()).getSearchHistory(getSearchType(), 5);
            return suggestions == null || suggestions.isEmpty();
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    protected void updateButtons() {
        super.updateButtons();

        String keyword = searchInput.getText().toString();
        // An empty input resets lastKeyword, so buildSearchUrl returns null until the next search.
        if (StringUtils.isEmpty(keyword)) {
            lastKeyword = "";
            if(loading) {
                setLoading(false);
            }
            if (webEnabled) {
                // hide the web results
                webContainer.setVisibility(View.GONE);
            }
            clearInputView.setVisibility(View.INVISIBLE);
        } else {
            clearInputView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void restoreKeyword() {
        super.restoreKeyword();
        // Only a non-empty keyword left by the superclass triggers this; the history container is
        // hidden, results are loaded and the keyword is saved to history.
        if (!StringUtils.isEmpty(keyword)) {
            historyContainer.setVisibility(View.INVISIBLE);
            if (webEnabled) {
                dismissSuggestions();
            }
            saveSearchHistory(keyword);
        }
    }

    @Override
    protected void onSearchStart() {
        super.onSearchStart();
        keyword = null;
        // Falls back to "search_tab" when fromPage is empty; buildSearchUrl puts fromSource into
        // the search URL.
        fromSource = StringUtils.isEmpty(fromPage) ? "search_tab" : fromPage;
    }

    @Override
    protected void onHistoryCleared() {
        if (!hideTips) {
            historyContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHistoryEmpty() {
        if (!hideTips) {
            historyContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void dismissSuggestions() {
        super.dismissSuggestions();
        if(webContainer != null) {
            webContainer.setVisibility(View.VISIBLE);

            String url = buildSearchUrl();
            // The browser fragment is created and attached once; later searches reuse it.
            // commitAllowingStateLoss lets the transaction go through even after state has been
            // saved.
            if (webFragment == null) {
                webFragment = createBrowserFactory();
                Bundle args = new Bundle();
                args.putString("bundle_url", url);
                args.putBoolean("bundle_use_day_night", true);
                webFragment.setArguments(args);
                getChildFragmentManager().beginTransaction().replace(R.id.web_container, webFragment, "search_webview").commitAllowingStateLoss();
            }
            // Also runs right after creation, so the first URL is both in the arguments and passed
            // to loadUrl; the URL is null when lastKeyword is empty.
            webFragment.loadUrl(url, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        webContainer = (FrameLayout) root.findViewById(R.id.web_container);
        hintView = root.findViewById(R.id.search_hint);
        historyContainer = root.findViewById(R.id.search_history_container);
        return root;
    }

    @Override
    protected String buildSearchUrl() {
        // Returns null for an empty lastKeyword or an encoding failure; otherwise the URL format
        // gets fromSource and the UTF-8 encoded lastKeyword, then common params and fixed flags.
        String url = null;
        if (!StringUtils.isEmpty(lastKeyword)) {
            try {
                StringBuilder buffer = new StringBuilder(String.format(ApiUrls.searchUrlFormat, fromSource , URLEncoder.encode(lastKeyword, "UTF-8")));
                AppUtil.appendCommonParams(buffer);
                // Article context is appended only when groupId is positive.
                if (groupId > 0) {
                    buffer.append("&gid=").append(groupId);
                    buffer.append("&item_id=").append(itemId);
                    buffer.append("&aggr_type=").append(aggrType);
                }

                buffer.append("&search_sug=1");

                buffer.append("&forum=1");

                //coordinates
                Address address = LocationProvider.getInstance(getActivity()).getAddress();
                // Coordinates are added only when the location has both latitude and longitude and
                // both format without error.
                if (address != null && address.hasLatitude() && address.hasLongitude()) {
                    String latitude = formatCoordinate(address.getLatitude());
                    String longitude = formatCoordinate(address.getLongitude());
                    if (!StringUtils.isEmpty(latitude) && !StringUtils.isEmpty(longitude)) {
                        buffer.append("&latitude=").append(address.getLatitude());
                        buffer.append("&longitude=").append(address.getLongitude());
                    }
                }

                // The day-mode flag goes in the fragment part, using "&" if a "#" already appears
                // after position 0, else starting one with "#". For example, "…?q=x" becomes
                // "…?q=x#tt_daymode=1". The value is '0' when isSystemDialogEnabled() is true.
                buffer.append(buffer.indexOf("#") > 0 ? "&" : "#").append("tt_daymode=").append(AppData.getInstance3().isSystemDialogEnabled() ? '0' : '1');
                url = buffer.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * Five decimals, for example 39.9042 becomes "39.90420" with a "." separator; String.format
     * uses the default locale, and any exception yields null.
     */
    public String formatCoordinate(double coordinate) {
        try {
            return String.format("%.5f", coordinate);
        } catch (Exception e) {
            return null;
        }
    }

    public void animateOut(Animator.AnimatorListener listener) {
        historyContainer.animate().translationY(ToastUtils.dip2Px(context, 50.0f)).alpha(0.0f).setInterpolator(new DecelerateInterpolator()).setDuration(100L).start();
        // Both views fade and slide out over 100 ms, but only the hint's animation carries the
        // caller's listener.
        hintView.animate().translationX(ToastUtils.dip2Px(context, 50.0f)).alpha(0.0f).setInterpolator(new DecelerateInterpolator()).setDuration(100L).setListener(listener).start();
    }

    @Override
    protected void search(String keyword, boolean itemClick) {
        super.search(keyword, itemClick);
        // The history container is hidden before the keyword is checked, so even an empty search
        // hides it.
        historyContainer.setVisibility(View.GONE);

        if (StringUtils.isEmpty(keyword)) {
            // A null or empty argument falls back to the trimmed input text.
            keyword = searchInput.getText().toString().trim();
        }
        if (keyword.length() > 0) {
            if (loading) {
                // While a load is running, repeating the same keyword is ignored; a different
                // keyword stops the current load first.
                if (keyword.equals(lastKeyword)) {
                    return;
                } else {
                    setLoading(false);
                }
            }
            lastKeyword = keyword;

            if (webEnabled) {
                dismissSuggestions();
            }
        }
    }

    @Override
    protected BrowserFactory createBrowserFactory() {
        return new BrowserFragment();
    }

    /**
     * Always hides the keyboard; returns true only when the browser fragment is a
     * BaseBrowserFragment whose goBack() reports that it stepped back, so the caller can treat a
     * back press as handled.
     */
    public boolean hideInputAndCheckWeb() {
        boolean hasWebView = false;
        if (searchInput != null && inputMethodManager !=  null) {
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
        if (webEnabled && (webFragment instanceof BaseBrowserFragment && ((BaseBrowserFragment) webFragment).goBack())) {
            hasWebView = true;
        }
        return hasWebView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search2;
    }

    @Override
    protected int getSearchType() {
        // Type 0 is what hasNoHistory uses for its history lookup.
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read before SearchStartRunnable is posted, since it checks hideTips and
        // openedFrom.
        Bundle args = getArguments();
        // Without arguments, hideTips stays false and openedFrom null.
        if (args != null) {
            hideTips = args.getBoolean("extra_hide_tips");
            openedFrom = args.getString("from");
        }

        webEnabled = true;

        updateButtons();
        restoreKeyword();
        // Posting to the input's queue defers the start animation until after this setup has
        // finished.
        searchInput.post(new SearchStartRunnable(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // show history
        searchInput.postDelayed(new ShowDropdownRunnable(this), 400L);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
