/*
 * Header fragment that shows a themed title bar with search, back and menu icons above a child
 * BrowserFragment loading the discover URL. onCreateView builds or restores the browser and
 * registers for account changes, which reload the page; onDestroy unregisters. On each resume
 * refreshDayNight reapplies theme resources when the mode differs from the stored one and pushes
 * the new value into the page through a javascript: URL.
 */
package com.ss.android.article.base.feature.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.tasks.AccountListener;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.browser.BrowserFragment;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.res.DrawableRes;
import com.ss.android.article.base.res.FeedLayouts;
import com.ss.android.article.base.res.FeedThemeResources;
import com.ss.android.article.base.res.FeedViewIds;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.theme.ThemeResolver;

public class SearchHeaderFragment extends BaseFragment implements AccountListener {

    /**
     * Read from the "new_arch" argument; it selects the new-arch title bar and search background
     * and hides the back icon.
     */
    private boolean isNewArch = false;
    /**
     * The last mode applied by updateTheme. onCreateView seeds it with the negation of
     * isSystemDialogEnabled(), so the first updateTheme after view creation finds a mismatch and
     * applies every themed resource, unless the setting changes in between.
     */
    private boolean isDayMode = false;
    private View headerBar;
    private View divider;
    private ImageView searchIcon;
    private ImageView backIcon;
    private TextView titleText;
    private ImageView menuIcon;

    private FrameLayout browserContainer;
    private BrowserFragment browserFragment;
    protected AccountManager2 accountManager;

    /**
     * Does nothing when the stored mode already matches the setting; otherwise it stores the new
     * value and resolves each colour and drawable for it.
     */
    private void updateTheme() {
        boolean dayMode = AppData.getInstance3().isSystemDialogEnabled();
        if (isDayMode != dayMode) {
            isDayMode = AppData.getInstance3().isSystemDialogEnabled();
            dayMode = isDayMode;
            if (isNewArch) {
                headerBar.setBackgroundColor(
                        getResources().getColor(ThemeResolver.resolve(FeedThemeResources.title_bar_bg_new_arch, dayMode)));
                searchIcon.setBackgroundResource(ThemeResolver.resolve(DrawableRes.search_bg_new_arch, dayMode));
            } else {
                headerBar.setBackgroundColor(
                        getResources().getColor(ThemeResolver.resolve(FeedThemeResources.title_bar_bg, dayMode)));
                searchIcon.setBackgroundResource(ThemeResolver.resolve(DrawableRes.search_bg, dayMode));
            }
            divider.setBackgroundColor(getResources().getColor(ThemeResolver.resolve(FeedThemeResources.divider, dayMode)));
            backIcon.setImageResource(ThemeResolver.resolve(DrawableRes.back_icon, dayMode));
            titleText.setTextColor(getResources().getColor(ThemeResolver.resolve(FeedThemeResources.title_text, dayMode)));
            menuIcon.setImageResource(ThemeResolver.resolve(DrawableRes.menu_icon, dayMode));
            // The page is told as well: TouTiao.setDayMode(0) when the setting is true and
            // setDayMode(1) otherwise, the same digits buildBrowserUrl writes into tt_daymode.
            if (browserFragment != null) {
                String url = new StringBuilder().append("javascript:").append("TouTiao.setDayMode")
                        .append("(").append(isDayMode ? '0' : '1').append(")").toString();
                browserFragment.loadUrl(url);
            }
        }
        return;
    }

    private Fragment createBrowserFragment() {
        return new BrowserFragment();
    }

    /**
     * Calls goBack() on the browser when there is one and returns its result; returns false when
     * no browser fragment exists.
     */
    public boolean isBrowserReady() {
        return ((browserFragment != null) && (browserFragment.goBack()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(FeedLayouts.search_header, container, false);
        accountManager = AccountManager2.getInstance();

        Bundle args = getArguments();
        if (args != null) {
            isNewArch = args.getBoolean("new_arch", false);
        }
        headerBar = view.findViewById(FeedViewIds.header_bar);
        divider = view.findViewById(FeedViewIds.divider);
        searchIcon = ((ImageView) view.findViewById(FeedViewIds.search_icon));
        backIcon = ((ImageView) view.findViewById(FeedViewIds.back_icon));
        if (isNewArch) {
            backIcon.setVisibility(View.GONE);
        } else {
            backIcon.setVisibility(View.VISIBLE);
        }
        titleText = ((TextView) view.findViewById(FeedViewIds.title_text));
        menuIcon = ((ImageView) view.findViewById(FeedViewIds.menu_icon));
        browserContainer = (FrameLayout) view.findViewById(FeedViewIds.browser_container);
        headerBar.setBackgroundColor(getResources().getColor(
                isNewArch ? FeedThemeResources.title_bar_bg_new_arch : FeedThemeResources.title_bar_bg));
        searchIcon.setBackgroundResource(isNewArch ? DrawableRes.search_bg_new_arch : DrawableRes.search_bg);
        isDayMode = !AppData.getInstance3().isSystemDialogEnabled();

        // A BrowserFragment already registered under "browser_fragment", as after a restore, is
        // reused instead of adding a second one.
        if (browserContainer != null) {
            Fragment restored = getChildFragmentManager().findFragmentByTag("browser_fragment");
            if (restored instanceof BrowserFragment) {
                browserFragment = (BrowserFragment) restored;
            } else {
            browserFragment = (BrowserFragment) createBrowserFragment();
            Bundle browserArgs = new Bundle();
            browserArgs.putString("bundle_url", buildBrowserUrl());
            browserArgs.putBoolean("bundle_use_day_night", true);
            // With new_arch set, the app-cache flag is never put into the arguments.
            if (!isNewArch) {
                AppData appConfig = AppData.getInstance3();
                long currentTime = System.currentTimeMillis();
                long discoverTime = appConfig.getDiscoverPageLastRefreshTime();
                // The page cache is used only while the last refresh is recent enough.
                if ((currentTime / 1000L - discoverTime) < appConfig.getDiscoverPageRefreshSeconds()) {
                    browserArgs.putBoolean("bundle_enable_app_cache", true);
                } else {
                    browserArgs.putBoolean("bundle_enable_app_cache", false);
                    // Stored in seconds to match the currentTime / 1000 comparison. With a
                    // 600-second limit, a refresh 500 s ago keeps the cache on; one 700 s ago
                    // turns it off and restarts the window here.
                    appConfig.setDiscoverLastRefreshTime(System.currentTimeMillis() / 1000L);
                }
            }
            browserFragment.setArguments(browserArgs);
            
            FragmentTransaction transaction = getChildFragmentManager()
                    .beginTransaction();
            transaction.add(FeedViewIds.browser_container, browserFragment,
                    "browser_fragment").commit();
            }
        }
        // Registered on each view creation and removed in onDestroy; every account refresh reloads
        // the page.
        accountManager.addListener(this);
        return view;
    }

    /**
     * Uses the configured discover URL when it is set, else ApiUrls.discoverPageUrl. It then
     * appends app-log parameters, followed by tt_daymode after "&" if a "#" appears past index 0,
     * or after a new "#" otherwise.
     */
    public String buildBrowserUrl() {
        String url = (StringUtils.isEmpty(AppData.getInstance3().getDiscoverUrl()) ? ApiUrls.discoverPageUrl
                : AppData.getInstance3().getDiscoverUrl());
        StringBuilder discoverUrl = new StringBuilder(url);
        AppUtil.appendAppLogParams(discoverUrl);
        discoverUrl.append(discoverUrl.indexOf("#") > 0 ? "&" : "#");
        discoverUrl.append("tt_daymode=").append(AppData.getInstance3().isSystemDialogEnabled() ? '0' : '1');
        return discoverUrl.toString();
    }

    /**
     * Any login change reloads the page with a freshly built URL and its current parameters.
     */
    @Override
    public void onAccountRefresh(boolean isLoggedIn, int platformCode) {
        reloadBrowser();
    }

    public void reloadBrowser() {
        if (browserFragment != null) {
            browserFragment.loadUrl(buildBrowserUrl());
        }
    }

    protected void logExploreEvent(String label) {
        AdEventTracker.logEvent(getActivity(), "explore", label);
    }

    /**
     * Guarded by isViewValid because updateTheme touches the header views directly.
     */
    public void refreshDayNight() {
        if (isViewValid()) {
            updateTheme();
        }
    }

    /**
     * Click listeners are attached here, after onCreateView has found the icons.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searchIcon.setOnClickListener(new SearchEntryClickListener(this));
        backIcon.setOnClickListener(new BackPressClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        accountManager.removeListener(this);
    }

    /**
     * The theme is rechecked on every resume, so a mode switch made while this screen was hidden
     * shows up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshDayNight();
    }

}
