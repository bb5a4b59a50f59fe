/*
 * Fills a reusable update row and routes its taps. The constructor builds seven small listener
 * objects, each holding this holder and reading its item, listener and activity only when clicked;
 * it then resolves the row's views and attaches those listeners once. bindItem swaps in a new item
 * and rewrites the views from it, and before the first bind item is null, so most listeners ignore
 * taps. Digg, reply and profile actions go to the ActionListener and shares go to
 * UpdateShareHelper. The span callback onDiggClick opens the detail screen directly.
 */
package com.ss.android.article.base.feature.update.presenter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.account.AccountManager2;
import com.ss.android.action.cell.ActionBaseCell;
import com.ss.android.article.base.R;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.feed.cell.ViewPool;
import com.ss.android.article.base.feature.share.UpdateShareHelper;
import com.ss.android.article.base.feature.update.activity.CommentClickSpan;
import com.ss.android.article.base.feature.update.activity.UpdateDetailActivity;
import com.ss.android.article.base.feature.update.model.ReplyDraft;
import com.ss.android.article.base.feature.update.model.ReplyItem;
import com.ss.android.article.base.feature.update.model.UpdateComment;
import com.ss.android.article.base.feature.update.model.UpdateItem;
import com.ss.android.article.base.feature.update.model.UpdateItemHolder;
import com.ss.android.article.base.imageutil.FeedStrings;
import com.ss.android.article.base.imageutil.link.LinkHandler;
import com.ss.android.article.base.imageutil.link.LinkTextHelper;
import com.ss.android.article.base.ui.DiggLayout;
import com.ss.android.article.base.ui.EllipsisTextView;
import com.ss.android.article.base.ui.PriorityLinearLayout;
import com.ss.android.article.base.ui.ScaleBadgeImageView;
import com.ss.android.article.base.ui.WatermarkImageView;
import com.ss.android.article.common.Pools;
import com.ss.android.article.common.entity.state.ItemActionState;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.loader.ImageLoader2;
import com.ss.android.newmedia.adbrowser.RelativeTimeFormatter;
import com.ss.android.theme.ThemeResolver;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Binds one UpdateItemHolder to a feed row and forwards user actions to the ActionListener. A
 * holder is rebound for each item shown, so every bind must reset all views it touches.
 */
public class UpdateViewHolder extends ActionBaseCell implements CommentClickSpan.SpanListener {

    /**
     * Content text sizes in sp, indexed by the app's font size mode. getTextSize falls back to the
     * first entry (16) for any index outside 0 to 3.
     */
    private static int[] textSizes = new int[]{16, 14, 18, 20};

    private static int[] smallTextSizes = new int[]{14, 12, 16, 18};

    ImageView badgeIcon;
    View rootView;
    AsyncImageView avatarView;
    TextView messageText;
    DiggLayout diggLayout;
    View headerContainer;
    TextView nameText;
    TextView tagText;
    ImageView tagIcon;
    PriorityLinearLayout imageContainer;
    TextView titleText;
    EllipsisTextView contentText;
    TextView expandText;
    View errorContainer;
    TextView timeText;
    TextView sourceText;
    TextView replyButton;
    View bottomBar;
    View footerView;
    /**
     * Pool of up to nine watermark views, created in initState.
     */
    Pools.Pool<WatermarkImageView> watermarkPool;
    Pools.Pool<RelativeLayout> relativeLayoutPool;
    LayoutInflater inflater;
    /**
     * Avatar size in pixels from R.dimen.avatar_size; bindItem also uses it to size the VIP badge.
     */
    int avatarSize;
    boolean nightMode;
    private int sourceType;
    private ImageLoader2 imageLoader;
    private ViewPool<View> viewPool;
    /**
     * Receives digg, reply, profile and comment actions. applyDiggState does nothing without it,
     * and the non-own path of forwardReply needs it set.
     */
    ActionListener listener;
    AccountManager2 accountManager;
    AppData app;
    Activity activity;
    Resources resources;
    RelativeTimeFormatter dateFormatter;
    boolean linkEnabled = false;
    /**
     * Created on the first bind that has content, then reused for later items.
     */
    private LinkHandler linkHandler;
    /**
     * Read from AppData at construction and applied on every bind by updateTextSize.
     */
    int textSizeLevel;
    /**
     * Set by bindItem and read by the click listeners at click time, so a tap acts on the item
     * currently bound.
     */
    public UpdateItem item;
    public UpdateItemHolder<UpdateItem> itemWrapper;
    UpdateDataFactory diggHelper;
    /**
     * Copy of the shared flag, taken at the start of the latest bind.
     */
    public boolean pending = false;
    final CommentClickSpan.SpanListener spanListener;
    /**
     * When true, the content keeps its line settings and expandText is wired up; when false, the
     * content shows every line.
     */
    boolean expanded;
    int source;
    String logPage;
    AtomicBoolean flag;
    boolean isTopicFeed;
    ScaleBadgeImageView diggAnimView;
    boolean isForward;
    boolean isFromList;
    private final int[] locationBuffer = new int[2];
    ImageView shareButton;
    private String shareSource;
    private String explicitDesc;
    View.OnClickListener actionListener;
    /**
     * Starts as true, so setOnActionListener applies the report text and listener unless
     * setNotSelf(false) was called first.
     */
    boolean notSelf = true;

    /**
     * Built before initView so that bindListeners can attach them.
     */
    final View.OnClickListener contentClickListener;
    final View.OnClickListener avatarClickListener;
    final View.OnClickListener nameClickListener;
    final View.OnClickListener shareClickListener;
    final View.OnClickListener diggClickListener;
    final View.OnLongClickListener longClickListener;
    final EllipsisTextView.OnEllipsisStatusChangeListener ellipsisListener;

    /**
     * shareButton comes from the caller rather than from root and must be non-null, because
     * bindListeners attaches a listener to it. initView runs last because it needs activity and
     * diggAnimView to be set.
     */
    public UpdateViewHolder(Activity activity, View root, ActionListener listener, ScaleBadgeImageView diggAnimView, int source, boolean expanded, String logPage, AtomicBoolean flag, boolean isTopicFeed, Pools.Pool<RelativeLayout> relativeLayoutPool, boolean isFromList, ImageView shareButton){

        contentClickListener = new ContentClickListener(this);
        avatarClickListener = new AvatarClickListener(this);
        nameClickListener = new NameClickListener(this);
        shareClickListener = new ShareClickListener(this);
        diggClickListener = new DiggClickListener(this);
        longClickListener = new ContentLongClickListener(this);
        ellipsisListener = new EllipsisStatusListener(this);

        this.listener = listener;
        accountManager = AccountManager2.getInstance();
        app = AppData.getInstance3();
        this.activity = activity;
        resources = this.activity.getResources();
        dateFormatter = new RelativeTimeFormatter(activity);
        textSizeLevel = app.getFontSizeMode();
        spanListener = this;
        this.expanded = expanded;
        this.source = source;
        this.logPage = logPage;
        textSizeLevel = app.getFontSizeMode();
        this.flag = flag;
        this.isTopicFeed = isTopicFeed;
        diggHelper = UpdateDataFactory.getInstance(this.activity);
        this.relativeLayoutPool = relativeLayoutPool;
        this.isFromList = isFromList;
        this.diggAnimView = diggAnimView;
        this.shareButton = shareButton;
        initView(root);
    }

    /**
     * Logged-out users get a logoff event and the login screen instead of the detail screen.
     */
    private void openAllComments(long itemId) {
        if (!accountManager.isLogin()) {
            logClick("logoff_click_all_comments");
            accountManager.gotoLogin(activity);
            return;
        }
        logClick("click_all_comments");
        UpdateDetailActivity.launchWithCommentFlag(activity, itemId, 0L, true, this.itemWrapper, this.source, -1, false);
    }

    private void initView(View root) {
        initState();
        bindViews(root);
        bindListeners();
    }

    /**
     * diggIng is the digg state before the tap: it is stored as alreadyDigged, and the animation
     * plays only when it was false. Example: a first digg on an update with count 7 shows the
     * display form of 7, animates, and notifies the listener with alreadyDigged false; a repeat
     * tap shows 7 without animation. With a null listener nothing changes, not even the text.
     */
    void applyDiggState(UpdateComment diggData, boolean diggIng, int digNum) {
        if (diggData != null && listener != null) {
            diggData.alreadyDigged = diggIng;
            diggLayout.setText(ToastUtils.getDisplayCount(digNum));
            if (!diggData.alreadyDigged) {
                diggLayout.playDiggAnimation();
            }
            listener.onDiggClick(diggData);
        }
    }

    private void logEvent(String tag, String label) {
        AdEventTracker.onEvent(this.activity, tag, label);
    }

    private int getTextSize(int sizeIndex) {
        return (sizeIndex >= 0 && sizeIndex < textSizes.length) ? textSizes[sizeIndex] : textSizes[0];
    }

    /**
     * A reply to the user's own reply goes to diggHelper.replyToComment; every other reply becomes
     * an UpdateComment for the listener. replyItem.user is read only when the user is logged in,
     * so a logged-in tap needs a non-null user.
     */
    private void forwardReply(long id, ReplyDraft replyUser, ReplyItem replyItem) {
        if (accountManager != null && accountManager.isLogin() && (accountManager.getUserId() == replyItem.user.mUserId)) { /* 如果是我自己的回复*/
            diggHelper.replyToComment(this.activity, this.item, replyItem, this.source);
        } else {
            UpdateComment reply = new UpdateComment(id, replyUser, replyItem, "", 0);
            listener.onReplyComment(reply);
        }
    }

    /**
     * Every view except shareButton comes from root. The layout must provide the ids that
     * bindListeners, bindItem and setNotSelf use without null checks.
     */
    private void bindViews(View root) {
        rootView = root.findViewById(R.id.update_item_root);
        avatarView = (AsyncImageView) root.findViewById(R.id.avatar);
        badgeIcon	= (ImageView) root.findViewById(R.id.avatar_badge);
        messageText = (TextView) root.findViewById(R.id.message_text);
        diggLayout = (DiggLayout) root.findViewById(R.id.digg_layout);
        diggLayout.setDiggAnimationView(diggAnimView);
        headerContainer = root.findViewById(R.id.user_info_layout);
        nameText = (TextView) root.findViewById(R.id.user_name);
        tagText = (TextView) root.findViewById(R.id.verify_text);
        tagIcon = (ImageView) root.findViewById(R.id.verify_icon);
        imageContainer = (PriorityLinearLayout) root.findViewById(R.id.user_badge_layout);
        titleText = (TextView) root.findViewById(R.id.title_text);
        errorContainer = root.findViewById(R.id.time_layout);
        timeText = (TextView) root.findViewById(R.id.time_text);
        sourceText = (TextView) root.findViewById(R.id.source_text);
        replyButton = (TextView) root.findViewById(R.id.reply_button);
        bottomBar = root.findViewById(R.id.bottom_layout);
        contentText = (EllipsisTextView) root.findViewById(R.id.content_text);
        expandText = (TextView) root.findViewById(R.id.expand_text);
        footerView = root.findViewById(R.id.footer_view);
    }

    /**
     * Sends logPage as the event tag and the given tag as its label.
     */
    final void logClick(String tag) {
        logEvent(logPage, tag);
    }

    private void initState() {
        watermarkPool = new Pools.SimplePool<WatermarkImageView>(9);
        inflater = LayoutInflater.from(activity);
        avatarSize = activity.getResources().getDimensionPixelSize(R.dimen.avatar_size);
    }

    private void initLinkHandler() {
        if (linkHandler == null) {
            linkHandler = new WebViewSpanHandler(this, activity);
        }
    }

    /**
     * Example: font size mode 2 gives 18sp. Outside expanded mode, maxLines and ellipsize are
     * cleared so the whole text shows; inside it, expandText gets the same size.
     */
    private void updateTextSize() {
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize(textSizeLevel));
        if (!expanded) {
            contentText.setMaxLines(Integer.MAX_VALUE);
            contentText.setEllipsize(null);
        } else {
            expandText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize(textSizeLevel));
        }
    }

    /**
     * Clears what bindItem fills only inside its user branch, so an item without a user does not
     * show the previous author's avatar, name or verification tag.
     */
    private void clearState() {
        avatarView.setUrl(null);
        nameText.setText("");
        tagText.setVisibility(View.GONE);
        tagIcon.setVisibility(View.GONE);
    }

    private String getShareChannel() {
        if (isForward) {
            return "share_update_post";
        } else if (isFromList) {
            return "share_update_post";
        }
        return "share_update_post";
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setExplicitDesc(String explicitDesc) {
        this.explicitDesc = explicitDesc;
    }

    /**
     * The footer action of the shown update: the screen's action (a report) for someone else's
     * update; for the reader's own one, deleting it.
     */
    public void setOnActionListener(View.OnClickListener actionListener) {
        this.actionListener = actionListener;
        setNotSelf(notSelf);
    }

    /**
     * Own updates get the delete label and a new DeleteClickListener. Other updates get the report
     * label and the listener from setOnActionListener, which may still be null. The label is set
     * only when footerView is a TextView.
     */
    public void setNotSelf(boolean notSelf) {
        this.notSelf = notSelf;
        if (footerView instanceof TextView) {
            ((TextView) footerView).setText(notSelf ? R.string.menu_report : R.string.update_delete);
        }
        footerView.setOnClickListener(notSelf ? actionListener : new DeleteClickListener(this));
    }

    @Override
    public void onReplyClick(long contentId, ReplyDraft replyUser, ReplyItem replyItem) {
        forwardReply(contentId, replyUser, replyItem);
    }

    public void setReplyClickListener(View.OnClickListener replyListener) {
        this.replyButton.setOnClickListener(replyListener);
    }

    /**
     * Merges into the bound item, so bindItem must have run first; a null argument is ignored.
     */
    public void addItem(UpdateItem item) {
        if (item != null) {
            this.item.mergeFrom(item);
        }
    }

    public void bindItem(UpdateItemHolder<UpdateItem> itemWrapper) {
        // A null wrapper or item returns before clearState, leaving the previous item's views and
        // fields in place.
        if (itemWrapper == null || itemWrapper.item == null) {
            return;
        }
        clearState();
        // Read first and written to the pending field at the end of the bind.
        boolean pending = flag.get();
        this.itemWrapper = itemWrapper;
        UpdateItem item = itemWrapper.item;
        this.item = item;

        // A cached digg in the app-wide state map, keyed by the item key, can only turn userDigg
        // on; a cached non-digg leaves the item's own value.
        ItemActionState cacheModel = AppData.getInstance3().updateStatMap.get(item.getItemKey());
        if (cacheModel != null) {
            if (cacheModel.digged && this.item != null) {
                this.item.userDigg = cacheModel.digged;
            }
        }

        if (this.item.user != null) {
            avatarView.setUrl(this.item.user.avatarUrl);
        }
        // The VIP badge appears only on list rows for users of type 1. Each time it shows, it is
        // resized to avatarSize and offset by -5.5dp.
        boolean hasBadgeIcon =
                isFromList && item.user != null && item.user.userType == 1;
        ToastUtils.setViewVisibility(badgeIcon, hasBadgeIcon ? View.VISIBLE : View.GONE);
        if (hasBadgeIcon) {
            ToastUtils.updateLayout(badgeIcon, avatarSize, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
            ToastUtils.updateLayoutMargin(badgeIcon, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, 0,
                    (int) ToastUtils.dip2Px(activity, -5.5f));
            badgeIcon.setImageResource(ThemeResolver.getResId(
                    R.drawable.avatar_vip_badge, nightMode));
        }
        // A wrapper message (or the screen's explicit description) replaces the time and source
        // row.
        String message = !StringUtils.isEmpty(explicitDesc) ? explicitDesc : itemWrapper.message;
        if (!StringUtils.isEmpty(message)) {
            ToastUtils.setViewVisibility(messageText, View.VISIBLE);
            messageText.setText(message);
            ToastUtils.setViewVisibility(errorContainer, View.GONE);
        } else {
            ToastUtils.setViewVisibility(errorContainer, View.VISIBLE);
            ToastUtils.setViewVisibility(messageText, View.GONE);

            // The source text belongs to the time row, and an empty source description hides it.
            if (StringUtils.isEmpty(this.item.sourceDesc)) {
                ToastUtils.setViewVisibility(sourceText, View.GONE);
            } else {
                ToastUtils.setViewVisibility(sourceText, View.VISIBLE);
                sourceText.setText(this.item.sourceDesc);
            }

            // createTime is in seconds, and the 1000L factor gives milliseconds as a long.
            // Example: 1,500,000,000 becomes 1,500,000,000,000, which is beyond int range.
            timeText.setText(dateFormatter.formatTime(itemWrapper.item.createTime * 1000L));
        }
        // Removes the previous item's badge images before the user's badges are added.
        FeedStrings.clearImages(imageContainer,  3, imageLoader, viewPool);
        if (this.item.user != null) {
            nameText.setText(this.item.user.name);
            // The tag text and icon show only for verified users with non-empty verified content.
            if (item.user.isVerified && !TextUtils.isEmpty(item.user.verifiedContent)) {
                tagText.setVisibility(View.VISIBLE);
                tagIcon.setVisibility(View.VISIBLE);
                tagText.setText(item.user.verifiedContent);
                tagText.post(new ReplierAvatarClickListener(this));
            } else {
                tagText.setVisibility(View.GONE);
                tagIcon.setVisibility(View.GONE);
            }
            // Badges are drawn at 13dp, converted to pixels for this display, with
            // R.dimen.badge_spacing between them.
            final int imageSize = (int) ToastUtils.dip2Px(this.activity, 13);
            FeedStrings.bindImages(this.activity, this.imageLoader, this.item.user.badgeList,
                    imageSize, imageContainer, this.viewPool, activity.getResources().getDimensionPixelSize(R.dimen.badge_spacing));
        }
        if (!StringUtils.isEmpty(this.item.title)) {
            ToastUtils.setViewVisibility(titleText, View.VISIBLE);
            titleText.setText(this.item.title);
        } else {
            ToastUtils.setViewVisibility(titleText, View.GONE);
        }
        // Links in the content become spans handled by linkHandler; empty content hides the view.
        if (!StringUtils.isEmpty(this.item.content)) {
            initLinkHandler();
            CharSequence spanned = LinkTextHelper.parseLinks(activity, this.item.content, linkHandler);
            contentText.setText(TextUtils.concat(spanned), TextView.BufferType.SPANNABLE);
            // Set on every bind, using the current linkEnabled value.
            contentText.setMovementMethod(new LinkTextHelper.ClickableMovementMethod(activity, linkEnabled));
            ToastUtils.setViewVisibility(contentText, View.VISIBLE);
        } else {
            ToastUtils.setViewVisibility(contentText, View.GONE);
        }
        // Mirrors userDigg after the cache check above.
        diggLayout.setSelected(this.item.userDigg);
        // A zero count shows the default label instead of 0.
        if (this.item.diggCount == 0) {
            diggLayout.setText(R.string.digg_default_text);
        } else {
            diggLayout.setText(ToastUtils.getDisplayCount(this.item.diggCount));
        }
        if (pending) {
            this.pending = true;
        } else {
            this.pending = false;
        }
        // Runs last so the content's size and line settings match the current mode.
        updateTextSize();
    }


    /**
     * Type 1 is a digger and type 2 a replier, and each is logged with a logged-in or logged-out
     * tag. Any other type opens the profile with an empty source and no event. Users without a
     * positive id are ignored.
     */
    @Override
    public void onPositionClick(ReplyDraft user, int type) {
        if (activity != null && user != null && user.userId > 0) {
            String fromWhere = "";
            if (type == 1) {
                fromWhere = "feeddigg";
                if (accountManager.isLogin()) {
                    logClick("click_digger");
                } else {
                    logClick("logoff_click_digger");
                }
            } else if (type == 2) {
                fromWhere = "feedcom";
                if (accountManager.isLogin()) {
                    logClick("click_replier");
                } else {
                    logClick("logoff_click_replier");
                }
            }
            app.openProfile(activity, user.userId, user.name, user.avatarUrl, fromWhere, true);
        }
    }

    public void setImageLoader(ImageLoader2 imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setReplyVisible(boolean visible) {
        if (visible) {
            replyButton.setVisibility(View.VISIBLE);
        } else {
            replyButton.setVisibility(View.GONE);
        }
    }

    /**
     * Span callback that opens the full comment list for the given id through openAllComments.
     */
    @Override
    public void onDiggClick(long id) {
        openAllComments(id);
    }

    public void setShareSource(String source) {
        this.shareSource = source;
    }

    /**
     * The content click listener sits on the row root, the content text and, in expanded mode,
     * expandText. The content text also takes long clicks for the copy dialog.
     */
    public void bindListeners() {
        rootView.setOnClickListener(contentClickListener);
        nameText.setOnClickListener(nameClickListener);
        avatarView.setOnClickListener(avatarClickListener);
        shareButton.setOnClickListener(shareClickListener);
        diggLayout.setOnClickListener(diggClickListener);
        contentText.setOnLongClickListener(longClickListener);
        contentText.setOnClickListener(contentClickListener);
        if (this.expanded) {
            contentText.setOnEllipsisStatusChangeListener(ellipsisListener);
            expandText.setOnClickListener(contentClickListener);
        }
    }

    public void share() {
        int type = isForward ? 204 : 203;
        // sourcePage is a bit set: 1 for a topic feed and 2 for a list. Example: a topic feed list
        // row gives 3, a plain list row 2, and neither gives 0. The share type is 204 for
        // forwarded items and 203 otherwise.
        int sourcePage = (isTopicFeed ? 1 : 0) | (isFromList ? 2 : 0);
        new UpdateShareHelper(this.activity, this.item, this.source,
                sourcePage, type, getShareChannel()).share();
    }

    /**
     * Callbacks for user actions on a row.
     */
    public static interface ActionListener {
        /**
         * Called by ContentClickListener with needRefresh false.
         */
        void openComments(long dongTaiId, UpdateItemHolder<UpdateItem> item, boolean needRefresh);

        /**
         * Receives replies to other users' replies from forwardReply.
         */
        void onReplyComment(UpdateComment option);

        /**
         * Receives digg actions from applyDiggState, with alreadyDigged set to the state before
         * the tap.
         */
        void onDiggClick(UpdateComment option);

        /**
         * enterForm is click_avatar or click_name, depending on the tapped view.
         */
        void onProfileClick(ReplyDraft user, String enterForm);
    }
}
