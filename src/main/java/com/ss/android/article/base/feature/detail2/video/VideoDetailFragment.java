/*
 * Builds a list-based video detail page and drives its player, related videos and comments.
 * onCreateView reads the request parameters from the hosting NewDetailActivity and creates the
 * loader and action helper. It then inflates the player area, the extend-link web panel, and the
 * list with its header, footer and comment adapter, and calls bindArticle last. bindArticle starts
 * the information request, the first comment page and playback. Their results come back through
 * onArticleInfo and accept/onFavoriteState, which drop any result whose group id differs from
 * groupIdForLog or that arrives after the view is gone. Comments live in slot 0 of commentSlots,
 * and loadingComments keeps at most one comment request in flight. onResume and onPause reload and
 * release the loader, and onDestroyView clears rootView so that isViewValid turns false for late
 * callbacks.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import com.ss.android.article.base.feature.detail2.video.controls.RelatedVideoController;
import com.ss.android.article.base.feature.detail2.video.controls.VideoDetailHeader;
import com.ss.android.article.base.feature.detail2.video.controls.VideoListHolder;
import com.ss.android.article.base.feature.detail2.view.NewDetailActivity;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.user.social.ReportActivity;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.IVideoFullscreen;
import com.ss.android.article.base.feature.video.ThirdVideoPartnerData;
import com.ss.android.article.base.ui.LoadingFlashView;
import com.ss.android.article.common.module.VideoDependManager;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.NetworkStatusMonitor;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.image.loader.ImageLoader2;
import com.ss.android.model.BaseItem;
import com.ss.android.model.ItemType;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.adbrowser.AdStatusView;
import com.ss.android.newmedia.model.DownloadResult;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.res.R;

import org.json.JSONObject;

/**
 * The video page of the detail host: the player on top, the video's title, abstract, digg and bury
 * under it, the related videos and albums the information call brings, and the comments.
 */
public class VideoDetailFragment extends Fragment implements DetailContract,
        ArticleDetailLoader.PairCallback<CommentRequest, Boolean> {
    /**
     * Number of comments asked per request; the offset of the next page is the count already
     * merged, so after two full pages it is 40.
     */
    private static final int COMMENT_PAGE_SIZE = 20;

    /**
     * Told when the user starts scrolling the list.
     */
    public interface ScrollCallback {
        void onScrollStart();
    }

    /**
     * An ad's landing page shown for the video.
     */
    public static class AdInfo {
        /**
         * Set from the information result's extend link in onArticleInfo.
         */
        public ArticleInfo.VideoExtendLink landing;
    }

    /**
     * The list footer: loading, retry or nothing more.
     */
    public static class FooterHolder extends AdStatusView {
        final VideoDetailFragment host;

        FooterHolder(VideoDetailFragment host, View view) {
            super(view);
            this.host = host;
        }

        @Override
        protected void onActionClick() {
            // The footer's action button is the comment retry: before any page has loaded,
            // loaded[0] is false, so loadComments(true) skips its hasMore stop and still sends a
            // request.
            onFooterClick();
        }

        void onFooterClick() {
            host.loadComments(true);
        }
    }

    Context context;
    AppData appConfig;
    AccountManager2 accountManager;
    /**
     * Runnables posted here run on the UI thread; onDestroyView removes every one still pending.
     */
    final Handler messageHandler = new Handler(Looper.getMainLooper());
    final Runnable showLoadingTask = new DetailShowLoadingRunnable(this);
    DetailRequestParams detailParams;
    /**
     * Re-read from detailParams in bindArticle; null means nothing is bound and most actions
     * return early.
     */
    Article currentArticle;
    /**
     * The group every async result is compared against; it falls back to detailParams.groupId when
     * the activity gave no article.
     */
    long groupIdForLog;
    String downloadAppExtra;
    AdInfo adInfo;
    ThirdVideoPartnerData downloadInfo;
    DetailActionHelper detailPresenter;
    VideoListHolder detailViewHolder;
    IVideoController videoController;
    IVideoFullscreen fullscreenListener;
    // the controller holds its listeners weakly: the page keeps them
    private final IVideoFullscreen videoFullscreen = new FullscreenListener(this);
    private final IVideoController.IThirdPartnerListner thirdPartyListener = new ThirdPartyListener(this);
    private final IVideoController.ICloseListener closeListener = new DetailCloseListener(this);
    private final IVideoController.IPlayCompleteListener playCompleteListener = new PlayCompleteListener(this);
    ScrollCallback scrollCallback;
    View extendLinkView;
    WebView extendLinkWebView;
    LoadingFlashView extendLinkLoading;
    /**
     * Visible range handed to the related-video controller; index 1 is reported by getAdPosition.
     */
    int[] anchorRange;
    /**
     * Returned by both getPosition and getCurrentPosition.
     */
    int firstVisiblePosition;
    int firstChildTop;
    boolean adapterNotified;
    boolean allowHtmlVideo = true;
    boolean backByGesture;
    boolean isJumpComment;
    boolean pendingExtendLinkHidden;
    boolean scrolledPastHeader;
    boolean userScrolling;
    private View rootView;
    private ViewGroup playerContainer;
    private ActionListener actionListener;
    private ArticleDetailLoader loader;
    /**
     * Only slot 0 is read or written here: the single comment list of this page.
     */
    private final CommentSlots commentSlots = new CommentSlots(0);
    private final com.ss.android.common.callback.ActionCallback callbackHandler = new CallbackHandler(this);
    /**
     * Set once bindArticle has bound an article; isLoading reports it together with view validity.
     */
    private boolean ready;
    /**
     * True from the moment a comment request is sent until its callback runs, so repeated scroll
     * or footer triggers don't send overlapping pages.
     */
    private boolean loadingComments;
    private long enterTime;

    NewDetailActivity getDetailActivity() {
        return (NewDetailActivity) getActivity();
    }

    Context getHostContext() {
        return context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        appConfig = AppData.getInstance();
        accountManager = AccountManager2.getInstance();
        detailParams = getDetailActivity().getDetailData();
        currentArticle = detailParams.article;
        // groupIdForLog is set before bindArticle so that callbacks have a group to check even if
        // no article is bound.
        groupIdForLog = currentArticle != null ? currentArticle.groupId : detailParams.groupId;
        downloadAppExtra = detailParams.downloadAppExtra;
        isJumpComment = detailParams.jumpComment;
        enterTime = System.currentTimeMillis();
        // The loader keeps the application context, not the activity.
        loader = new ArticleDetailLoader(context.getApplicationContext(), detailParams);
        // the video page asks for the full information: its related videos come with it
        loader.setEnabled(true);
        actionListener = new ActionListener(context, null, null);
        detailPresenter = new DetailActionHelper(getActivity(), ItemType.ARTICLE, messageHandler, actionListener, "detail");
        detailPresenter.initViews();

        rootView = inflater.inflate(R.layout.video_detail_fragment, container, false);
        playerContainer = (ViewGroup) rootView.findViewById(R.id.video_player_container);
        extendLinkView = rootView.findViewById(R.id.video_extend_panel);
        extendLinkWebView = (WebView) rootView.findViewById(R.id.video_extend_web_view);
        extendLinkLoading = (LoadingFlashView) rootView.findViewById(R.id.video_extend_loading);
        extendLinkWebView.setWebViewClient(new DetailWebViewClient(this));
        extendLinkWebView.setWebChromeClient(new DetailWebChromeClient(this));
        // The layout listener receives the player container it adjusts.
        playerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new TopMarginLayoutListener(this, playerContainer));

        detailViewHolder = new VideoListHolder();
        detailViewHolder.listView = (ListView) rootView.findViewById(R.id.video_detail_list);
        View header = inflater.inflate(R.layout.video_detail_header, detailViewHolder.listView, false);
        detailViewHolder.anchorView = header;
        detailViewHolder.header = new VideoDetailHeader(context, header, new ImageLoader2(context), new com.ss.android.image.ImageLoader(context), actionListener, null);
        detailViewHolder.header.bindView(header.findViewById(R.id.video_top_info));
        // Related-video cells are a third of the screen wide with a 16:9 height; on a 1080 px wide
        // screen that is 360 by 202, since 3240 / 16 is truncated.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int cellWidth = metrics.widthPixels / 3;
        int cellHeight = cellWidth * 9 / 16;
        detailViewHolder.relatedController = new RelatedVideoController(getActivity(), new NetworkStatusMonitor(context),
                inflater, (LinearLayout) header.findViewById(R.id.related_container), header,
                new ImageLoader2(context), new ImageLoader2(context), new ImageLoader2(context),
                cellWidth, cellHeight, cellWidth, cellHeight, metrics.widthPixels);
        View more = header.findViewById(R.id.related_more_layout);
        // loadMoreView stays null when the header layout has no related_more_layout, so users of
        // the holder must allow for null.
        detailViewHolder.loadMoreView = more != null ? new VideoListHolder.LoadMoreView(more) : null;
        // Header and footer are added before setAdapter, which older ListView versions require.
        detailViewHolder.listView.addHeaderView(header);
        View footer = inflater.inflate(R.layout.new_article_detail_footer, detailViewHolder.listView, false);
        detailViewHolder.footerHolder = new FooterHolder(this, footer);
        footer.setOnClickListener(new ExtendPanelClickListener(this));
        detailViewHolder.listView.addFooterView(footer);
        CommentListAdapter comments = new CommentListAdapter(getActivity(), this, null, false, null);
        comments.setDetailPage(true);
        detailViewHolder.adapter = new VideoListHolder.CommentAdapter(comments);
        // The list shows the same CommentListAdapter that holder.adapter.comments refers to, so
        // setItems on it changes the visible rows.
        detailViewHolder.listView.setAdapter(comments);
        detailViewHolder.listView.setOnScrollListener(new DetailScrollListener(this));
        header.getViewTreeObserver().addOnGlobalLayoutListener(new DetailLocationLayoutListener(this));
        View writeComment = rootView.findViewById(R.id.video_write_comment);
        writeComment.setOnClickListener(new DetailCommentClickListener(this));
        rootView.findViewById(R.id.video_share).setOnClickListener(new DetailShareClickListener(this));
        // Registered here and removed in onDestroyView; the two calls must stay paired.
        StatTracker.addCallback(BaseAppData.EVENT_FAVOR_CHANGED, callbackHandler);
        // Runs last because it uses the header, the related controller and the adapter built
        // above.
        bindArticle();
        return rootView;
    }

    /**
     * Shows the video the activity loaded and starts it, then loads its information and the first
     * comment page.
     */
    private void bindArticle() {
        currentArticle = detailParams.article;
        // Without an article or a view nothing is requested and ready stays false, so isLoading
        // keeps returning false.
        if (currentArticle == null || rootView == null) {
            return;
        }
        groupIdForLog = currentArticle.groupId;
        detailViewHolder.header.bindArticle(currentArticle, detailParams.detailInfo, new DetailActionListener(this));
        detailViewHolder.relatedController.setArticle(currentArticle);
        detailViewHolder.adapter.comments.setArticle(currentArticle);
        detailViewHolder.adapter.comments.groupId = groupIdForLog;
        getDetailActivity().setCommentCount(currentArticle.commentCount);
        // ready is set before the requests start; the information request, the first comment page
        // (offset 0) and playback are then started in that order.
        ready = true;
        reloadDetail();
        loadComments(false);
        playVideo();
        messageHandler.post(new DetailResumeRunnable(this));
    }

    /**
     * Asks the information call again (related videos, digg state ...).
     */
    void reloadDetail() {
        // With no network nothing is sent, and the holder's loading flag is left as it was.
        if (currentArticle == null || !NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        detailViewHolder.loading = true;
        // Status 0 puts the loading text in the footer only while the comment list is still empty.
        updateDetailStatus(0, detailViewHolder);
        loader.loadInfoWithCallback(currentArticle.getItemKey(), currentArticle, detailParams.detailSource,
                new ArticleDetailLoader.PairCallback<Article, ArticleInfo>() {
                    @Override
                    public void accept(Article article, ArticleInfo info) {
                        onArticleInfo(article, info);
                    }
                });
    }

    @Override
    public void onArticleInfo(Article article, ArticleInfo info) {
        // The loading flag is cleared before the checks, so a dropped result still ends the
        // loading state.
        detailViewHolder.loading = false;
        // A result for another group, or one arriving after the view is gone, is ignored.
        if (info == null || !isViewValid() || info.groupId != groupIdForLog) {
            return;
        }
        detailViewHolder.header.bindArticleInfo(info);
        detailViewHolder.relatedController.bindArticle(info);
        // the player shows the partner's banner when the video ends
        downloadInfo = info.thirdVideoPartner;
        // If the player exists already the guide is attached now; otherwise playVideo attaches it,
        // with this downloadInfo, when it creates the controller.
        if (videoController != null) {
            videoController.showThirdPartnerGuide(downloadInfo, thirdPartyListener);
        }
        // The extend-link entry and its close button are shown and wired only when the information
        // carries a link.
        if (info.videoExtendLink != null) {
            adInfo = new AdInfo();
            adInfo.landing = info.videoExtendLink;
            View link = rootView.findViewById(R.id.video_extend_entry);
            link.setVisibility(View.VISIBLE);
            link.setOnClickListener(new ExtendLinkClickListener(this, info.videoExtendLink));
            rootView.findViewById(R.id.video_extend_close).setOnClickListener(new CloseExtendLinkListener(this, info.videoExtendLink));
        }
        updateDetailStatus(1, detailViewHolder);
    }

    void updateDetailStatus(int status, VideoListHolder holder) {
        // Only status 0 does anything: it shows the loading text, and only when a footer exists
        // and no comments are shown.
        if (holder.footerHolder != null && status == 0 && holder.adapter.comments.getCount() == 0) {
            holder.footerHolder.showMessage(getString(R.string.detail_comment_loading));
        }
    }

    void loadComments(boolean more) {
        // One request at a time: a call made while a page is in flight is dropped, not queued.
        if (currentArticle == null || loadingComments) {
            return;
        }
        CommentList list = commentSlots.lists[0];
        // Paging stops once a loaded list reports no more pages; a first-page request (more false)
        // is never stopped here.
        if (more && commentSlots.loaded[0] && !list.hasMore) {
            return;
        }
        loadingComments = true;
        // A first-page request uses offset 0; a next-page request uses the number of items already
        // held, for example 20 after one full page.
        CommentRequest request = new CommentRequest(0, currentArticle, 0, more ? list.items.size() : 0, COMMENT_PAGE_SIZE, 0);
        // The result comes back to accept on this fragment.
        loader.loadFlag(request.buildKey(), request, this);
    }

    @Override
    public void accept(CommentRequest request, Boolean success) {
        // A null result flag counts as failure.
        onFavoriteState(request, success != null && success);
    }

    @Override
    public void onFavoriteState(CommentRequest request, boolean success) {
        // Cleared before any check, so a dropped or failed result never blocks later requests.
        loadingComments = false;
        if (!isViewValid() || request.groupId != groupIdForLog) {
            return;
        }
        AdStatusView footer = detailViewHolder.footerHolder;
        // On failure the shown list is kept and the footer offers the retry.
        if (!success) {
            footer.showErrorMessage(R.string.detail_comment_load_failed);
            return;
        }
        // An offset-0 result starts a fresh list, so reloading the first page replaces the
        // comments instead of appending duplicates.
        if (request.offset == 0) {
            commentSlots.lists[0] = new CommentList();
        }
        commentSlots.lists[0].merge(request.result);
        commentSlots.loaded[0] = true;
        detailViewHolder.adapter.comments.setItems(commentSlots.lists[0].items);
        detailViewHolder.adapter.notifyDataSetChanged();
        // A negative total leaves the article's comment count as it was.
        if (commentSlots.lists[0].totalNumber >= 0) {
            currentArticle.commentCount = commentSlots.lists[0].totalNumber;
            getDetailActivity().setCommentCount(currentArticle.commentCount);
        }
        // Footer states: an empty list shows the empty text, a last page shows no-more, and
        // otherwise the footer is hidden so scrolling can ask for the next page.
        if (commentSlots.lists[0].items.isEmpty()) {
            footer.showMessage(getString(R.string.detail_comment_empty));
        } else if (!commentSlots.lists[0].hasMore) {
            footer.showMessage(getString(R.string.detail_comment_no_more));
        } else {
            footer.hide();
        }
    }

    /**
     * Starts the video in the player area, asking first on a mobile network.
     */
    void playVideo() {
        if (currentArticle == null || !isViewValid()) {
            return;
        }
        // On a mobile network without permission to play there, the dialog's listeners take over
        // and this call plays nothing; they receive the group and item ids.
        if (NetworkUtils.isMobileNetwork(context) && !appConfig.isAllowPlayWithMobile()) {
            new AlertDialog.Builder(context).setMessage(R.string.detail_video_mobile_confirm)
                    .setPositiveButton(android.R.string.ok, new NetAlertConfirmListener(this, context, currentArticle.groupId, currentArticle.itemId))
                    .setNegativeButton(android.R.string.cancel, new NetAlertCancelListener(this, context, currentArticle.groupId, currentArticle.itemId))
                    .show();
            return;
        }
        // The controller is created once and kept; if the factory returns null, no video plays.
        if (videoController == null) {
            videoController = VideoDependManager.getInstance().createController(context, playerContainer, false);
            if (videoController == null) {
                return;
            }
            // The listeners are attached only when the controller is created; the fields keep the
            // only strong references to them.
            videoController.setOnCloseListener(closeListener);
            videoController.setPlayCompleteListener(playCompleteListener);
            videoController.setFullScreenListener(videoFullscreen);
            videoController.showThirdPartnerGuide(downloadInfo, thirdPartyListener);
        }
        ImageInfo cover = currentArticle.largeImage;
        // Without a large image the cover size is passed as 0 by 0.
        videoController.play(null, detailParams.category, currentArticle.title, detailParams.adId, currentArticle,
                currentArticle.videoId, 0, cover != null ? cover.mWidth : 0, cover != null ? cover.mHeight : 0,
                null, 0L, null, true, null, downloadAppExtra);
    }

    void hideVideoIfNeeded() {
        // Media is released only when the player is not full screen and the list has scrolled past
        // the header.
        if (videoController != null && !videoController.isFullScreen() && scrolledPastHeader) {
            videoController.releaseMedia();
        }
    }

    void postCommentRefresh() {
        // The jump to comments happens once: selecting the first row after the headers shows the
        // first comment, and the flag is cleared.
        if (isJumpComment) {
            isJumpComment = false;
            detailViewHolder.listView.setSelection(detailViewHolder.listView.getHeaderViewsCount());
        }
        messageHandler.post(new ScrollToPositionTask(this));
    }

    void bindDetailViews(VideoListHolder holder) {
        if (anchorRange != null && holder.relatedController != null) {
            holder.relatedController.updateVisibleRange(anchorRange);
        }
    }

    int findAdPosition(VideoListHolder holder) {
        // With more pages pending this returns the current comment count, for example 20 after one
        // page, and otherwise -1.
        return commentSlots.lists[0].hasMore ? holder.adapter.comments.getCount() : -1;
    }

    // The list reached its end: the next comment page.
    void loadAdAt(int position) {
        loadComments(true);
    }

    void reportAdVideoShow(VideoListHolder holder) {
    }

    void reportAdLinkShow(VideoListHolder holder) {
    }

    void reportAlbumShow(VideoListHolder holder) {
    }

    void reportSubjectShow(VideoListHolder holder) {
    }

    void reportRelatedShow(VideoListHolder holder) {
    }

    void reportBannerClick(String source) {
        AdEventTracker.onEvent(context, "video", source, groupIdForLog, 0);
    }

    void reportDetailEvent(String label) {
        AdEventTracker.onEvent(context, "detail", label, groupIdForLog, 0);
    }

    void reportDetailEventWithArticle(String label) {
        JSONObject extra = new JSONObject();
        // JSONObject.put can throw JSONException; item_id is 0 when no article is bound.
        try {
            extra.put("item_id", currentArticle != null ? currentArticle.itemId : 0);
        } catch (Exception e) {
        }
        AdEventTracker.onEvent(context, "detail", label, groupIdForLog, 0, extra);
    }

    void reportFavorClick(String label, Article article) {
        // Logs against the given article's group, not groupIdForLog.
        AdEventTracker.onEvent(context, "detail", label, article.groupId, 0);
    }

    void reportLinkEvent(String label, long linkId) {
        // The link id goes in the slot the other reports use for the group, and the group follows
        // it.
        AdEventTracker.onEvent(context, "video_extend_link", label, linkId, groupIdForLog);
    }

    String getEnterFrom() {
        return detailParams.enterFrom;
    }

    BaseItem getCurrentArticle() {
        return currentArticle;
    }

    void openSearchPage(Intent intent) {
        startActivity(intent);
    }

    void setBottomBarVisible(boolean visible) {
        getDetailActivity().setToolBarVisible(visible);
    }

    void updateShareMenu(boolean visible) {
        getDetailActivity().getDetailModel().setShareVisible(visible);
    }

    void toggleFavorite() {
        getDetailActivity().onFavorClick();
    }

    void onReportClick() {
        if (currentArticle != null) {
            ReportActivity.startReport(getActivity(), currentArticle, detailParams.adId, 4);
        }
    }

    void onActionRecordReceived(ActionRecord actionRecord) {
        handleAction(actionRecord);
    }

    void performAction(ActionRecord action) {
        detailPresenter.showAction(action);
    }

    void openExtendLink(ArticleInfo.VideoExtendLink link) {
        extendLinkView.setVisibility(View.VISIBLE);
        extendLinkWebView.loadUrl(link.url);
    }

    void hideExtendLink() {
        // The flag is set before the end listener runs; the listener is called directly with null
        // because the panel is hidden here without an animation.
        pendingExtendLinkHidden = true;
        extendLinkView.setVisibility(View.GONE);
        new DetailAnimationEndListener(this).onAnimationEnd(null);
    }

    void pauseExtendWebView() {
        extendLinkWebView.onPause();
    }

    boolean isActivityGone() {
        return getActivity() == null || getActivity().isFinishing();
    }

    boolean isViewValid() {
        // rootView becomes null in onDestroyView, so async callbacks use this to drop results
        // after the view is gone.
        return rootView != null && !isActivityGone() && isAdded();
    }

    // DetailContract

    @Override
    public boolean isLoading() {
        // True only after bindArticle has bound an article and while the view is still valid.
        return ready && isViewValid();
    }

    @Override
    public void onLoadComplete() {
        // Load completion is routed through the back handling.
        handleBackPressed();
    }

    @Override
    public void handleBackPressed() {
        // Back goes, in order, to leaving full screen, then to closing the extend-link panel, and
        // only then to closing the page, labelled by whether a gesture started it.
        if (videoController != null && videoController.isFullScreen()) {
            videoController.backPress(getActivity());
        } else if (extendLinkView.getVisibility() == View.VISIBLE) {
            hideExtendLink();
        } else {
            getDetailActivity().closeWithAction(backByGesture ? "page_close_gesture" : "page_close_button");
        }
    }

    @Override
    public void handleAction(ActionRecord actionRecord) {
        if (actionRecord == null || !isViewValid()) {
            return;
        }
        // A record that doesn't convert, or whose cell the list already contains by equals, is
        // ignored, so the same comment is never added twice.
        AppAd cell = AppAd.fromComment(actionRecord);
        if (cell == null || commentSlots.lists[0].items.contains(cell)) {
            return;
        }
        // The new comment goes to the top, and the count is raised locally without a reload; the
        // footer is hidden because the list is no longer empty.
        commentSlots.lists[0].items.add(0, cell);
        detailViewHolder.adapter.comments.setItems(commentSlots.lists[0].items);
        detailViewHolder.adapter.notifyDataSetChanged();
        currentArticle.commentCount++;
        getDetailActivity().setCommentCount(currentArticle.commentCount);
        detailViewHolder.footerHolder.hide();
    }

    @Override
    public void onReplySent(ActionRecord attachment) {
        handleAction(attachment);
    }

    @Override
    public boolean isDeleted() {
        return false;
    }

    @Override
    public void handleFavorClick() {
        // The dialog appears only for a user who is not logged in when the app config asks for it;
        // otherwise this does nothing.
        if (!accountManager.isLogin() && appConfig.isUnloginFaverFirst()) {
            new AlertDialog.Builder(context).setMessage(R.string.detail_login_to_favor)
                    .setPositiveButton(android.R.string.ok, new LoginFavorDoneListener(this))
                    .setNegativeButton(android.R.string.cancel, new LoginFavorCancelListener(this))
                    .show();
        }
    }

    @Override
    public void writeComment() {
        detailPresenter.showCommentDialog("", 0L, true);
    }

    @Override
    public void share() {
        // Sharing hides the share menu; showMore shows it.
        updateShareMenu(false);
    }

    @Override
    public void shareArticle() {
        share();
    }

    @Override
    public void showMore() {
        updateShareMenu(true);
    }

    @Override
    public void showComments() {
        // Scrolls to the first comment below the headers and asks for the first page again, which
        // replaces the list on success.
        detailViewHolder.listView.setSelection(detailViewHolder.listView.getHeaderViewsCount());
        loadComments(false);
    }

    @Override
    public void search() {
    }

    @Override
    public void handleMsg(Message msg) {
        detailPresenter.handleMessage(msg);
    }

    @Override
    public Article getItem() {
        return currentArticle;
    }

    @Override
    public long getTime() {
        return enterTime;
    }

    @Override
    public int getPosition() {
        return firstVisiblePosition;
    }

    @Override
    public DetailRequestParams getDetailParams() {
        return detailParams;
    }

    @Override
    public long getGroupId() {
        return groupIdForLog;
    }

    @Override
    public int getAdPosition() {
        // 0 until a visible range has been reported.
        return anchorRange != null ? anchorRange[1] : 0;
    }

    @Override
    public boolean shouldShowAdAt(Article adArticle, int adPosition) {
        return adArticle != null && adPosition >= 0;
    }

    @Override
    public boolean shouldShowAd(Article adArticle) {
        // Ads are allowed only when this page was not opened for an ad (adId <= 0).
        return adArticle != null && detailParams.adId <= 0;
    }

    @Override
    public int getCurrentPosition() {
        return firstVisiblePosition;
    }

    @Override
    public void setFullscreenVideo(IVideoFullscreen presenter) {
        fullscreenListener = presenter;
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
        // A null detail keeps the earlier detailInfo; the stored one is passed to the header the
        // next time bindArticle runs.
        if (articleDetail != null) {
            detailParams.detailInfo = articleDetail;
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
        // The loader is reloaded here and released in onPause, so the two must stay paired.
        loader.reload();
        detailViewHolder.adapter.comments.onResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        loader.release();
        detailViewHolder.adapter.comments.onPaused();
        // Media is released on pause only while the video is visible.
        if (videoController != null && videoController.isVideoVisible()) {
            videoController.releaseMedia();
        }
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending runnable and message, so none runs against views
        // after this point.
        messageHandler.removeCallbacksAndMessages(null);
        StatTracker.removeCallback(BaseAppData.EVENT_FAVOR_CHANGED, callbackHandler);
        loader.cancel();
        detailViewHolder.adapter.comments.onDestroyed();
        extendLinkWebView.destroy();
        // Cleared before super so that late loader or player callbacks see isViewValid as false.
        rootView = null;
        super.onDestroyView();
    }
}
