/*
 * The article page of a detail screen: a DetailScrollView holds a web view with the article body
 * above a comment ListView that has an information header and a loading footer. createPresenter
 * builds the ArticleViews holder, which this page and its presenter share, and bindViews fills it.
 * Either startWork or the activity then calls bindArticleFromParams, which posts bindContent;
 * bindContent loads the body and asks the presenter for the article info and the first comment
 * page. Presenter results come back through onArticleInfo, onArticleDetail and onFavoriteState and
 * update the header, the list and the footer. Back presses pass through onLoadComplete and
 * handleBack, onPause stores the read position, and onDestroyView sets the flag that makes every
 * later callback a no-op.
 */
package com.ss.android.article.base.feature.detail2.article;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.frameworks.fragment.PresenterFragment;
import com.ss.android.action.ActionListener;
import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail.model.AppAd;
import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail.presenter.CommentList;
import com.ss.android.article.base.feature.detail.presenter.CommentRequest;
import com.ss.android.article.base.feature.detail.presenter.CommentSlots;
import com.ss.android.article.base.feature.detail.presenter.CommentItemListener;
import com.ss.android.article.base.feature.detail.presenter.DetailActionHelper;
import com.ss.android.article.base.feature.detail.view.DetailScrollView;
import com.ss.android.article.base.feature.detail2.DetailContract;
import com.ss.android.article.base.feature.detail2.article.comment.ArticleCommentView;
import com.ss.android.article.base.feature.detail2.article.header.ArticleHeaderView;
import com.ss.android.article.base.feature.detail2.article.header.ArticleViews;
import com.ss.android.article.base.feature.detail2.article.webview.ArticleDetailPresenter;
import com.ss.android.article.base.feature.detail2.comment.CommentListAdapter;
import com.ss.android.article.base.feature.detail2.data.DetailRequestParams;
import com.ss.android.article.base.feature.detail2.extra.DetailExtra;
import com.ss.android.article.base.feature.detail2.view.NewDetailActivity;
import com.ss.android.article.base.feature.detail2.widget.SerialCatalogView;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.IVideoFullscreen;
import com.ss.android.article.base.ui.MyWebViewV9;
import com.ss.android.article.common.ThumbPreviewActivity;
import com.ss.android.article.common.module.VideoDependManager;
import com.ss.android.common.app.ForwardHost;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.ui.view.FullscreenVideoFrame;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.image.Image;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.model.ItemType;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.adbrowser.AdStatusView;
import com.ss.android.newmedia.model.DownloadResult;
import com.ss.android.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The article page of NewDetailActivity: the article body in a web view, the header sections the
 * information call brings (ads, like and rewards, concern words, related news) and the comment
 * list below, which pages in as the user scrolls. Content comes from the activity's
 * DetailRequestParams once the activity reports the detail loaded.
 */
public class NewArticleDetailFragment extends PresenterFragment<ArticleDetailPresenter>
        implements DetailContract, ArticleCommentView, CommentItemListener {
    /**
     * Base URL for locally built article HTML. bindContent appends the item id as a query.
     */
    private static final String CONTENT_BASE_URL = "file:///android_asset/article/";
    /**
     * Number of comments asked for per request. The next page's offset is the number of comments
     * already held for the tab.
     */
    private static final int COMMENT_PAGE_SIZE = 20;

    AppData appConfig;
    Context appContext;
    /**
     * Runs on the main thread. onDestroyView clears everything pending on it, including
     * backRunnable.
     */
    final Handler handler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * Posted by onLoadComplete, with a 100 ms delay, when a back request arrives before the
     * content has finished loading.
     */
    final Runnable backRunnable = new PendingLoadRunnable(this);
    DetailRequestParams detailParams;
    Article article;
    long groupId;
    ArticleViews detailViews;
    View rootView;
    View serialCatalog;
    FullscreenVideoFrame fullscreenFrame;
    IVideoController videoController;
    IVideoFullscreen fullscreenCallback;
    // the controller holds its listeners weakly: the page keeps them
    private final IVideoFullscreen videoFullscreen = new FullscreenListener(this);
    private final IVideoController.ICloseListener closeListener = new VideoCloseListener(this);
    private final IVideoController.IPlayCompleteListener playCompleteListener = new PlayCompleteListener(this);
    ActionListener actionListener;
    DetailActionHelper actionHelper;
    CommentEventLogger commentEventLogger;
    CommentEventLogger detailEventLogger;
    /**
     * Registered in initListeners and removed in onDestroyView. It is a field so that the same
     * instance is passed to both calls.
     */
    private final com.ss.android.common.callback.ActionCallback callbackReceiver = new CallbackReceiver(this);
    private final SearchClickListener searchClickListener = new SearchClickListener(this);
    /**
     * Its maxScrollHeight only grows: onScrollRatio keeps the largest ratio seen so far.
     */
    private final PageScrollStats pageScrollStats = new PageScrollStats();

    /**
     * Stays null until set from outside this class; checkInfoImpression does nothing while it is
     * null.
     */
    int[] headerLocation;
    int loadMode;
    /**
     * Set to one third of the root view's height when a serial catalog is bound in bindContent.
     */
    int scrollOffset;
    /**
     * The read position that onPause saves into ArticleRecordCache and that getCurrentPosition
     * reports.
     */
    int scrollPosition;
    long lastBackTime;
    /**
     * False between onPageStarted and the page finishing. handleBackPressed and refreshContent
     * also set it to true. It decides whether onLoadComplete defers the back action or handles it
     * at once.
     */
    boolean contentLoaded;
    /**
     * Picks the close label in closeDetail and makes handleBack close instead of scrolling back.
     * handleBack resets it after every call.
     */
    boolean closedFromGesture;
    boolean keepPlaying;
    boolean loadInProgress;
    boolean pendingScroll;
    boolean scrolled;
    boolean shareable;
    boolean titlebarShown;
    /**
     * Guards bindContent so the body and the first requests are issued once per view. isLoading
     * also reports it.
     */
    private boolean contentBound;
    /**
     * Set first thing in onDestroyView. From then on, isViewDestroyed is true, so late presenter
     * callbacks are ignored.
     */
    private boolean viewDestroyed;
    private boolean paused;
    /**
     * One in-flight flag per comment tab, indexed 0 and 1. loadComments sets it and
     * onFavoriteState clears it, so a second request for the same tab is dropped while one is
     * pending.
     */
    private final boolean[] commentLoading = new boolean[2];
    /**
     * Set in initData. It is passed to header binding and to the video network dialogs as the
     * page's start time.
     */
    private long enterTime;

    /**
     * Keeps how deep the reader got in the article.
     */
    public static class PageScrollStats {
        public int maxScrollHeight;
    }

    /**
     * A named event sink for scroll events of the comment list and of the article.
     */
    static class CommentEventLogger {
        final Context context;
        final String label;
        final long groupId;
        /**
         * Per-logger flag. Each of the two loggers, comment_scroll and article_scroll, sends its
         * event at most once for the fragment's life.
         */
        boolean scrolled;

        CommentEventLogger(Context context, String label, long groupId) {
            this.context = context;
            this.label = label;
            this.groupId = groupId;
        }

        // One event per page view.
        void onScroll() {
            if (!scrolled) {
                scrolled = true;
                AdEventTracker.onEvent(context, "detail", label, groupId, 0);
            }
        }
    }

    /**
     * The comment list's footer: loading, "load more" on failure, or nothing more.
     */
    public static class LoadingFooterHolder extends AdStatusView {
        final NewArticleDetailFragment fragment;

        LoadingFooterHolder(NewArticleDetailFragment fragment, View view) {
            super(view);
            this.fragment = fragment;
        }

        @Override
        protected void onActionClick() {
            onFooterClick();
        }

        void onFooterClick() {
            // Retries or continues the current tab from the number of comments already held.
            // loadComments ignores the call if that tab is already loading.
            fragment.loadMoreByType(fragment.currentTab());
        }
    }

    @NonNull
    @Override
    protected ArticleDetailPresenter createPresenter(Context context) {
        // detailViews is created here and handed to the presenter, so the views that bindViews
        // stores later land in the same object the presenter holds.
        appContext = context.getApplicationContext();
        appConfig = AppData.getInstance();
        // getDetailActivity casts the host, so this fragment must live in a NewDetailActivity or
        // the cast throws.
        detailParams = getDetailActivity().getDetailData();
        detailViews = new ArticleViews();
        return new ArticleDetailPresenter(context, detailParams, detailViews, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_article_detail_fragment;
    }

    @Override
    protected void bindViews(View contentView) {
        rootView = contentView;
        detailViews.scrollView = (DetailScrollView) contentView.findViewById(R.id.detail_scroll_view);
        detailViews.webView = (MyWebViewV9) contentView.findViewById(R.id.detail_web_view);
        detailViews.listView = (ListView) contentView.findViewById(R.id.detail_comment_list);
        serialCatalog = contentView.findViewById(R.id.detail_serial_catalog);
        fullscreenFrame = (FullscreenVideoFrame) contentView.findViewById(R.id.detail_fullscreen_frame);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The header is inflated against the list for its layout params but not attached (false),
        // because addHeaderView attaches it.
        View header = inflater.inflate(R.layout.new_article_detail_header, detailViews.listView, false);
        detailViews.headerView = header;
        detailViews.titleView = (TextView) header.findViewById(R.id.count_text);
        detailViews.state = new ArticleHeaderView(getActivity(),
                (LinearLayout) header.findViewById(R.id.header_sections), header);
        // The header and footer are added before setAdapter further down, which older platform
        // versions require.
        detailViews.listView.addHeaderView(header);
        View footer = inflater.inflate(R.layout.new_article_detail_footer, detailViews.listView, false);
        detailViews.tracker = new LoadingFooterHolder(this, footer);
        detailViews.listView.addFooterView(footer);
        detailViews.detailState = new CommentListAdapter(getActivity(), this, null, false, null);
        detailViews.detailState.setDetailPage(true);
        detailViews.detailState.setItemPresenter(this);
        detailViews.listView.setAdapter(detailViews.detailState);
    }

    @Override
    protected void initData() {
        enterTime = System.currentTimeMillis();
        actionListener = new ActionListener(appContext, null, null);
        actionHelper = new DetailActionHelper(getActivity(), ItemType.ARTICLE, handler, actionListener, "detail");
        actionHelper.initViews();
        article = detailParams.article;
        // The article may not be loaded yet, so the group id falls back to the one the activity
        // was opened with.
        groupId = article != null ? article.groupId : detailParams.groupId;
        // Comment slots start empty for this group. bindArticleFromParams replaces them if the
        // loaded article turns out to belong to another group.
        detailViews.presenter = new CommentSlots(groupId);
        commentEventLogger = new CommentEventLogger(appContext, "comment_scroll", groupId);
        detailEventLogger = new CommentEventLogger(appContext, "article_scroll", groupId);
    }

    @Override
    protected void initListeners(View contentView, Bundle savedInstanceState) {
        // The cast requires the layout's web view to be a MyWebViewV9.
        MyWebViewV9 webView = (MyWebViewV9) detailViews.webView;
        // The presenter supplies both the web view client and the chrome client, so page and
        // progress events reach it first.
        webView.setWebViewClient(getPresenter().getTopView());
        webView.setWebChromeClient(getPresenter().getBottomView());
        webView.setDownloadListener(new DownloadStartListener(this));
        webView.setOnScrollChangeListener(new ScrollChangeListener(this));
        detailViews.scrollView.setScrollCallback(new ScrollViewListener(this));
        detailViews.listView.setOnScrollListener(new ArticleScrollListener(this));
        detailViews.listView.getViewTreeObserver().addOnGlobalLayoutListener(new DetailLayoutListener(this));
        detailViews.headerView.setOnClickListener(new InfoReportClickListener(this));
        ((LoadingFooterHolder) detailViews.tracker).footerView.setOnClickListener(new HeaderActionListener(this));
        if (fullscreenFrame != null) {
            fullscreenFrame.setListener(new FullscreenFrameListener(this));
        }
        StatTracker.addCallback(BaseAppData.TYPE_ACTION_CHANGED, callbackReceiver);
        getDetailActivity().setSearchListener(searchClickListener);
    }

    @Override
    protected void startWork(View contentView) {
        // Both the article and its detail must be present. Otherwise nothing is bound until the
        // activity calls bindArticleFromParams on its own.
        if (detailParams.article != null && detailParams.detailInfo != null) {
            bindArticleFromParams();
        }
    }

    NewDetailActivity getDetailActivity() {
        return (NewDetailActivity) getActivity();
    }

    boolean isViewDestroyed() {
        // Also true before bindViews has run (rootView still null) and once the fragment has left
        // its activity.
        return viewDestroyed || getActivity() == null || rootView == null;
    }

    boolean isInactive() {
        return paused || isViewDestroyed();
    }

    // A detail page holds one article page.
    int getPageIndex() {
        return 0;
    }

    PageScrollStats getCurrentPageStats() {
        return pageScrollStats;
    }

    int currentTab() {
        // Tab 0 is used until comment slots exist.
        return detailViews.presenter != null ? detailViews.presenter.index : 0;
    }

    /**
     * Shows the article the activity loaded. Called by the activity when the detail arrives, or by
     * startWork when it was already there; the content is bound after the view settles.
     */
    public void bindArticleFromParams() {
        article = detailParams.article;
        if (article == null || isViewDestroyed()) {
            return;
        }
        groupId = article.groupId;
        // A different group id discards the old slots, and the comments held with them, so the
        // list never mixes two articles.
        if (detailViews.presenter == null || detailViews.presenter.groupId != groupId) {
            detailViews.presenter = new CommentSlots(groupId);
        }
        // Posting lets bindContent see a laid-out root view. For example, the serial catalog
        // offset reads rootView.getHeight().
        rootView.post(new DeferredLoadRunnable(this));
    }

    /**
     * Loads the article into the web view, then its information and the first comment page.
     */
    void bindContent() {
        // Runs once per view. A later call does nothing even if detailParams now holds another
        // article.
        if (article == null || contentBound) {
            return;
        }
        contentBound = true;
        WebView webView = detailViews.webView;
        // A web-type article with a URL loads remotely and switches the presenter to mode 2. Any
        // other article is rendered from the local HTML template.
        if (article.isWebArticle() && !StringUtils.isEmpty(article.articleUrl)) {
            getPresenter().setMode(2);
            webView.loadUrl(article.articleUrl);
        } else {
            ArticleDetail detail = detailParams.detailInfo;
            webView.loadDataWithBaseURL(CONTENT_BASE_URL + "?item_id=" + article.itemId,
                    buildContentHtml(article, detail, appConfig.getJsResourcePath()), "text/html", "utf-8", null);
        }
        detailViews.state.setExtraInfo(article);
        detailViews.detailState.setArticle(article);
        detailViews.detailState.groupId = groupId;
        detailViews.detailState.setCategoryName(detailParams.category);
        getDetailActivity().setCommentCount(article.commentCount);
        // The media row appears only for a positive media id. An empty avatar URL is passed as
        // null instead of being parsed.
        if (detailParams.detailInfo != null && detailParams.detailInfo.mediaId > 0) {
            ArticleDetail detail = detailParams.detailInfo;
            getDetailActivity().setPgcInfo(detail.mediaName,
                    StringUtils.isEmpty(detail.avatarUrl) ? null : Uri.parse(detail.avatarUrl),
                    new PgcClickListener(this, detail.mediaId), true);
        }
        if (detailParams.detailInfo != null && detailParams.detailInfo.novel != null && serialCatalog instanceof SerialCatalogView) {
            ((SerialCatalogView) serialCatalog).bind(detailParams.detailInfo.novel, article.groupId, article.itemId);
            // Example: a root view 1920 px tall gives an offset of 640.
            scrollOffset = rootView.getHeight() / 3;
        }
        // Article info is only requested when the network is up. Comments are requested either
        // way, and a failure shows on the footer.
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            getPresenter().loadInfo(article.getItemKey(), article, detailParams.detailSource);
        }
        loadCommentsIfNeeded();
        // Both one-shot flags live in the shared request params and are cleared before acting, so
        // the request is used up.
        if (detailParams.jumpComment) {
            detailParams.jumpComment = false;
            showComments();
        }
        if (detailParams.showWriteCommentDialog) {
            detailParams.showWriteCommentDialog = false;
            writeComment();
        }
    }

    /**
     * The article page: title, source and time above the body the content call returned, with the
     * style and scripts of the JS bundle in jsPath (the downloaded one, else the app's own).
     */
    static String buildContentHtml(Article article, ArticleDetail detail, String jsPath) {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">")
                .append("<link rel=\"stylesheet\" href=\"file://").append(jsPath).append("/v55/css/android.css\">")
                .append("</head><body>");
        if (!StringUtils.isEmpty(article.title)) {
            // Title and source are HTML-escaped because they are plain text.
            html.append("<h1 class=\"title\">").append(TextUtils.htmlEncode(article.title)).append("</h1>");
        }
        // The detail's source wins over the article's when it is non-empty.
        String source = detail != null && !StringUtils.isEmpty(detail.source) ? detail.source : article.source;
        if (!StringUtils.isEmpty(source)) {
            html.append("<div class=\"source\">").append(TextUtils.htmlEncode(source)).append("</div>");
        }
        html.append("<div class=\"content\">");
        if (detail != null && !StringUtils.isEmpty(detail.summary)) {
            // The summary is appended without escaping because it is already HTML markup for the
            // body.
            html.append(detail.summary);
        }
        // The scripts come after the content, so document.images already holds every picture when
        // the inline script runs.
        html.append("</div><script src=\"file://").append(jsPath).append("/v55/js/lib.js\"></script>")
                .append("<script src=\"file://").append(jsPath).append("/v55/js/android.js\"></script>");
        // a tapped picture opens full screen through the bridge; the page tells the app that its DOM
        // is ready (the read position is restored then)
        html.append("<script>[].forEach.call(document.images,function(m,i){m.onclick=function(){")
                .append("location.href='bytedance://large_image?index='+i+'&url='+encodeURIComponent(m.src);};});")
                .append("location.href='bytedance://domReady';</script></body></html>");
        return html.toString();
    }

    void loadCommentsIfNeeded() {
        CommentSlots slots = detailViews.presenter;
        // Only the current tab's first page is requested, from offset 0, and only if that tab has
        // never loaded successfully.
        if (slots != null && !slots.loaded[slots.index]) {
            loadComments(slots.index, 0);
        }
    }

    /**
     * Reloads the comments from the first page when asked to (refresh), else loads them once.
     */
    void showCommentsIfNeeded() {
        CommentSlots slots = detailViews.presenter;
        if (slots == null) {
            return;
        }
        // The force-refresh flag is consumed once and resets only the current tab, which
        // loadCommentsIfNeeded then fetches from the start.
        if (appConfig.isForceRefresh()) {
            appConfig.setForceRefresh(false);
            slots.lists[slots.index] = new CommentList();
            slots.loaded[slots.index] = false;
        }
        loadCommentsIfNeeded();
    }

    // The search box of the page: an empty query reloads the comments of the current tab.
    void getComments(String query) {
        // A non-empty query does nothing here.
        if (StringUtils.isEmpty(query)) {
            showCommentsIfNeeded();
        }
    }

    private void loadComments(int tab, int offset) {
        // Nothing is requested without an article. A tab that already has a request pending is
        // skipped.
        if (article == null || commentLoading[tab]) {
            return;
        }
        commentLoading[tab] = true;
        if (detailViews.tracker instanceof LoadingFooterHolder) {
            ((LoadingFooterHolder) detailViews.tracker).showMessage(getString(R.string.detail_comment_loading));
        }
        // The offset and page size decide which slice comes back. The presenter keys the request
        // by buildKey.
        CommentRequest request = new CommentRequest(0, article, tab, offset, COMMENT_PAGE_SIZE, 0);
        getPresenter().loadFlag(request.buildKey(), request);
    }

    /**
     * The tab whose next page the list end should load, or -1 while it loads or has no more.
     */
    int getLoadMoreType(ArticleViews views) {
        CommentSlots slots = views.presenter;
        // Example: while tab 1 is loading, this returns -1 even if its list reports more comments.
        if (slots == null || !slots.loaded[slots.index] || commentLoading[slots.index]) {
            return -1;
        }
        return slots.lists[slots.index].hasMore ? slots.index : -1;
    }

    void loadMoreByType(int type) {
        CommentSlots slots = detailViews.presenter;
        // The type must be a valid tab, 0 or 1, matching commentLoading's size. With 20 comments
        // held, the next request starts at offset 20.
        if (slots != null && type >= 0 && type < 2) {
            loadComments(type, slots.lists[type].items.size());
        }
    }

    @Override
    public void onFavoriteState(CommentRequest request, boolean success) {
        // Results for another group are dropped without touching any state.
        if (isViewDestroyed() || request.groupId != groupId) {
            return;
        }
        int tab = request.tabIndex;
        // Cleared before the success check, so after a failure the footer's retry can send the
        // request again.
        commentLoading[tab] = false;
        CommentSlots slots = detailViews.presenter;
        LoadingFooterHolder footer = (LoadingFooterHolder) detailViews.tracker;
        if (!success) {
            // On failure the held comments stay as they were, and the footer shows the error with
            // its retry action.
            footer.showErrorMessage(R.string.detail_comment_load_failed);
            return;
        }
        // Offset 0 means a first or reloaded page, so the list starts fresh. Later pages are
        // merged into the existing list.
        if (request.offset == 0) {
            slots.lists[tab] = new CommentList();
        }
        slots.lists[tab].merge(request.result);
        slots.loaded[tab] = true;
        if (request.tabs != null) {
            slots.tabNames = request.tabs;
        }
        // Only the tab on screen refreshes the adapter. The other tab's results wait in the slots.
        if (tab == slots.index) {
            detailViews.detailState.setItems(slots.lists[tab].items);
            detailViews.detailState.notifyDataSetChanged();
        }
        int total = slots.lists[tab].totalNumber;
        // A negative total means the count is unknown, and the counts already shown are kept.
        if (total >= 0) {
            article.commentCount = total;
            getDetailActivity().setCommentCount(total);
            detailViews.titleView.setText(getString(R.string.detail_comment_count_format, total));
        }
        // Footer states in order: nothing to show, end of list, or hidden because more pages
        // remain.
        if (slots.lists[tab].items.isEmpty()) {
            footer.showMessage(getString(R.string.detail_comment_empty));
        } else if (!slots.lists[tab].hasMore) {
            footer.showMessage(getString(R.string.detail_comment_no_more));
        } else {
            footer.hide();
        }
    }

    @Override
    public void onArticleInfo(Article article, ArticleInfo articleInfo) {
        // Info is applied only when an article is bound and the info belongs to its group.
        if (isViewDestroyed() || articleInfo == null || this.article == null || articleInfo.groupId != groupId) {
            return;
        }
        detailViews.state.bindArticle(articleInfo, enterTime, new LikeClickListener(this),
                new InfoReportClickListener(this));
        if (detailViews.state.articleCardView != null) {
            // the ad card's video goes full screen as the page's own does
            detailViews.state.articleCardView.setFullScreenListener(videoFullscreen);
        }
        detailViews.state.setContainerVisible(true);
        detailViews.state.applyTheme();
    }

    @Override
    public void onArticleDetail(Article article, ArticleDetail articleDetail) {
        // Only the stored detail is updated. The body is not reloaded, because bindContent runs
        // once.
        if (articleDetail != null && article != null && article.groupId == groupId) {
            detailParams.detailInfo = articleDetail;
        }
    }

    @Override
    public void showArticleInfo(ArticleDetail articleDetail) {
        onArticleDetail(article, articleDetail);
    }

    /**
     * Likes the article (digg). The like cannot be taken back: a second tap only says so.
     */
    void submitDigg(boolean digg) {
        if (article == null) {
            return;
        }
        // Sending false, or liking an already liked article, only shows the toast. No action is
        // sent.
        if (!digg || article.userDigg) {
            ToastUtils.showToast(appContext, R.string.already_digg);
            return;
        }
        actionListener.sendAction(1, article, detailParams.adId);
        ArticleInfo info = detailViews.state.articleInfo;
        if (info != null) {
            // The header is updated locally before any server answer. For example, a like count of
            // 41 shows as 42.
            info.digg = true;
            info.likeCount++;
            detailViews.state.refreshLikeCount();
        }
        getPresenter().sendGroupEvent(1, groupId);
    }

    void logAction(String label) {
        AdEventTracker.onEvent(appContext, "detail", label, groupId, 0);
    }

    void trackEvent(String label) {
        logAction(label);
    }

    /**
     * A comment or reply posted elsewhere for this item (comment detail page).
     */
    void onActionChanged(ActionRecord action) {
        handleAction(action);
    }

    @Override
    public void handleAction(ActionRecord actionRecord) {
        if (actionRecord == null || article == null || isViewDestroyed()) {
            return;
        }
        CommentSlots slots = detailViews.presenter;
        AppAd cell = AppAd.fromComment(actionRecord);
        // A null cell, or one equal to a comment already in the list, is ignored, so the same
        // comment reported twice is added only once.
        if (slots == null || cell == null || slots.lists[slots.index].items.contains(cell)) {
            return;
        }
        // The new comment goes to the top of the current tab. The comment count is raised by one
        // to match.
        slots.lists[slots.index].items.add(0, cell);
        detailViews.detailState.setItems(slots.lists[slots.index].items);
        detailViews.detailState.notifyDataSetChanged();
        article.commentCount++;
        getDetailActivity().setCommentCount(article.commentCount);
        detailViews.titleView.setText(getString(R.string.detail_comment_count_format, article.commentCount));
        ((LoadingFooterHolder) detailViews.tracker).hide();
    }

    @Override
    public void onReplySent(ActionRecord attachment) {
        handleAction(attachment);
    }

    @Override
    public void replyComment(ActionRecord comment) {
        actionHelper.showAction(comment);
    }

    @Override
    public void showCommentOptions(ActionRecord comment) {
        actionHelper.showAction(comment);
    }

    /**
     * Confirms an action the user chose in a dialog: a reply on the given comment.
     */
    void confirmAction(ActionRecord action) {
        actionHelper.showAction(action);
    }

    void askConfirm(ActionRecord action, String message) {
        // OK hands the action to ActionConfirmListener. Cancel has no listener and only dismisses
        // the dialog.
        new AlertDialog.Builder(getActivity()).setMessage(message)
                .setPositiveButton(android.R.string.ok, new ActionConfirmListener(this, action))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    void checkInfoImpression(ArticleViews views) {
        if (headerLocation != null && views.state != null) {
            views.state.updateVisibleRange(headerLocation);
        }
    }

    void checkAdImpression(ArticleViews views) {
        if (views.state != null && !views.state.hasAnyCard()) {
            views.isAdShown = false;
        }
    }

    void checkRelatedImpression(ArticleViews views) {
        // The header counts as visible while list position 0, the header row, is the first visible
        // row.
        views.isHeaderVisible = views.listView.getFirstVisiblePosition() == 0;
    }

    void checkCommentImpression(ArticleViews views) {
        views.detailState.visibleToUser = views.scrollView.isShowingComments();
    }

    void checkFooterImpression(ArticleViews views) {
        // getCount includes the header and the footer. With 25 rows, the page is ready once row 24
        // is visible.
        views.isReady = views.listView.getLastVisiblePosition() >= views.listView.getCount() - 1;
    }

    void applyPageActions(ArticleViews views) {
        views.isShowingComments = views.scrollView.isShowingComments();
    }

    void handleScrollEnd(ArticleViews views) {
        // Comments are loaded lazily: the first scroll that ends on the comments fetches them.
        scrolled = views.scrollView.isShowingComments();
        if (scrolled) {
            loadCommentsIfNeeded();
        }
    }

    void setTitleBarShown(boolean shown) {
        titlebarShown = shown;
        if (shown) {
            getDetailActivity().showTitleBar();
        } else {
            getDetailActivity().hideTitleBar();
        }
    }

    void updateScrollProgress(int scrollY) {
        WebView webView = detailViews.webView;
        // The scrollable range is the content height times the scale, minus the view height. For
        // example, 2000 × 1.5 − 1000 = 2000, and a scrollY of 500 then gives 500 × 100 / 2000 = 25
        // percent.
        int range = (int) (webView.getContentHeight() * webView.getScale()) - webView.getHeight();
        // scrollY is multiplied before dividing so integer math keeps precision. Content that fits
        // on screen (range ≤ 0) counts as fully read.
        detailViews.scrollOffset = range > 0 ? Math.min(100, scrollY * 100 / range) : 100;
    }

    void handleDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            // The download is handed to any app that views the URL. If starting it fails, for
            // example because no app handles it, a toast is shown instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ToastUtils.showToast(appContext, R.string.detail_download_failed);
        }
    }

    /**
     * Plays an inline video of the article, asking first on a mobile network.
     */
    void playVideo(String path) {
        // On a mobile network without permission to play, the dialog's listeners decide what
        // happens and nothing plays here.
        if (NetworkUtils.isMobileNetwork(appContext) && !appConfig.isAllowPlayWithMobile()) {
            new AlertDialog.Builder(getActivity()).setMessage(R.string.detail_video_mobile_confirm)
                    .setPositiveButton(android.R.string.ok,
                            new VideoNetConfirmListener(this, path, appContext, detailParams.adId, enterTime))
                    .setNegativeButton(android.R.string.cancel,
                            new VideoNetCancelListener(this, appContext, detailParams.adId, enterTime))
                    .show();
            return;
        }
        if (videoController == null) {
            // The controller is created on first use and reused afterward. Its listeners are
            // attached only at creation.
            videoController = VideoDependManager.getInstance().createController(getActivity(), (ViewGroup) rootView, false);
            // If no controller can be created, the request is dropped.
            if (videoController == null) {
                return;
            }
            videoController.setOnCloseListener(closeListener);
            videoController.setPlayCompleteListener(playCompleteListener);
            videoController.setFullScreenListener(videoFullscreen);
        }
        videoController.play(null, detailParams.category, article != null ? article.title : null, detailParams.adId,
                article, path, 0, 0, 0, null, 0L, null, true, null, null);
    }

    void onVideoClosed() {
        keepPlaying = false;
    }

    void exitVideoFullscreen() {
        // The page's own player is checked first. The ad card's player is checked only when the
        // page player is not full screen.
        if (videoController != null && videoController.isFullScreen()) {
            videoController.backPress(getActivity());
        } else if (detailViews.state.articleCardView != null && detailViews.state.articleCardView.isFullScreen()) {
            // the ad card's video, whose player is in the page's frame
            detailViews.state.articleCardView.exitFullScreen();
        }
    }

    void closeDetail() {
        getDetailActivity().closeWithAction(closedFromGesture ? "page_close_gesture" : "page_close_button");
    }

    /**
     * Back: a fullscreen video leaves fullscreen, the comments scroll back to the article, else
     * the page closes.
     */
    void handleBack() {
        if (isViewDestroyed()) {
            return;
        }
        // Priority: leave full screen first, then scroll back from the comments, and only then
        // close.
        if (videoController != null && videoController.isFullScreen()
                || detailViews.state.articleCardView != null && detailViews.state.articleCardView.isFullScreen()) {
            exitVideoFullscreen();
        } else if (!closedFromGesture && detailViews.scrollView.isShowingComments()) {
            detailViews.scrollView.smoothScrollToComments(false);
        } else {
            closeDetail();
        }
        // The gesture flag applies to one back action only.
        closedFromGesture = false;
    }

    @Override
    public void onLoadComplete() {
        lastBackTime = System.currentTimeMillis();
        if (!contentLoaded) {
            // Removing the callback before posting keeps at most one deferred back pending when
            // several requests arrive during loading.
            handler.removeCallbacks(backRunnable);
            handler.postDelayed(backRunnable, 100);
        } else {
            handleBack();
        }
    }

    @Override
    public void handleBackPressed() {
        // Marks the content loaded, so any later onLoadComplete handles back immediately instead
        // of deferring.
        contentLoaded = true;
        handleBack();
    }

    @Override
    public boolean isLoading() {
        // True from the moment content is bound until the view is destroyed.
        return contentBound && !isViewDestroyed();
    }

    @Override
    public void writeComment() {
        // the dialog itself asks for a login when the comment is sent
        if (article == null) {
            ToastUtils.showToast(appContext, R.string.detail_not_ready);
        } else {
            // Opens an empty comment dialog that is not a reply (id 0).
            actionHelper.showCommentDialog("", 0L, false);
        }
    }

    @Override
    public void share() {
        // share hides the share panel through the activity's detail model, and showMore shows it.
        getDetailActivity().getDetailModel().setShareVisible(false);
    }

    @Override
    public void shareArticle() {
        share();
    }

    @Override
    public void showMore() {
        getDetailActivity().getDetailModel().setShareVisible(true);
    }

    @Override
    public void showComments() {
        DetailScrollView scrollView = detailViews.scrollView;
        // Toggles between the article and the comments. Comments are loaded and the click logged
        // only when moving toward them.
        boolean toComments = !scrollView.isShowingComments();
        scrollView.smoothScrollToComments(toComments);
        if (toComments) {
            loadCommentsIfNeeded();
            logAction("click_comment");
        }
    }

    @Override
    public void search() {
        searchClickListener.onClick(rootView);
    }

    @Override
    public boolean isDeleted() {
        return false;
    }

    @Override
    public void handleFavorClick() {
        getDetailActivity().onFavorClick();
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
        return getPageIndex();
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
        // Ads are placed after the header rows, so the header count is the ad position. It is 0
        // without a list.
        return detailViews.listView != null ? detailViews.listView.getHeaderViewsCount() : 0;
    }

    @Override
    public boolean shouldShowAdAt(Article adArticle, int adPosition) {
        return adArticle != null && adPosition >= 0;
    }

    @Override
    public boolean shouldShowAd(Article adArticle) {
        // An ad is shown only when this page carries no ad id of its own.
        return adArticle != null && detailParams.adId <= 0;
    }

    @Override
    public int getCurrentPosition() {
        return scrollPosition;
    }

    @Override
    public void setFullscreenVideo(IVideoFullscreen presenter) {
        this.fullscreenCallback = presenter;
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
    public void onDetailLoaded(Article article, com.ss.android.model.BaseItem model, ArticleDetail detail) {
        onArticleDetail(article, detail);
    }

    @Override
    public void onDetailById(String tag, Article article, ArticleDetail detail) {
        onArticleDetail(article, detail);
    }

    @Override
    public void onContentLoaded(String url, long groupId, DownloadResult result) {
    }

    // ArticleBaseView

    @Override
    public String formatQuote(ArticleViews articleViews, String text, boolean isAlbum) {
        // The text is loaded into the article web view as a URL and returned unchanged.
        if (!StringUtils.isEmpty(text) && articleViews.webView != null) {
            articleViews.webView.loadUrl(text);
        }
        return text;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void handleIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onPageStarted(WebView webView, String url) {
        contentLoaded = false;
    }

    @Override
    public void onPageLoaded(WebView webView, String url) {
        contentLoaded = true;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        // Progress 100 counts as loaded even if the page-finished callback does not arrive.
        if (progress >= 100) {
            contentLoaded = true;
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        if (fullscreenFrame != null) {
            // The web view's own full-screen view goes into the page frame and the toolbar is
            // hidden. showNoNetwork empties the frame and restores the toolbar.
            fullscreenFrame.addView(view);
            fullscreenFrame.setVisibility(View.VISIBLE);
            getDetailActivity().setToolBarVisible(false);
        }
    }

    @Override
    public void showNoNetwork() {
        if (fullscreenFrame != null) {
            fullscreenFrame.removeAllViews();
            fullscreenFrame.setVisibility(View.GONE);
            getDetailActivity().setToolBarVisible(true);
        }
    }

    @Override
    public void onTitleChanged(String title) {
        getPresenter().updateTitle(title);
    }

    @Override
    public void refreshContent() {
        contentLoaded = true;
        if (detailParams.detailInfo != null && article != null) {
            // The record count stored for this item drives a 300 ms animation from 0 to that
            // value. With no record (0 or less), nothing runs.
            int record = ArticleRecordCache.getInstance().getRecordCount(article.getItemKey(), String.valueOf(article.itemId));
            if (record > 0) {
                ValueAnimator animator = ValueAnimator.ofInt(0, record);
                animator.addUpdateListener(new ReplierLongClickListener(this));
                animator.addListener(new AnimationStateListener(this));
                animator.setDuration(300).start();
            }
        }
    }

    @Override
    public void showEmptyView() {
        ((LoadingFooterHolder) detailViews.tracker).showEmptyState();
    }

    /**
     * Opens the article's pictures full screen at index.
     */
    @Override
    public void showImageList(List<ImageInfo> images, int index) {
        List<Image> list = new ArrayList<Image>();
        // Each ImageInfo becomes an Image, in order, so the index still points at the tapped
        // picture.
        for (ImageInfo info : images) {
            list.add(ImageInfo.createImage(info));
        }
        ThumbPreviewActivity.start(getActivity(), list, index);
    }

    @Override
    public void onProgressChanged(String url, int max, int progress, int secondMax, int secondProgress, String currentUrl) {
    }

    @Override
    public void onResourceLoaded(String url, int index, int total, String fileExt) {
    }

    @Override
    public void onMediaEvent(String event, String targetUrl, long position, int duration) {
        if ("play".equals(event)) {
            playVideo(targetUrl);
        }
    }

    @Override
    public void onScrollRatio(int ratio) {
        // Example: ratios 30 then 20 leave 30 stored.
        pageScrollStats.maxScrollHeight = Math.max(pageScrollStats.maxScrollHeight, ratio);
    }

    @Override
    public void onPageStatus(int status) {
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
    }

    // view.DetailView (the share / favor presenter's view)

    @Override
    public void setFavorSelected(boolean selected) {
        getDetailActivity().setFavorSelected(selected);
    }

    @Override
    public void resetToolBarState() {
        getDetailActivity().resetToolBarState();
    }

    @Override
    public ForwardHost getBaseActivity() {
        return getDetailActivity();
    }

    @Override
    public DetailContract getContentFragment() {
        return this;
    }

    @Override
    public String getFavorKey() {
        return "article_detail_favor";
    }

    @Override
    public ArticleInfo getArticleInfo() {
        return detailViews.state != null ? detailViews.state.articleInfo : null;
    }

    @Override
    public DetailExtra getDetailExtra() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The paused flag feeds isInactive. The adapter is told alongside.
        paused = false;
        detailViews.detailState.onResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        detailViews.detailState.onPaused();
        if (article != null) {
            // The read position is stored under the item key and item id, which refreshContent
            // reads back, and is then saved.
            ArticleRecordCache.getInstance().putItemRecord(article.getItemKey(), String.valueOf(article.itemId), scrollPosition);
            ArticleRecordCache.getInstance().save(false);
            // a serial's chapter also tells the server where the reader is
            if (detailParams.detailInfo != null && detailParams.detailInfo.novel != null) {
                ArticleRecordCache.getInstance().requestState(article.groupId, scrollPosition, null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Set before cleanup, so callbacks that arrive during teardown see the view as gone.
        viewDestroyed = true;
        // A null token removes every pending callback and message, including a deferred back
        // action.
        handler.removeCallbacksAndMessages(null);
        StatTracker.removeCallback(BaseAppData.TYPE_ACTION_CHANGED, callbackReceiver);
        if (detailViews.detailState != null) {
            detailViews.detailState.onDestroyed();
        }
        if (detailViews.state != null) {
            detailViews.state.stopCards();
        }
        if (videoController != null) {
            videoController.releaseMedia();
            videoController.onActivityDestroy();
        }
        // super runs last, after the adapter, the header cards and the video player have been
        // released.
        super.onDestroyView();
    }
}
