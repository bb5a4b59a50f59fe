/*
 * Hosts the detail screen for a feed item. An ArticleDetailPresenter, reached through
 * getPresenter, loads the item; setLoadingState then puts a VideoDetailFragment (push), a
 * PicGroupDetailFragment (picture group outside wap mode) or a NewArticleDetailFragment into
 * detail_fragment_container and stores it in contentFragment, though onCreate may add the article
 * fragment earlier. Title and tool bar clicks arrive through the ChildViewClickCallback methods,
 * and many clicks and queries reach contentFragment only while it is non-null and reports
 * isLoading, with a toast or a default otherwise. initViews creates barVisibilityHelper, which the
 * bar visibility methods need, and initData assigns the app field that initEvents reads.
 */
package com.ss.android.article.base.feature.detail2.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.article.activity.base.BaseMvpActivity;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.base.mvp.MvpPresenter;
import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.ItemListMerger;
import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail.presenter.ActivityStackManager;
import com.ss.android.article.base.feature.detail2.DetailContract;
import com.ss.android.article.base.feature.detail2.DetailFragmentHost;
import com.ss.android.article.base.feature.detail.presenter.DetailActionHelper.DetailHost;
import com.ss.android.article.base.feature.detail2.article.NewArticleDetailFragment;
import com.ss.android.article.base.feature.detail2.extra.DetailExtra;
import com.ss.android.article.base.feature.detail2.data.DetailRequestParams;
import com.ss.android.article.base.feature.detail2.picgroup.PicGroupDetailFragment;
import com.ss.android.article.base.feature.detail2.presenter.ArticleDetailPresenter;
import com.ss.android.article.base.feature.detail2.presenter.action.DetailActionPresenter;
import com.ss.android.article.base.feature.detail2.video.VideoDetailFragment;
import com.ss.android.article.base.feature.detail2.widget.DeleteView;
import com.ss.android.article.base.feature.detail2.widget.DetailErrorView;
import com.ss.android.article.base.feature.detail2.widget.DetailStyle;
import com.ss.android.article.base.feature.detail2.widget.DetailTitleBar;
import com.ss.android.article.base.feature.detail2.widget.DetailToolBar;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.MediaAccount;
import com.ss.android.article.base.feature.video.IVideoFullscreen;
import com.ss.android.article.base.imageutil.FeedStrings;
import com.ss.android.article.base.ui.SwipeBackLayout;
import com.ss.android.common.app.ForwardHost;
import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.res.R;
import com.ss.android.theme.ThemeResolver;

public class NewDetailActivity extends BaseMvpActivity implements DetailHost, DetailFragmentHost, DetailViewContract, DetailTitleBar.ChildViewClickCallback, DetailToolBar.ChildViewClickCallback {
    public static final String TAG;
    /**
     * Scales how fast applyScrollAlpha fades the bars: with 10, the bars reach alpha 0 once the
     * drag covers a tenth of the container height.
     */
    private final float alphaFactor;
    /**
     * Shared AppData instance assigned in initData; initEvents, updateFavorState and the preload
     * check in onCreate read settings and the night mode flag from it.
     */
    private AppData app;
    /**
     * Fragment now showing the content: assigned only in setLoadingState and set back to null by
     * showDetailModel, so every method that calls into it checks for null first.
     */
    DetailContract contentFragment;
    ViewGroup contentContainer;
    private DeleteView deleteView;
    private DetailErrorView errorView;
    private ViewStub errorStub;
    /**
     * Built on the first address edit click and reused afterwards, keeping the request params it
     * was built with.
     */
    private UrlInputDialog addressEditDialog;
    private DetailToolBar toolBar;
    private DetailTitleBar titleBar;
    private SwipeOverlayFrameLayout swipeOverlay;
    private SwipeBackLayout swipeBackLayout;
    /**
     * Created in initViews; setTitleBarVisible, setToolBarVisible and animateBars call it without
     * a null check.
     */
    private DetailBarsController barVisibilityHelper;
    /**
     * When true, showTitleBar and hideTitleBar slide the author block in and out; when false they
     * do nothing.
     */
    private boolean pgcMode;
    /**
     * True only when onCreate chose the swipe-back entrance for a picture group; finish then plays
     * detail_exit.
     */
    private boolean swipeBackEnabled;

    /**
     * Preload path for plain articles, called from onCreate: the launch intent goes to the
     * presenter and its extras become the fragment's arguments, then the container contents are
     * replaced. contentFragment stays unset here; setLoadingState later finds this fragment by id
     * and adopts it. commitAllowingStateLoss keeps the commit from throwing if the state was
     * already saved.
     */
    private void addDetailFragment() {
        NewArticleDetailFragment fragment = new NewArticleDetailFragment();
        Intent intent = this.getIntent();
        if (intent != null) {
            ((ArticleDetailPresenter) this.getPresenter()).handleIntent(intent);
            fragment.setArguments(intent.getExtras());
        }

        FragmentTransaction lives_home_transaction = this.getSupportFragmentManager().beginTransaction();
        lives_home_transaction.replace(R.id.detail_fragment_container, fragment);
        lives_home_transaction.commitAllowingStateLoss();
    }

    /**
     * Picks the status bar color. The picture group check comes first, so a pushed picture group
     * outside wap mode still gets the picture group color.
     */
    private void applyDetailStyle() {
        if (this.isPicGroupMode() && !this.isWapMode()) {
            this.getHelper().setStyle(R.color.status_bar_picgroup);
        } else if (this.isFromPush()) {
            this.getHelper().setStyle(R.color.status_bar_video);
        } else {
            this.getHelper().setStyle(R.color.status_bar_default);
        }

    }

    private boolean isPicGroupMode() {
        return ((ArticleDetailPresenter) this.getPresenter()).isItemValid();
    }

    private boolean isWapMode() {
        return ((ArticleDetailPresenter) this.getPresenter()).isGalleryFlat();
    }

    private boolean isFromPush() {
        return ((ArticleDetailPresenter) this.getPresenter()).isFromPush();
    }

    private boolean isNativePicGroup() {
        return ((ArticleDetailPresenter) this.getPresenter()).isDeleted();
    }

    // Video articles are routed to NewVideoDetailActivity instead.
    public static void openDetail(Context context, Article article, long adId, String categoryName) {
        // A null article starts nothing. ad_id is added only when positive and category only when
        // non-empty, so a zero ad id or an empty category leaves no extra at all.
        if (article != null) {
            Intent intent = new Intent(context, NewDetailActivity.class);
            if (ItemListMerger.hasFlaggedVideo(article)) {
                intent.setClass(context, NewVideoDetailActivity.class);
            }

            intent.putExtra("view_single_id", true);
            intent.putExtra("group_id", article.groupId);
            intent.putExtra("item_id", article.itemId);
            intent.putExtra("aggr_type", article.aggrType);
            intent.putExtra("group_flags", article.groupFlags);
            if (adId > 0L) {
                intent.putExtra("ad_id", adId);
            }

            if (!StringUtils.isEmpty(categoryName)) {
                intent.putExtra("category", categoryName);
            }

            // Android needs Intent.FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // context that is not an Activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        }
    }

    private void showToast(String source) {
    }

    public void hideTitleBar() {
        if (this.pgcMode) {
            this.titleBar.slideOutPgc();
        }

    }

    public void showToolBarBack() {
        this.titleBar.delayShowBackButton();
    }

    @Override
    public void onWriteCommentClick() {
        // Writing a comment needs a fragment that reports isLoading; without one the user gets the
        // detail_not_ready toast.
        if (this.contentFragment != null && this.contentFragment.isLoading()) {
            this.contentFragment.writeComment();
        } else {
            ToastUtils.showMessage(this, R.string.detail_not_ready);
        }

    }

    @Override
    public void onBackClicked() {
        // A content fragment handles back itself; without one the screen closes with the
        // "page_close_button" source, while the hardware key uses "page_close_key" in
        // onBackPressed.
        if (this.contentFragment != null) {
            this.contentFragment.handleBackPressed();
        } else {
            this.closeWithAction("page_close_button");
        }

    }

    @Override
    public void onFavorClick() {
        ((ArticleDetailPresenter) this.getPresenter()).refreshFavor();
    }

    @Override
    public void onShareClicked() {
        if (this.contentFragment != null && this.contentFragment.isLoading() && !(this.contentFragment instanceof NewArticleDetailFragment)) {
            this.contentFragment.share();
        } else {
            ((ArticleDetailPresenter) this.getPresenter()).setNightModeEnabled(true);
        }

    }

    @Override
    public void onCommentClick() {
        if (this.contentFragment != null && this.contentFragment.isLoading()) {
            this.contentFragment.showComments();
        } else {
            ToastUtils.showMessage(this, R.string.detail_not_ready);
        }

    }

    @Override
    public void onMoreClicked() {
        // Without a ready fragment the more button does nothing, unlike comment clicks, which show
        // a toast.
        if (this.contentFragment != null && this.contentFragment.isLoading()) {
            this.contentFragment.showMore();
        }

    }

    @Override
    public void onShareClick() {
        if (this.contentFragment != null && this.contentFragment.isLoading() && !(this.contentFragment instanceof NewArticleDetailFragment)) {
            this.contentFragment.shareArticle();
        } else {
            ((ArticleDetailPresenter) this.getPresenter()).setNightModeEnabled(false);
        }

    }

    @Override
    public void onSearchClicked() {
        if (this.contentFragment != null && this.contentFragment.isLoading()) {
            this.contentFragment.search();
        }

    }

    public void hideBars() {
        this.titleBar.markSlideIn();
    }

    public ViewGroup getContentContainer() {
        return this.contentContainer;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return this.swipeBackLayout;
    }

    /**
     * The presenter comes from newPresenter, which is protected and not final, so a subclass can
     * override it to supply its own ArticleDetailPresenter.
     */
    @Override
    @NonNull
    protected MvpPresenter createPresenter(Context context) {
        return this.newPresenter(context);
    }

    public String getPageName() {
        return "detail";
    }

    public void setCommentCount(int count) {
        this.toolBar.setCommentCount(count);
    }

    // Fades the bars as the content is dragged; falls back to the given alpha when no height is known.
    public void applyScrollAlpha(int yOffset, int alpha) {
        // Up and down drags fade the bars the same way.
        yOffset = Math.abs(yOffset);
        float viewAlpha = alpha / 255.0F;
        if (this.contentContainer != null && this.contentContainer.getHeight() != 0) {
            // Example: with a 1000 px container, a 50 px drag gives 1 - 50 * 10 / 1000 = 0.5, and
            // a drag of 100 px or more is clamped to 0.
            viewAlpha = Math.max(1.0F - (float) yOffset * this.alphaFactor / (float) this.contentContainer.getHeight(), 0.0F);
        }

        this.titleBar.setAlpha(viewAlpha);
        this.toolBar.setAlpha(viewAlpha);
        // The background fade uses the raw alpha (0 to 255), not the computed bar alpha.
        FeedStrings.applyBackgroundAlpha(this.contentContainer, alpha);
    }

    public void animateBarsOffset(int offset, int fromAlpha, int toAlpha) {
        // The title bar slides up and the tool bar slides down by offset over 200 ms, while the
        // ValueAnimator below runs HeaderAlphaListener from fromAlpha to toAlpha over the same 200
        // ms.
        this.titleBar.animate().setDuration(200L).translationY((float) (-offset)).alpha((float) toAlpha);
        this.toolBar.animate().setDuration(200L).translationY((float) offset).alpha((float) toAlpha);
        ValueAnimator animator = ValueAnimator.ofInt(new int[]{fromAlpha, toAlpha});
        animator.setDuration(200L).addUpdateListener(new HeaderAlphaListener(this));
        animator.start();
    }

    public void setSearchListener(View.OnClickListener listener) {
        // The search icon shows as soon as a listener is given.
        this.titleBar.setSearchIconVisibility(View.VISIBLE);
        this.titleBar.setSearchClickListener(listener);
    }

    @Override
    public void onReplySent(ActionRecord actionRecord) {
        if (this.contentFragment != null && this.contentFragment.isLoading()) {
            this.contentFragment.handleAction(actionRecord);
        }

    }

    public void setDetailStyle(DetailStyle detailStyle) {
        // Only the two picture group styles change the title bar (1 for native, 2 for wap); every
        // other style leaves it as is, but the tool bar always takes the style.
        switch (detailStyle) {
            case NATIVE_PICGROUP_STYLE:
                this.titleBar.setTitleBarStyle(1);
                break;
            case WAP_PICGROUP_STYLE:
                this.titleBar.setTitleBarStyle(2);
                break;
            default:
                break;
        }

        this.toolBar.setToolBarStyle(detailStyle);
    }

    @Override
    public void setFullscreenVideo(IVideoFullscreen videoFullscreen) {
        if (this.contentFragment != null && this.contentFragment.isLoading()) {
            this.contentFragment.setFullscreenVideo(videoFullscreen);
        }

    }

    public void closeWithAction(String source) {
        if (!this.isPicGroupMode() && !this.isFromPush()) {
            this.showToast(source);
        }

        ((ArticleDetailPresenter) this.getPresenter()).exitDetail();
    }

    /**
     * When showAuthor is true, the author block is hidden (INVISIBLE) and pgcMode turns
     * on. That lets showTitleBar and hideTitleBar slide it later. When false, the block fades in
     * at once. Name, avatar and listener are set either way.
     */
    public void setPgcInfo(String userName, Uri uri, View.OnClickListener listener, boolean showAuthor) {
        this.pgcMode = showAuthor;
        if (showAuthor) {
            this.titleBar.setPgcLayoutVisibility(View.INVISIBLE);
        } else {
            this.titleBar.fadeInPgc();
        }

        this.titleBar.setPgcName(userName);
        this.titleBar.setPgcAvatar(uri);
        this.titleBar.setPgcClickListener(listener);
    }

    @Override
    public void setFavorSelected(boolean selected) {
        this.toolBar.setFavorIconSelected(selected);
    }

    @Override
    public boolean shouldShowAd(Article article) {
        // Ads are only decided by a ready fragment; without one, both ad checks return false.
        return this.contentFragment != null && this.contentFragment.isLoading() ? this.contentFragment.shouldShowAd(article) : false;
    }

    @Override
    public boolean shouldShowAdAt(Article article, int position) {
        return this.contentFragment != null && this.contentFragment.isLoading() ? this.contentFragment.shouldShowAdAt(article, position) : false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void resetToolBarState() {
        this.toolBar.clearFavorAnimation();
    }

    @Override
    public ForwardHost getBaseActivity() {
        return this;
    }

    @Override
    public DetailContract getContentFragment() {
        return this.contentFragment;
    }

    @Override
    public String getFavorKey() {
        // Default key for when no fragment is ready or its type is none of the three. Example: a
        // ready VideoDetailFragment gives "video_detail_favor", but the same fragment gives
        // "article_detail_favor" before it reports isLoading.
        String favorKey = "article_detail_favor";
        if (this.contentFragment != null && this.contentFragment.isLoading()) {
            if (this.contentFragment instanceof NewArticleDetailFragment) {
                favorKey = "article_detail_favor";
            } else if (this.contentFragment instanceof VideoDetailFragment) {
                favorKey = "video_detail_favor";
            } else if (this.contentFragment instanceof PicGroupDetailFragment) {
                favorKey = "photo_detail_favor";
            }
        }

        return favorKey;
    }

    @Override
    public ArticleInfo getArticleInfo() {
        return null;
    }

    @Override
    public DetailExtra getDetailExtra() {
        return null;
    }

    @NonNull
    protected ArticleDetailPresenter newPresenter(Context context) {
        return new ArticleDetailPresenter(context);
    }

    @Override
    public void showDetailModel(Article article) {
        // Shows deleteView in place of the content: title bar style 3 with its theme applied,
        // title bar shown and tool bar hidden.
        this.deleteView.setVisibility(View.VISIBLE);
        this.titleBar.setTitleBarStyle(3);
        this.titleBar.applyTheme();
        this.setTitleBarVisible(true);
        this.setToolBarVisible(false);
        // In native picture group mode the overlay is pinned between the bars. This replaces the
        // full-screen params setLoadingState gave it.
        if (this.isPicGroupMode() && !this.isWapMode()) {
            RelativeLayout.LayoutParams lives_home_container = (RelativeLayout.LayoutParams) ((FrameLayout) this.findViewById(R.id.swipe_overlay)).getLayoutParams();
            lives_home_container.addRule(RelativeLayout.ABOVE, R.id.detail_tool_bar);
            lives_home_container.addRule(RelativeLayout.BELOW, R.id.detail_title_bar);
        }

        // Any content fragment is removed and contentFragment is cleared before the presenter gets
        // the article, so from here on bar clicks and queries fall back to their defaults.
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container);
        FragmentTransaction transaction;
        if (fragment != null) {
            transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }

        this.contentFragment = null;
        ((ArticleDetailPresenter) this.getPresenter()).setArticle(article);
    }

    public void setInfoTitle(String title) {
        this.titleBar.setInfoTitle(title);
    }

    @Override
    public void setLoadingState(boolean state) {
        // Nothing happens once the activity is finishing or destroyed, so no fragment is added to
        // a screen that is going away.
        if (!this.isFinishing() && !this.isDestroyed()) {
            // A true state never counts as failed. A false state fails when the presenter has no
            // article, no article info, or info with an empty summary; for example, an article
            // with summary "" shows the no-data view.
            boolean loadFailed = state ? false : ((ArticleDetailPresenter) this.getPresenter()).getArticle() == null || ((ArticleDetailPresenter) this.getPresenter()).getArticleInfo() == null || TextUtils.isEmpty(((ArticleDetailPresenter) this.getPresenter()).getArticleInfo().summary);
            Fragment fragment;
            if (loadFailed) {
                this.getErrorView().showNoData(this.isPicGroupMode());
            } else {
                this.getErrorView().hideLoading();
                this.setToolBarVisible(true);
                // hidden by initEvents while there was no article yet
                this.setMoreBtnVisibility(true);
                // Push is checked first, then picture group outside wap mode, then plain article,
                // so a pushed picture group gets the video fragment.
                if (this.isFromPush()) {
                    fragment = new VideoDetailFragment();
                    this.setTitleBarVisible(false);
                } else if (this.isPicGroupMode() && !this.isWapMode()) {
                    // The overlay then gets MATCH_PARENT params so pictures run under the bars.
                    this.contentContainer.setBackgroundColor(Color.BLACK);
                    fragment = new PicGroupDetailFragment();
                    ((FrameLayout) this.findViewById(R.id.swipe_overlay)).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    ((RelativeLayout) this.findViewById(R.id.detail_root)).requestLayout();
                    this.setDetailStyle(this.isNativePicGroup() ? DetailStyle.NATIVE_PICGROUP_STYLE : DetailStyle.WAP_PICGROUP_STYLE);
                    // The cast requires PicGroupDetailFragment to implement
                    // UserAvatarClickListener; otherwise it throws ClassCastException here.
                    this.titleBar.setOnUserAvatarClickListener((DetailTitleBar.UserAvatarClickListener) fragment);
                } else {
                    ((ArticleDetailPresenter) this.getPresenter()).processContent();
                    fragment = this.getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container);
                    // A preloaded article fragment is reused instead of being replaced.
                    if (fragment instanceof NewArticleDetailFragment) {
                        this.contentFragment = (DetailContract) fragment;
                        ((NewArticleDetailFragment) fragment).bindArticleFromParams();
                        // Returning here skips applyDetailStyle, the intent handling and the
                        // replace below, so the reused fragment keeps the arguments it already
                        // has.
                        return;
                    }

                    fragment = new NewArticleDetailFragment();
                }

                this.applyDetailStyle();
                Intent transaction = this.getIntent();
                if (transaction != null) {
                    ((ArticleDetailPresenter) this.getPresenter()).handleIntent(transaction);
                    fragment.setArguments(transaction.getExtras());
                }

                // contentFragment is set before the transaction runs; commitAllowingStateLoss only
                // schedules the replace, so the field points to the fragment before it is
                // attached.
                this.contentFragment = (DetailContract) fragment;
                FragmentTransaction lives_home_transaction = this.getSupportFragmentManager().beginTransaction();
                lives_home_transaction.replace(R.id.detail_fragment_container, fragment);
                lives_home_transaction.commitAllowingStateLoss();
            }

        }
    }

    @Override
    public Article getItem() {
        // Falls back to the presenter's article while no fragment is ready.
        return this.contentFragment != null && this.contentFragment.isLoading() ? this.contentFragment.getItem() : this.getArticle();
    }

    public void setUserAvatar(String avatarUrl) {
        this.titleBar.setUserAvatar(avatarUrl);
    }

    public void setInfoTitleBarVisibility(boolean isVisible) {
        this.titleBar.setInfoTitleBarVisibility(isVisible);
    }

    public void setPictureTitle(String title) {
        if (this.titleBar != null) {
            this.titleBar.setPictureTitleText(title);
        }

    }

    public void setWriteCommentEnabled(boolean enabled) {
        this.toolBar.setWriteCommentEnabled(enabled);
    }

    public void setMoreBtnVisibility(boolean visible) {
        this.titleBar.setMoreBtnVisibility(visible);
    }

    @Override
    public void onLoadFinished() {
        this.getErrorView().showLoading();
    }

    public void animateBars(boolean isVisible) {
        this.barVisibilityHelper.animateBars(isVisible);
    }

    @Override
    public void finish() {
        super.finish();
        if (this.swipeBackEnabled) {
            this.overridePendingTransition(0, R.anim.detail_exit);
        }

    }

    @Override
    public void halt() {
        super.halt();
    }

    public void setIconVisible(boolean visible) {
        this.titleBar.setIconVisible(visible);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_new_detail;
    }

    /**
     * Delegates to barVisibilityHelper, which exists from initViews on; setToolBarVisible too.
     */
    public void setTitleBarVisible(boolean visible) {
        this.barVisibilityHelper.setTitleBarVisible(visible);
    }

    @Override
    protected void initViews() {
        this.contentContainer = (ViewGroup) this.findViewById(R.id.detail_root);
        this.titleBar = (DetailTitleBar) this.findViewById(R.id.detail_title_bar);
        this.toolBar = (DetailToolBar) this.findViewById(R.id.detail_tool_bar);
        this.deleteView = (DeleteView) this.findViewById(R.id.delete_view);
        this.errorStub = (ViewStub) this.findViewById(R.id.error_view_stub);
        this.swipeOverlay = (SwipeOverlayFrameLayout) this.findViewById(R.id.swipe_overlay);
        this.swipeBackLayout = (SwipeBackLayout) this.findViewById(R.id.swipe_back_layout);
        // Created here because setTitleBarVisible, setToolBarVisible and animateBars need it, and
        // initData may already show a loaded article.
        this.barVisibilityHelper = new DetailBarsController((ArticleDetailPresenter) this.getPresenter(), this.titleBar, this.toolBar);
    }

    public void setToolBarVisible(boolean visible) {
        this.barVisibilityHelper.setToolBarVisible(visible);
    }

    @Override
    public int getCurrentPosition() {
        return this.contentFragment != null && this.contentFragment.isLoading() ? this.contentFragment.getCurrentPosition() : 0;
    }

    @Override
    protected void initData() {
        // loadArticle starts the item load that later ends in setLoadingState or showDetailModel.
        this.app = AppData.getInstance3();
        ((ArticleDetailPresenter) this.getPresenter()).loadArticle();
    }

    public void updateFavorState(boolean isFavored) {
        boolean isNightMode = this.app.isSystemDialogEnabled();
        this.toolBar.updateFavorState(isFavored, isNightMode);
    }

    @Override
    public long getGroupId() {
        return this.contentFragment != null && this.contentFragment.isLoading() ? this.contentFragment.getGroupId() : 0L;
    }

    @Override
    protected void initEvents() {
        // The themed background is set first; picture groups outside wap mode then overwrite it
        // with picgroup_background.
        boolean isNightMode = this.app.isSystemDialogEnabled();
        this.contentContainer.setBackgroundResource(ThemeResolver.resolveTheme(R.color.detail_background, isNightMode));
        this.titleBar.setOnChildViewClickCallback(this);
        this.toolBar.setOnChildViewClickCallback(this);
        this.deleteView.setVisibility(View.GONE);
        if (this.isPicGroupMode() && !this.isWapMode()) {
            this.contentContainer.setBackgroundResource(R.color.picgroup_background);
            if (this.isNativePicGroup()) {
                this.titleBar.setTitleBarStyle(1);
                this.toolBar.setToolBarStyle(DetailStyle.NATIVE_PICGROUP_STYLE);
            } else {
                this.titleBar.setTitleBarStyle(2);
                this.toolBar.setToolBarStyle(DetailStyle.WAP_PICGROUP_STYLE);
            }

            // Swipe back is on only for picture groups outside wap mode, and only when the AB
            // setting allows it; every other page has it off.
            this.swipeBackLayout.setEnabled(this.app.getAbSettings().isSwipeBackEnabled());
        } else {
            this.swipeBackLayout.setEnabled(false);
        }

        // With no article yet, the more button and tool bar start hidden; setLoadingState shows
        // both once loading succeeds.
        if (this.getArticle() != null) {
            this.setCommentCount(this.getArticle().commentCount);
        } else {
            this.setMoreBtnVisibility(false);
            this.setToolBarVisible(false);
        }

    }

    public void setAnimateEnabled(boolean enabled) {
        this.toolBar.setAnimateEnabled(enabled);
    }

    @Override
    protected void startWork() {
        // The back gesture listener is attached here, once initViews has found swipeOverlay.
        this.swipeOverlay.setOnSwipeListener(new BackGestureListener(this));
    }

    @Override
    public int getAdPosition() {
        return this.contentFragment != null && this.contentFragment.isLoading() ? this.contentFragment.getAdPosition() : 0;
    }

    @Override
    public void onAddressEditClicked(View view) {
        // The dialog is built once with the presenter's params as they are at that moment; later
        // clicks reuse it.
        if (this.addressEditDialog == null) {
            this.addressEditDialog = new UrlInputDialog(this, ((ArticleDetailPresenter) this.getPresenter()).getDetailModel());
        }

        this.addressEditDialog.show();
    }

    @Override
    public void onBackPressed() {
        if (this.contentFragment != null) {
            this.contentFragment.onLoadComplete();
        } else {
            this.closeWithAction("page_close_key");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These run before super.onCreate because window features cannot be requested once content
        // is set.
        this.markDelayed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        this.requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        super.onCreate(savedInstanceState);
        if (!this.isFinishing()) {
            // Plain articles get their fragment added up front unless preloading is disabled.
            if (!(this.isPicGroupMode() && !this.isWapMode() || this.isFromPush()) && !this.app.getAppSettings().disableDetailFragmentPreload()) {
                this.addDetailFragment();
                // StartPresenterTask is posted to the decor view, so it runs in a later main
                // thread pass, after onCreate returns.
                this.postToDecorView(new StartPresenterTask(this));
            } else {
                // initData already started the load that gives picture groups and videos their fragment.
            }

            // Swipe-back entrance for picture groups outside wap mode when the AB setting is on;
            // swipeBackEnabled later makes finish play detail_exit.
            if (AppData.getInstance3().getAbSettings().isSwipeBackEnabled() && this.isPicGroupMode() && !this.isWapMode()) {
                this.swipeBackEnabled = true;
                this.delayOverrideTransition = true;
                this.overridePendingTransition(R.anim.detail_enter, 0);
            }
        }

        // Runs even when the activity is already finishing. The registration in
        // ActivityStackManager is undone in onDestroy.
        this.applyDetailStyle();
        ActivityStackManager.addActivity(ActivityStackManager.Type.DETAIL_ACTIVITY, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.removeActivity(ActivityStackManager.Type.DETAIL_ACTIVITY, this);
        if (this.titleBar != null) {
            // Closes any title bar popup when the screen goes away.
            this.titleBar.dismissPopup();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // titleBar stays on the MessageBus only between onResume and onPause, so these two calls
        // must stay paired.
        MessageBus.unregister(this.titleBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.titleBar.slideInChildren();
        MessageBus.register(this.titleBar);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // errorView exists only after getErrorView has inflated it, so the check covers screens
        // that never showed an error.
        if (this.errorView != null) {
            this.errorView.hideNoDataView();
        }

    }

    public Article getArticle() {
        return ((ArticleDetailPresenter) this.getPresenter()).getArticle();
    }

    @Override
    public DetailRequestParams getDetailParams() {
        return this.getDetailData();
    }

    public DetailRequestParams getDetailData() {
        return ((ArticleDetailPresenter) this.getPresenter()).getDetailModel();
    }

    public DetailActionPresenter getDetailModel() {
        return ((ArticleDetailPresenter) this.getPresenter()).getActionPresenter();
    }

    // The error view is inflated from its stub on first use.
    public DetailErrorView getErrorView() {
        if (this.errorView == null) {
            // A ViewStub can be inflated only once, so the result is cached and the retry listener
            // is attached only on this first call.
            this.errorView = (DetailErrorView) this.errorStub.inflate();
            this.errorView.setOnRetryClickListener(new PresenterClickListener(this));
        }

        return this.errorView;
    }

    @Override
    public long getTime() {
        return this.contentFragment != null && this.contentFragment.isLoading() ? this.contentFragment.getTime() : 0L;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // After the normal start, PresenterIntentTask gets the same intent one second later. It is
        // posted on contentContainer, which initViews must already have set.
        this.contentContainer.postDelayed(new PresenterIntentTask(this, intent), 1000L);
    }

    public ArticleDetail getArticleInfoModel() {
        return ((ArticleDetailPresenter) this.getPresenter()).getArticleInfo();
    }

    @Override
    public int getPosition() {
        // Fallback chain: the ready fragment's position, then the presenter's article position,
        // then 0 when there is no article.
        return this.contentFragment != null && this.contentFragment.isLoading() ? this.contentFragment.getPosition() : (this.getArticle() == null ? 0 : this.getArticle().getPosition());
    }

    public int getTitleBarHeight() {
        // A hidden or missing bar counts as 0 px.
        return this.titleBar != null && this.titleBar.getVisibility() == View.VISIBLE ? this.titleBar.getHeight() : 0;
    }

    @Override
    public void showRetry() {
        this.getErrorView().showNoData(this.isPicGroupMode() && !this.isWapMode());
    }

    public int getToolBarHeight() {
        // Same rule as getTitleBarHeight, applied to the tool bar.
        return this.toolBar != null && this.toolBar.getVisibility() == View.VISIBLE ? this.toolBar.getHeight() : 0;
    }

    public int getTitleBarVisibility() {
        return this.titleBar.getVisibility();
    }

    public int getToolBarVisibility() {
        return this.toolBar.getVisibility();
    }

    public boolean isToolBarShown() {
        return this.toolBar.isFavorSelected();
    }

    public void showTitleBar() {
        if (this.pgcMode) {
            this.titleBar.slideInPgc();
        }

    }

    @Override
    public int getForwardType() {
        return -1;
    }

    @Override
    public long getForwardId() {
        return -1L;
    }

    // Set before starting a screen that runs its own enter transition (search), so finish() and
    // onCreate leave the transitions alone.
    public void delayOverrideTransition() {
        this.delayOverrideTransition = true;
    }

    // While an article video scrolls, the swipe-back gesture is off so it cannot take the drag.
    public void updateScrollState(boolean scrolling) {
        this.swipeOverlay.setEnabled(!scrolling);
    }

    // The video page is in place once it has bound its article: the tool bar comes back.
    public void setDetailResumed(boolean resumed) {
        this.setToolBarVisible(resumed);
    }

    // A fullscreen video hides both bars and the dislike footer above the tool bar (the content ends above
    // the footer: with the footer gone too it fills the screen); barsVisible brings them back, but the
    // title bar only where the page had one (the video fragment's page has none, see setLoadingState).
    public void setFullscreen(boolean barsVisible) {
        this.setTitleBarVisible(barsVisible && !this.isFromPush());
        this.setToolBarVisible(barsVisible);
        this.findViewById(R.id.dislike_tip_footer).setVisibility(barsVisible ? View.VISIBLE : View.GONE);
    }

    // Past the video page's header the title bar shows the article's info title.
    public void applyScrollState(boolean scrolledPastHeader) {
        this.setInfoTitleBarVisibility(scrolledPastHeader);
    }

    public void onExtendLinkHidden(boolean hidden) {
        // The tool bar shows while the extend link is hidden and hides while the link shows.
        this.setToolBarVisible(hidden);
    }

    // The gallery's author shows in the title bar.
    public void bindUser(MediaAccount media) {
        // A null media account leaves the avatar unchanged.
        if (media != null) {
            this.setUserAvatar(media.avatarUrl);
        }
    }

    // The gallery reports whether its captions were shown before a tap toggled them; the bars
    // follow the captions.
    public void setContentVisible(boolean wasVisible) {
        this.animateBars(!wasVisible);
    }

    public NewDetailActivity() {
        // alphaFactor is fixed at 10 here; applyScrollAlpha shows how it sets the fade speed.
        this.alphaFactor = 10.0F;
    }

    static {
        TAG = NewDetailActivity.class.getSimpleName();
    }
}
