/*
 * Drives the article detail screen. It fills one DetailRequestParams from the intent and saved
 * state, and shares that same object with the DetailEventTracker and DetailActionPresenter it
 * registers as components, so an article stored here is the one they track and share. onCreate
 * validates the model and only then creates the ArticleDetailLoader; loadArticle and reloadArticle
 * call that loader without a null check, so they need a successful onCreate first. Loader results
 * come back through ArticleDetailCallback; resume reloads the loader, pause releases it and
 * destroy cancels it. exitDetail picks where the user lands when leaving, and processContent
 * rewrites the article URL before display.
 */
package com.ss.android.article.base.feature.detail2.presenter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.base.mvp.BasePresenter;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.schema.AdsAppActivity;
import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.detail2.data.ArticleDetailLoader;
import com.ss.android.article.base.feature.detail2.data.DetailRequestParams;
import com.ss.android.article.base.feature.detail2.presenter.action.DetailActionPresenter;
import com.ss.android.article.base.feature.detail2.presenter.action.DetailEventTracker;
import com.ss.android.article.base.feature.detail2.view.DetailViewContract;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.update.presenter.UpdateDataFactory;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.ui.res.StringRes;

import java.util.List;

public class ArticleDetailPresenter extends BasePresenter<DetailViewContract> {
    private DetailRequestParams detailModel;
    private AppData app;
    private DetailEventTracker eventTracker;
    private DetailActionPresenter actionPresenter;
    private ArticleDetailLoader dataLoader;
    /**
     * One callback instance is reused by every loadDetail call from loadArticle and reloadArticle.
     */
    private ArticleDetailLoader.PairCallback<Article, ArticleDetail> loadCallback = new ArticleDetailCallback(this);

    public ArticleDetailPresenter(Context context) {
        super(context);

        app = AppData.getInstance();
        detailModel = new DetailRequestParams();
        // Both components get this same model instance, so later writes such as setArticle's are
        // seen by them.
        eventTracker = new DetailEventTracker(getContext(), detailModel);
        actionPresenter = new DetailActionPresenter(getContext(), detailModel);

        addComponent(eventTracker);
        addComponent(actionPresenter);
    }

    public void handleIntent(Intent intent) {
        detailModel.putIntentExtras(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle arguments) {
        // An invalid model skips super.onCreate and the loader, so dataLoader stays null and the
        // lifecycle methods below check for that; with no view attached the screen is not finished
        // either.
        boolean valid = detailModel.loadFromBundle(savedInstanceState);
        if (!valid) {
            if (isViewAttached()) {
                getView().halt();
                getView().finish();
            }
        } else {
            super.onCreate(savedInstanceState, arguments);
            dataLoader = new ArticleDetailLoader(getContext(), detailModel);
        }
    }

    /**
     * prepareArticle overwrites the display fields first, then the article's group id is removed
     * from the update store. A null article does nothing.
     */
    public void setArticle(Article article) {
        prepareArticle(article);
        if (null != article) {
            detailModel.article = article;
            UpdateDataFactory.getInstance(getContext()).removeUpdates(article.groupId);
        }
    }

    public void setNightModeEnabled(boolean isNightModeKey) {
        // The flag goes straight to setShareVisible: true opens a share menu chosen by view
        // position, false shares the article directly.
        actionPresenter.setShareVisible(isNightModeKey);
    }

    public void finishIfAdsRedirect(Intent intent) {
        if (null == intent) {
            return;
        }
        Uri uri = intent.getData();
        ComponentName componentName = intent.getComponent();

        if (null == uri || null == componentName) {
            return;
        }

        String host = uri.getHost();
        String className = componentName.getClassName();
        // All conditions must hold: host exactly "detail", target class AdsAppActivity, and loaded
        // detail info with a non-null novel; a missing data URI or component has already returned.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(className)
                && host.equals("detail") && className.equals(AdsAppActivity.class.getName())
                && detailModel.detailInfo != null
                && detailModel.detailInfo.novel != null) {
            if (isViewAttached()) {
                getView().finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dataLoader != null) {
            dataLoader.reload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dataLoader != null) {
            dataLoader.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataLoader != null) {
            dataLoader.cancel();
        }
    }

    public void loadArticle() {
        // A stored article with a valid flag only shows the loading state and starts no fetch.
        if (null != detailModel.article && detailModel.checkFlagValid()) {
            if (isViewAttached()) {
                getView().setLoadingState(true);
            }
        } else if (detailModel.isWebContent() && !detailModel.checkFlagValid()
                && !StringUtils.isEmpty(detailModel.article.articleUrl)) {
            // For web content with an invalid flag and a non-empty URL, online shows loading and
            // offline shows the retry view; no fetch is started either way.
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                if (isViewAttached()) {
                    getView().setLoadingState(true);
                }
            } else {
                if (isViewAttached()) {
                    getView().showRetry();
                }
            }
        } else {
            // This last branch is the only one that fetches; it first ends the loading state, then
            // passes true as the fourth loadDetail argument, where reloadArticle passes false.
            if (isViewAttached()) {
                getView().onLoadFinished();
            }
            if (detailModel.viewSingleId) {
                // A single-id view has no cached article, so the key and a bare Article are built
                // from group id, item id and aggr type, and null is passed as the cached article.
                String itemKey = Article.buildItemKey(detailModel.groupId, detailModel.itemId);
                Article article = new Article(detailModel.groupId, detailModel.itemId, detailModel.aggrType);

                dataLoader.loadDetail(itemKey, null, article, true, loadCallback);
            } else {
                // Otherwise the stored article serves as both cached and initial article, so it
                // must be non-null here.
                dataLoader.loadDetail(detailModel.article.getItemKey(), detailModel.article, detailModel.article, true, loadCallback);
            }
        }
    }

    public void reloadArticle() {
        Article article = detailModel.article;
        // Without a stored article and outside single-id mode there is nothing to key the request
        // on, so nothing is reloaded.
        if (!detailModel.viewSingleId && article == null) {
            return;
        }
        if (isViewAttached()) {
            getView().onLoadFinished();
        }
        String cacheKey;
        Article initArticle;
        if (article != null) {
            cacheKey = article.getItemKey();
            initArticle = article;
        } else {
            cacheKey = Article.buildItemKey(detailModel.groupId, detailModel.itemId);
            initArticle = new Article(detailModel.groupId, detailModel.itemId, detailModel.aggrType);
        }
        // article may be null here in single-id mode, while initArticle never is.
        dataLoader.loadDetail(cacheKey, article, initArticle, false, loadCallback);
    }

    public void exitDetail() {
        if (!isViewAttached()) {
            return;
        }
        boolean detailReturnDirectly = false;
        if (detailModel.viewSingleId) {
            boolean quickFinish = false;
            // A stayTt of zero marks a quick finish: no launcher restart, and a return to the
            // previous task is tried instead.
            if (detailModel.stayTt == 0) {
                quickFinish = true;
            }
            Intent launcherIntent = null;
            // The launch intent is looked up only when this activity is its task root and not
            // quick-finishing; in every other case launcherIntent stays null and the else branch
            // runs.
            if (getView().isTaskRoot() && !quickFinish) {
                launcherIntent = IntentUtils.getLaunchIntent(getContext(), getView().getPackageName());
            }

            if (launcherIntent != null) {
                getView().finish();

                if (app != null) {
                    app.setQuickLaunchTime(System.currentTimeMillis());
                }
                launcherIntent.putExtra("quick_launch", true);

                getView().startActivity(launcherIntent);
            } else {
                // Return to the task that opened this detail page, if it is still the previous one.
                if (quickFinish && detailModel.previousTaskId > 0
                        && !StringUtils.isEmpty(detailModel.previousTaskIntent)) {
                    // Any exception in this block, such as a malformed stored intent string from
                    // parseUri, is swallowed; detailReturnDirectly then stays false and the page
                    // simply finishes.
                    try {
                        ActivityManager am = (ActivityManager) getContext()
                                .getSystemService(Context.ACTIVITY_SERVICE);
                        // Two recent tasks are requested because index 0 is normally the current
                        // task and index 1 the one before it; the return happens only when that
                        // task's id still equals the stored previousTaskId.
                        List<ActivityManager.RecentTaskInfo> tasks = am.getRecentTasks(2,
                                ActivityManager.RECENT_IGNORE_UNAVAILABLE);
                        ActivityManager.RecentTaskInfo recentTask = null;
                        if (tasks != null && tasks.size() > 1) {
                            recentTask = tasks.get(1);
                        }
                        if (recentTask != null && recentTask.id == detailModel.previousTaskId) {
                            Intent prevTaskIntent = Intent
                                    .parseUri(detailModel.previousTaskIntent, Intent.URI_INTENT_SCHEME);
                            // The selector is cleared and all four URI grant flags are masked off,
                            // so the intent rebuilt from the stored string neither goes through a
                            // selector nor grants URI read, write, persistable or prefix access
                            // when started.
                            prevTaskIntent.setSelector(null);
                            prevTaskIntent.setFlags(prevTaskIntent.getFlags()
                                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

                            if (isLaunchableTaskIntent(prevTaskIntent)) {
                                getView().finish();
                                getView().startActivity(prevTaskIntent);
                                detailReturnDirectly = true;
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
                if (!detailReturnDirectly) {
                    getView().finish();
                }
            }
        } else {
            // Outside single-id mode the caller gets RESULT_OK with an empty intent before the
            // finish.
            Intent intent = new Intent();
            getView().setResult(Activity.RESULT_OK, intent);
            getView().finish();
        }
    }

    /**
     * Resolves the intent to one activity and accepts a target that is exported or belongs to
     * another package, so a non-exported activity of this app is refused, as is an intent that
     * resolves to nothing.
     */
    private boolean isLaunchableTaskIntent(Intent intent) {
        ActivityInfo info = intent.resolveActivityInfo(getContext().getPackageManager(), 0);
        if (info == null) {
            return false;
        }
        return info.exported || !getContext().getPackageName().equals(info.packageName);
    }

    public void processContent() {
        Article article = detailModel.article;
        if (article != null) {
            // Query parameters from the model are appended first; the gallery rewrite then works
            // on the already extended URL.
            article.articleUrl = transformUrl(article.articleUrl);
            if (isGalleryMode()) {
                article.articleUrl = withoutGallerySupport(article.articleUrl);
            }
        }
    }

    private String transformUrl(String url) {
        return detailModel.appendQueryParams(url);
    }

    private String withoutGallerySupport(String url) {
        // In gallery mode with the gallery-flat A/B setting on, the fragment becomes
        // support_gallery=false, replacing any fragment the URL had; an empty or null URL, or the
        // setting off, returns the URL unchanged.
        if (!TextUtils.isEmpty(url) && isGalleryFlat()) {
            Uri uri = Uri.parse(url);
            Uri.Builder uriBuilder = uri.buildUpon();
            uriBuilder.encodedFragment("support_gallery=false");
            url = uriBuilder.toString();
        }
        return url;
    }

    /**
     * Overwrites the title with a placeholder and clears the abstract. A null article is left
     * alone.
     */
    private void prepareArticle(Article article) {
        if (null != article) {
            article.unusedFlag = true;
            article.title = getContext().getString(StringRes.placeholder_title);
            article.abstractText = "";
        }
    }

    public void refreshFavor() {
        actionPresenter.refreshFavorState();
    }

    public void trackGoDetail() {
        eventTracker.sendGoDetailEvent();
    }

    public boolean isItemValid() {
        return detailModel.isTypeSupported();
    }

    /**
     * These getters read the shared model; isFromPush is the same flag check that lets loadArticle
     * skip fetching.
     */
    public boolean isFromPush() {
        return detailModel.checkFlagValid();
    }

    public boolean isDeleted() {
        return detailModel.isOriginalType();
    }

    public boolean isGalleryMode() {
        return detailModel.isTypeOne();
    }

    public boolean isGalleryFlat() {
        return app.getAbSettings().isGalleryFlat();
    }

    public DetailRequestParams getDetailModel() {
        return detailModel;
    }

    public DetailActionPresenter getActionPresenter() {
        return actionPresenter;
    }

    public Article getArticle() {
        return detailModel.article;
    }

    public ArticleDetail getArticleInfo() {
        return detailModel.detailInfo;
    }

    public boolean isViewAvailable() {
        return isViewAttached();
    }
}
