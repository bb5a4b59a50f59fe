/*
 * Drives the picture gallery page inside NewDetailActivity: onCreateView reads the activity's
 * DetailRequestParams, builds the gallery panel, comment list, footer and listeners, then
 * bindArticleView shows the pictures natively or as a web page and asks for the article info and
 * the first comment page. Comment pages go through ArticleDetailLoader with the fragment as
 * callback; accept passes the result to onFavoriteState, which merges it into the CommentSlots and
 * refreshes the adapter and footer. The holder's loading flag allows one comment request at a
 * time. A detail that arrives later through onArticleDetail either binds the page for the first
 * time or refreshes the native gallery. onDestroyView clears pending handler work and nulls
 * rootView, so isViewValid turns false and late callbacks return early.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountManager2;
import com.ss.android.action.ActionListener;
import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail.model.AppAd;
import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail.presenter.CommentList;
import com.ss.android.article.base.feature.detail.presenter.CommentRequest;
import com.ss.android.article.base.feature.detail.presenter.CommentSlots;
import com.ss.android.article.base.feature.detail.presenter.DetailActionHelper;
import com.ss.android.article.base.feature.detail2.DetailContract;
import com.ss.android.article.base.feature.detail2.comment.CommentListAdapter;
import com.ss.android.article.base.feature.detail2.data.ArticleDetailLoader;
import com.ss.android.article.base.feature.detail2.data.DetailRequestParams;
import com.ss.android.article.base.feature.detail2.picgroup.holder.PicGroupDetailPanel;
import com.ss.android.article.base.feature.detail2.picgroup.holder.PicGroupHolder;
import com.ss.android.article.base.feature.detail2.picgroup.view.PictureDetailLayout;
import com.ss.android.article.base.feature.detail2.view.NewDetailActivity;
import com.ss.android.article.base.feature.detail2.widget.DetailTitleBar;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.video.IVideoFullscreen;
import com.ss.android.article.base.feature.user.social.ReportActivity;
import com.ss.android.article.base.ui.ScrollNotifyWebView;
import com.ss.android.article.base.ui.SwipeBackLayout;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.image.ImageLoader;
import com.ss.android.model.BaseItem;
import com.ss.android.model.ItemType;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.adbrowser.AdStatusView;
import com.ss.android.newmedia.model.DownloadResult;
import com.ss.android.res.R;

import org.json.JSONObject;

/**
 * The picture gallery page of NewDetailActivity: the pictures with their captions (swipe between
 * them, the related galleries after the last one), a write-comment bar and the comment list that
 * slides in over the gallery. In web mode the gallery is a web page instead.
 */
public class PicGroupDetailFragment extends Fragment implements DetailContract,
        DetailTitleBar.UserAvatarClickListener, PictureDetailLayout.PictureCallback,
        ArticleDetailLoader.PairCallback<CommentRequest, Boolean> {
    /**
     * Number of comments asked for per request; the next page's offset is the number already
     * loaded.
     */
    private static final int COMMENT_PAGE_SIZE = 20;

    AppData appData;
    Context appContext;
    AccountManager2 accountHelper;
    /**
     * Main-thread handler for the write-dialog post, the tip hide delay and the action helper;
     * onDestroyView removes everything still queued on it.
     */
    final Handler uiHandler = new Handler(Looper.getMainLooper());
    DetailRequestParams detailParams;
    Article article;
    /**
     * Taken from the article when there is one, otherwise from the request params; comment replies
     * whose group id differs are dropped in onFavoriteState.
     */
    long groupId;
    PicGroupHolder pageViews;
    View rootView;
    View tipView;
    CommentController commentController;
    /**
     * Set to 1 each time the write bar is used.
     */
    int commentState;
    /**
     * A third of the screen height in pixels, e.g. 640 on a 1920-pixel-high screen; set once in
     * onCreateView.
     */
    int scrollThreshold;
    boolean adapterRefreshed;
    boolean scrolledPastHeader;
    boolean webLoaded;
    private GalleryTitleBar titleBar;
    private ActionListener actionListener;
    private DetailActionHelper actionHelper;
    private ArticleDetailLoader loader;
    private final ReadStats readStats = new ReadStats();
    private final com.ss.android.common.callback.ActionCallback notifyCallback = new NotifyCallback(this);
    private boolean resumed;
    /**
     * False until bindArticleView has run with an article. onArticleDetail uses it to choose
     * between a full bind and a gallery refresh, and isLoading reports it.
     */
    private boolean ready;
    /**
     * Wall-clock milliseconds at onCreateView, returned by getTime.
     */
    private long enterTime;

    /**
     * How far the reader scrolled a web gallery.
     */
    public static class ReadStats {
        /**
         * One instance per fragment, returned by currentUrlStat.
         */
        public int maxScrollY;
    }

    /**
     * The comment draft of the write bar.
     */
    static class CommentController {
        String text = "";
        long time;

        /**
         * With clear set the draft is emptied, while the time is still recorded.
         */
        void update(String text, long time, boolean clear) {
            this.text = clear ? "" : text;
            this.time = time;
        }
    }

    /**
     * Footer of the comment list: retry or load the next page.
     */
    public static class FooterHolder extends AdStatusView {
        final PicGroupDetailFragment host;

        FooterHolder(PicGroupDetailFragment host, View view) {
            super(view);
            this.host = host;
        }

        @Override
        protected void onActionClick() {
            handleClick();
        }

        /**
         * Asks for the next page of the current comment tab; loadCommentPageAt works out the
         * offset from the comments already loaded, whatever position is passed.
         */
        void handleClick() {
            loadCommentPageAt(host, 0);
        }
    }

    /**
     * The gallery's use of the activity's title bar.
     */
    public class GalleryTitleBar {
        /**
         * One animator per title bar, so every background fade goes through the same object.
         */
        private final ColorAnimator colorAnimator = new ColorAnimator();

        /**
         * Each title bar call is passed straight to the host activity, so it needs the fragment to
         * be attached to a NewDetailActivity.
         */
        public void setMoreVisible(boolean visible) {
            getDetailActivity().setMoreBtnVisibility(visible);
        }

        public void setShareVisible(boolean visible) {
            getDetailActivity().setIconVisible(visible);
        }

        public void setTitle(String title) {
            getDetailActivity().setPictureTitle(title);
        }

        public void setDetailShowing(boolean showing) {
            getDetailActivity().setInfoTitleBarVisibility(showing);
        }

        public ColorAnimator getColorAnimator() {
            return colorAnimator;
        }
    }

    /**
     * Fades the gallery background to a colour resource.
     */
    public class ColorAnimator {
        /**
         * Duration is in milliseconds; the call does nothing once the view has been destroyed.
         */
        public void animateTo(int colorRes, long duration) {
            if (rootView == null) {
                return;
            }
            // Starting from the current colour when the background is a plain colour lets a new
            // fade continue from where the last one left it; any other background starts from
            // transparent.
            int fromColor = rootView.getBackground() instanceof ColorDrawable
                    ? ((ColorDrawable) rootView.getBackground()).getColor() : Color.TRANSPARENT;
            ValueAnimator animator = ValueAnimator.ofArgb(fromColor, getResources().getColor(colorRes));
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the interpolated ARGB value as the root background.
                    rootView.setBackgroundColor((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    }

    /**
     * The cast throws ClassCastException under any other activity, and the result is null while
     * the fragment is detached.
     */
    NewDetailActivity getDetailActivity() {
        return (NewDetailActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: detailParams must be read before groupId, and the loader and action
        // helper must exist before bindArticleView uses them at the end of this method.
        appContext = getActivity().getApplicationContext();
        appData = AppData.getInstance();
        accountHelper = AccountManager2.getInstance();
        detailParams = getDetailActivity().getDetailData();
        article = detailParams.article;
        groupId = article != null ? article.groupId : detailParams.groupId;
        enterTime = System.currentTimeMillis();
        commentController = new CommentController();
        titleBar = new GalleryTitleBar();
        loader = new ArticleDetailLoader(appContext, detailParams);
        actionListener = new ActionListener(appContext, null, null);
        actionHelper = new DetailActionHelper(getActivity(), ItemType.ARTICLE, uiHandler, actionListener, "detail");
        actionHelper.initViews();

        rootView = inflater.inflate(R.layout.pic_group_detail_fragment, container, false);
        // Example: a 1920-pixel-high display gives 640.
        scrollThreshold = getResources().getDisplayMetrics().heightPixels / 3;
        pageViews = new PicGroupHolder();
        pageViews.presenter = new CommentSlots(groupId);
        pageViews.contentView = rootView.findViewById(R.id.picgroup_content);
        pageViews.listView = (ListView) rootView.findViewById(R.id.picgroup_comment_list);
        pageViews.toolbar = (ScrollNotifyWebView) rootView.findViewById(R.id.picgroup_web_view);
        pageViews.swipeBack = (SwipeBackLayout) rootView.findViewById(R.id.picgroup_swipe_back);
        // Inflated with the list as parent only for layout params, then added as a footer before
        // setAdapter, the order older ListView versions require.
        View footer = inflater.inflate(R.layout.new_article_detail_footer, pageViews.listView, false);
        pageViews.commentBar = new FooterHolder(this, footer);
        pageViews.listView.addFooterView(footer);
        footer.setOnClickListener(new InnerClickListener(this));
        pageViews.actionHelper = new CommentListAdapter(getActivity(), this, null, false, null);
        pageViews.actionHelper.setDetailPage(true);
        pageViews.listView.setAdapter(pageViews.actionHelper);
        pageViews.listView.setOnScrollListener(new PicGroupScrollListener(this));
        // The panel and its detail layout must be built here, because bindArticleView reads
        // detailLayout right afterwards.
        pageViews.detailPanel = new PicGroupDetailPanel(this, getResources(), rootView,
                pageViews.contentView, new ImageLoader(appContext), new ActionBarClickListener(this));
        pageViews.detailPanel.initAnimationListeners();
        pageViews.detailPanel.inflateDetailLayout(rootView, this, "picgroup");

        View writeComment = rootView.findViewById(R.id.write_comment);
        writeComment.setOnClickListener(new ActionBarClickListener(this));
        rootView.findViewById(R.id.picgroup_clear).setOnClickListener(new ClearClickListener(this));
        pageViews.contentView.setOnTouchListener(new ConsumeTouchListener(this));
        pageViews.toolbar.setOnScrollChangeListener(new ProgressListener(this));
        pageViews.toolbar.setDownloadListener(new PicGroupDownloadListener(this));
        pageViews.swipeBack.setSwipeTouchListener(new SwipeMoveListener(this, pageViews));
        pageViews.swipeBack.setOnSwipeBackListener(new SwipeStartListener(this, pageViews));
        // The activity's own swipe layout can be missing; its gestures are then left unhooked.
        SwipeBackLayout activitySwipe = getDetailActivity().getSwipeBackLayout();
        if (activitySwipe != null) {
            activitySwipe.setSwipeTouchListener(new SwipeListener(this, false));
            activitySwipe.setOnSwipeBackListener(new SwipeFinishListener(this));
        }
        // The same callback object is removed in onDestroyView, so it is kept in a final field.
        StatTracker.addCallback(BaseAppData.actionNotifyType, notifyCallback);
        // Binds now if the activity already holds the article; otherwise bindArticleView returns
        // early and onArticleDetail binds later.
        bindArticleView();
        return rootView;
    }

    /**
     * Shows the gallery the activity loaded: pictures and captions in native mode, the gallery
     * page in web mode; then the information call and the first comment page.
     */
    void bindArticleView() {
        // Re-read because onArticleDetail may have filled the params since onCreateView.
        article = detailParams.article;
        // On this early return ready stays false, so the next onArticleDetail tries the full bind
        // again.
        if (article == null || rootView == null) {
            return;
        }
        groupId = article.groupId;
        PictureDetailLayout layout = pageViews.detailPanel.detailLayout;
        // Web mode comes from the activity's presenter; in it the web view loads the article URL
        // and the native layout is left alone.
        if (isWebMode()) {
            pageViews.toolbar.setVisibility(View.VISIBLE);
            pageViews.toolbar.loadUrl(article.articleUrl);
        } else if (layout != null) {
            // the pictures and captions of the group come with its detail
            if (detailParams.detailInfo != null && detailParams.detailInfo.relatedArticles != null) {
                // Related galleries are copied onto the article before setData so the gallery can
                // show them after the last picture.
                article.relatedArticles = detailParams.detailInfo.relatedArticles;
            }
            layout.setArticleDetail(detailParams.detailInfo);
            layout.setData(article);
        }
        pageViews.actionHelper.setArticle(article);
        pageViews.actionHelper.groupId = groupId;
        getDetailActivity().setCommentCount(article.commentCount);
        // Article info is asked for only with a network; the comment request below is made either
        // way, and a failure shows the retry footer.
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            loader.loadInfoWithCallback(article.getItemKey(), article, detailParams.detailSource,
                    new ArticleDetailLoader.PairCallback<Article, ArticleInfo>() {
                        @Override
                        public void accept(Article first, ArticleInfo info) {
                            onArticleInfo(first, info);
                        }
                    });
        }
        loadCommentPageAt(this, 0);
        // Set after the first comment request, so isLoading turns true only once the page is
        // bound.
        ready = true;
        // The flag is cleared first so a later rebind cannot open the dialog again; the work is
        // posted to the main handler rather than run inline.
        if (detailParams.showWriteCommentDialog) {
            detailParams.showWriteCommentDialog = false;
            uiHandler.post(new RefreshCommentRunnable(this));
        }
    }

    @Override
    public void onArticleInfo(Article article, ArticleInfo info) {
        // Info that arrives after the view is gone, or no info at all, is ignored.
        if (info == null || !isViewValid()) {
            return;
        }
        pageViews.detailPanel.setArticleInfo(info);
        if (pageViews.detailPanel.detailLayout != null) {
            pageViews.detailPanel.detailLayout.setBindArticleInfo(info);
        }
        // The related list is bound only when it has entries.
        if (info.recommendList != null && !info.recommendList.isEmpty()) {
            pageViews.detailPanel.bindActionList("picgroup_related", info.recommendList);
        }
    }

    /**
     * Skips while there is no article or a request is in flight, and when the current tab has
     * loaded and reports no more. Otherwise it marks loading and asks from the loaded count: with
     * 20 comments shown and hasMore true, offset 20 and size 20; before the first load, offset 0.
     */
    static void loadCommentPageAt(PicGroupDetailFragment host, int position) {
        PicGroupHolder holder = host.pageViews;
        if (host.article == null || holder.loading) {
            return;
        }
        CommentSlots slots = holder.presenter;
        CommentList list = slots.lists[slots.index];
        if (slots.loaded[slots.index] && !list.hasMore) {
            return;
        }
        holder.loading = true;
        holder.commentBar.showMessage(host.getString(R.string.detail_comment_loading));
        CommentRequest request = new CommentRequest(0, host.article, slots.index,
                slots.loaded[slots.index] ? list.items.size() : 0, COMMENT_PAGE_SIZE, 0);
        // The fragment is the loader callback, so the reply comes back through accept.
        host.loader.loadFlag(request.buildKey(), request, host);
    }

    /**
     * A comment page arrived (success true) or failed.
     */
    @Override
    public void accept(CommentRequest request, Boolean success) {
        // A null result counts as a failure.
        onFavoriteState(request, success != null && success);
    }

    @Override
    public void onFavoriteState(CommentRequest request, boolean success) {
        // Replies after the view is destroyed, or for another group, are dropped here.
        if (!isViewValid() || request.groupId != groupId) {
            return;
        }
        // Cleared before the success check so a failed page can be retried from the footer.
        pageViews.loading = false;
        CommentSlots slots = pageViews.presenter;
        if (!success) {
            pageViews.commentBar.showErrorMessage(R.string.detail_comment_load_failed);
            return;
        }
        // A first-page reply replaces the tab's list, so reloading from offset 0 does not
        // duplicate comments.
        if (request.offset == 0) {
            slots.lists[request.tabIndex] = new CommentList();
        }
        slots.lists[request.tabIndex].merge(request.result);
        slots.loaded[request.tabIndex] = true;
        pageViews.hasComments = !slots.lists[request.tabIndex].items.isEmpty();
        pageViews.actionHelper.setItems(slots.lists[request.tabIndex].items);
        pageViews.actionHelper.notifyDataSetChanged();
        // A negative total is treated as unknown and leaves the shown comment count as it is.
        if (slots.lists[request.tabIndex].totalNumber >= 0) {
            article.commentCount = slots.lists[request.tabIndex].totalNumber;
            getDetailActivity().setCommentCount(article.commentCount);
        }
        // Footer states: empty tab, all pages loaded, or hidden while more can load.
        if (!pageViews.hasComments) {
            pageViews.commentBar.showMessage(getString(R.string.detail_comment_empty));
        } else if (!slots.lists[request.tabIndex].hasMore) {
            pageViews.commentBar.showMessage(getString(R.string.detail_comment_no_more));
        } else {
            pageViews.commentBar.hide();
        }
    }

    static void updateHolderScroll(PicGroupDetailFragment host, PicGroupHolder holder) {
        // Stores the first visible list position as the holder's scroll offset.
        holder.scrollOffset = holder.listView.getFirstVisiblePosition();
    }

    static boolean isGalleryTouchable(PicGroupDetailFragment host, PicGroupHolder holder) {
        // Gallery touches need a built detail layout and no transition running.
        return holder != null && holder.detailPanel != null && holder.detailPanel.detailLayout != null && !holder.inTransition;
    }

    static boolean isWebTouchable(PicGroupDetailFragment host, PicGroupHolder holder) {
        // canScrollVertically(-1) is false when the web page is at its top, so touches pass on
        // only then.
        return holder != null && holder.toolbar != null && !holder.toolbar.canScrollVertically(-1);
    }

    /**
     * The comment the user chose to act on: reply to it.
     */
    static void applyCommentAction(PicGroupDetailFragment host, ActionRecord item) {
        host.actionHelper.showAction(item);
    }

    int indexOfHolder(PicGroupHolder holder) {
        // The fragment has a single holder, which is index 0; any other holder gives -1.
        return holder == pageViews ? 0 : -1;
    }

    boolean isGalleryMode() {
        return !isWebMode();
    }

    /**
     * Web mode when the presenter reports isGalleryFlat; a detached fragment is never in web mode.
     */
    boolean isWebMode() {
        return getDetailActivity() != null && ((com.ss.android.article.base.feature.detail2.presenter.ArticleDetailPresenter)
                getDetailActivity().getPresenter()).isGalleryFlat();
    }

    public boolean isActivityGone() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    boolean isActivityFinishing() {
        return isActivityGone();
    }

    public boolean isPageResumed() {
        return resumed;
    }

    public boolean isViewValid() {
        // Checked by callbacks before they touch views: a view exists, the activity is not
        // finishing and the fragment is added.
        return rootView != null && !isActivityGone() && isAdded();
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public Resources getHostResources() {
        return getResources();
    }

    public String getStringById(int resId) {
        return getString(resId);
    }

    public GalleryTitleBar getTitleBar() {
        return titleBar;
    }

    ReadStats currentUrlStat() {
        return readStats;
    }

    String getUrlStatKey(String url) {
        // The key is the article's item key followed by the URL; without an article it is the URL
        // alone.
        return article != null ? article.getItemKey() + url : url;
    }

    /**
     * Only marks the web page as loaded; the offset is not stored.
     */
    void reportPageRead(int offset) {
        webLoaded = true;
    }

    public void showEmbeddedAd() {
        if (pageViews.detailPanel.detailLayout != null) {
            pageViews.detailPanel.detailLayout.setAdLayoutVisible(true);
        }
    }

    void showMoreMenu() {
        getDetailActivity().getDetailModel().setShareVisible(true);
    }

    void toggleFavor() {
        getDetailActivity().onFavorClick();
    }

    void handleFavor() {
        toggleFavor();
    }

    /**
     * The write bar: opens the comment dialog, or says it is not ready yet.
     */
    public void refreshCommentState() {
        // Without an article a toast says the page is not ready; otherwise an empty comment dialog
        // opens.
        commentState = 1;
        // the dialog itself asks for a login when the comment is sent
        if (article == null) {
            ToastUtils.showToast(appContext, R.string.detail_not_ready);
        } else {
            actionHelper.showCommentDialog("", 0L, false);
        }
    }

    void onReportClick() {
        if (article != null) {
            // Reports the article with the ad id from the request params.
            ReportActivity.startReport(getActivity(), article, detailParams.adId, 0);
        }
    }

    void onActionRecord(ActionRecord item) {
        handleAction(item);
    }

    void exitDetail() {
        getDetailActivity().closeWithAction("page_close_gesture");
    }

    /**
     * The URL is handed to whatever app handles ACTION_VIEW; any failure, such as no app to open
     * it, shows a toast instead.
     */
    void handleDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ToastUtils.showToast(appContext, R.string.detail_download_failed);
        }
    }

    void logSlideEvent(String label) {
        AdEventTracker.onEvent(appContext, "slide_detail", label, groupId, 0);
    }

    void logDetailEvent(String label) {
        AdEventTracker.onEvent(appContext, "detail", label, groupId, 0);
    }

    void logFavorEvent(String label, Article article) {
        // A JSON error only loses the item_id extra; the event is still sent.
        JSONObject extra = new JSONObject();
        try {
            extra.put("item_id", article.itemId);
        } catch (Exception e) {
        }
        AdEventTracker.onEvent(appContext, "slide_detail", label, article.groupId, 0, extra);
    }

    /**
     * The favourite needs a login when the user asked for it: ask, and remember the answer.
     */
    void askLoginForFavor() {
        // The answer goes to the ok and cancel listeners.
        new AlertDialog.Builder(getActivity()).setMessage(R.string.detail_login_to_favor)
                .setPositiveButton(android.R.string.ok, new LoginDoneListener(this))
                .setNegativeButton(android.R.string.cancel, new LoginCancelListener(this))
                .show();
    }

    // PictureDetailLayout.PictureCallback

    @Override
    public void onSlideShown() {
        pageViews.detailPanel.pictureShown = true;
    }

    @Override
    public void onSlideHidden() {
        pageViews.detailPanel.pictureShown = false;
    }

    // The gallery's comment button: the comments slide in over the pictures.
    @Override
    public void onActionButtonClick() {
        showComments();
    }

    // After the last picture a tip points at the related galleries for two seconds.
    @Override
    public void onLastPageSelected() {
        logSlideEvent("slide_to_end");
        tipView = rootView != null ? rootView.findViewById(R.id.picgroup_tip) : null;
        if (tipView != null) {
            tipView.setVisibility(View.VISIBLE);
            // The tip is hidden 2000 ms later; a hide still pending is dropped in onDestroyView.
            uiHandler.postDelayed(new HideViewRunnable(this), 2000L);
        }
    }

    @Override
    public void onUserAvatarClicked() {
        ArticleDetail detail = detailParams.detailInfo;
        // Only a positive media id opens the media page.
        if (detail != null && detail.mediaId > 0) {
            com.ss.android.article.base.feature.pgc.PgcActivity.launch(getActivity(), detail.mediaId, "picgroup_titlebar");
        }
    }

    // DetailContract

    @Override
    public boolean isLoading() {
        // True once the page is bound and while its view is still valid.
        return ready && isViewValid();
    }

    @Override
    public void onLoadComplete() {
        // Back first closes the open comment panel and leaves the page only when the panel is
        // already hidden.
        if (pageViews.detailPanel.detailVisible) {
            pageViews.detailPanel.hideAnimated();
        } else {
            exitDetail();
        }
    }

    @Override
    public void handleBackPressed() {
        onLoadComplete();
    }

    @Override
    public void handleAction(ActionRecord actionRecord) {
        if (actionRecord == null || !isViewValid()) {
            return;
        }
        CommentSlots slots = pageViews.presenter;
        // The action is turned into a comment cell; null or already-listed cells are ignored,
        // using the list's contains.
        AppAd cell = AppAd.fromComment(actionRecord);
        if (cell == null || slots.lists[slots.index].items.contains(cell)) {
            return;
        }
        // New comments go to the top; the count rises by one and the footer hides because the list
        // is no longer empty.
        slots.lists[slots.index].items.add(0, cell);
        pageViews.actionHelper.setItems(slots.lists[slots.index].items);
        pageViews.actionHelper.notifyDataSetChanged();
        article.commentCount++;
        getDetailActivity().setCommentCount(article.commentCount);
        pageViews.commentBar.hide();
    }

    @Override
    public void onReplySent(ActionRecord attachment) {
        handleAction(attachment);
    }

    @Override
    public boolean isDeleted() {
        // Reports whether the comment panel is showing.
        return pageViews != null && pageViews.detailPanel != null && pageViews.detailPanel.detailVisible;
    }

    @Override
    public void handleFavorClick() {
        if (article != null) {
            // The label follows the current state: an article already favourited logs
            // unfavorite_button.
            logFavorEvent(article.userRepin ? "unfavorite_button" : "favorite_button", article);
        }
        // The login prompt appears only for a user who is not logged in when the app setting asks
        // for it.
        if (!accountHelper.isLogin() && appData.isUnloginFaverFirst()) {
            askLoginForFavor();
        }
    }

    @Override
    public void writeComment() {
        refreshCommentState();
    }

    @Override
    public void share() {
        getDetailActivity().getDetailModel().setShareVisible(false);
    }

    @Override
    public void shareArticle() {
        share();
    }

    @Override
    public void showMore() {
        showMoreMenu();
    }

    @Override
    public void showComments() {
        // Toggles the panel; opening it also asks for a comment page, which does nothing while one
        // is loading or all are loaded.
        if (pageViews.detailPanel.detailVisible) {
            pageViews.detailPanel.hideAnimated();
        } else {
            pageViews.detailPanel.showDetailIfReady(this);
            loadCommentPageAt(this, 0);
        }
    }

    @Override
    public void search() {
    }

    @Override
    public void handleMsg(Message msg) {
        actionHelper.handleMessage(msg);
    }

    @Override
    public Article getItem() {
        return article;
    }

    @Override
    public long getTime() {
        return enterTime;
    }

    @Override
    public int getPosition() {
        // The current picture index, or 0 before the panel exists.
        return pageViews != null && pageViews.detailPanel != null ? pageViews.detailPanel.currentIndex : 0;
    }

    @Override
    public DetailRequestParams getDetailParams() {
        return detailParams;
    }

    @Override
    public long getGroupId() {
        return groupId;
    }

    @Override
    public int getAdPosition() {
        // The ad slot is the picture count, i.e. after the last picture; shouldShowAdAt matches
        // against it.
        return pageViews != null && pageViews.detailPanel != null ? pageViews.detailPanel.totalPics : 0;
    }

    @Override
    public boolean shouldShowAdAt(Article adArticle, int adPosition) {
        return adArticle != null && adPosition == getAdPosition();
    }

    @Override
    public boolean shouldShowAd(Article adArticle) {
        return pageViews != null && pageViews.toolbar != null && pageViews.canShowAd(adArticle);
    }

    @Override
    public int getCurrentPosition() {
        return getPosition();
    }

    @Override
    public void setFullscreenVideo(IVideoFullscreen presenter) {
    }

    @Override
    public int getForwardType() {
        return -1;
    }

    @Override
    public long getForwardId() {
        return -1L;
    }

    @Override
    public void onArticleDetail(Article article, ArticleDetail articleDetail) {
        // A null detail changes nothing.
        if (articleDetail != null) {
            detailParams.detailInfo = articleDetail;
            // The first detail to arrive binds the whole page; later ones only refresh the native
            // gallery and its related list.
            if (rootView != null && !ready) {
                bindArticleView();
            } else if (rootView != null && this.article != null && !isWebMode()
                    && pageViews.detailPanel.detailLayout != null) {
                PictureDetailLayout layout = pageViews.detailPanel.detailLayout;
                if (articleDetail.relatedArticles != null) {
                    this.article.relatedArticles = articleDetail.relatedArticles;
                }
                layout.setArticleDetail(articleDetail);
                layout.setData(this.article);
            }
        }
    }

    @Override
    public void onDetailLoaded(Article article, BaseItem model, ArticleDetail detail) {
        onArticleDetail(article, detail);
    }

    @Override
    public void onDetailById(String tag, Article article, ArticleDetail detail) {
        onArticleDetail(article, detail);
    }

    @Override
    public void onContentLoaded(String url, long groupId, DownloadResult result) {
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // The loader and the adapter are resumed and paused with the page.
        loader.reload();
        pageViews.actionHelper.onResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        loader.release();
        pageViews.actionHelper.onPaused();
    }

    @Override
    public void onDestroyView() {
        // Queued runnables are dropped before the view goes away so none run against it.
        uiHandler.removeCallbacksAndMessages(null);
        StatTracker.removeCallback(BaseAppData.actionNotifyType, notifyCallback);
        loader.cancel();
        pageViews.actionHelper.onDestroyed();
        if (pageViews.detailPanel.detailLayout != null) {
            pageViews.detailPanel.detailLayout.onDestroyView();
        }
        // With rootView null, isViewValid is false and bindArticleView and the colour animator
        // return early.
        rootView = null;
        super.onDestroyView();
    }
}
