/*
 * Shows one question and its answers in a list. onCreate reads qid, gd_ext_json, api_param and
 * enter_from from the host intent. loadData sends one question request, and onResponse then fills
 * response and question, sets the title bar's follow and more buttons, hands page info to the
 * adapter and loader, and shows the question header. Answer pages come through the
 * QuestionAnswerLoader from createDataLoader; when it has no more pages, the answer header is
 * added as a footer. Digg, answer-delete and list-refresh callbacks are registered in
 * onViewCreated and removed in onDestroyView.
 */
package com.ss.android.wenda.answer.list;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.v2.AccountService;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail2.config.DetailStyleConfig;
import com.ss.android.article.base.feature.detail2.config.DetailViewStyler;
import com.ss.android.article.base.feature.detail2.widget.DetailTitleBar;
import com.ss.android.article.base.feature.detail2.widget.tagview.TagLayout;
import com.ss.android.article.base.imageutil.JsonBuilder;
import com.ss.android.article.base.ui.NoDataView;
import com.ss.android.article.base.ui.NoDataViewFactory;
import com.ss.android.article.common.pagelist.PageListLoader;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.presenter.Presenter;
import com.ss.android.presenter.adapter.PresenterAdapter;
import com.ss.android.presenter.util.ViewInflater;
import com.ss.android.resource.table.ColorRes;
import com.ss.android.resource.table.DrawableRes2;
import com.ss.android.resource.table.IdRes;
import com.ss.android.resource.table.LayoutRes2;
import com.ss.android.resource.table.StringRes;
import com.ss.android.theme.ListenerRegistry;
import com.ss.android.theme.ThemeResolver;
import com.ss.android.topic.fragment.TopicListFragment;
import com.ss.android.topic.util.SwipeUtils;
import com.ss.android.wenda.ApiParamHelper;
import com.ss.android.wenda.adapter.QuestionHeaderPresenter;
import com.ss.android.wenda.adapter.QuestionInfoPresenter;
import com.ss.android.wenda.adapter.ThumbImagePresenter;
import com.ss.android.wenda.answerlist.AnswerListAdapter;
import com.ss.android.wenda.answerlist.QuestionAnswerLoader;
import com.ss.android.wenda.answerlist.QuestionBrowRequest;
import com.ss.android.wenda.answerlist.WendaActionHelper;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.model.Question;
import com.ss.android.wenda.model.response.QuestionAnswerResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnswerListFragment extends TopicListFragment implements DetailTitleBar.ChildViewClickCallback,
        DetailTitleBar.FollowQuestionListener, ListenerRegistry.LifecycleListener, Answer.AnswerChangeListener,
        Callback<QuestionAnswerResponse> {

    /**
     * Error code in the question response that makes onEventResult switch the page to the
     * deleted-question view.
     */
    private static final int COMMENT_DATA_ERROR = 67686;

    Resources resources;
    private String questionId;
    private Long questionIdValue;

    Activity activity;
    private ViewGroup rootView;
    DetailTitleBar titleBar;
    private ActionCallback loginCallback;
    private NoDataView noNetworkView;
    private NoDataView deleteView;
    private AppData appConfig;
    private String gdExtJson;
    private String apiParam;
    private String enterFrom;
    Question question;

    // ///////////////////////////////////////////////////////////////////////////
    //
    // show question header
    //
    // ///////////////////////////////////////////////////////////////////////////

    View questionHeaderView;
    private Presenter questionHeaderBinder;
    private View blankView;

    /**
     * Does nothing until onResponse has set question. The header is inflated and attached only
     * once, with a global layout listener; later calls reuse that view, reapply its background and
     * rebind the current question. applyNightMode also calls this to restyle the header.
     */
    final void showQuestionHeader() {
        if (question == null) {
            return;
        }

        if (questionHeaderView == null) {
            questionHeaderView = ViewInflater.inflate(listView, LayoutRes2.question_header);
            headerFooterAdapter.addHeaderView(questionHeaderView);
            questionHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new HeightChangeListener(this));
        }

        DetailViewStyler.applyBackgroundColorWithDefault(1, questionHeaderView,
                activity.getResources().getColor(ColorRes.detail_background));

        initQuestionHeaderBinder();
        questionHeaderBinder.bind(question);
    }

    /**
     * Height of the blank placeholder: screen height minus the question header and title bar
     * heights minus 40 px, but never below 240 dp. Example: screen 1920, header 800 and title bar
     * 150 give 930; at density 3 the floor is 720, so 930 is used. With a 1600 px header the raw
     * value is 130, so the 720 floor wins. The header's measured height is read, so
     * questionHeaderView must already exist.
     */
    private int computeBlankViewHeight() {
        return Math.max(ToastUtils.getScreenHeight(getActivity()) - questionHeaderView.getHeight()
                -
                titleBar.getHeight() - 40, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 240, getActivity().getResources().getDisplayMetrics()));
    }

    private void notifyAnswersLoaded() {
        onHeaderBound();
    }

    private void onHeaderBound() {

    }

    /**
     * Built on first use and then reused, so it stays tied to the first questionHeaderView. Each
     * id is mapped to a card presenter that fills that sub-view from the Question.
     */
    private void initQuestionHeaderBinder() {
        if (questionHeaderBinder == null) {
            questionHeaderBinder = new Presenter(questionHeaderView)
                    .addCard(IdRes.question_title, new QuestionInfoPresenter())
                    .addCard(IdRes.question_desc, new QuestionInfoPresenter())
                    .addCard(IdRes.thumb_grid, new ThumbImagePresenter())
                    .addCard(IdRes.concern_tags, new QuestionInfoPresenter())
                    .addCard(IdRes.header_root, new QuestionInfoPresenter());
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    //
    // show answer header
    //
    // ///////////////////////////////////////////////////////////////////////////

    private View answerHeaderView;
    private View answerTitleView;
    QuestionAnswerResponse response;
    Presenter answerHeaderBinder;
    AnswerListAdapter answerAdapter;

    /**
     * Returns early until a response exists. The header view is inflated once. When isEmpty is
     * true, its title sub-view is made visible and kept in answerTitleView so applyNightMode can
     * recolor it. Each call adds the header as the footer at position 0, makes it visible, binds
     * the question through the answer-header presenters and then reapplies the detail styling to
     * its button and layout.
     */
    private void showAnswerHeader(boolean isEmpty) {
        if (response == null) {
            return;
        }

        if (answerHeaderView == null) {
            answerHeaderView = ViewInflater.inflate(listView, LayoutRes2.answer_list_header);
        }

        if (isEmpty) {
            answerTitleView = answerHeaderView.findViewById(IdRes.answer_header_title);
            ToastUtils.setViewVisibility(answerTitleView, View.VISIBLE);
        }

        headerFooterAdapter.addFooterView(0, answerHeaderView);
        ToastUtils.setViewVisibility(answerHeaderView, View.VISIBLE);

        initAnswerHeaderBinder();
        answerHeaderBinder.bind(question);

        if (answerHeaderView != null) {
            DetailStyleConfig.applyStyle(answerHeaderView.findViewById(IdRes.answer_header_button));
            DetailViewStyler.updateBackgroundColor(1, answerHeaderView.findViewById(IdRes.answer_header_layout));
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    //
    // data load
    //
    // ///////////////////////////////////////////////////////////////////////////

    int pendingLoads = 0;
    private boolean responseReceived = false;

    /**
     * Sends the question request with this fragment as the Retrofit callback, so the result
     * arrives in onResponse or onFailure. An empty enterFrom or apiParam is left out of the
     * params, while gd_ext_json is always rebuilt by buildGdExtJson. A null questionId is sent as
     * the text "null" because of String.valueOf.
     */
    @Override
    public void loadData() {
        logDebug("refresh");

        showLoading();

        Map<String, String> params = new HashMap<>();
        params.put("qid", String.valueOf(questionId));
        if (!StringUtils.isEmpty(enterFrom)) {
            params.put("enter_from", enterFrom);
        }
        if (!StringUtils.isEmpty(apiParam)) {
            params.put("api_param", apiParam);
        }
        params.put("gd_ext_json", buildGdExtJson());
        QuestionBrowRequest request = new QuestionBrowRequest(params, this);
        request.enqueue();
    }

    @Override
    protected BaseAdapter createAdapter() {
        return createAnswerAdapter();
    }

    /**
     * Answer pages are requested with the same question id, api param and rebuilt gd_ext_json as
     * the question request; onResponse later adds the response to this loader as a listener.
     */
    @Override
    protected PageListLoader createDataLoader() {
        return new QuestionAnswerLoader(questionId, apiParam, buildGdExtJson());
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    // ///////////////////////////////////////////////////////////////////////////
    //
    // theme & options & event
    //
    // ///////////////////////////////////////////////////////////////////////////

    private boolean nightMode = false;

    /**
     * Binds swipe-back to the fragment root; the Answer listener added here is removed again in
     * onDestroyView.
     */
    private void registerListeners() {
        SwipeUtils.bindSwipeBack(getActivity(), rootView);

        Answer.registerListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        registerListeners();
        return rootView;
    }

    /**
     * Only COMMENT_DATA_ERROR has an effect; other codes and the tip text are ignored. onResponse
     * hides the delete view again whenever the response carries a question.
     */
    public void onEventResult(int valueId, String tip) {
        switch (valueId) {
            case COMMENT_DATA_ERROR:
                showDeleteView();
                break;
        }
    }

    /**
     * The intent values are read before super.onCreate because createDataLoader and
     * createAnswerAdapter read questionId, gdExtJson and apiParam. enter_from is taken from
     * gd_ext_json first and from the plain extra only when that is empty. It is then folded into
     * apiParam together with the page name "question". An empty qid asks the activity to finish,
     * but the rest of this setup still runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        final Intent intent = activity.getIntent();
        if (intent != null) {
            gdExtJson = intent.getStringExtra("gd_ext_json");
            apiParam = intent.getStringExtra("api_param");
            enterFrom = JsonUtils.optString(gdExtJson, "enter_from");
            if (StringUtils.isEmpty(enterFrom)) {
                enterFrom = intent.getStringExtra("enter_from");
            }
            apiParam = ApiParamHelper.buildApiParam(apiParam, enterFrom, "question");
            questionId = intent.getStringExtra("qid");
        }

        logDebug("onCreate, mQuestionId = " + questionId);

        // A null or non-numeric qid only prints the exception and leaves questionIdValue null.
        try {
            questionIdValue = Long.valueOf(questionId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (StringUtils.isEmpty(questionId)) {
            activity.finish();
        }

        appConfig = AppData.getInstance();
        resources = getResources();
        // Stores the current theme flag so that onResume can detect a change and call
        // applyNightMode.
        nightMode = appConfig.isSystemDialogEnabled();

        ListenerRegistry.register(this);

        super.onCreate(savedInstanceState);
    }

    /**
     * A logged-out user is sent to login and no follow call is made. For a logged-in user, the
     * button's selected state decides: selected sends action 0 with UnfollowCallback, and
     * unselected sends action 1 with FollowCallback.
     */
    @Override
    public void onFollowQuestionClicked(View v) {
        if (!AccountManager2.getInstance().isLogin()) {
            SingletonRegistry.get(AccountService.class).startLoginActivity(activity);
        } else {
            if (v.isSelected()) {
                WendaActionHelper.followQuestion(questionId, 0, new UnfollowCallback(this),
                        apiParam);
            } else {
                WendaActionHelper.followQuestion(questionId, 1, new FollowCallback(this), apiParam);
            }
        }
    }

    @Override
    public void onAddressEditClicked(View v) {

    }

    /**
     * The cast means the host must be AnswerListActivity, whose reportStayTime returns the title
     * bar that its onCreate found. The three StatTracker callbacks added here are removed in
     * onDestroyView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        StatTracker.addCallback(BaseAppData.TYPE_LIST_REFRESH, favorCallback);

        titleBar = ((AnswerListActivity) activity).reportStayTime();
        titleBar.setOnChildViewClickCallback(this);
        titleBar.setWdlogoShow(true);
        titleBar.setOnFollowQuestionListener(this);

        loginCallback = new AnswerDeleteCallback(this);
        StatTracker.addCallback(BaseAppData.TYPE_ANSWER_DELETE, loginCallback);
        StatTracker.addCallback(BaseAppData.TYPE_DIGG, diggCallback);

    }

    /**
     * Sends a loadmore event on every scroll callback, not only when a new page starts.
     */
    @Override
    protected void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                int totalItemCount) {
        super.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        sendEvent("loadmore");
    }

    /**
     * Also called from onResponse with a null throwable when the body is null. The event is sent
     * even when the view is gone, but the no-network view with its retry button is shown only
     * while the view is valid.
     */
    @Override
    public void onFailure(Call<QuestionAnswerResponse> call, Throwable t) {
        logDebug("onErrorResponse, error = " + (t != null ? t.getMessage() : "unknown"));
        sendEvent("enter_api_fail");

        if (isViewValid()) {
            showNoData();
        }
    }

    /**
     * responseReceived is set before the view check, so a response that arrives after the view is
     * gone still stops onDestroyView from sending back_no_content. When there is a body but no
     * question, only onEventResult runs, so a deleted-question response leaves the delete view
     * showing.
     */
    @Override
    public void onResponse(Call<QuestionAnswerResponse> call,
            Response<QuestionAnswerResponse> response) {
        if (response == null) {
            return;
        }

        final QuestionAnswerResponse result = response.body();
        logDebug("onResponse");
        responseReceived = true;

        if (!isViewValid()) {
            return;
        }

        if (result == null) {
            onFailure(call, null);
        } else {
            onEventResult(result.errorCode, result.errorTips);
            this.response = result;
            this.question = result.question;

            if (question != null) {
                // The question's title bar: follow / unfollow and share (the more button).
                titleBar.setFollowQuestionBtnShow(true);
                titleBar.setFollowQuestionBtnSeleted(question.mIsFollow);
                titleBar.setMoreBtnVisibility(true);
                answerAdapter.setQuestionResponse(result.pageInfo);
                // Events for a question without nice answers: enter_0 when there are no normal
                // answers either, and enter_0_fold when only normal answers exist. Example: nice 0
                // and normal 3 sends enter_0_fold, while nice 2 sends neither event.
                if (question.mNiceAnswerCount <= 0) {
                    if (question.mNormalAnswerCount <= 0) {
                        sendEvent("enter_0");
                    } else {
                        sendEvent("enter_0_fold");
                    }
                }

                if (question != null && question.mShareData != null) {
                    // QuestionShareHelper passes this share source to the share handler when a
                    // share dialog is opened.
                    question.mShareData.mShareSource = question.mQid;
                }

                ((QuestionAnswerLoader) getDataLoader()).addListener(result);

                // The adapter's count is nice plus normal answers, for example 2 + 3 = 5.
                if (answerAdapter != null && this.response.question != null) {
                    answerAdapter.setAnswerCount(this.response.question.mNiceAnswerCount
                            + this.response.question.mNormalAnswerCount);
                }

                // Clears any delete view that onEventResult showed above, because a question was
                // returned.
                hideDeleteView();
                hideNoDataView();
                hideLoading();

                // updateListFooter reads response and answerAdapter, so it must run after both
                // were filled above.
                showQuestionHeader();
                updateListFooter();
                notifyAnswersLoaded();
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    //
    // event callback
    //
    // ///////////////////////////////////////////////////////////////////////////

    private ActionCallback diggCallback = new DiggCallback(this);

    ActionCallback favorCallback = new ListRefreshCallback(this);

    @Override
    public void onLoading(boolean success, boolean hasMore) {
        logDebug("onStartLoading, firstPage = " + success);
        super.onLoading(success, hasMore);

        if (!isViewValid()) {
            return;
        }
    }

    /**
     * When the loader reports no further pages, the load-more footer shows the no-more-content
     * text and the answer header is added.
     */
    @Override
    public void onLoaded(boolean success, boolean hasMore) {
        logDebug("onFinishLoading, firstPage = " + success);
        super.onLoaded(success, hasMore);

        if (isViewValid() && !getDataLoader().hasMore()) {
            loadMoreHelper.showMessageResource(StringRes.no_more_content);
            showAnswerHeader(false);
        }
    }

    /**
     * Needs response and answerAdapter. While more pages exist, both the answer header and the blank
     * view stay hidden. Afterwards the header is shown only when the adapter has rows.
     */
    private void updateListFooter() {
        if (response.hasMore()) {
            hideBlankView();
            hideAnswerHeader();
        } else {
            // answer count > 0
            if (answerAdapter.getCount() > 0) {
                hideBlankView();
                showAnswerHeader(false);
            } else {
                hideAnswerHeader();
            }
        }
    }

    /**
     * Inflated once and then reused. The height is recomputed on every call so that it follows the
     * current question header height, and then the view is added as a list header.
     */
    private void showBlankView() {
        if (blankView == null) {
            blankView = LayoutInflater.from(getActivity()).inflate(LayoutRes2.answer_list_blank, listView, false);
        }
        ViewGroup.LayoutParams params = blankView.getLayoutParams();
        params.height = computeBlankViewHeight();
        blankView.setLayoutParams(params);
        headerFooterAdapter.addHeaderView(blankView);
    }

    private void hideBlankView() {
        headerFooterAdapter.removeHeaderView(blankView);
    }

   final void hideAnswerHeader() {
        if (answerHeaderView != null) {
            headerFooterAdapter.removeFooterView(answerHeaderView);
        }
    }

    /**
     * Keeps the adapter in answerAdapter, which DiggCallback, onResponse and updateListFooter
     * read. It also registers the adapter for lifecycle events and as the list's recycler
     * listener.
     */
    protected PresenterAdapter createAnswerAdapter() {
        answerAdapter = new AnswerListAdapter(questionId, 1, gdExtJson, apiParam);
        registerLifeCycleMonitor(answerAdapter);
        getListView().setRecyclerListener(answerAdapter);
        return answerAdapter;
    }

    /**
     * Creates the deleted-question view once. On every call it hides loading, reapplies the theme
     * and shows the view.
     */
    public void showDeleteView() {
        if (deleteView == null) {
            deleteView = NoDataViewFactory.createView(getActivity(), rootView,
                    NoDataViewFactory.ImgOption.build(NoDataViewFactory.ImgType.DELETE_ARTICLE),
                    NoDataViewFactory.TextOption.build(getString(StringRes.question_deleted)), null);
        }
        hideLoading();
        deleteView.applyTheme();
        deleteView.setVisibility(View.VISIBLE);
    }

    public void hideDeleteView() {
        ToastUtils.setViewVisibility(deleteView, View.GONE);
    }

    /**
     * Same pattern as showDeleteView, with a retry button wired to retryClickListener;
     * hideNoDataView hides this view again.
     */
    @Override
    public void showNoData() {

        if (noNetworkView == null) {
            noNetworkView = NoDataViewFactory.createView(getActivity(), rootView,
                    NoDataViewFactory.ImgOption.build(NoDataViewFactory.ImgType.NOT_NETWORK),
                    NoDataViewFactory.TextOption.build(getString(StringRes.no_network)),
                    NoDataViewFactory.ButtonOption.build(new NoDataViewFactory.ButtonAction(getString(StringRes.retry),
                            retryClickListener)));
        }
        hideLoading();
        noNetworkView.applyTheme();
        noNetworkView.setVisibility(View.VISIBLE);
    }

    // ///////////////////////////////////////////////////////////////////////////
    //
    // other
    //
    // ///////////////////////////////////////////////////////////////////////////

    View.OnClickListener retryClickListener = new RefreshClickListener(this);

    /**
     * Called by AnswerListActivity when the add-answer screen returns OK. The new answer counts as
     * a normal answer, so that counter goes up by one before the views are rearranged.
     */
    public void onAnswerAdded() {
        if (!isDestroyed() && question != null) {
            ++question.mNormalAnswerCount;
            updateViewsByAnswerCount();
        }
    }

    @Override
    public void onAnswerChanged(String ansId) {
        answerAdapter.notifyDataSetChanged();
    }

    /**
     * Chooses the list decoration from whether the response has items and from the normal answer
     * count. With no items and 0 normal answers, the answer header is removed and the blank view
     * is shown. With no items but some normal answers (for example 1 after onAnswerAdded), the
     * blank view is removed and the header is shown with its title. With items, the blank view is
     * removed and the header is shown only when there are more than 0 normal answers.
     */
    final void updateViewsByAnswerCount() {
        if (response != null && question != null) {
            if (!response.hasItems()) {
                if (question.mNormalAnswerCount <= 0) {
                    hideAnswerHeader();
                    showBlankView();
                } else {
                    hideBlankView();
                    showAnswerHeader(true);
                }
            } else {
                hideBlankView();
                if (question.mNormalAnswerCount <= 0) {
                    hideAnswerHeader();
                } else {
                    showAnswerHeader(false);
                }
            }
        }
    }

    @Override
    public void hideNoDataView() {
        super.hideNoDataView();
        ToastUtils.setViewVisibility(noNetworkView, View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes2.answer_list_fragment;
    }

    /**
     * Restyles every part this fragment owns: title bar, answer title, both headers, list root,
     * blank view and load-more footer. The night flag is read again from appConfig rather than
     * taken from the argument. The adapter is set on the list again so its rows are re-created.
     * The blank view is replaced by a freshly inflated one, which takes its height from the layout
     * rather than from computeBlankViewHeight.
     */
    @Override
    public void applyNightMode(boolean night) {
        if (isDestroyed()) {
            return;
        }
        final boolean isNight = appConfig.isSystemDialogEnabled();
        if (titleBar != null) {
            titleBar.applyTheme();
        }

        if (answerTitleView != null) {
            answerTitleView.setBackgroundColor(resources
                    .getColor(ColorRes.answer_title_background));
        }

        if (answerHeaderBinder != null && question != null) {
            answerHeaderBinder.bind(question);
        }
        applyHeaderTheme();
        showQuestionHeader();

        if (questionHeaderView != null) {
            ((TagLayout) (questionHeaderView.findViewById(IdRes.concern_tags))).refreshTagStyles();
        }

        if (listView != null) {
            listView.setAdapter(headerFooterAdapter);
        }

        if (rootView != null) {
            rootView.setBackgroundColor(getResources().getColor(ColorRes.list_background));
        }

        if (blankView != null) {
            headerFooterAdapter.removeHeaderView(blankView);
            blankView = LayoutInflater.from(getActivity()).inflate(LayoutRes2.answer_list_blank,
                    listView, false);
            headerFooterAdapter.addHeaderView(blankView);
        }

        if (loadMoreHelper != null) {
            headerView.setBackgroundColor(resources.getColor(ColorRes.detail_background));
            ((TextView) headerView.findViewById(IdRes.footer_text)).setTextColor(getResources()
                    .getColor(ThemeResolver.resolve(ColorRes.footer_text, isNight)));
            ((TextView) headerView.findViewById(IdRes.footer_sub_text)).setTextColor(getResources()
                    .getColor(ThemeResolver.resolve(ColorRes.footer_text, isNight)));
            int loadingViewBgResId = ThemeResolver.resolve(ColorRes.footer_background, isNight);
            loadMoreHelper.getRootView().setBackgroundResource(loadingViewBgResId);
        }
    }

    /**
     * Inflates the answer header if it was never shown, so the theme can be applied before the
     * first showAnswerHeader; that method then reuses this view.
     */
    private void applyHeaderTheme() {
        if (answerHeaderView == null && listView != null) {
            answerHeaderView = ViewInflater.inflate(listView,
                    LayoutRes2.answer_list_header);
        }
        if (answerHeaderView != null) {
            answerHeaderView.findViewById(IdRes.answer_header_button).setBackgroundDrawable(
                    getResources().getDrawable(DrawableRes2.answer_header_button_background));
            answerHeaderView.findViewById(IdRes.answer_header_layout).setBackgroundColor(
                    getResources().getColor(ColorRes.detail_background));
            ((TextView) answerHeaderView.findViewById(IdRes.answer_header_text))
                    .setTextColor(getResources().getColor(ColorRes.answer_header_text));
            ((TextView) answerHeaderView.findViewById(IdRes.answer_header_sub_text))
                    .setTextColor(getResources().getColor(ColorRes.answer_header_sub_text));
        }
    }

    /**
     * Built once and tied to answerHeaderView as it is at that moment. Each card gets gd_ext_json
     * and the api param for the entries it drives, such as the folded-answers entry.
     */
    void initAnswerHeaderBinder() {
        if (answerHeaderBinder == null) {
            answerHeaderBinder = new Presenter(answerHeaderView)
                    .addCard(IdRes.answer_count,
                            new QuestionHeaderPresenter(this.gdExtJson, this.apiParam))
                    .addCard(IdRes.fold_answer_entry,
                            new QuestionHeaderPresenter(this.gdExtJson, this.apiParam))
                    .addCard(IdRes.fold_reason_layout,
                            new QuestionHeaderPresenter(this.gdExtJson, this.apiParam))
                    .addCard(IdRes.fold_divider,
                            new QuestionHeaderPresenter(this.gdExtJson, this.apiParam));
        }
    }

    /**
     * Needs a loaded response with a question. A new helper and a new dialog are created on every
     * click, and the more button goes through this same path.
     */
    @Override
    public void onShareClicked() {
        if (response == null || response.question == null) {
            return;
        }
        AdEventTracker.onEvent(getActivity(), "question", "share_button");
        shareHelper = new QuestionShareHelper(getActivity(), question, "question");
        shareDialog = new QuestionShareDialog(getActivity(), shareHelper, question);
        shareDialog.show();
    }

    @Override
    public void onBackClicked() {
        getActivity().onBackPressed();
    }

    @Override
    public void onMoreClicked() {
        onShareClicked();
    }

    @Override
    public void onSearchClicked() {

    }

    /**
     * Builds the gd_ext_json sent with both requests; enter_from is always click_answer. When the
     * intent carried gd_ext_json, its enter_from becomes parent_enterfrom and its ansid becomes
     * enterfrom_answerid, or the question id when ansid is empty. Example: incoming {enter_from:
     * a, ansid: 7} gives {enter_from: click_answer, parent_enterfrom: a, enterfrom_answerid: 7}.
     * With no incoming json, only enter_from is set.
     */
    private String buildGdExtJson() {
        JsonBuilder gdExtJson = new JsonBuilder();
        gdExtJson.put("enter_from", "click_answer");
        if (!StringUtils.isEmpty(this.gdExtJson)) {
            String parentEnterFrom = JsonUtils.optString(this.gdExtJson, "enter_from");
            if (!StringUtils.isEmpty(parentEnterFrom)) {
                gdExtJson.put("parent_enterfrom", parentEnterFrom);
            }
            String ansId = JsonUtils.optString(this.gdExtJson, "ansid");
            if (!StringUtils.isEmpty(ansId)) {
                gdExtJson.put("enterfrom_answerid", ansId);
            } else {
                gdExtJson.put("enterfrom_answerid", questionId);
            }
        }

        return gdExtJson.getJson().toString();
    }

    /**
     * Reapplies the theme only when the flag has changed since onCreate or the last resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (nightMode != appConfig.isSystemDialogEnabled()) {
            nightMode = appConfig.isSystemDialogEnabled();
            applyNightMode(nightMode);
        }
    }

    /**
     * Removes the listener and the callbacks added in registerListeners and onViewCreated. The
     * back event is sent every time, and back_no_content only when no question response ever
     * arrived.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Answer.unregisterListener(this);
        StatTracker.removeCallback(BaseAppData.TYPE_ANSWER_DELETE, loginCallback);
        StatTracker.removeCallback(BaseAppData.TYPE_LIST_REFRESH, favorCallback);
        StatTracker.removeCallback(BaseAppData.TYPE_DIGG, diggCallback);

        sendEvent("back");
        if (!responseReceived) {
            sendEvent("back_no_content");
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    //
    // util
    //
    // ///////////////////////////////////////////////////////////////////////////

    private void logDebug(String msg) {
        if (Logger.debug()) {
            Logger.d("AnswerListFragment", msg);
        }
    }

    /**
     * Empty labels are dropped; all events go under the question category.
     */
    private void sendEvent(String label) {
        if (!StringUtils.isEmpty(label)) {
            AdEventTracker.onEvent(getActivity(), "question", label);
        }
    }

    private QuestionShareHelper shareHelper;
    private QuestionShareDialog shareDialog;

}
