/*
 * Runs the detail screen's favor, share, night-mode and report actions against the
 * DetailRequestParams it shares with ArticleDetailPresenter. attachView subscribes to the message
 * bus and account listener, and detachView removes both. onCreate runs initShare, which reads
 * getView(), so the view must be attached before onCreate, and the favor and share paths need the
 * helpers it builds. A favor click goes through refreshFavorState: tryLoginForFavor may show a
 * login dialog and park the login type in pendingLoginType, after which onAccountRefresh or
 * onCloseEvent finishes the click; otherwise toggleFavor applies it at once. The small handler,
 * share and dialog callback classes call back into the package-private members.
 */
package com.ss.android.article.base.feature.detail2.presenter.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.frameworks.base.mvp.PresenterComponent;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.bus.event.LoginCloseEvent;
import com.ss.android.account.model.SharePlatform;
import com.ss.android.account.tasks.AccountListener;
import com.ss.android.account.wechat.AccountUtils;
import com.ss.android.action.ActionListener;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.app.account.AccountBundles;
import com.ss.android.article.base.app.account.LoginDialogStrategyConfig;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail.presenter.DetailActionHelper;
import com.ss.android.article.base.feature.detail2.DetailContract;
import com.ss.android.article.base.feature.detail2.DetailLoadListener;
import com.ss.android.article.base.feature.detail2.article.NewArticleDetailFragment;
import com.ss.android.article.base.feature.detail2.helper.ArticleShareHelper;
import com.ss.android.article.base.feature.detail2.data.DetailRequestParams;
import com.ss.android.article.base.feature.detail2.view.DetailView;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.share.ShareHelper;
import com.ss.android.article.base.feature.subscribe.event.EnforceLoginSuccessEvent;
import com.ss.android.article.base.imageutil.ImageHelper;
import com.ss.android.article.common.share.event.ShareCallback;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.model.ItemType;
import com.ss.android.newmedia.forward.FavoriteForwardPresenter;
import com.ss.android.night.ListenerRegistry;
import com.ss.android.theme.DialogFactory;
import com.ss.android.theme.ThemeResolver;
import com.ss.android.ui.res.StringRes;
import com.ss.android.ui.res.ToastMessages;

import java.util.List;

public class DetailActionPresenter extends PresenterComponent<DetailView> implements AccountListener {

    /**
     * -1 means no favor is waiting for a login; otherwise it holds the dialog action type, 1 or 2,
     * recorded by tryLoginForFavor.
     */
    private int pendingLoginType = -1;

    /** The WeakHandler holds its receiver weakly: the presenter keeps it, or a GC would drop the answers. */
    private final DetailMessageHandler messageReceiver = new DetailMessageHandler(this);

    private final WeakHandler messageHandler = new WeakHandler(messageReceiver);

    private AccountUtils.LoginCallback loginListener = new DetailLoginCallback(this);

    private ShareHelper shareHelper;

    private FavoriteForwardPresenter favorManager;

    DetailActionHelper actionHelper;

    private ActionListener actionManager;

    AppData app;

    DetailRequestParams detailModel;

    private LoginDialogStrategyConfig loginDialogConfig;

    private AccountManager2 accountManager;

    public DetailActionPresenter(Context context, DetailRequestParams detailModel) {
        super(context);

        app = AppData.getInstance();
        accountManager = AccountManager2.getInstance();
        this.detailModel = detailModel;
        loginDialogConfig = new LoginDialogStrategyConfig(context);
    }

    void sendShareStat(final long groupId, String summary) {
        if (isViewAttached()) {
            Article article = detailModel.article;
            // The share runs only for the article currently shown, matched by group id, and never
            // for a model of original type.
            if (article != null && article.groupId == groupId && !detailModel.isOriginalType()) {
                ArticleShareHelper.shareArticle(getContext(), article.title, summary, article.shareUrl, article.getShareType());
            }
        }
    }

    void trackAction(String s) {
    }

    /**
     * Stores the new mode in AppData, notifies registered night-mode listeners and logs the change
     * as a stat event.
     */
    final void applyNightMode(boolean nightMode) {
        app.setNightMode(nightMode);
        ListenerRegistry.notifyNightModeChanged(getContext(), nightMode);
        StatTracker.onEvent(DialogFactory.NIGHT_MODE_CHANGED);
    }

    final void refreshShareContent() {
        if (isViewAttached()) {
            if (detailModel.article != null) {
                updateArticleActions();
            }
        }
    }

    private void updateArticleActions() {
        if (actionHelper != null) {
            actionHelper.report(detailModel.article, null, detailModel.adId);
        }
    }

    /**
     * @return true if the favor action waits for a login, otherwise false.
     */
    private boolean tryLoginForFavor() {
        // Only a logged-out user adding an article not yet favored is gated; a removal or a
        // logged-in user goes straight to toggleFavor.
        if (detailModel.article != null && !detailModel.article.userRepin && !accountManager.isLogin()) {
            int type = loginDialogConfig.getAction("detail");
            // Types 1 and 2 from the "detail" dialog config require the login prompt; any other
            // type lets the favor through.
            if (type == 1 || type == 2) {
                if (isViewAttached()) {
                    Bundle extras = AccountBundles.createTitleBundle("title_favor", getView().getFavorKey());
                    // The dialog is shown only when the context is an Activity, yet the type is
                    // parked and the button reset either way.
                    if (getContext() instanceof Activity) {
                        accountManager.showLoginDialog((Activity) getContext(), extras);
                    }
                    pendingLoginType = type;
                    if (isViewAttached()) {
                        getView().resetToolBarState();
                        getView().setFavorSelected(false);
                    }
                    if (type == 2) {
                        if (app.isFeatureDisabled()) {
                            app.setUnloginFaverFirst(false);
                        }
                    }
                }
                // This returns true even when no view is attached; in that case nothing is shown
                // or parked, and the click is dropped.
                return true;
            }
        }
        return false;
    }

    /**
     * The pending type is cleared first, so a later login or close event does not toggle a second
     * time. A loading fragment other than NewArticleDetailFragment first handles its own part of the
     * click (its event, a logged-out first favor's login hint); every page then flips and sends the favor.
     */
    private void toggleFavor() {
        resetPendingAction();
        if (!isViewAttached()) {
            return;
        }
        DetailContract fragment = getView().getContentFragment();
        if (fragment != null && fragment.isLoading()
                && !(fragment instanceof NewArticleDetailFragment)) {
            fragment.handleFavorClick();
        }
        Article article = detailModel.article;
        if (article != null) {
            final long adId = detailModel.adId;
            article.userRepin = !article.userRepin;
            // Only position 0 updates the favor button; the flip of userRepin and the count change
            // still apply at other positions.
            if (getView().getPosition() == 0) {
                getView().setFavorSelected(article.userRepin);
            }
            boolean shouldProcessBtn;
            int favorAction;
            boolean nightMode = app.isSystemDialogEnabled();
            // Adding raises repinCount and sends action 4; removing lowers it, clamped at zero,
            // and sends action 5. For example, a count of 0 after a removal would become -1 and is
            // reset to 0.
            if (article.userRepin) {
                ToastUtils.showToast(getContext(), StringRes.favor_added, ThemeResolver.resolveResource(ToastMessages.ic_favor, nightMode));
                article.repinCount += 1;
                ImageHelper.enabled = true;
                shouldProcessBtn = true;
                favorAction = 4;
            } else {
                ToastUtils.showToast(getContext(), StringRes.favor_removed, ThemeResolver.resolveResource(ToastMessages.ic_favor, nightMode));
                article.repinCount -= 1;
                if (article.repinCount < 0) {
                    article.repinCount = 0;
                }
                ImageHelper.enabled = false;
                shouldProcessBtn = false;
                favorAction = 5;
            }
            app.setLastSyncClock(System.currentTimeMillis());
            List<SharePlatform> channels = accountManager.getSharePlatforms();
            // An added favor with share-when-favor on and at least one bound share platform is
            // sent with those channels; otherwise it is sent plainly and forwarded through
            // favorManager. Removals are only sent. Both managers come from initShare, so this
            // path needs onCreate to have run.
            if (shouldProcessBtn) {
                if (app.isShareWhenFavor() && !channels.isEmpty()) {
                    actionManager.sendAction(favorAction, article, adId, channels);
                } else {
                    actionManager.sendAction(favorAction, article, adId);
                    favorManager.forward(article, adId);
                }
            } else {
                actionManager.sendAction(favorAction, article, adId);
            }
            // After an added favor with the feature flag set, a logged-out user sees the
            // first-favor login guide.
            if (app.isFeatureDisabled() && detailModel.article.userRepin) {
                showFavorGuide();
            }
        }
    }

    private void resetPendingAction() {
        pendingLoginType = -1;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each handler is tried in turn until one accepts the result.
        if ((favorManager != null && favorManager.handleAction(requestCode))
                || AccountUtils.handleActivityResult(requestCode, resultCode, data, new ShareCallback(getContext(), false))
                || AccountUtils.handleActivityResult(requestCode, resultCode, data, new ShareCallback(getContext(), true), true)
                ) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle arguments) {
        super.onCreate(savedInstanceState, arguments);
        initShare();
    }

    @Override
    public void attachView(DetailView view) {
        super.attachView(view);
        // Paired with the unregister calls in detachView, so a detached presenter gets no bus or
        // account callbacks.
        MessageBus.register(this);
        accountManager.addAccountListener(this);
    }

    public void setShareVisible(boolean visible) {
        if (visible) {
            trackAction("preferences");
        }
        // getView() is used here without an attach check, so callers need an attached view;
        // without a shareHelper or a stored article nothing happens.
        if (shareHelper != null && detailModel.article != null) {
            shareHelper.setUseDefaultChannel(visible);
            ArticleInfo info = getView().getArticleInfo();
            if (visible) {
                // Positions 1 and 2 show the full share panel titled with the category; any other
                // position shows the detail menu, in its flagged form for flagged type-zero or
                // type-one articles.
                switch (getView().getPosition()) {
                    case 1:
                    case 2:
                        shareHelper.setShareTitle(detailModel.category);
                        shareHelper.showDetailAll(detailModel.article, info, detailModel.adId);
                        break;
                    default:
                        if (detailModel.article.isTypeZeroWithFlag() || detailModel.article.isTypeOneWithFlag()) {
                            shareHelper.showDetailMenuWithFlag(detailModel.article, info, detailModel.adId, false);
                        } else {
                            shareHelper.showDetailMenu(detailModel.article, info, detailModel.adId);
                        }
                        break;
                }
            } else {
                // With visible false no menu opens, and the article is shared directly with the
                // loaded ArticleInfo.
                shareHelper.setShareTitle(detailModel.category);
                shareHelper.setArticleInfo(info);
                shareHelper.shareItem(detailModel.article, detailModel.adId, true);
            }
        }
    }

    @Override
    public void onAccountRefresh(boolean success, int source) {
        // Any successful refresh while logged in resets the favor counters; a parked type 1 or 2
        // with a stored article then completes the favor and posts EnforceLoginSuccessEvent.
        if (success && accountManager.isLogin()) {
            if (loginDialogConfig != null) {
                loginDialogConfig.resetFavorCounts();
            }
            if (pendingLoginType >= 0
                    && detailModel.article != null
                    && (pendingLoginType == 2 || pendingLoginType == 1)) {
                toggleFavor();
                MessageBus.post(new EnforceLoginSuccessEvent());
            }
        }
    }

    public void refreshFavorState() {
        // Clearing first drops any favor still parked from an earlier dialog before this click is
        // evaluated.
        resetPendingAction();
        if (detailModel.article == null
                || !isViewAttached()) {
            return;
        }

        DetailContract fragment = getView().getContentFragment();
        // A loading fragment other than NewArticleDetailFragment is told it is prepared when it
        // implements DetailLoadListener; toggleFavor later also passes it the click.
        if (fragment != null && fragment.isLoading()
                && !(fragment instanceof NewArticleDetailFragment)) {
            if (fragment instanceof DetailLoadListener) {
                ((DetailLoadListener) fragment).onPrepared();
            }
        }
        if (!tryLoginForFavor()) {
            toggleFavor();
        }
    }

    void showFavorGuide() {
        // setUnloginFaverFirst(false) runs whenever the user is logged out and the feature flag is
        // set, even when no view is attached to show the dialog.
        if (!accountManager.isLogin()
                && app.isFeatureDisabled()) {
            if (isViewAttached()) {
                Bundle extras = AccountBundles.createTitleBundle("title_favor", "detail_first_favor");
                accountManager.showLoginDialog(getView().getActivity(), extras);
            }
            app.setUnloginFaverFirst(false);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        MessageBus.unregister(this);
        accountManager.removeAccountListener(this);
    }

    @Subscriber
    public void onCloseEvent(LoginCloseEvent event) {
        if (pendingLoginType >= 0
                && detailModel.article != null) {
            // A closed dialog still completes a type 2 favor without login, while type 1 undoes
            // the selected state and drops the parked click.
            if (pendingLoginType == 2) {
                toggleFavor();
            } else if (pendingLoginType == 1) {
                if (isViewAttached()) {
                    getView().setFavorSelected(false);
                }
                resetPendingAction();
            }
        }
    }

    private void initShare() {
        // actionHelper needs actionManager and messageHandler, and shareHelper needs both
        // actionManager and actionHelper, so they are built in this sequence.
        DetailShareListener shareDialogCallback = new DetailShareListener(this);
        actionManager = new ActionListener(getContext(), null, null);
        favorManager = new FavoriteForwardPresenter(getContext(), getView().getBaseActivity(), app, false);
        actionHelper = new DetailActionHelper(getView().getActivity(), ItemType.ARTICLE, messageHandler, actionManager, "detail");
        // The helper's item id is the media id only when detail info is already loaded; otherwise
        // it is left unset.
        if (detailModel.detailInfo != null) {
            actionHelper.setItemId(detailModel.detailInfo.mediaId);
        }
        actionHelper.initViews();
        shareHelper = new ShareHelper(getView().getActivity(), actionManager, actionHelper, 200);
        shareHelper.setShareMode(1);
        shareHelper.setSource(getView().getDetailExtra() != null ? getView().getDetailExtra().source : null);
        // Share-count updates go to DetailShareCallback, and dialog item clicks go to
        // DetailShareListener.
        shareHelper.setCountHandler(new DetailShareCallback(this));
        shareHelper.setDetailViewCallback(shareDialogCallback);
        shareHelper.setExtraJson(detailModel.buildExtraJson());
        shareHelper.setShareTitle(detailModel.category);
        shareHelper.setSource(detailModel.getSource());
    }
}
