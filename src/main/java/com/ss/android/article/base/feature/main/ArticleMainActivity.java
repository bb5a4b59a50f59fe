/*
 * onCreate builds the category pager from CategoryManager's selected categories, and onChanged
 * rebuilds it whenever the manager reports a change. The key of the page on screen is kept in
 * currentCategory, and selectPage moves it, unsetting the old page's primary state before setting
 * the new one's; pages created later call registerFragment and get the same call if their key
 * matches. Tab taps, swipes and refresh requests all reach the page found by that key among the
 * fragment manager's fragments. The inline video controller is created on first use over the
 * pager, and back goes to it before the exit manager.
 */
package com.ss.android.article.base.feature.main;

import com.ss.android.article.base.feature.feed.IFeedActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.bytedance.frameworks.registry.KeyedRegistry;
import com.ss.android.BrowserProvider;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.category.activity.CategoryWebActivity;
import com.ss.android.article.base.feature.category.activity.CategoryTabStrip;
import com.ss.android.article.base.feature.category.manager.CategoryManager;
import com.ss.android.article.base.feature.feed.FeedListView;
import com.ss.android.article.base.feature.feed.activity.ArticleRecentFragment;
import com.ss.android.article.base.feature.feed.presenter.WebArticlePreloadHelper;
import com.ss.android.article.base.feature.model.ActionItem;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.IVideoControllerContext;
import com.ss.android.article.common.module.VideoDependManager;
import com.ss.android.common.app.BaseActivity;
import com.ss.android.common.app.BaseFragmentPagerAdapter;
import com.ss.android.newmedia.activity.AbsSplashActivity;
import com.ss.android.newmedia.activity.TransitionActivity;
import com.ss.android.newmedia.forward.ExitManager;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.res.R;
import com.ss.android.update.UpdateHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a strip of category tabs over a pager whose pages are the feeds of the
 * categories the user follows, with ways to search and to the user's own page.
 */
public class ArticleMainActivity extends TransitionActivity implements MainPageCallback, IVideoControllerContext,
        FeedListView, IFeedActivity, CategoryManager.OnCategoryChangeListener, CategoryTabStrip.OnTabClickListener,
        AbsSplashActivity.LaunchActionHandler {
    private AppData appData;
    private CategoryManager categoryManager;
    /**
     * An ordered copy of the selected categories that the adapter, the tab strip and indexOf all
     * read; it is cleared and refilled before the adapter is notified.
     */
    private final List<ActionItem> categories = new ArrayList<>();
    private CategoryTabStrip tabStrip;
    private View stripDivider;
    private ViewPager viewPager;
    private ViewGroup videoFrame;
    private CategoryPagerAdapter pagerAdapter;
    private IVideoController videoController;
    private WebArticlePreloadHelper preloadHelper;
    /**
     * A key rather than a position, so it still names the same category when the list reorders. It
     * is null until a category exists.
     */
    private String currentCategory;
    private MainExitManager exitManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_main_activity);
        appData = AppData.getInstance3();
        appData.setFeedActivityRef(this);
        // a launch from the widget hands its action here once the user agreed on the splash
        AbsSplashActivity.activityRef = new WeakReference<AbsSplashActivity.LaunchActionHandler>(this);
        exitManager = new MainExitManager(this);
        categoryManager = CategoryManager.getInstance(this);

        tabStrip = (CategoryTabStrip) findViewById(R.id.category_strip);
        stripDivider = findViewById(R.id.category_strip_divider);
        viewPager = (ViewPager) findViewById(R.id.main_view_pager);
        videoFrame = (ViewGroup) findViewById(R.id.main_video_frame);
        findViewById(R.id.main_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The class is named by a string and resolved only when started, so if it is
                // absent startActivity throws ActivityNotFoundException.
                startActivity(new Intent().setClassName(ArticleMainActivity.this,
                        "com.ss.android.article.base.feature.search.SearchActivity"));
            }
        });
        findViewById(R.id.main_mine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClassName(ArticleMainActivity.this, "com.ss.android.mine.MineActivity"));
            }
        });

        // Keeps the order in which the manager's map returns its values.
        categories.addAll(categoryManager.mSelectedCategories.values());
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnTabClickListener(this);
        tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes pass pos 0, while tab taps go through onTabSelected with 1.
                selectPage(position, 0);
            }
        });
        // With no categories, currentCategory stays null and no page counts as current.
        if (!categories.isEmpty()) {
            currentCategory = categories.get(0).key;
        }
        categoryManager.addListener(this);
        // The listener is registered first, so a change this refresh reports reaches onChanged.
        categoryManager.refreshIfNeeded(true);

        // The update dialog shows only when the launching intent carries view_update as true.
        if (getIntent() != null && getIntent().getBooleanExtra("view_update", false)) {
            UpdateHelper.getInstance().showUpdateDialog(this, false);
        }
    }

    /**
     * Back first leaves a full-screen feed video; else it leaves the app through the exit manager.
     */
    @Override
    public void onBackPressed() {
        // A true result means the controller used the back press, for example to leave full
        // screen, so the app stays open.
        if (videoController != null && videoController.backPress(this)) {
            return;
        }
        exitManager.exit();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the manager from calling onChanged on a destroyed screen.
        categoryManager.removeListener(this);
        super.onDestroy();
    }

    /** A widget launch's action: the url it names opens. */
    @Override
    public void handleAction(Context context, String url, Bundle extras) {
        // An empty or null url does nothing, and extras are not used.
        if (!TextUtils.isEmpty(url)) {
            AppUtil.openUrl(context, url);
        }
    }

    /**
     * The category list changed (from the server or the user's choice): the pages follow it, and
     * the page shown stays if its category is still there.
     */
    @Override
    public void onChanged(boolean fromServer) {
        categories.clear();
        categories.addAll(categoryManager.mSelectedCategories.values());
        // The adapter is notified first, so getItemPosition drops the pages whose key has gone
        // before the tabs are rebuilt.
        pagerAdapter.notifyDataSetChanged();
        tabStrip.populateTabs();
        // For example, if the current key moved from index 3 to 1, the position is 1; if the key
        // was removed, the result is -1 and the first page is used instead.
        int position = indexOf(currentCategory);
        if (position < 0 && !categories.isEmpty()) {
            position = 0;
        }
        // An empty list leaves the position at -1, so no page is selected and currentCategory
        // keeps its old key.
        if (position >= 0) {
            viewPager.setCurrentItem(position, false);
            selectPage(position, 0);
        }
    }

    /**
     * Linear search by key equality; a null argument never matches, so the result is -1.
     */
    private int indexOf(String category) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).key.equals(category)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only attached fragments that implement CategoryPage can be found. For any other page, or one
     * not yet created, the result is null and calls through it are skipped.
     */
    private CategoryPage findPage(String category) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CategoryPage && category != null
                    && category.equals(((CategoryPage) fragment).getCategory())) {
                return (CategoryPage) fragment;
            }
        }
        return null;
    }

    /**
     * Moves the primary page to position; pos 1 means the user chose it.
     */
    private void selectPage(int position, int pos) {
        // Guards against an empty list or a stale position.
        if (position < 0 || position >= categories.size()) {
            return;
        }
        String category = categories.get(position).key;
        // Reselecting the current key only tells that page again, with the new pos, and unsets
        // nothing.
        if (category.equals(currentCategory)) {
            CategoryPage page = findPage(category);
            if (page != null) {
                page.onSetAsPrimaryPage(pos);
            }
            return;
        }
        // The old page is unset before currentCategory moves, so at most one page is told it is
        // primary. If the new page is not created yet, registerFragment catches it up later.
        CategoryPage old = findPage(currentCategory);
        if (old != null) {
            old.onUnsetAsPrimaryPage(pos);
        }
        currentCategory = category;
        CategoryPage page = findPage(category);
        if (page != null) {
            page.onSetAsPrimaryPage(pos);
        }
    }

    @Override
    public void onTabSelected(int position) {
        viewPager.setCurrentItem(position, false);
        // pos 1 marks the switch as chosen by the user.
        selectPage(position, 1);
    }

    @Override
    public void onTabReselected(int position) {
        // A tap on the tab already shown asks its page to refresh with 1, while onRefresh uses 2.
        CategoryPage page = findPage(currentCategory);
        if (page != null) {
            page.handleRefreshClick(1);
        }
    }

    /**
     * With a bar of sub channels the page draws its own line under the tabs.
     */
    public void setHeaderMargin(boolean hasSubChannels) {
        // Hides the divider when sub channels exist and shows it otherwise.
        stripDivider.setVisibility(hasSubChannels ? View.GONE : View.VISIBLE);
    }

    @Override
    public void registerFragment(CategoryPage page) {
        // A page created after the selection moved to it receives its onSetAsPrimaryPage here.
        if (isCurrentPage(page)) {
            page.onSetAsPrimaryPage(0);
        }
    }

    @Override
    public void onPageCreated(CategoryPage page) {
        registerFragment(page);
    }

    /**
     * No-op: this screen ignores a page's loading state.
     */
    @Override
    public void onLoadingStatusChanged(CategoryPage page) {
    }

    @Override
    public void onFragmentSelected(CategoryPage page) {
    }

    @Override
    public boolean isPrimaryPage(CategoryPage page) {
        // Primary and current are the same test on this screen.
        return isCurrentPage(page);
    }

    @Override
    public boolean isCurrentPage(CategoryPage page) {
        // Compares keys, so a page whose category is no longer current answers false.
        return page != null && currentCategory != null && currentCategory.equals(page.getCategory());
    }

    @Override
    public boolean canHandleFragment(CategoryPage page) {
        // True only while the activity is active and the page is the current one.
        return isActive() && isCurrentPage(page);
    }

    @Override
    public boolean isFeedVisible() {
        return isActive();
    }

    /**
     * Scroll events from the pages are ignored here.
     */
    @Override
    public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onListScrollState(int scrollState) {
    }

    /**
     * A page was pulled to refresh: the category list is brought up to date along with it.
     */
    @Override
    public void refresh() {
        // The same refresh as in onCreate; any change arrives through onChanged.
        categoryManager.refreshIfNeeded(true);
    }

    @Override
    public void showGuide(int x, int y) {
    }

    @Override
    public void onLastReadShown() {
    }

    @Override
    public WebArticlePreloadHelper getWebArticlePreloadHelper() {
        // Created on the first call and reused afterwards, so every page shares one preload set.
        if (preloadHelper == null) {
            preloadHelper = new WebArticlePreloadHelper();
        }
        return preloadHelper;
    }

    @Override
    public IVideoController getVideoController() {
        if (videoController == null) {
            // Created once, on the first request, inside videoFrame, and reused for every later
            // call.
            videoController = VideoDependManager.getInstance().createController(this, videoFrame, true);
        }
        return videoController;
    }

    /**
     * The feed's inline videos play in main_video_frame, over the pages.
     */
    @Override
    public void initVideoView() {
        // Called only to create the controller as a side effect; its result is discarded.
        getVideoController();
    }

    @Override
    public boolean isStreamTab() {
        // Always true for this screen.
        return true;
    }

    @Override
    public void onRefresh() {
        CategoryPage page = findPage(currentCategory);
        if (page != null) {
            // Refresh code 2, where a reselected tab uses 1.
            page.handleRefreshClick(2);
        }
    }

    @Override
    public void onDataLoaded(int count, List<CellRef> list) {
    }

    /**
     * New server settings may change how the tabs look.
     */
    public void onSettingsUpdated() {
        tabStrip.updateAllTabStyles();
    }

    @Override
    public android.app.Activity getActivity() {
        // Returns this screen itself.
        return this;
    }

    /**
     * One feed page per followed category, kept by the fragment manager under the category key.
     */
    private class CategoryPagerAdapter extends BaseFragmentPagerAdapter implements CategoryTabStrip.TabItemProvider {
        CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page's arguments carry the key, the id and the kind of its category.
            ActionItem item = categories.get(position);
            Bundle args = new Bundle();
            args.putString("category", item.key);
            args.putString("category_id", item.id);
            args.putInt("category_article_type", item.kind);
            // a web category (kind 5) is its page (extra: the url) in the app's browser page
            BrowserProvider browser = KeyedRegistry.get(BrowserProvider.class);
            // Without a registered BrowserProvider, a kind 5 category falls through to an
            // ArticleRecentFragment with the same arguments.
            if (item.kind == 5 && browser != null) {
                // The category's extra, with common parameters appended, becomes the page's url.
                args.putString("bundle_url", CategoryWebActivity.appendCommonParams(item.extra));
                args.putBoolean("bundle_user_webview_title", false);
                Fragment page = browser.getBrowserClient();
                page.setArguments(args);
                return page;
            }
            Fragment fragment = new ArticleRecentFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected String getItemIdString(int index) {
            // Ids by key rather than by position, so a category that moves keeps its id.
            return categories.get(index).key;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).label;
        }

        @Override
        public ActionItem getTabItem(int position) {
            return categories.get(position);
        }

        /**
         * A page whose category is no longer followed is removed.
         */
        @Override
        public int getItemPosition(Object object) {
            // For example, a page whose key moved to index 2 returns 2, and one whose key is gone
            // returns POSITION_NONE. Pages that are not CategoryPage always return POSITION_NONE,
            // so the pager recreates them after each notifyDataSetChanged.
            if (object instanceof CategoryPage) {
                int index = indexOf(((CategoryPage) object).getCategory());
                return index >= 0 ? index : PagerAdapter.POSITION_NONE;
            }
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Leaving the app from the main screen: the exit manager's steps, then the screen finishes, the
     * app's other screens are told to finish and the plugin processes end (this one too when the
     * exit flag says so).
     */
    private static final class MainExitManager extends ExitManager {
        MainExitManager(Activity host) {
            super(host);
        }

        void exit() {
            // Runs the base class step first. The remaining steps follow in this order whatever
            // exitIfIdle did.
            exitIfIdle();
            finishActivity();
            // LocalBroadcastManager delivers only to receivers in this process.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(BaseActivity.ACTION_EXIT_APP));
            killPluginProcesses();
        }
    }
}
