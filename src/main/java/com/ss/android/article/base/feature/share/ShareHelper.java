/*
 * Opens the share panel for an article and carries out what is tapped on it. Each show path ends
 * in show(), which binds the article, its info, adId and groupId into fields, rebuilds the control
 * flags from the article and answer state, and opens BaseActionDialog with an
 * ActionItemClickListener on this helper. The package-private action methods then read those bound
 * fields; the two direct WeChat methods bind without a panel. After a WeChat, QQ or system share
 * reports success, shared() tells the count handler and the share callback.
 */
package com.ss.android.article.base.feature.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.model.SharePlatform;
import com.ss.android.action.ActionListener;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail.model.AnswerInfo;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail.presenter.DetailActionHelper;
import com.ss.android.article.base.feature.detail.view.ShareDialogCallback;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.subscribe.entry.SubscribeManager;
import com.ss.android.article.base.feature.user.social.ReportActivity;
import com.ss.android.article.base.ui.BaseActionDialog;
import com.ss.android.article.common.share.entry.ShareArgs;
import com.ss.android.article.common.share.weixin.CopyTextShareHandler;
import com.ss.android.article.common.share.weixin.LinkShareHandler;
import com.ss.android.article.common.share.weixin.QQShareHandler;
import com.ss.android.article.common.share.weixin.WeixinShareHelper;
import com.ss.android.article.share.dialog.ShareDialog;
import com.ss.android.article.share.entity.ShareItem;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.res.R;
import com.ss.android.wenda.answerlist.WendaActionHelper;

import org.json.JSONObject;

import java.util.EnumSet;

/**
 * The share glue of a list or detail screen: opens the share panel (BaseActionDialog) for an
 * article in the display mode the caller asks for, and carries out what is tapped on it (WeChat,
 * QQ, the system chooser, copying, favorite, report, repost to a bound platform ...). source is 200
 * on detail pages and 201 in lists.
 */
public class ShareHelper {

    /** Told the shared item's id after a share went out, to update what the screen shows. */
    public interface ShareCallback {
        void onUpdate(long itemId);
    }

    /** Told the group id after a share went out, to count it. */
    public interface IAdapterCountHandler {
        void onUpdate(long groupId);
    }

    /**
     * Host of the panel, toasts and started screens; show does nothing while it is null or
     * finishing.
     */
    final Activity activity;
    /**
     * Receives item actions such as favoriting and is handed to the WeChat and QQ handlers as
     * their listener.
     */
    final ActionListener actionManager;
    final DetailActionHelper detailHelper;
    /**
     * Passed to every BaseActionDialog as its source.
     */
    final int source;
    final boolean fromAnswer;
    /**
     * Article bound by the last show or direct share; shareContent, toggleFavor, toggleSubscribe
     * and shareToFeed read its fields directly, so they expect a bind with a non-null article
     * first.
     */
    Article shareItem;
    /**
     * Set by setArticleInfo or by each bind; its answerInfo decides the Q&A flags and the "more"
     * panel mode, and its itemId names the answer in comment and delete requests.
     */
    ArticleInfo articleInfo;
    /**
     * Copied from the article in bind, 0 for a null article; sent with stat events and to the
     * WeChat and QQ handlers.
     */
    long groupId;
    long adId;
    String referrer;
    String category;
    String shareTitle;
    /**
     * Event tag for the panel and stat events; the setter ignores empty values, so this default
     * stays until a non-empty one is set.
     */
    String eventTag = "xiangping";
    JSONObject extraJson;
    JSONObject logExtra;
    int shareMode;
    boolean useDefaultChannel;
    /**
     * Mode of the last panel shown; replaced by each show.
     */
    BaseActionDialog.DisplayMode displayMode = BaseActionDialog.DisplayMode.SHARE;
    /**
     * Rebuilt from scratch by each show, so flags of an earlier item never carry over.
     */
    EnumSet<BaseActionDialog.CtrlFlag> ctrlFlags = EnumSet.noneOf(BaseActionDialog.CtrlFlag.class);
    ShareDialogCallback detailViewCallback;
    private ShareDialogCallback itemListener;
    private ShareCallback shareCallback;
    private IAdapterCountHandler countHandler;

    /**
     * Defaults fromAnswer to false.
     */
    public ShareHelper(Activity activity, ActionListener actionManager, DetailActionHelper detailHelper, int source) {
        this(activity, actionManager, detailHelper, source, false);
    }

    public ShareHelper(Activity activity, ActionListener actionManager, DetailActionHelper detailHelper, int source,
                       boolean fromAnswer) {
        this.activity = activity;
        this.actionManager = actionManager;
        this.detailHelper = detailHelper;
        this.source = source;
        this.fromAnswer = fromAnswer;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setSource(String referrer) {
        this.referrer = referrer;
    }

    public void setEventTag(String eventTag) {
        if (!TextUtils.isEmpty(eventTag)) {
            this.eventTag = eventTag;
        }
    }

    public void setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
    }

    public void setLogExtra(JSONObject logExtra) {
        this.logExtra = logExtra;
    }

    public void setShareMode(int shareMode) {
        this.shareMode = shareMode;
    }

    public void setUseDefaultChannel(boolean useDefaultChannel) {
        this.useDefaultChannel = useDefaultChannel;
    }

    public void setArticleInfo(ArticleInfo articleInfo) {
        this.articleInfo = articleInfo;
    }

    public void setCountHandler(IAdapterCountHandler countHandler) {
        this.countHandler = countHandler;
    }

    public void setDetailViewCallback(ShareDialogCallback callback) {
        this.detailViewCallback = callback;
    }

    /** Hears panel taps before the built-in actions, as the detail view callback does. */
    public void setShareItemListener(ShareDialogCallback listener) {
        this.itemListener = listener;
        this.detailViewCallback = listener;
    }

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    /** The share panel of a list item or a detail page; a video gets the video panel. */
    public void shareItem(Article article, long adId, boolean fromDetail) {
        // SHARE_VIDEO_DETAIL only for a non-null article with video; a null article still reaches
        // show, which returns at once. The stored articleInfo is used.
        show(article, articleInfo, adId, article != null && article.hasVideo()
                ? BaseActionDialog.DisplayMode.SHARE_VIDEO_DETAIL : BaseActionDialog.DisplayMode.SHARE);
    }

    public void share(Article article, long adId, boolean fromDetail) {
        shareItem(article, adId, fromDetail);
    }

    public void share(Article article, ArticleInfo info, long adId) {
        show(article, info, adId, BaseActionDialog.DisplayMode.SHARE);
    }

    /**
     * Always the video detail mode, whatever withReport is.
     */
    public void share(Article article, ArticleInfo info, long adId, boolean withReport) {
        show(article, info, adId, BaseActionDialog.DisplayMode.SHARE_VIDEO_DETAIL);
    }

    /**
     * Same DETAIL_ALL panel as showDetailAll.
     */
    public void shareInTab(Article article, ArticleInfo info, long adId) {
        show(article, info, adId, BaseActionDialog.DisplayMode.DETAIL_ALL);
    }

    public void showShareMenu(Article article, long adId, boolean fromDetail) {
        shareItem(article, adId, fromDetail);
    }

    /**
     * The "more" panel: share targets and the item's actions (dislike, report, copy link ...); for a
     * Q&A answer the detail menu, with its author's comment switch and delete.
     */
    public void showMoreDialog(Article article, long adId, boolean withPgc) {
        // The answer check comes first, so a Q&A answer gets DETAIL_MENU even with media info.
        // Otherwise media info plus withPgc gives VIDEO_MORE; media info with withPgc false gives
        // VIDEO_MORE_NO_PGC, as does a null article (show then returns).
        show(article, articleInfo, adId, articleInfo != null && articleInfo.answerInfo != null
                ? BaseActionDialog.DisplayMode.DETAIL_MENU : article != null && article.mediaInfo != null && withPgc
                ? BaseActionDialog.DisplayMode.VIDEO_MORE : BaseActionDialog.DisplayMode.VIDEO_MORE_NO_PGC);
    }

    public void showMoreMenu(Article article, long adId) {
        // The "more" panel with the media entry allowed.
        showMoreDialog(article, adId, true);
    }

    public void showDetailAll(Article article, ArticleInfo info, long adId) {
        show(article, info, adId, BaseActionDialog.DisplayMode.DETAIL_ALL);
    }

    public void showDetailMenu(Article article, ArticleInfo info, long adId) {
        show(article, info, adId, BaseActionDialog.DisplayMode.DETAIL_MENU);
    }

    public void showDetailMenuWithFlag(Article article, ArticleInfo info, long adId, boolean withPgc) {
        show(article, info, adId, withPgc ? BaseActionDialog.DisplayMode.VIDEO_MORE
                : BaseActionDialog.DisplayMode.VIDEO_MORE_NO_PGC);
    }

    /** Shares straight to WeChat Moments, the first channel of the panel. */
    public void shareToPrimaryChannel(Article article, long adId) {
        // Rebinds the stored articleInfo; unlike show, nothing checks the activity or the article
        // before sharing.
        bind(article, articleInfo, adId);
        shareToWeiXin(1);
    }

    /** Shares straight to a WeChat chat. */
    public void shareToSecondaryChannel(Article article, long adId) {
        bind(article, articleInfo, adId);
        shareToWeiXin(0);
    }

    /**
     * Stores what the action methods work on; groupId falls back to 0 for a null article.
     */
    private void bind(Article article, ArticleInfo info, long adId) {
        this.shareItem = article;
        this.articleInfo = info;
        this.adId = adId;
        this.groupId = article != null ? article.groupId : 0L;
    }

    private void show(Article article, ArticleInfo info, long adId, BaseActionDialog.DisplayMode mode) {
        // Returns before bind, so the fields of the previous item stay in place.
        if (activity == null || activity.isFinishing() || article == null) {
            return;
        }
        bind(article, info, adId);
        displayMode = mode;
        // WeChat, HTML share and report are in every panel; the other flags depend on the item.
        ctrlFlags = EnumSet.of(BaseActionDialog.CtrlFlag.hasWeixin, BaseActionDialog.CtrlFlag.hasHtmlShare,
                BaseActionDialog.CtrlFlag.hasReport);
        // hasFavor is added only when the article is already favorited.
        if (article.userRepin) {
            ctrlFlags.add(BaseActionDialog.CtrlFlag.hasFavor);
        }
        AnswerInfo answer = info != null ? info.answerInfo : null;
        if (answer != null && answer.canBanComment) {
            // A banned comment section offers allowing, an open one offers banning; both need
            // canBanComment.
            ctrlFlags.add(answer.isBanComment ? BaseActionDialog.CtrlFlag.hasAskAllowComment
                    : BaseActionDialog.CtrlFlag.hasAskBanComment);
        }
        if (answer != null && answer.canDeleteAnswer) {
            ctrlFlags.add(BaseActionDialog.CtrlFlag.hasAskDeleteAnswer);
        }
        // The listener holds this helper, so taps reach the action methods below with the fields
        // just bound.
        BaseActionDialog dialog = new BaseActionDialog(activity, new ActionItemClickListener(this), source, eventTag,
                mode, ctrlFlags);
        dialog.setShareInfo(article);
        dialog.setGroupId(article.groupId);
        dialog.setItemId(article.itemId);
        dialog.setAdId(adId);
        dialog.setEventExtra(extraJson);
        dialog.show();
    }

    void sendStatEvent(Object[] args) {
        // The label is the second argument when it is a String; for example {view, "copy"} logs
        // "copy" under eventTag, while fewer than two arguments or a non-String logs nothing.
        String label = args.length > 1 && args[1] instanceof String ? (String) args[1] : null;
        if (!TextUtils.isEmpty(label)) {
            AdEventTracker.onEvent(activity, eventTag, label, groupId, adId, extraJson);
        }
    }

    void showToast(int iconRes, int textRes) {
        // An iconRes of 0 picks the done icon.
        ToastUtils.showToast(activity, iconRes != 0 ? iconRes : ResourceIds.drawable.toast_done_icon, textRes);
    }

    /**
     * Each callback runs only with a bound item: the count handler gets its groupId, the share
     * callback its itemId.
     */
    private void shared() {
        if (shareItem != null && countHandler != null) {
            countHandler.onUpdate(shareItem.groupId);
        }
        if (shareItem != null && shareCallback != null) {
            shareCallback.onUpdate(shareItem.itemId);
        }
    }

    /** scene 1: Moments, 0: a chat. */
    void shareToWeiXin(int scene) {
        // The helper instance depends on scene; shared() runs only when share reports success.
        WeixinShareHelper helper = WeixinShareHelper.getInstanceWithType(activity, AppData.getInstance3(), scene);
        helper.setGroupId(groupId);
        helper.setListener(actionManager);
        if (helper.share(shareItem, scene)) {
            shared();
        }
    }

    void shareToQq() {
        QQShareHandler handler = new QQShareHandler(activity);
        handler.setEventListener(actionManager);
        handler.setGroupId(groupId);
        if (handler.share(shareItem)) {
            shared();
        }
    }

    /** The system's share chooser. */
    void shareToSystem() {
        // Counted as shared only when the handler reports success.
        if (new LinkShareHandler(activity).share(shareItem)) {
            shared();
        }
    }

    /** Copies the title and link as text. */
    void shareContent() {
        // Uses the item's title and shareTitle, which stays null until setShareTitle is called;
        // copying does not call shared().
        ShareArgs args = new ShareArgs(shareItem.title, shareTitle, "copy", null);
        new CopyTextShareHandler(activity).share(shareItem, args);
    }

    /** Favorites the item, or takes the favorite back; the entry shows the new state. */
    void toggleFavor(ShareItem item, View view, ShareDialog dialog) {
        // The local state flips before the request: action 4 favorites, 5 takes the favorite back,
        // and the entry's selection and the toast follow the new value.
        boolean repin = !shareItem.userRepin;
        shareItem.userRepin = repin;
        if (actionManager != null) {
            actionManager.sendItemAction(repin ? 4 : 5, shareItem, adId);
        }
        item.selected = repin;
        showToast(0, repin ? R.string.share_favor_done : R.string.share_favor_undone);
    }

    void reportContent() {
        ReportActivity.startReport(activity, shareItem, adId, 0);
    }

    /** Closes (true) or opens (false) the comments of the answer being shared. */
    void sendDiggRequest(boolean digg, ShareDialog dialog) {
        // Without a bound answer nothing is sent.
        if (articleInfo == null) {
            return;
        }
        // digg true sends 1, false sends 0; ActionCallback is given digg and the dialog.
        WendaActionHelper.commentAnswer(digg ? 1 : 0, String.valueOf(articleInfo.itemId), null,
                new ActionCallback(this, digg, dialog));
    }

    /** Asks before deleting the answer being shared. */
    void showConfirmDialog(Activity activity) {
        // The parameter shadows the field: this activity is the one checked and the one hosting
        // the question.
        if (articleInfo == null || activity.isFinishing()) {
            return;
        }
        // Captured now so confirming deletes the answer bound when asked, even if a later show
        // rebinds articleInfo first.
        final ArticleInfo info = articleInfo;
        new ThemedDialog.Builder(activity)
                .setMessage(R.string.share_delete_answer_confirm)
                .setPositiveButton(R.string.share_confirm, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        WendaActionHelper.deleteAnswer(String.valueOf(info.itemId), null, new ActionDoneCallback(ShareHelper.this));
                    }
                })
                .setNegativeButton(R.string.share_cancel, new CancelClickListener(this))
                .show();
    }

    /** Back from the delete question: the comment box of the detail page opens again. */
    void requestDetailComments() {
        if (detailHelper != null) {
            // Nothing happens without a detail helper.
            detailHelper.tryShowCommentDialog();
        }
    }

    /** Subscribes to the media account of the item, or unsubscribes. */
    void toggleSubscribe() {
        // Items without media info have nothing to subscribe to.
        if (shareItem.mediaInfo == null) {
            return;
        }
        // Sets the opposite of the entry's current subscription state.
        SubscribeManager.getInstance().setEntrySubscribed(shareItem.mediaInfo.entryItem,
                !shareItem.mediaInfo.entryItem.isSubscribed());
    }

    /** Reposts the item to the first platform bound to the account, or asks to log in. */
    void shareToFeed() {
        AccountManager2 account = AccountManager2.getInstance();
        // Not logged in: only the login is started, and the repost needs another tap afterwards.
        if (!account.isLogin()) {
            account.login(activity);
            return;
        }
        // Returns inside the first pass, so only the first bound platform is used; an empty list
        // falls through to the failure toast.
        for (SharePlatform platform : account.getSharePlatforms()) {
            Intent intent = new Intent(activity, RepostActivity2.class);
            intent.putExtra("platform", platform.platformName);
            // The item_id extra carries the groupId, and group_item_id carries the itemId.
            intent.putExtra("item_id", shareItem.groupId);
            intent.putExtra("group_item_id", shareItem.itemId);
            intent.putExtra("aggr_type", shareItem.aggrType);
            intent.putExtra("ad_id", adId);
            // The title fills the repost text.
            intent.putExtra("repost_content", shareItem.title);
            activity.startActivity(intent);
            return;
        }
        showToast(ResourceIds.drawable.toast_fail_icon, ResourceIds.string.platform_not_authorized);
    }
}
