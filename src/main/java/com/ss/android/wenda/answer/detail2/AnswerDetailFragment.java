/*
 * Shows one answer inside NewAnswerDetailActivity and pages in its comments below it.
 * onViewCreated takes the answer and the detail response from the host activity, wires the
 * listeners and the loader, and then calls bindContent. bindContent renders the answer as local
 * HTML, asks the loader for the answer's information and requests the first page of comment tab 0.
 * The loader answers through onArticleInfo, onFavoriteState and onArticleDetail; the first two
 * drop results that arrive after the activity is gone or belong to another group id. Comment pages
 * live per tab in CommentSlots beside the commentLoading flags, so each tab has at most one
 * request running.
 */
package com.ss.android.wenda.answer.detail2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.AccountManager2;
import com.ss.android.action.ActionListener;
import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail.model.AnswerInfo;
import com.ss.android.article.base.feature.detail.model.AppAd;
import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail.presenter.CommentList;
import com.ss.android.article.base.feature.detail.presenter.CommentRequest;
import com.ss.android.article.base.feature.detail.presenter.CommentSlots;
import com.ss.android.article.base.feature.detail.presenter.DetailActionHelper;
import com.ss.android.article.base.feature.detail.view.DetailScrollView;
import com.ss.android.article.base.feature.detail2.DetailContract;
import com.ss.android.article.base.feature.detail2.article.header.ArticleHeaderView;
import com.ss.android.article.base.feature.detail2.article.header.ArticleViews;
import com.ss.android.article.base.feature.detail2.comment.CommentListAdapter;
import com.ss.android.article.base.feature.detail2.data.DetailRequestParams;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.video.IVideoFullscreen;
import com.ss.android.article.base.ui.MyWebViewV9;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.ui.view.FullscreenVideoFrame;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.model.BaseItem;
import com.ss.android.model.ItemType;
import com.ss.android.newmedia.adbrowser.AdStatusView;
import com.ss.android.newmedia.model.DownloadResult;
import com.ss.android.res.R;
import com.ss.android.wenda.answerlist.WendaActionHelper;
import com.ss.android.wenda.ui.NextAnswerView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer page of NewAnswerDetailActivity: the answer (from the activity's detail response) in a
 * web view, the answer's information (likes, the next answer of the question) above its comments,
 * which page in as the user scrolls, and the "next answer / all answers" bar at the bottom.
 */
public class AnswerDetailFragment extends BaseFragment implements DetailContract {
    static final String TAG = "AnswerDetailFragment";
    /**
     * Base URL given to the generated HTML, so relative references inside it resolve against the
     * app's bundled article assets.
     */
    private static final String CONTENT_BASE_URL = "file:///android_asset/article/";
    /**
     * Comments asked for per request; the next page starts at the number already merged for that
     * tab.
     */
    private static final int COMMENT_PAGE_SIZE = 20;

    Context context;
    AppData appSettings;
    AccountManager2 accountManager;
    /**
     * Main-looper handler shared with the action presenter; onDestroyView removes all of its
     * callbacks and messages.
     */
    final Handler handler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * Posted by onLoadComplete with a 100 ms delay while the HTML has not been rendered; it is
     * removed before each repost, so only one is pending.
     */
    final Runnable delayedLoadTask = new DelayedRefreshRunnable(this);
    View rootView;
    ArticleViews detailViews;
    NextAnswerView nextAnswerView;
    View loadMoreProgressBar;
    FullscreenVideoFrame fullscreenFrame;
    // the ad card's video in full screen: the page's bars go
    private final IVideoFullscreen videoFullscreen = fullscreen -> getHostActivity().setFullscreen(!fullscreen);
    AnswerDetailLoader loader;
    ActionListener actionListener;
    DetailActionHelper presenter;

    Article answer;
    ArticleDetail detailModel;
    /**
     * The next answer from the answer's information; when present it fills the bottom bar and
     * decides whether writing comments is enabled.
     */
    AnswerInfo nextPage;
    long groupId;
    String logExtra;
    /**
     * Visible range passed to the header by checkWordsVisible, and only when it is not null.
     */
    int[] positions;
    int commentIndex;
    int commentAnchor;
    long customViewStartTime;
    long enterTime;
    int scrollPosition;
    /**
     * Set once loadUrl has rendered the HTML; onLoadComplete reads it to choose between scheduling
     * the delayed refresh and handling back.
     */
    boolean pageLoaded;
    boolean commentLoaded;
    boolean commentPanelVisible;
    boolean commentPanelShown;
    boolean adShown;
    boolean jumpComment;
    boolean detailReady;
    boolean nativeReady;
    boolean webScrolled;
    /**
     * When true, handleBack closes the page instead of scrolling back from the comments and
     * reports the close as a gesture; handleBack clears it each time.
     */
    boolean backByGesture;
    /**
     * Makes bindContent run once; it also makes isLoading true while the activity is alive.
     */
    private boolean contentBound;
    /**
     * One in-flight flag per comment tab, indexes 0 and 1: set when a request goes out and cleared
     * in onFavoriteState for a result of this group.
     */
    private final boolean[] commentLoading = new boolean[2];
    private final PageProgress pageProgress = new PageProgress();

    /**
     * How deep the reader got in the answer.
     */
    public static class PageProgress {
        /**
         * Deepest scroll height recorded for the page; the fragment itself only hands the object
         * out through getPageProgress.
         */
        public int maxScrollHeight;
    }

    /**
     * The comment list's footer: loading, "retry" on failure, or nothing more.
     */
    public static class CommentFooterHelper extends AdStatusView {
        final AnswerDetailFragment fragment;

        CommentFooterHelper(AnswerDetailFragment fragment, View view) {
            super(view);
            this.fragment = fragment;
        }

        @Override
        protected void onActionClick() {
            // Retry asks for the current tab again; getCommentPosition gives -1 while a request
            // runs or once the tab is fully loaded, and loadCommentsForTab rejects -1 as out of
            // range, so the tap then does nothing.
            fragment.loadCommentsForTab(fragment.getCommentPosition(fragment.detailViews));
        }
    }

    /**
     * The fragment assumes NewAnswerDetailActivity as its host; any other activity makes this cast
     * throw ClassCastException.
     */
    NewAnswerDetailActivity getHostActivity() {
        return (NewAnswerDetailActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Application context, used for network checks, toasts and events.
        context = getActivity().getApplicationContext();
        appSettings = AppData.getInstance();
        accountManager = AccountManager2.getInstance();
        rootView = inflater.inflate(R.layout.answer_detail_fragment, container, false);
        detailViews = new ArticleViews();
        detailViews.scrollView = (DetailScrollView) rootView.findViewById(R.id.detail_scroll_view);
        detailViews.webView = (MyWebViewV9) rootView.findViewById(R.id.detail_web_view);
        detailViews.listView = (ListView) rootView.findViewById(R.id.detail_comment_list);
        nextAnswerView = (NextAnswerView) rootView.findViewById(R.id.next_answer_view);
        fullscreenFrame = (FullscreenVideoFrame) rootView.findViewById(R.id.detail_fullscreen_frame);
        // The header holds the answer's information and the comment count; added as a header view
        // it becomes the list's row 0, which checkRelatedVisible tests for.
        View header = inflater.inflate(R.layout.new_article_detail_header, detailViews.listView, false);
        detailViews.headerView = header;
        detailViews.titleView = (TextView) header.findViewById(R.id.count_text);
        detailViews.state = new ArticleHeaderView(getActivity(), (LinearLayout) header.findViewById(R.id.header_sections), header);
        detailViews.listView.addHeaderView(header);
        // The footer shows the comment status (loading, retry, empty, no more) through
        // CommentFooterHelper; its status view is also kept as loadMoreProgressBar.
        View footer = inflater.inflate(R.layout.new_article_detail_footer, detailViews.listView, false);
        detailViews.tracker = new CommentFooterHelper(this, footer);
        loadMoreProgressBar = footer.findViewById(R.id.status_content_view);
        detailViews.listView.addFooterView(footer);
        // The adapter starts empty; onFavoriteState and handleAction hand it the current tab's
        // items.
        detailViews.detailState = new CommentListAdapter(getActivity(), this, null, false, null);
        detailViews.detailState.setDetailPage(true);
        detailViews.listView.setAdapter(detailViews.detailState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enterTime = System.currentTimeMillis();
        NewAnswerDetailActivity activity = getHostActivity();
        answer = activity.getAnswerItem();
        detailModel = activity.getDetailResponse();
        // Without an answer item the activity's group id is used, so the comment slots and the
        // result checks still have an id.
        groupId = answer != null ? answer.groupId : activity.groupId;
        logExtra = activity.downloadAppExtra;
        actionListener = new ActionListener(context, null, null);
        presenter = new DetailActionHelper(getActivity(), ItemType.ARTICLE, handler, actionListener, "answer_detail");
        presenter.initViews();
        loader = new AnswerDetailLoader(this, null, activity.category, activity.enterFrom, logExtra);
        // Comment state for the two tabs of this group; results are matched to it through the
        // request's group id in onFavoriteState.
        detailViews.presenter = new CommentSlots(groupId);
        detailViews.webView.setDownloadListener(new DownloadStartListener(this));
        detailViews.webView.setOnScrollChangeListener(new ProgressListener(this));
        detailViews.scrollView.setScrollCallback(new DetailScrollListener(this, detailViews));
        detailViews.listView.setOnScrollListener(new ListScrollListener(this));
        detailViews.listView.getViewTreeObserver().addOnGlobalLayoutListener(new ContentLayoutListener(this));
        detailViews.headerView.setOnClickListener(new HeaderClickListener(this));
        // The fullscreen frame may be missing from the layout; every use of it checks for null.
        if (fullscreenFrame != null) {
            fullscreenFrame.setListener(new FullscreenListener(this));
        }
        activity.setSearchListener(new SearchClickListener(this));
        // Bound last, after every listener is in place, so the first callbacks find the views
        // wired.
        bindContent();
    }

    /**
     * Shows the answer in the web view, then asks for its information and its first comments.
     */
    void bindContent() {
        // A missing answer leaves contentBound false, so a later call can still bind once the
        // answer is there.
        if (answer == null || contentBound) {
            return;
        }
        contentBound = true;
        // An empty url selects the local HTML path of loadUrl.
        loadUrl("");
        detailViews.state.setExtraInfo(answer);
        detailViews.detailState.setArticle(answer);
        detailViews.detailState.groupId = groupId;
        getHostActivity().setCommentCount(answer.commentCount);
        // The answer's information (likes, next answer) is asked for only when online; comments
        // are requested regardless and report a failure through the footer.
        if (NetworkUtils.isNetworkAvailable(context)) {
            loader.loadInfo(answer.getItemKey(), answer);
        }
        loadCommentsForTab(0);
        // The jump flag is cleared before scrolling so it acts only once.
        if (getHostActivity().isJumpComment) {
            getHostActivity().isJumpComment = false;
            showComments();
        }
    }

    /**
     * Loads the answer page: the question's title over the answer's content. An empty url (the
     * delayed refresh) reloads the same content.
     */
    void loadUrl(String url) {
        if (detailViews == null || detailViews.webView == null || answer == null) {
            return;
        }
        // A non-empty url is loaded as given and leaves pageLoaded unchanged.
        if (!StringUtils.isEmpty(url)) {
            detailViews.webView.loadUrl(url);
            return;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"></head><body>");
        // The detail response's title wins; with an empty detail title and an answer title of "X",
        // the page shows "X".
        String title = detailModel != null && !StringUtils.isEmpty(detailModel.title) ? detailModel.title : answer.title;
        if (!StringUtils.isEmpty(title)) {
            // Title and author are escaped as text, while the summary below is inserted as markup
            // without escaping.
            html.append("<h2 class=\"title\">").append(TextUtils.htmlEncode(title)).append("</h2>");
        }
        if (detailModel != null && detailModel.user != null && !StringUtils.isEmpty(detailModel.user.mScreenName)) {
            html.append("<div class=\"author\">").append(TextUtils.htmlEncode(detailModel.user.mScreenName)).append("</div>");
        }
        html.append("<div class=\"content\">");
        if (detailModel != null && !StringUtils.isEmpty(detailModel.summary)) {
            html.append(detailModel.summary);
        }
        html.append("</div></body></html>");
        // The answer's item id goes into the base URL, so each answer gets its own page address
        // under the asset folder.
        detailViews.webView.loadDataWithBaseURL(CONTENT_BASE_URL + "?item_id=" + answer.itemId, html.toString(),
                "text/html", "utf-8", null);
        pageLoaded = true;
    }

    /**
     * True when detached, finishing or the view is no longer valid; callbacks use it to drop late
     * results.
     */
    boolean isActivityGone() {
        return getActivity() == null || getActivity().isFinishing() || !isViewValid();
    }

    PageProgress getPageProgress() {
        return pageProgress;
    }

    void setProgressByPosition(int scrollY) {
        scrollPosition = scrollY;
        // Any offset above 0 counts as scrolled; 0 means the top of the answer.
        webScrolled = scrollY > 0;
    }

    void hideLoading() {
        if (detailViews != null && detailViews.tracker != null) {
            detailViews.tracker.hide();
        }
    }

    // comments

    int getCommentPosition(ArticleViews views) {
        CommentSlots slots = views != null ? views.presenter : null;
        // Returns -1 when there are no slots, the current tab is loading, or it was loaded and the
        // server reported no more; e.g. tab 0 loaded with hasMore false gives -1.
        if (slots == null || commentLoading[slots.index] || (slots.loaded[slots.index] && !slots.lists[slots.index].hasMore)) {
            return -1;
        }
        return slots.index;
    }

    void loadCommentsForTab(int tab) {
        CommentSlots slots = detailViews.presenter;
        // Accepts only tabs 0 and 1 with no request running, so repeated scroll events do not ask
        // for the same page twice.
        if (answer == null || slots == null || tab < 0 || tab >= 2 || commentLoading[tab]) {
            return;
        }
        commentLoading[tab] = true;
        detailViews.tracker.showMessage(getString(R.string.detail_comment_loading));
        // The offset is the number of comments merged so far: a tab never loaded starts at 0, one
        // holding 20 asks from 20.
        int offset = slots.loaded[tab] ? slots.lists[tab].items.size() : 0;
        CommentRequest request = new CommentRequest(0, answer, tab, offset, COMMENT_PAGE_SIZE, 0);
        // The result comes back through onFavoriteState with the same request object.
        loader.loadFavorite(request.buildKey(), request);
    }

    /**
     * Scrolls to the comments (or back to the answer) and loads them when first shown.
     */
    void openComment() {
        showComments();
    }

    @Override
    public void onFavoriteState(CommentRequest request, boolean success) {
        // Results for another group or arriving after the activity is gone are dropped before
        // anything changes.
        if (isActivityGone() || request.groupId != groupId) {
            return;
        }
        int tab = request.tabIndex;
        // Cleared before the success check, so a failed page can be retried from the footer.
        commentLoading[tab] = false;
        CommentSlots slots = detailViews.presenter;
        if (!success) {
            detailViews.tracker.showErrorMessage(R.string.detail_comment_load_failed);
            return;
        }
        // An offset of 0 starts the tab's list afresh; later pages are merged into the existing
        // list.
        if (request.offset == 0) {
            slots.lists[tab] = new CommentList();
        }
        slots.lists[tab].merge(request.result);
        slots.loaded[tab] = true;
        // Only the tab on screen updates the adapter; another tab's data waits in its slot until
        // shown.
        if (tab == slots.index) {
            detailViews.detailState.setItems(slots.lists[tab].items);
            detailViews.detailState.notifyDataSetChanged();
        }
        int total = slots.lists[tab].totalNumber;
        // Only a non-negative total replaces the answer's count, the activity's count and the
        // header's count text.
        if (total >= 0) {
            answer.commentCount = total;
            getHostActivity().setCommentCount(total);
            detailViews.titleView.setText(getString(R.string.detail_comment_count_format, total));
        }
        commentLoaded = true;
        // Footer outcome: no comments at all, the last page reached, or more to load, which hides
        // the footer.
        if (slots.lists[tab].items.isEmpty()) {
            detailViews.tracker.showMessage(getString(R.string.detail_comment_empty));
        } else if (!slots.lists[tab].hasMore) {
            detailViews.tracker.showMessage(getString(R.string.detail_comment_no_more));
        } else {
            detailViews.tracker.hide();
        }
    }

    /**
     * A comment posted here or on the comment page: it goes on top of the list.
     */
    void updateActionRecord(ActionRecord record) {
        // Routed through handleAction, which skips a record whose cell is already in the list.
        handleAction(record);
    }

    @Override
    public void handleAction(ActionRecord actionRecord) {
        if (actionRecord == null || isActivityGone()) {
            return;
        }
        CommentSlots slots = detailViews.presenter;
        AppAd cell = AppAd.fromComment(actionRecord);
        // Stops on a null record, a record that makes no cell, or a cell already in the current
        // list as judged by its equals, so a record delivered twice is added and counted only
        // once.
        if (slots == null || cell == null || slots.lists[slots.index].items.contains(cell)) {
            return;
        }
        // The new comment goes at the top of the tab on screen, and the count rises by one
        // locally, e.g. 12 becomes 13, without asking the server.
        slots.lists[slots.index].items.add(0, cell);
        detailViews.detailState.setItems(slots.lists[slots.index].items);
        detailViews.detailState.notifyDataSetChanged();
        answer.commentCount++;
        getHostActivity().setCommentCount(answer.commentCount);
        detailViews.titleView.setText(getString(R.string.detail_comment_count_format, answer.commentCount));
        detailViews.tracker.hide();
    }

    @Override
    public void onReplySent(ActionRecord attachment) {
        handleAction(attachment);
    }

    void confirmAction(ActionRecord action) {
        presenter.showAction(action);
    }

    /**
     * OK runs the action through ActionConfirmListener; cancel only closes the dialog.
     */
    void askConfirm(ActionRecord action, String message) {
        new AlertDialog.Builder(getActivity()).setMessage(message)
                .setPositiveButton(android.R.string.ok, new ActionConfirmListener(this, action))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    // the answer's information: likes, the next answer

    @Override
    public void onArticleInfo(Article article, ArticleInfo info) {
        // Information for another group, or arriving before the answer is known or after the
        // activity is gone, is ignored.
        if (isActivityGone() || info == null || answer == null || info.groupId != groupId) {
            return;
        }
        detailViews.state.bindArticle(info, enterTime, new LikeClickListener(this), new ReportClickListener(this));
        // The card view may be absent; only when present does its video get the fullscreen
        // callback that hides the page's bars.
        if (detailViews.state.articleCardView != null) {
            detailViews.state.articleCardView.setFullScreenListener(videoFullscreen);
        }
        detailViews.state.setContainerVisible(true);
        nextPage = info.answerInfo;
        // Without a next answer the bar stays as it was and the comment-writing state is not
        // changed.
        if (nextPage != null && nextAnswerView != null) {
            nextAnswerView.bindNextPage(nextPage, new HeaderClickListener(this));
            nextAnswerView.setVisibility(View.VISIBLE);
            adShown = true;
            getHostActivity().setWriteCommentEnabled(!nextPage.isBanComment);
        }
    }

    @Override
    public void onArticleDetail(Article article, ArticleDetail detail) {
        // A null detail keeps the one taken from the activity; a new one affects only later
        // loadUrl calls and buildListSchema, not the HTML already shown.
        if (detail != null) {
            detailModel = detail;
        }
    }

    @Override
    public void onDetailLoaded(Article article, BaseItem item, ArticleDetail detail) {
        onArticleDetail(article, detail);
    }

    @Override
    public void onDetailById(String tag, Article article, ArticleDetail detail) {
        onArticleDetail(article, detail);
    }

    @Override
    public void onContentLoaded(String url, long groupId, DownloadResult result) {
    }

    /**
     * Likes the answer (a Q&A digg, counted on the answer); a like cannot be taken back, a second
     * tap only says so.
     */
    void updateDigg(boolean digg) {
        ArticleInfo info = detailViews.state.articleInfo;
        if (answer == null || info == null) {
            return;
        }
        // A false digg only shows the "already liked" toast and sends nothing.
        if (!digg) {
            ToastUtils.showToast(context, R.string.already_digg);
            return;
        }
        // The request carries the host's api_param; the like shows at once without waiting for the
        // callback, e.g. a count of 5 becomes 6.
        WendaActionHelper.diggAnswer(String.valueOf(groupId), "answer_detail", getHostActivity().apiParam,
                new DiggResultCallback());
        info.digg = true;
        info.likeCount++;
        detailViews.state.refreshLikeCount();
    }

    void logItemEvent(String label) {
        // Logged under the "detail" category with the group id as value and 0 as extra value.
        AdEventTracker.onEvent(context, "detail", label, groupId, 0);
    }

    void logDetailAction(String label) {
        logItemEvent(label);
    }

    void logFavorAction(String label, Article article) {
        getHostActivity().reportDetailEvent(label, article);
    }

    void toggleFavorite() {
        getHostActivity().toggleFavor();
        if (answer != null) {
            // Reads userRepin after the toggle, so the button reflects whatever state the activity
            // left on the answer.
            updateShareState(answer.userRepin);
        }
    }

    void updateShareState(boolean favor) {
        getHostActivity().setFavorSelected(favor);
    }

    void shareItem(long itemId, String source) {
        getHostActivity().shareItem(itemId, source);
    }

    /**
     * The report page of the answer.
     */
    void onPlayEnd() {
        getHostActivity().getItemForReport();
    }

    void showPgcFollowDialog() {
    }

    /**
     * The URL is handed to another app through ACTION_VIEW and the other download details go
     * unused; any failure to start it shows a toast.
     */
    void startDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ToastUtils.showToast(context, R.string.detail_download_failed);
        }
    }

    void startIntent(Intent intent) {
        startActivity(intent);
    }

    void exitFullscreen() {
        // A card video in fullscreen leaves through its card; otherwise the frame is cleared,
        // hidden and the toolbar comes back.
        if (detailViews.state.articleCardView != null && detailViews.state.articleCardView.isFullScreen()) {
            // the ad card's video, whose player is in the frame, goes back into its card
            detailViews.state.articleCardView.exitFullScreen();
        } else if (fullscreenFrame != null) {
            fullscreenFrame.removeAllViews();
            fullscreenFrame.setVisibility(View.GONE);
            getHostActivity().setToolBarVisible(true);
        }
    }

    /**
     * The event extras of the page: the gd_ext_json the page was opened with.
     */
    JSONObject buildExtraJson() {
        // Malformed or empty gd_ext_json gives an empty object, so callers always get a JSON
        // object.
        JSONObject object = null;
        String gdExtJson = getHostActivity().gdExtJson;
        if (!StringUtils.isEmpty(gdExtJson)) {
            try {
                object = new JSONObject(gdExtJson);
            } catch (JSONException e) {
                // an empty object below
            }
        }
        return object != null ? object : new JSONObject();
    }

    /**
     * The question's answer list, which the header and "all answers" open.
     */
    String buildListSchema() {
        UrlBuilder builder = new UrlBuilder("sslocal://wenda_list");
        // qid is the empty string while no detail response is known.
        builder.addStringParam("qid", detailModel != null ? detailModel.qid : "");
        builder.addStringParam("gd_ext_json", buildExtraJson().toString());
        return builder.toString();
    }

    void setCommentPanelShown(boolean shown) {
        commentPanelShown = shown;
        // The activity's info title follows the comment panel: shown with it, hidden without it.
        getHostActivity().setInfoTitleVisible(shown);
    }

    void checkViewsVisible(ArticleViews views) {
        views.isShowingComments = views.scrollView.isShowingComments();
    }

    void checkCommentVisible(ArticleViews views) {
        views.detailState.visibleToUser = views.scrollView.isShowingComments();
    }

    void checkRelatedVisible(ArticleViews views) {
        views.isHeaderVisible = views.listView.getFirstVisiblePosition() == 0;
    }

    void checkWordsVisible(ArticleViews views) {
        if (positions != null && views.state != null) {
            views.state.updateVisibleRange(positions);
        }
    }

    void checkRewardVisible(ArticleViews views) {
        // Ready when the last row is on screen; e.g. 22 rows (header, 20 comments, footer) are
        // ready once the last visible position reaches 21.
        views.isReady = views.listView.getLastVisiblePosition() >= views.listView.getCount() - 1;
    }

    void saveScrollPosition(ArticleViews views) {
        scrollPosition = views.scrollView.getScrollY();
        // The first time the comments come into view the current tab is loaded if it has never
        // been.
        if (views.scrollView.isShowingComments()) {
            CommentSlots slots = views.presenter;
            if (slots != null && !slots.loaded[slots.index]) {
                loadCommentsForTab(slots.index);
            }
        }
    }

    /**
     * Back: a fullscreen video leaves fullscreen, the comments scroll back to the answer, else the
     * page closes.
     */
    void handleBack() {
        if (isActivityGone()) {
            return;
        }
        // Order of back handling: leave fullscreen first, then scroll back from the comments, and
        // only then close the page.
        if (fullscreenFrame != null && fullscreenFrame.getVisibility() == View.VISIBLE) {
            exitFullscreen();
        } else if (!backByGesture && detailViews.scrollView.isShowingComments()) {
            detailViews.scrollView.smoothScrollToComments(false);
        } else {
            getHostActivity().closePage(backByGesture ? "back_gesture" : "page_close_button");
        }
        // Cleared after every back, so the next press is treated as a button press again.
        backByGesture = false;
    }

    // DetailContract

    @Override
    public boolean isLoading() {
        // True once the content is bound and the activity is alive.
        return contentBound && !isActivityGone();
    }

    @Override
    public void onLoadComplete() {
        customViewStartTime = System.currentTimeMillis();
        // Before the HTML is rendered, the delayed refresh is scheduled 100 ms later, replacing
        // any pending one; once rendered, the call is handled as back.
        if (!pageLoaded) {
            handler.removeCallbacks(delayedLoadTask);
            handler.postDelayed(delayedLoadTask, 100L);
        } else {
            handleBack();
        }
    }

    @Override
    public void handleBackPressed() {
        handleBack();
    }

    @Override
    public void handleFavorClick() {
        if (answer != null) {
            logFavorAction(answer.userRepin ? "unfavorite_button" : "favorite_button", answer);
            toggleFavorite();
        }
    }

    @Override
    public boolean isDeleted() {
        // The answer page is never treated as deleted.
        return false;
    }

    @Override
    public void writeComment() {
        // the dialog itself asks for a login when the comment is sent
        if (answer == null) {
            // Without an answer there is nothing to comment on, so a toast says the page is not
            // ready.
            ToastUtils.showToast(context, R.string.detail_not_ready);
        } else {
            presenter.showCommentDialog("", 0L, false);
        }
    }

    @Override
    public void share() {
        getHostActivity().setFavorSelectedInternal(true);
    }

    /**
     * The more panel: share targets with favor, report and, for its author, the answer's comment
     * switch and delete.
     */
    @Override
    public void shareArticle() {
        // The share helper gets the answer's current information, which is still null until
        // onArticleInfo has bound it.
        getHostActivity().shareHelper.setArticleInfo(detailViews.state.articleInfo);
        getHostActivity().setFavorSelectedInternal(false);
    }

    @Override
    public void showMore() {
        shareArticle();
    }

    @Override
    public void showComments() {
        DetailScrollView scrollView = detailViews.scrollView;
        // Toggles the scroll: from the answer it goes down to the comments, from the comments back
        // up; only the way down loads an unloaded tab and logs click_comment.
        boolean toComments = !scrollView.isShowingComments();
        scrollView.smoothScrollToComments(toComments);
        if (toComments) {
            CommentSlots slots = detailViews.presenter;
            if (slots != null && !slots.loaded[slots.index]) {
                loadCommentsForTab(slots.index);
            }
            logItemEvent("click_comment");
        }
    }

    @Override
    public void search() {
        // Search runs the same listener as the activity's search button, with the root view as the
        // clicked view.
        new SearchClickListener(this).onClick(rootView);
    }

    @Override
    public void handleMsg(Message msg) {
        presenter.handleMessage(msg);
    }

    @Override
    public Article getItem() {
        return answer;
    }

    @Override
    public long getTime() {
        return enterTime;
    }

    @Override
    public int getPosition() {
        // This page has no list position; the contract's position is always 0.
        return 0;
    }

    @Override
    public DetailRequestParams getDetailParams() {
        return null;
    }

    @Override
    public long getGroupId() {
        return groupId;
    }

    @Override
    public int getAdPosition() {
        // No ads are placed in the comments: the position is 0 and both ad checks answer false.
        return 0;
    }

    @Override
    public boolean shouldShowAdAt(Article adArticle, int adPosition) {
        return false;
    }

    @Override
    public boolean shouldShowAd(Article adArticle) {
        return false;
    }

    @Override
    public int getCurrentPosition() {
        // The scroll offset last stored by setProgressByPosition or saveScrollPosition.
        return scrollPosition;
    }

    @Override
    public void setFullscreenVideo(IVideoFullscreen presenter) {
    }

    @Override
    public int getForwardType() {
        // Forwarding is not used here: type and id are both -1.
        return -1;
    }

    @Override
    public long getForwardId() {
        return -1L;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The comment adapter follows the fragment's resume and pause so its content can start and
        // stop with the page.
        if (detailViews != null && detailViews.detailState != null) {
            detailViews.detailState.onResumed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (detailViews != null && detailViews.detailState != null) {
            detailViews.detailState.onPaused();
        }
    }

    @Override
    public void onDestroyView() {
        // Queued messages and the delayed refresh go first, then the loader is released, so no
        // queued work runs after the view is gone.
        handler.removeCallbacksAndMessages(null);
        if (loader != null) {
            loader.releaseAll();
        }
        if (detailViews != null && detailViews.detailState != null) {
            // The adapter is told of destruction before the view itself is torn down.
            detailViews.detailState.onDestroyed();
        }
        super.onDestroyView();
    }
}
