/*
 * Shows the folded answers of one question, chosen by the qid intent extra, as a paged list
 * without pull-to-refresh. loadData sends a QuestionOtherBrowRequest with this fragment as its
 * callback. onResponse hands the page to the OtherQuestionAnswerLoader and hides the empty and
 * loading views, while onFailure shows a no-network view whose retry button calls loadData again.
 * Answer delete, update and digg events reach small callback objects that edit or redraw
 * answerAdapter; they are registered in onViewCreated and unregistered in onDestroyView, and
 * onResume reapplies the theme when the nightMode flag changes.
 */
package com.ss.android.wenda.answer.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail2.config.DetailViewStyler;
import com.ss.android.article.base.feature.detail2.widget.DetailTitleBar;
import com.ss.android.article.base.imageutil.JsonBuilder;
import com.ss.android.article.base.ui.NoDataView;
import com.ss.android.article.base.ui.NoDataViewFactory;
import com.ss.android.article.common.pagelist.PageListLoader;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;
import com.ss.android.lifecycle.listener.LifecycleListener;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.presenter.adapter.PresenterAdapter;
import com.ss.android.resources.R;
import com.ss.android.theme.ThemeResolver;
import com.ss.android.topic.fragment.TopicListFragment;
import com.ss.android.topic.util.SwipeUtils;
import com.ss.android.wenda.ApiParamHelper;
import com.ss.android.wenda.answerlist.AnswerListAdapter;
import com.ss.android.wenda.answerlist.OtherQuestionAnswerLoader;
import com.ss.android.wenda.answerlist.QuestionOtherBrowRequest;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.model.response.AnswerPageResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FoldAnswerListFragment extends TopicListFragment implements ViewPager.OnPageChangeListener,
        DetailTitleBar.ChildViewClickCallback, LifecycleListener,
        Answer.AnswerChangeListener, Callback<AnswerPageResponse> {

    /**
     * Read from the qid extra in onCreate; if it is empty or missing, the activity is finished.
     */
    private String questionId;

    /**
     * Package-visible so the callback classes can read and redraw its items; assigned in
     * createAnswerAdapter.
     */
    AnswerListAdapter answerAdapter;
    private View contentView;
    /**
     * Captured in onCreate before super.onCreate; the title bar, search button and swipe overlay
     * code cast it to FoldAnswerListActivity or look up views in it.
     */
    Activity activity;
    /**
     * The intent's gd_ext_json value, passed only to the adapter; requests and the loader use
     * buildGdExtJson instead.
     */
    private String gdExtJson;
    /**
     * Rebuilt in onCreate through ApiParamHelper with "question_fold", and left out of the request
     * map when empty.
     */
    private String apiParam;
    /**
     * Last seen value of AppData's isSystemDialogEnabled flag, which onResume compares against to
     * decide whether to reapply the theme.
     */
    private boolean nightMode = false;

    private SwipeOverlayFrameLayout swipeOverlay;
    /**
     * diggListener and refreshListener are built with the fragment, while deleteListener is built
     * in onViewCreated; all three are registered there.
     */
    private ActionCallback diggListener = new AnswerDiggCallback(this);
    private DetailTitleBar titleBar;
    /**
     * onDestroyView unregisters this same instance, so it must not be replaced between the two
     * calls.
     */
    private ActionCallback deleteListener;
    ActionCallback refreshListener = new AnswerRefreshCallback(this);
    /**
     * Null until the first showNoData call, which creates it once and reuses it afterwards.
     */
    private NoDataView noNetworkView;
    View.OnClickListener retryClickListener = new EmptyViewRetryClickListener(this);

    /**
     * Stores the new adapter in answerAdapter before returning it, registers it for lifecycle
     * callbacks, and sets it as the list's recycler listener. It reads questionId, gdExtJson and
     * apiParam, which onCreate sets.
     */
    protected PresenterAdapter createAnswerAdapter() {
        answerAdapter = new AnswerListAdapter(questionId, 2, gdExtJson, apiParam);
        registerLifeCycleMonitor(answerAdapter);
        getListView().setRecyclerListener(answerAdapter);
        return answerAdapter;
    }

    @Override
    public void onFailure(Call<AnswerPageResponse> call, Throwable t) {
        // Does nothing once the fragment's view is no longer valid.
        if (isViewValid()) {
            showNoData();
        }
    }

    @Override
    public void onResponse(Call<AnswerPageResponse> call, Response<AnswerPageResponse> response) {
        // A null response is ignored, but a null body is still passed to the loader unchanged.
        if (response != null) {
            AnswerPageResponse pageResponse = response.body();
            if (isViewValid()) {
                // getDataLoader returns the loader built by createDataLoader, which explains the
                // cast on the next line; the page is handed over before the empty and loading
                // views are hidden.
                logDebug("onResponse");
                ((OtherQuestionAnswerLoader) getDataLoader()).handleBrowResponse(pageResponse);
                hideNoDataView();
                hideLoading();
            }
        }
    }

    /**
     * Reapplies colors after a theme change. Setting the adapter again makes the list rebuild its
     * rows, and then the background, title bar, header texts and load-more area take the colors
     * resolved for nightMode.
     */
    private void applyTheme() {
        if (listView != null) {
            listView.setAdapter(headerFooterAdapter);
        }
        if (contentView != null) {
            contentView.setBackgroundColor(getResources().getColor(R.color.answer_list_background));
        }
        if (titleBar != null) {
            titleBar.applyTheme();
        }
        if (null != loadMoreHelper) {
            headerView.setBackgroundColor(getResources().getColor(R.color.list_header_background));
            ((TextView) headerView.findViewById(R.id.header_title))
                    .setTextColor(getResources().getColor(ThemeResolver.resolve(R.color.list_header_text, nightMode)));
            ((TextView) headerView.findViewById(R.id.header_subtitle))
                    .setTextColor(getResources().getColor(ThemeResolver.resolve(R.color.list_header_text, nightMode)));
            // ThemeResolver.resolve picks the color resource that matches the current nightMode
            // value.
            int resId = ThemeResolver.resolve(R.color.load_more_background, nightMode);
            loadMoreHelper.getRootView().setBackgroundResource(resId);
        }
    }

    @Override
    public void hideNoDataView() {
        // GONE, so the hidden empty view takes no layout space.
        ToastUtils.setViewVisibility(noNetworkView, View.GONE);
    }

    @Override
    protected BaseAdapter createAdapter() {
        return createAnswerAdapter();
    }

    @Override
    protected PageListLoader createDataLoader() {
        // The loader receives a fresh gd_ext_json from buildGdExtJson rather than the value from
        // the intent.
        return new OtherQuestionAnswerLoader(questionId, apiParam, buildGdExtJson());
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fold_answer_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the view inflated by the parent from getLayoutId, because the no-data view
        // attaches to it. initSwipeOverlay must run before registerAnswerListener, since the
        // latter binds swipe-back to swipeOverlay.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        DetailViewStyler.updateBackgroundColor(1, contentView);
        initSwipeOverlay();
        registerAnswerListener();
        return contentView;
    }

    @Override
    protected void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Logs "loadmore_fold" on every scroll callback, after the parent's handling.
        logEvent("loadmore_fold");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The intent extras are parsed before super.onCreate so the fields are set for the
        // parent's setup. A missing qid finishes the activity without returning early, so
        // super.onCreate still runs.
        activity = getActivity();
        final Intent intent = activity.getIntent();
        if (intent != null) {
            gdExtJson = intent.getStringExtra("gd_ext_json");
            apiParam = intent.getStringExtra("api_param");
            apiParam = ApiParamHelper.buildApiParam(apiParam, null, "question_fold");
            questionId = intent.getStringExtra("qid");
        }
        if (StringUtils.isEmpty(questionId)) {
            activity.finish();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must be a FoldAnswerListActivity, or this cast throws.
        titleBar = ((FoldAnswerListActivity) activity).getTitleBar();
        titleBar.setOnChildViewClickCallback(this);
        titleBar.setMoreBtnVisibility(false);
        setupSearchButton();
        DetailViewStyler.updateBackgroundColor(1, loadMoreHelper.getRootView());

        // The same three listener instances are unregistered in onDestroyView.
        deleteListener = new AnswerRemovedCallback(this);
        StatTracker.register(BaseAppData.ANSWER_DELETE_EVENT, deleteListener);
        StatTracker.register(BaseAppData.ANSWER_UPDATE_EVENT, refreshListener);
        StatTracker.register(BaseAppData.ANSWER_DIGG_EVENT, diggListener);

        // Records the initial flag value, so onResume reapplies the theme only after a later
        // change.
        nightMode = AppData.getInstance3().isSystemDialogEnabled();
    }

    @Override
    public void onAddressEditClicked(View view) {
    }

    @Override
    public void onBackClicked() {
        getActivity().onBackPressed();
    }

    @Override
    public void onShareClicked() {
    }

    @Override
    public void onMoreClicked() {
    }

    @Override
    public void onSearchClicked() {
    }

    @Override
    public void onAnswerChanged(String answerId) {
        // Redraws the whole list for any answer change; the id passed in is not used.
        answerAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNoData() {
        // Built on first use with the no-network image, the hint text and a retry button wired to
        // retryClickListener.
        if (noNetworkView == null) {
            noNetworkView = NoDataViewFactory.createView(getActivity(), contentView,
                    NoDataViewFactory.ImgOption.build(NoDataViewFactory.ImgType.NOT_NETWORK),
                    NoDataViewFactory.TextOption.build(getString(R.string.no_network_hint)),
                    NoDataViewFactory.ButtonOption.build(
                            new NoDataViewFactory.ButtonAction(getString(R.string.retry), retryClickListener)));
        }
        hideLoading();
        // Applied on every call so the view follows any theme change made since it was created.
        noNetworkView.applyTheme();
        noNetworkView.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadData() {
        logDebug("refresh");
        showLoading();
        Map<String, String> map = new HashMap<>();
        // String.valueOf turns a null questionId into the text "null", not a null map value.
        map.put("qid", String.valueOf(questionId));
        if (!StringUtils.isEmpty(apiParam)) {
            map.put("api_param", apiParam);
        }
        map.put("gd_ext_json", buildGdExtJson());
        // This fragment is the Retrofit callback, so the result arrives in onResponse or
        // onFailure.
        QuestionOtherBrowRequest request = new QuestionOtherBrowRequest(map, this);
        request.enqueue();
    }

    private void setupSearchButton() {
        // The search listener is attached only when AppData enables the search button.
        if (AppData.getInstance3().isSearchButtonEnabled()) {
            ((FoldAnswerListActivity) activity).setOnSearchClickListener(new SearchClickListener(this));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nightMode != AppData.getInstance3().isSystemDialogEnabled()) {
            nightMode = AppData.getInstance3().isSystemDialogEnabled();
            applyTheme();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes registerAnswerListener and the three event registrations from onViewCreated, so
        // no events reach this fragment after its view is gone.
        Answer.unregisterListener(this);
        StatTracker.unregister(BaseAppData.ANSWER_DELETE_EVENT, deleteListener);
        StatTracker.unregister(BaseAppData.ANSWER_UPDATE_EVENT, refreshListener);
        StatTracker.unregister(BaseAppData.ANSWER_DIGG_EVENT, diggListener);
    }

    private void initSwipeOverlay() {
        DetailViewStyler.updateBackgroundColor(1, getListView());
        // The swipe overlay is looked up in the activity's layout, not the fragment's.
        swipeOverlay = (SwipeOverlayFrameLayout) activity.findViewById(R.id.swipe_overlay);
    }

    private void registerAnswerListener() {
        SwipeUtils.bindSwipeBack(getActivity(), swipeOverlay);
        Answer.registerListener(this);
    }

    private String buildGdExtJson() {
        JsonBuilder json = new JsonBuilder();
        // Each call returns a new JSON string that holds only enter_from set to click_answer_fold.
        json.put("enter_from", "click_answer_fold");
        return json.getJson().toString();
    }

    private void logDebug(String content) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("FoldAnswerListFragment", content);
        }
    }

    private void logEvent(String label) {
        // Empty labels are dropped; other labels are sent under the "question" category.
        if (!StringUtils.isEmpty(label)) {
            AdEventTracker.onEvent(getActivity(), "question", label);
        }
    }
}
