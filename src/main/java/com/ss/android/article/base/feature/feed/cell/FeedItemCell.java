/*
 * Binds one feed entry, an Article held by the base class's feedItem, into a recycled list row,
 * and handles that row's digg, bury, share, comment, like and inline-video actions. The row layout
 * is chosen by the item's cell style and by whether it is a video card. bindData is the entry
 * point: it takes the Article, registers share and digg callbacks, then runs bindCellType,
 * bindItemData, bindDescriptionView, bindLikeButton, adjustBottomMargin, bindTagView and
 * clearTopMargin in that order, because each step reads cellType and view visibility left by the
 * steps before it. unbindData reverses the work before the row is reused: it drops the callbacks
 * and click listeners, and unless the last bind found no Article it restores margins and hides
 * whatever the previous cellType showed. bindState and cellType are the state the two passes
 * share, and every listener field is built once per cell with a reference back to it, so handlers
 * read the current item when they fire.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.action.ActionListener;
import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.constants.ScreenDimens;
import com.ss.android.article.base.feature.controller.FeedController;
import com.ss.android.article.base.feature.favorite.FavoriteActivity;
import com.ss.android.article.base.feature.feed.CellActionCallback;
import com.ss.android.article.base.feature.feed.FeedHeaderController;
import com.ss.android.article.base.feature.feed.FeedLabelStyler;
import com.ss.android.article.base.feature.feed.activity.InfoLayout;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.MediaAccount;
import com.ss.android.article.base.feature.share.ShareHelper;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.cache.VideoCacheController;
import com.ss.android.article.base.imageutil.FeedStrings;
import com.ss.android.article.base.imageutil.ImageHelper;
import com.ss.android.article.base.imageutil.ImageLoadHelper;
import com.ss.android.article.base.imageutil.JsonBuilder;
import com.ss.android.article.base.ui.AlignedDrawableSpan;
import com.ss.android.article.base.ui.DiggLayout;
import com.ss.android.article.base.ui.ForeGroundImageView;
import com.ss.android.article.base.ui.ScaleBadgeImageView;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.load.AsyncLoader;
import com.ss.android.common.util.NetworkStatusMonitor;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.image.ImageLoader;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.model.digg.DiggInfo;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.forward.FavoriteForwardPresenter;
import com.ss.android.newmedia.adbrowser.RelativeTimeFormatter;
import com.ss.android.newmedia.adbrowser.ToastDialog;
import com.ss.android.resource.values.ColorRes;
import com.ss.android.resource.values.DimenRes;
import com.ss.android.resource.values.IdRes;
import com.ss.android.resource.values.StringRes;
import com.ss.android.resource.values.ViewIds;
import com.ss.android.theme.ThemeResolver;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list-row binder built on FeedCellBase, which supplies the view fields used here (titleView,
 * infoLayout, coverImage and the rest). It also acts as a FeedHeaderController, so the owner can
 * ask, through isHeaderShown, whether cover loading was deferred for this row and switch that flag
 * with setHeaderVisible.
 */
public class FeedItemCell extends FeedCellBase implements FeedHeaderController {

    /**
     * Header flag returned by isHeaderShown. bindItemData sets it to true when a video was playing
     * at bind time and to false otherwise, setHeaderVisible overwrites it, and unbindData clears
     * it.
     */
    private boolean diggEnabled = false;
    /**
     * Each listener below is created once per cell and holds this cell, so a click looks up item
     * and feedItem when it happens. No listener keeps the Article that was bound when it was
     * built.
     */
    private View.OnClickListener groupClickListener = new AuthorClickListener(this);

    private View.OnClickListener urlClickListener = new MediaClickListener(this);
    private View.OnTouchListener pressTouchListener = new MediaTouchListener(this);
    /**
     * Registered under DIGG_EVENT in bindData and removed in unbindData, so only a row that is
     * currently bound receives digg broadcasts.
     */
    private ActionCallback actionCallback = new DiggCallback(this);
    /**
     * Registered under SHARE_EVENT only when shareCallback is non-null at bind time. unbindData
     * removes it under the same condition.
     */
    private ActionCallback shareActionCallback = new ShareResultCallback(this);
    private final View.OnClickListener commentClickListener = new CommentClickListener(this);
    private View.OnClickListener itemClickListener = new ItemClickListener(this);
    private final View.OnClickListener dislikeClickListener = new DislikeClickListener(this);
    private final View.OnClickListener moreActionClickListener = new MoreActionClickListener(this);
    private final View.OnClickListener actionIconClickListener = new ActionIconClickListener(this);
    private final View.OnClickListener likeButtonClickListener = new LikeButtonClickListener(this);
    private final View.OnClickListener likeBarClickListener = new LikeBarClickListener(this);
    private View.OnClickListener actionBarClickListener = new ActionBarClickListener(this);
    private final View.OnClickListener videoClickListener = new VideoClickListener(this);
    /**
     * Attached to the video controller by playVideo each time that method starts playback from
     * this row.
     */
    private IVideoController.IPlayCompleteListener playCompleteListener = new VideoPlayCompleteListener(this);

    /**
     * Avatar loader handed to infoLayout in bindData, and only when infoLayout does not already
     * have one.
     */
    private ImageLoader avatarLoader;
    /**
     * Used without a null check by the author, user and category avatar binds and by
     * resetCellViews, so setImageLoader must run before the first bind that reaches those paths.
     */
    private ImageLoader imageLoader;
    /**
     * Set by setShareCallback. When null, share-event registration is skipped and notifyShare does
     * nothing.
     */
    ShareHelper shareCallback;

    /**
     * Read only in unbindData, which asks it to load by groupId when the item is pending and the
     * helper is active. When it is null that step is skipped.
     */
    private AsyncLoader<Long, Article, Void, Void, Boolean> diggLoader;

    /**
     * Shared flag passed in by the owner. bindItemData reads it once per bind to decide whether to
     * load the cover now or leave diggEnabled set.
     */
    private AtomicBoolean videoPlaying;
    /**
     * Starts at 0. bindData sets it to -1 and raises it to 2 only when feedItem carries an
     * Article. Methods that test for 2 act only on rows bound with data, and unbindData skips the
     * view reset when it is -1.
     */
    private int bindState;
    /**
     * Layout kind picked in bindCellType: 0 info line, 1 horizontal bar, 2 brick bar, 3 bottom
     * holder (cell style 5), 4 and 5 user layout, 6 category layout. resetCellViews reads the
     * value left by the previous bind to undo it.
     */
    int cellType;
    /**
     * The feedItem.cellStyle captured in bindData. Style 5 selects the bottom-holder layout, and
     * style 9 takes part in the playing-row category check.
     */
    int itemState;
    /**
     * True for video cards. resetCellViews uses it to restore margins, bar paddings and comment
     * styling that the video-card paths change.
     */
    private boolean compactLayout;
    /**
     * True when the feed item has a positive adId. It blocks the author row and adds the ad source
     * icon on category-style rows.
     */
    private boolean isAdVideo;
    /**
     * Copied from item.hasVideoIcon(). Combined with cell style 2 in resetCellViews, it picks
     * which duration-label restore runs.
     */
    private boolean hasDescription;
    /**
     * Read once in the constructor, and only when appData is non-null. It decides whether video
     * styles 3 and 6 map to cellType 1 (true) or 2 (false).
     */
    private boolean videoBrickEnabled;
    /**
     * Despite its name, this gates the author row above the title in bindCellType. It is true only
     * when shouldShowAuthor() holds and the item is not an ad.
     */
    private boolean showDivider;
    /**
     * Horizontal cell margin in pixels, resolved once and reused when margins are restored on
     * reset.
     */
    private int horizontalMargin;
    /**
     * May arrive null. showOnView creates one on first use and keeps it for later calls.
     */
    private ToastDialog diggAnimator;
    /**
     * Shared animation view that setDiggAnimationViews hands to every inflated digg and bury view.
     */
    public ScaleBadgeImageView diggAnimationView;

    final CellActionCallback diggAnimationCallback = new CellActionHandler(this);

    /**
     * 注意反复被更新，所以找item要使用feedItem.article
     */
    public Article item;

    /**
     * Convenience constructor that delegates to the full one with a bottom padding of 0.
     */
    public FeedItemCell(Context context, NetworkStatusMonitor networkMonitor, FeedController feedController,
            ActionListener actionListener, FavoriteForwardPresenter favoriteForwardPresenter, int listType,
            RelativeTimeFormatter relativeTimeFormatter, int displayMode, int favListType, int cardType,
            int videoPlayStrategy, AtomicBoolean videoPlaying, ToastDialog diggAnimator,
            ScaleBadgeImageView diggAnimationView) {
        // Only bottomPadding differs from the full constructor, and it is passed as 0.
        this(context, networkMonitor, feedController, actionListener, favoriteForwardPresenter, listType,
                relativeTimeFormatter, displayMode, favListType, cardType, videoPlayStrategy, videoPlaying,
                diggAnimator, 0, diggAnimationView);
    }

    /**
     * Stores the shared video flag and digg animation objects, then resolves settings the binds
     * need: the brick-style switch and the horizontal margin.
     */
    public FeedItemCell(Context context, NetworkStatusMonitor networkMonitor, FeedController feedController,
            ActionListener actionListener, FavoriteForwardPresenter favoriteForwardPresenter, int listType,
            RelativeTimeFormatter relativeTimeFormatter, int displayMode, int favListType, int cardType,
            int videoPlayStrategy, AtomicBoolean videoPlaying, ToastDialog diggAnimator, int bottomPadding,
            ScaleBadgeImageView diggAnimationView) {

        // The base class must be built first because appData and context, read below, come from
        // it.
        super(context, networkMonitor, feedController, actionListener, listType, relativeTimeFormatter,
                displayMode, favListType, cardType, videoPlayStrategy, bottomPadding);
        this.videoPlaying = videoPlaying;
        this.diggAnimator = diggAnimator;
        this.diggAnimationView = diggAnimationView;
        // When appData is null, videoBrickEnabled stays false and styles 3 and 6 fall to cellType
        // 2.
        if (appData != null) {
            videoBrickEnabled = appData.isVideoBrickStyle();
        }
        // Resolved once per cell. It is only read on the reset path, to restore margins on the
        // video layout and the divider.
        horizontalMargin = this.context.getResources().getDimensionPixelSize(
                DimenRes.cell_horizontal_margin);
    }

    /**
     * Returns without effect when nothing is bound. Otherwise it clears item.userReposted, lowers
     * repostCount without going below zero, reports action code 5 with the feed item's adId, and
     * asks feedHelper to redraw this cell from the updated article.
     */
    final void undoDigg() {
        if (feedItem == null || item == null) {
            return;
        }
        item.userReposted = false;
        item.repostCount--;
        // Clamp: a count of 0 becomes -1 after the decrement and is set back to 0 here.
        if (item.repostCount < 0) {
            item.repostCount = 0;
        }
        // The listener is told before the refresh, so the redraw shows the state that was just
        // reported.
        actionListener.onAction(5, item, feedItem.adId);
        // Redraw through the helper rather than here, so the whole binding pipeline runs again on
        // the changed article.
        feedHelper.refreshCell(feedItem);
    }

    /**
     * 绑定Cell的类型，不同的类型有不同的布局
     */
    private void bindCellType() {
        // Video cards and style-5 rows draw their title in largeTitleView or the bottom holder, so
        // the shared titleView is hidden for them.
        if (feedItem.isVideoCard() || itemState == 5) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            bindTitle(titleView);
            // The author row is considered only when showDivider holds, which means author display
            // is allowed and the item is not an ad.
            if (showDivider) {
                inflateAuthorLayout();
                // bindAuthor returns true only when it made the row visible. The title margin is
                // then adjusted, and resetCellViews restores the top margin later.
                if (bindAuthor(authorLayout, authorAvatarView, authorInitialView, authorNameView)) {
                    ToastUtils.updateLayoutMargin(titleView, -3, 0, -3, -3);
                }
            }
        }
        // 置Cell的视图类型
        cellType = 0;
        // Mapping example: a video card with style 3 and brick enabled gives 1, the same card
        // without brick gives 2, style 4 gives 2, 7 gives 4, 8 gives 5, 9 gives 6. Style 5 gives 3
        // whether or not it is a video card. A video card with style 2 and any non-video card stay
        // at 0.
        if (itemState == 5) {
            cellType = 3;
        } else {
            if (feedItem.isVideoCard()) {
                if ((feedItem.cellStyle == 3 ||
                        feedItem.cellStyle == 6)
                        && videoBrickEnabled) {
                    cellType = 1;
                } else if (((feedItem.cellStyle == 3 ||
                        feedItem.cellStyle == 6)
                        && (!videoBrickEnabled))
                        || feedItem.cellStyle == 4) {
                    cellType = 2;
                } else if (feedItem.cellStyle == 7) {
                    cellType = 4;
                } else if (feedItem.cellStyle == 8) {
                    cellType = 5;
                } else if (feedItem.cellStyle == 9) {
                    cellType = 6;
                }
            }
        }
        // Must run after cellType is fixed, because bindInfoLayout inflates and fills the layout
        // for that type.
        bindInfoLayout();

        // Divider example: cellType 4 with hideDivider false keeps the divider even though the row
        // is a video card. A cellType 1 video card hides it. A plain article without hideDivider
        // matches neither branch and stays visible.
        boolean shouldgone = false;
        if (!feedItem.hideDivider &&
                (cellType == 4 || cellType == 5 || cellType == 6)) {
            shouldgone = false;
        } else if (feedItem.hideDivider || feedItem.isVideoCard() || itemState == 5) {
            shouldgone = true;
        }
        dividerView.setVisibility(shouldgone ? View.GONE : View.VISIBLE);
        // Runs after bindInfoLayout, because that is where the digg and bury views for the chosen
        // layout get inflated. Views still null are skipped.
        setDiggAnimationViews();

    }

    /**
     * 隐藏前面一次绑定中显示过的view
     */
    private void resetCellViews() {
        // Called from unbindData before the next bind, so cellType, itemState, compactLayout and
        // hasDescription still describe the previous binding. Each block undoes a change the bind
        // methods made for that layout.
        if (bindState == 2) { // 有效数据
            // Hiding the author row also unbinds its avatar and puts back the title's top margin
            // that was adjusted when the row was shown.
            if (ToastUtils.isViewVisible(authorLayout)) {
                ToastUtils.setViewVisibility(authorLayout, View.GONE);
                authorLayout.setOnClickListener(null);
                imageLoader.unbindImage(authorAvatarView);
                ToastUtils.updateLayoutMargin(titleView, -3, context
                        .getResources()
                        .getDimensionPixelSize(DimenRes.title_top_margin), -3, -3);
            }

            // bindItemData may make this background transparent when the like style is not 1, so
            // the themed colour is restored for the next use.
            if (largeVideoLayout != null && largeVideoLayout.getVisibility() == View.VISIBLE) {
                largeVideoLayout.setVisibility(View.GONE);
                largeVideoLayout.setBackgroundColor(
                        ThemeResolver.getColor(context, ColorRes.video_layout_bg, nightMode));
            }

            // Clears any drawables set on this view for the previous row, so they do not carry
            // over to the next one.
            if (largeIconTextView != null) {
                largeIconTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // Style-5 rows used the bottom holder and hid largeTitleView, so both are put back
            // before the row is reused.
            if (itemState == 5) {
                bottomHolder.rootLayout.setVisibility(View.GONE);
                largeTitleView.setVisibility(View.VISIBLE);
                bottomHolder.reset();
            }
            // When the video controller is bound to this row's Article, the code decides here
            // whether the playing video is dismissed as the row is recycled.
            if (videoHost != null) {
                IVideoController videoController = videoHost.getVideoController();
                if (videoController != null) {
                    Object bindedTag = videoController.getBindedTag();
                    if (bindedTag != null && bindedTag instanceof Article) {
                        // Identity check: only the exact Article instance bound to the controller
                        // counts.
                        if (((Article) bindedTag) == item) {
                            // When this setting is on, dismissal is skipped if another child of
                            // the list holds the same Article and lies fully between the list's
                            // top and bottom. Otherwise, and whenever the setting is off, the
                            // video is dismissed.
                            if (AppData.getInstance().getAbSettings()
                                    .isFixLoadMore()) {
                                // Starts as dismiss. It turns false when a matching row fully
                                // inside the list bounds is found.
                                boolean ret = true;
                                if (rootView != null
                                        && rootView
                                                .getParent() != null) {
                                    ListView parent = (ListView) rootView
                                            .getParent();
                                    int childCount = parent
                                            .getChildCount();
                                    int top = parent.getTop();
                                    int bottom = parent
                                            .getBottom();
                                    // Scans every visible child. A child counts only if its tag is
                                    // a FeedItemCell whose item is the same Article instance.
                                    for (int i = 0; i < childCount; i++) {
                                        View view = parent
                                                .getChildAt(i);
                                        if (view != null
                                                && view
                                                        .getTag() != null
                                                && view
                                                        .getTag() instanceof FeedItemCell) {
                                            FeedItemCell cell = (FeedItemCell) view
                                                    .getTag();
                                            if (cell.item == item
                                                    && view
                                                            .getTop() >= top
                                                    && view
                                                            .getBottom() <= bottom) {
                                                ret = false;
                                            }
                                        }
                                    }
                                }
                                // If the first child is not a feed-item row (for example a header)
                                // and is visible, dismissal is forced back on, whatever the scan
                                // found.
                                if (rootView != null
                                        && rootView
                                                .getParent() != null) {
                                    View view = ((ListView) rootView
                                            .getParent())
                                            .getChildAt(0);
                                    if (view != null
                                            && !(view
                                                    .getTag() instanceof FeedItemCell)) {
                                        if (view
                                                .getVisibility() == View.VISIBLE) {
                                            ret = true;
                                        }
                                    }
                                }
                                // Dismiss is called with true in both branches; only the
                                // conditions before it differ.
                                if (ret) {
                                    videoController.dismiss(true);
                                }
                            } else {
                                // With the setting off, any recycle of the playing row dismisses
                                // the video.
                                videoController.dismiss(true);
                            }
                        }
                    }
                }
            }

            // bindItemData zeroes these margins for video cards and style-5 rows, so they are
            // restored to the horizontal margin and the themed top margin before the layout is
            // hidden.
            if (videoLayout != null) {
                // Restores only in the cases that were changed; other rows keep their margins as
                // they are.
                if (compactLayout
                        || itemState == 5) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) videoLayout
                            .getLayoutParams();
                    lp.leftMargin = horizontalMargin;
                    lp.rightMargin = horizontalMargin;
                    lp.topMargin = context
                            .getResources()
                            .getDimensionPixelSize(DimenRes.video_layout_top_margin);
                }
                // The video layout is hidden and its click handler detached, so a recycled row
                // cannot start playback for the old item.
                videoLayout.setVisibility(View.GONE);
                videoLayout.setOnClickListener(null);
                videoLayout.setClickable(false);
                videoContainer.setVisibility(View.GONE);
            }
            // INFO LAYOUT
            if (cellType == 0) {
                // Each branch below mirrors one branch of bindInfoLayout. Views are hidden and
                // their listeners set to null, so taps on a recycled row cannot reach stale
                // handlers.
                infoLayout.reset();
                infoLayout.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) infoLayout
                        .getLayoutParams();
                lp.topMargin = context
                        .getResources()
                        .getDimensionPixelSize(DimenRes.info_top_margin_recycled);
            } else if (cellType == 1) {
                // The horizontal bar is inflated lazily, so it may be null when no cellType 1 row
                // has used this cell.
                if (horizontalBar != null) {
                    horizontalBar.setVisibility(View.GONE);
                    horizontalDiggView.setOnClickListener(null);
                    horizontalBuryView.setOnClickListener(null);
                    horizontalCommentView.setOnClickListener(null);
                    horizontalShareView.setOnClickListener(null);
                }
            } else if (cellType == 2) {
                // Brick bar teardown for cellType 2: hides the bar and detaches its comment and
                // share handlers.
                brickBar.setVisibility(View.GONE);
                brickCommentView.setOnClickListener(null);
                brickShareView.setOnClickListener(null);
            } else if (cellType == 4 || cellType == 5) {
                // The user layout changed the title size and colour and turned the divider into an
                // 11dp thick bar. These lines bring back 17sp, the normal title colour, a 0.5dp
                // divider with no padding or image, and the plain divider background.
                userLayout.setVisibility(View.GONE);
                userMoreView.setOnClickListener(null);
                userCommentView.setOnClickListener(null);
                userBuryView.setOnClickListener(null);
                userDiggView.setOnClickListener(null);
                userHeader.setOnClickListener(null);
                userNameView.setOnClickListener(null);
                userFollowView.setOnClickListener(null);
                largeTitleView.setTextSize(17.0F);
                largeTitleView.setTextColor(
                        ThemeResolver.getTextColor(
                        context,
                        ColorRes.title_text, nightMode));
                m
                        .a(dividerView, horizontalMargin, -3, horizontalMargin, -3);
                ToastUtils.updateLayout(dividerView, -3, (int) ToastUtils.dip2Px(context, 0.5f));
                dividerView.setPadding(0, 0, 0, 0);
                dividerView.setImageDrawable(null);
                dividerView
                        .setBackgroundResource(
                                ThemeResolver.getResId(
                                        ColorRes.divider, nightMode));
            } else if (cellType == 6) {
                // Category-style teardown: unbinds the avatar and restores the divider to visible,
                // inset and 0.5dp tall, replacing the 2dp category divider. It also resets title
                // size and line spacing and clears the source icon set for ad videos.
                categoryLayout.setVisibility(View.GONE);
                imageLoader.unbindImage(categoryAvatar);
                dividerView
                        .setVisibility(View.VISIBLE);
                ToastUtils.updateLayoutMargin(dividerView, horizontalMargin, -3, horizontalMargin, -3);
                ToastUtils.updateLayout(dividerView, -3, (int) ToastUtils.dip2Px(context, 0.5f));
                dividerView
                        .setBackgroundResource(
                                ThemeResolver.getResId(
                                        ColorRes.divider,
                                        nightMode));
                categoryVideoInfo.setVisibility(View.GONE);
                largeTitleView.setTextSize(17.0F);
                largeTitleView.setLineSpacing(0.0F, 1.0F);
                categorySourceView
                        .setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                0,
                                0);
            }
            // From here the small play icon, duration labels and ad badges are cleared for every
            // cellType, after the type-specific teardown above.
            ToastUtils.setViewVisibility(smallPlayIcon, View.GONE);
            // For style-2 rows whose article has a video icon, a visible duration label is hidden
            // and given back its default duration icon.
            if (hasDescription && (itemState == 2)) {
                if (smallDurationView != null) {
                    if (smallDurationView
                            .getVisibility() == View.VISIBLE) {
                        ToastUtils.setViewVisibility(smallDurationView, View.GONE);
                        smallDurationView.setIcon(ThemeResolver.getDrawable(
                                context,
                                IdRes.video_duration_icon, appData.isNightModeToggled()), false);
                    }
                }
            } else {
                // A duration label left with empty text was switched to the large label style in
                // bindItemData (a video with no duration), so it is set back to the normal style
                // before hiding.
                if (smallDurationView != null
                        && smallDurationView.getVisibility() == View.VISIBLE) {
                    CharSequence text = smallDurationView.getText();
                    if (text == null || text.length() == 0) {
                        smallDurationView.setLabelStyle(ScreenDimens.VIDEO_LABEL_NORMAL, false);
                    }
                    ToastUtils.setViewVisibility(smallDurationView, View.GONE);
                }
            }
            // Ad views are reset only when visible, which is the only state in which a bind filled
            // them.
            if (smallAdView != null
                    && smallAdView.getVisibility() == View.VISIBLE) {
                smallAdView.reset();
            }
            if (largeAdView != null
                    && largeAdView.getVisibility() == View.VISIBLE) {
                largeAdView.reset();
            }
            if (userInitialView != null
                    && userInitialView.getVisibility() == View.VISIBLE) {
                ToastUtils.setViewVisibility(userInitialView, View.GONE);
            }
            if (userAdView != null
                    && userAdView.getVisibility() == View.VISIBLE) {
                userAdView.reset();
            }
            // For video cards, bindTagView sets bars to the small bottom padding and removes the
            // comment view's padding and background. This block restores the normal padding, the
            // extra layout's bottom margin, and the themed comment padding and background.
            if (compactLayout) {
                // Passing false selects the normal bottom padding, the counterpart of the true
                // passed in bindTagView.
                setViewsPadding(cellType, false);
                if (extraLayout != null
                        && extraLayout.getVisibility() == View.VISIBLE) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) extraLayout
                            .getLayoutParams();
                    lp.bottomMargin = context
                            .getResources()
                            .getDimensionPixelSize(DimenRes.extra_layout_bottom_margin);
                }
                // Padding and background are restored only when the comment view is visible.
                if (commentView != null) {
                    if (commentView
                        .getVisibility() == View.VISIBLE) {
                        int paddingSmall = context
                                .getResources()
                                .getDimensionPixelSize(DimenRes.comment_padding);
                        int paddingSmallBottom = context
                                .getResources()
                                .getDimensionPixelSize(
                                        DimenRes.comment_padding_bottom);
                        commentView.setPadding(paddingSmall,
                            paddingSmall,
                            paddingSmall,
                            paddingSmallBottom);
                        commentView.setBackgroundResource(ThemeResolver
                                .getResId(IdRes.comment_bg,
                                    appData.isNightModeToggled()));
                    }
                }
            }
        }
    }

    /**
     * 绑定好各条目的数据
     */
    private void bindItemData() {
        // Read once so the whole bind sees one value, even if playback state changes during the
        // bind.
        boolean isVideoPlaying = videoPlaying.get();
        // -1 means not computed yet. Only the large video styles compute it, from ToastUtils.getScreenWidth(context);
        // every other path falls back to cellWidth below.
        int shouldMoveH = -1;
        boolean videoBound;

        // Ad rows pass true here to the height computation.
        boolean hasFirst = feedItem.adId > 0;

        // The video layout is inflated and shown for every bound row, video or not. resetCellViews
        // hides it again.
        inflateVideoLayout();

        // The layout is made non-clickable first; only rows whose feed item has a video get the
        // click listener below.
        videoLayout.setVisibility(View.VISIBLE);
        videoLayout.setClickable(false);
        // Three cases follow: the feed item itself is a video (full video binding, and playback
        // may resume), only the article has a video (a duration badge on the small image), or
        // neither (nothing video-related).
        if (feedItem.hasVideo()) {
            videoLayout.setOnClickListener(videoClickListener);
            // Style 2 shows a small play icon over the image. Labeled videos get the labeled icon
            // and text; others get a formatted duration when one is known.
            if (feedItem.cellStyle == 2) {
                ToastUtils.setViewVisibility(smallPlayIcon, View.VISIBLE);
                smallPlayIcon.setOnClickListener(videoClickListener);
                // Labeled videos replace the duration with the labeled-video text and icon, and
                // also use a different play icon.
                if (item.isLabeledVideo()) {
                    ToastUtils.setViewVisibility(smallDurationView, View.VISIBLE);
                    smallDurationView.setIcon(ThemeResolver.getDrawable(
                            context,
                            IdRes.labeled_video_icon,
                            nightMode),
                            true);
                    smallDurationView.setLabel(context
                            .getString(
                                    StringRes.labeled_video_text),
                            true);
                    smallPlayIcon
                            .setImageResource(ThemeResolver
                                    .getResId(IdRes.labeled_play_icon,
                                            nightMode));
                } else {
                    // A zero or negative duration leaves the label text untouched here.
                    if (item.videoDuration > 0) {
                        smallDurationView.setLabel(ImageHelper
                                .formatDuration(item.videoDuration),
                                false);
                        smallDurationView.setIcon((Drawable) null, true);
                    }
                    // When the label is visible, its icon is cleared so only the duration text
                    // shows.
                    if (ToastUtils.isViewVisible(smallDurationView)) {
                        if (smallDurationView != null) {
                            smallDurationView.setIcon((Drawable) null, true);
                        }
                    }
                    smallPlayIcon
                            .setImageResource(ThemeResolver
                                    .getResId(IdRes.play_icon,
                                            nightMode));
                }
                // The small ad badge is bound in both the labeled and unlabeled style-2 paths.
                smallAdView
                        .bind(feedItem);
            } else if (feedItem.cellStyle == 3
                    || feedItem.cellStyle == 4
                    || feedItem.cellStyle == 6
                    || feedItem.cellStyle == 7
                    || feedItem.cellStyle == 8
                    || feedItem.cellStyle == 9) {
                // Large styles: the title goes into largeTitleView, whose size depends on
                // cellType. 6 uses 15sp with 6dp extra line spacing; 4 and 5 use 16sp in the video
                // title colour. resetCellViews restores 17sp.
                inflateLargeVideoLayout();
                ToastUtils.setViewVisibility(largeVideoLayout, View.VISIBLE);
                ToastUtils.setTextSafely(largeTitleView, item.title);
                if (cellType == 6) {
                    largeTitleView
                            .setTextSize(15.0F);
                    largeTitleView
                            .setLineSpacing(ToastUtils.dip2Px(context, 6.0f),
                                    1.0F);
                } else if (cellType == 4 || cellType == 5) {
                    largeTitleView
                            .setTextSize(16.0F);
                    largeTitleView
                            .setTextColor(ThemeResolver
                                    .getTextColor(context,
                                            ColorRes.video_title_text,
                                            nightMode));
                }
                // The duration badge and large ad badge appear only for cellTypes 1, 4 and 5. A
                // duration of 0 hides the badge; for other cellTypes the badge and icon text are
                // hidden.
                if (cellType == 1 || cellType == 4
                        || cellType == 5) {
                    String durationStr = ImageHelper
                            .formatDuration(item.videoDuration);
                    if (item.videoDuration == 0) {
                        largeDurationView.setVisibility(View.GONE);
                    } else {
                        largeDurationView.setVisibility(View.VISIBLE);
                        largeDurationView.setLabel(durationStr,
                                        true);
                    }
                    largeAdView.bind(feedItem);
                } else {
                    ToastUtils.setViewVisibility(largeIconTextView, View.GONE);
                    ToastUtils.setViewVisibility(largeDurationView, View.GONE);
                }
                // Category rows show the duration and a count line made of the play count and
                // suffix, two spaces, then the comment count and suffix.
                if (cellType == 6) {
                    inflateCategoryVideoInfo();
                    categoryVideoInfo.setVisibility(View.VISIBLE);
                    String durationStr = ImageHelper
                            .formatDuration(item.videoDuration);
                    if (item.videoDuration == 0) {
                        categoryDurationView.setVisibility(View.GONE);
                    } else {
                        categoryDurationView.setVisibility(View.VISIBLE);
                        categoryDurationView.setText(durationStr);
                    }

                    String number = FeedStrings.formatCount(
                            item.playCount);
                    String strPlay = context
                            .getString(
                                    StringRes.play_count_suffix);
                    String playCount = FeedStrings
                            .formatCount(item.commentCount);
                    String strComment = context
                            .getString(
                                    StringRes.comment_count_suffix);
                    categoryCountView
                            .setText(number
                                    + strPlay
                                    + "  "
                                    + playCount
                                    + strComment);
                    ToastUtils.setTextSafely(categorySourceView, item.source);
                }
                // Unless the like style is 1, the large layout gets a transparent background.
                // resetCellViews puts the themed colour back.
                if (feedHelper.getLikeStyle() != 1) {
                    largeVideoLayout
                            .setBackgroundColor(0);
                }

                // The labeled-video check runs after the duration logic, so it can show a duration
                // badge that was just hidden and fill it with labeled text.
                if (item.isLabeledVideo()) {
                    ToastUtils.setViewVisibility(largeDurationView, View.VISIBLE);
                    largeDurationView.setIcon(ThemeResolver.getDrawable(
                            context,
                            IdRes.labeled_video_icon,
                            nightMode),
                            true);
                    largeDurationView.setLabel(context
                            .getString(
                                    StringRes.labeled_video_text),
                            true);
                    largePlayIcon
                            .setImageResource(ThemeResolver
                                    .getResId(IdRes.labeled_play_icon,
                                            nightMode));
                } else {
                    if (ToastUtils.isViewVisible(largeDurationView)) {
                        largeDurationView.setIcon((Drawable) null, true);
                    }
                    largePlayIcon
                            .setImageResource(ThemeResolver
                                    .getResId(IdRes.play_icon,
                                            nightMode));
                }
                // The large play icon starts the same video click path as the whole layout.
                largePlayIcon.setOnClickListener(videoClickListener);

                // Setting the height here makes it non-negative, so the cellWidth fallback below
                // is skipped for large styles.
                shouldMoveH = ImageHelper
                        .computeHeight(item.largeImage,
                                m
                                .a(context), hasFirst, displayMode);
                // Ad videos in category style always show the source view. If it was hidden, it is
                // shown with empty text so the ad source icon set next has a place to appear.
                if (isAdVideo && cellType == 6) {
                    if (categorySourceView.getVisibility() == View.GONE) {
                        categorySourceView.setVisibility(View.VISIBLE);
                        categorySourceView.setText("");
                    }
                    categorySourceView.setCompoundDrawablesWithIntrinsicBounds(
                        ThemeResolver.getResId(IdRes.ad_source_icon, nightMode), 0, 0, 0);
                }
            } else if (feedItem.cellStyle == 5) {
                // Style 5 (bottom-holder rows) uses the large layout without its title, because
                // the title goes into the bottom holder instead.
                inflateLargeVideoLayout();
                ToastUtils.setViewVisibility(largeVideoLayout, View.VISIBLE);
                if (feedHelper.getLikeStyle() != 1) {
                    largeVideoLayout
                            .setBackgroundColor(0);
                }
                // resetCellViews shows this title view again for style-5 rows.
                largeTitleView
                        .setVisibility(View.GONE);
                String durationStr = ImageHelper
                        .formatDuration(item.videoDuration);
                if (item.videoDuration == 0) {
                    largeDurationView.setVisibility(View.GONE);
                } else {
                    largeDurationView.setVisibility(View.VISIBLE);
                    largeDurationView.setLabel(durationStr, true);
                }
                if (item.isLabeledVideo()) {
                    ToastUtils.setViewVisibility(largeDurationView, View.VISIBLE);
                    largeDurationView.setIcon(ThemeResolver.getDrawable(
                            context,
                            IdRes.labeled_video_icon,
                            nightMode),
                            true);
                    largeDurationView.setLabel(context
                            .getString(
                                    StringRes.labeled_video_text),
                            true);
                    largePlayIcon
                            .setImageResource(
                                            ThemeResolver
                                                    .getResId(IdRes.labeled_play_icon,
                                                    nightMode));
                } else {
                    if (ToastUtils.isViewVisible(largeDurationView)) {
                        largeDurationView.setIcon((Drawable) null, true);
                    }
                    largePlayIcon
                            .setImageResource(ThemeResolver
                                    .getResId(IdRes.play_icon,
                                            nightMode));
                }
                // Computed the same way as for the other large styles, which also skips the
                // cellWidth fallback.
                shouldMoveH = ImageHelper
                        .computeHeight(item.largeImage,
                                m
                                .a(context), hasFirst, displayMode);

                // Style 5 never shows the icon text and always binds the large ad badge.
                largeIconTextView.setVisibility(View.GONE);
                largeAdView.bind(feedItem);
            }
            // Only this branch sets videoBound, which later triggers a resume attempt and the
            // playing-row check.
            videoBound = true;
        } else if (item.hasVideo()) {
            // The article carries a video while the cell is not a video style: the duration badge
            // is shown over the small image.
            ToastUtils.setViewVisibility(smallDurationView, View.VISIBLE);
            if (item.videoDuration > 0) {
                smallDurationView.setLabel(ImageHelper.formatDuration(item.videoDuration),
                                true);
            } else {
                // With no known duration, the label is emptied and switched to the large style.
                // resetCellViews later detects the empty text and restores the normal style.
                smallDurationView
                        .setLabel("", false);
                smallDurationView.setLabelStyle(
                        ScreenDimens.VIDEO_LABEL_LARGE, true);
            }
            smallAdView
                    .bind(feedItem);
            if (item.isLabeledVideo()) {
                smallDurationView.setIcon(ThemeResolver.getDrawable(
                        context,
                        IdRes.labeled_video_icon,
                        nightMode),
                        true);
                smallDurationView.setLabel(context
                        .getString(
                                StringRes.labeled_video_text),
                        true);
                smallPlayIcon
                        .setImageResource(ThemeResolver
                                .getResId(IdRes.labeled_play_icon,
                                        nightMode));
            } else {
                if (ToastUtils.isViewVisible(smallDurationView)) {
                    smallDurationView.setIcon((Drawable) null, true);
                }
                smallPlayIcon
                        .setImageResource(ThemeResolver
                                .getResId(IdRes.play_icon,
                                        nightMode));
            }
            // Such rows never resume playback, because the cell itself is not a video.
            videoBound = false;
        } else {
            // Rows with no video at all skip resume and keep shouldMoveH at -1 for the fallback.
            videoBound = false;
        }
        // Fallback example: a style-2 video row or any non-video row still has -1 here, so its
        // height is computed from cellWidth.
        if (shouldMoveH < 0) {
            shouldMoveH = ImageHelper.computeHeight(
                    item.largeImage, cellWidth, hasFirst, displayMode);
        }
        // 设置图片高
        ToastUtils.updateLayout(coverImage, -3,
                shouldMoveH);
        // Same height as the cover image just above, so the video container covers the cover
        // exactly.
        ToastUtils.updateLayout(videoContainer,
                -3, shouldMoveH);
        if (largeVideoLayout != null) {
            if (largeVideoLayout
                    .getVisibility() == View.VISIBLE) {
                ToastUtils.updateLayout(largeVideoLayout, -3,
                        shouldMoveH);
            }
        }

        // When the controller is already bound to this Article in the same category, playback
        // reattaches to this row. If this row is also the one stored as playing for its category
        // and has style 9, the category bar is shown, the tag view is rebuilt and other rows'
        // category bars collapse.
        if (videoBound) {
            resumeVideo();
            // bindInfoLayout hides categoryLayout for cellType 6, so the playing style-9 row is
            // the only case where it shows after a bind.
            if (StringUtils.equal(appData.getPlayingVideoKey(feedItem.category), feedItem.key) && itemState == 9) {
                ToastUtils.setViewVisibility(categoryLayout, View.VISIBLE);
                bindTagView();
                dividerView.setVisibility(View.GONE);
                hideOtherCategoryLayouts(rootView);
            }
        }

        // refreshHeader later reads the image info back from coverImage to load it.
        ImageInfo coverImageInfo = item.largeImage;
        ImageHelper.setImage(coverImage,
                coverImageInfo);
        // Video cards and style-5 rows span the full cell width with no top gap; resetCellViews
        // restores the margins.
        if (feedItem.isVideoCard()
                || itemState == 5) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) videoLayout
                    .getLayoutParams();
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            lp.topMargin = 0;
        }
        // Cover loading is deferred while any video plays. In that case diggEnabled stays true, so
        // isHeaderShown reports the pending header and the owner can call refreshHeader later.
        if (!isVideoPlaying) {
            refreshHeader();
            diggEnabled = false;
        } else {
            // A video is playing, so the cover is not loaded during this bind.
            diggEnabled = true;
        }

    }

    /**
     * Runs on unbind despite its name. For rows bound with data it hides the cover shadow and
     * bottom views on video cards and releases the cover image.
     */
    private void bindLikeView() {
        if (bindState == 2) { // 有效数据
            // Only video cards show the shadow, through refreshHeader, so only they need it
            // hidden.
            if (compactLayout) {
                ToastUtils.setViewVisibility(coverShadowView, View.GONE);
                ToastUtils.setViewVisibility(coverBottomView, View.GONE);
            }
            // Releases the cover so the recycled row does not flash the previous image.
            clearImage(coverImage);

        }
    }

    /**
     * Fills the bar that belongs to cellType. Type 0 builds the info line through
     * InfoLayout.Builder; the others inflate their bar lazily, fill counts and selection state,
     * and attach actionBarClickListener. Type 3 also adds comment rows, and types 4 to 6 restyle
     * the divider.
     */
    private void bindInfoLayout() {
        // Info line for plain rows: each append step sets flag bits and fields on one pooled
        // builder, and infoLayout.bind renders the result.
        if (cellType == 0) {
            infoLayout.setVisibility(View.VISIBLE);
            // The builder comes from obtain(), so it may be a reused instance.
            InfoLayout.Builder builder = InfoLayout.Builder.obtain();
            infoLayout.setDislikeOnClickListener(dislikeClickListener);
            infoLayout.setMoreActionClickListener(moreActionClickListener);
            appendTags(builder);
            appendHotLabel(builder);
            appendTime(builder);
            appendCommentInfo(builder);
            appendSource(builder);
            appendCustomInfo(builder);
            appendDiggInfo(builder);
            infoLayout.bind(builder);
            // Bound rows get the normal top margin; resetCellViews switches back to the recycled
            // margin.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) infoLayout
                    .getLayoutParams();
            lp.topMargin = context
                    .getResources()
                    .getDimensionPixelSize(DimenRes.info_top_margin);
        }
         else if (cellType == 1) {
            // Horizontal bar: digg and bury counts with their selected state, and a comment count
            // that labeled videos hide. All four buttons share one click listener.
            inflateHorizontalBar();
            horizontalBar.setVisibility(View.VISIBLE);
            horizontalDiggView.setText(FeedStrings.formatCount(item.diggCount));
            horizontalBuryView.setText(FeedStrings.formatCount(item.buryCount));
            FeedLabelStyler.setCommentCount(
                    horizontalCommentView,
                    item.commentCount);
            // Labeled videos never show a comment count, here or in the other bars.
            ToastUtils.setViewVisibility(horizontalCommentView,
                item.isLabeledVideo() ? View.GONE : View.VISIBLE);
            horizontalDiggView.setSelected(item.userDigg);
            horizontalBuryView.setSelected(item.userBury);
            horizontalDiggView
                    .setOnClickListener(actionBarClickListener);
            horizontalBuryView
                    .setOnClickListener(actionBarClickListener);
            horizontalCommentView
                    .setOnClickListener(actionBarClickListener);
            horizontalShareView
                    .setOnClickListener(actionBarClickListener);
        } else if (cellType == 2) {
            // Brick bar: source, formatted duration, and comment and share buttons. The large
            // duration badge and icon text are hidden, because the bar shows the duration itself.
            inflateBrickBar();
            brickBar.setVisibility(View.VISIBLE);
            brickSourceView.setText(item.source);
            brickDurationView
                    .setText(ImageHelper
                            .formatDuration(item.videoDuration));
            // Prevents the duration from showing twice, since the bar's own duration view was
            // filled just above.
            ToastUtils.setViewVisibility(largeIconTextView, View.GONE);
            ToastUtils.setViewVisibility(largeDurationView, View.GONE);
            FeedLabelStyler.setCommentCount(
                    brickCommentView,
                    item.commentCount);
            ToastUtils.setViewVisibility(brickCommentView,
                    item.isLabeledVideo() ? View.GONE : View.VISIBLE);
            brickCommentView.setOnClickListener(actionBarClickListener);
            brickShareView.setOnClickListener(actionBarClickListener);
        } else if (cellType == 4) {
            // User layout for cellType 4. With no media account, the name is the article source
            // and an avatar is shown when feedItem.avatarUrl is set. With an account, the avatar
            // is hidden and the account name uses the media name colour.
            inflateUserLayout();
            userLayout.setVisibility(View.VISIBLE);
            // The same media account decides the initial-letter fallback in the ad branch below.
            MediaAccount account = item.mediaAccount;
            String avatarUrl = feedItem.avatarUrl;
            // Both sub-branches set the same name text and colour; they differ only in whether the
            // avatar loads.
            if (account == null) {
                if (!StringUtils.isEmpty(avatarUrl)) {
                    ToastUtils.setViewVisibility(userAvatar, View.VISIBLE);
                    imageLoader.bindImage(userAvatar,
                            avatarUrl);
                    ToastUtils.setTextSafely(userNameView, item.source);
                    if (userNameView.getVisibility() == View.VISIBLE) {
                        userNameView.setTextColor(ThemeResolver.getTextColor(context, ColorRes.user_name_text, nightMode));
                    }
                } else {
                    ToastUtils.setViewVisibility(userAvatar, View.GONE);
                    ToastUtils.setTextSafely(userNameView, item.source);
                    if (userNameView.getVisibility() == View.VISIBLE) {
                        userNameView.setTextColor(ThemeResolver.getTextColor(context, ColorRes.user_name_text, nightMode));
                    }
                }
            } else {
                ToastUtils.setViewVisibility(userAvatar, View.GONE);
                ToastUtils.setTextSafely(userNameView, account.name);
                if (userNameView.getVisibility() == View.VISIBLE) {
                    userNameView.setTextColor(ThemeResolver.getTextColor(context, ColorRes.media_name_text, nightMode));
                }
            }
            // bindAd returns false for non-ads. Those rows show digg, bury, comment and more
            // buttons, all handled by actionBarClickListener, and the header and name open the
            // media page through urlClickListener.
            if (!userAdView.bindAd(feedItem, item.adInfo, true)) {
                m
                        .b(userDiggView, View.VISIBLE);
                m
                        .b(userBuryView, View.VISIBLE);
                m
                        .b(userFollowView, View.GONE);
                ToastUtils.setViewVisibility(userAdView, View.GONE);
                m
                        .b(userCommentView, View.VISIBLE);
                m
                        .b(userMoreView, View.VISIBLE);
                userDiggView
                        .setSelected(item.userDigg);
                m
                        .a(
                                userDiggView,
                                0,
                                0,
                                (int) m
                                        .b(context,
                                                20.0F), 0);
                userBuryView
                        .setSelected(item.userBury);
                FeedLabelStyler.setCommentCount(
                                userCommentView, item.commentCount);
                ToastUtils.setViewVisibility(userCommentView,
                                !item.isLabeledVideo() ? View.VISIBLE : View.GONE);
                ToastUtils.setViewVisibility(userCommentSpace, View.VISIBLE);
                userMoreView
                        .setImageResource(ThemeResolver
                                .getResId(IdRes.more_icon,
                                        nightMode));
                int start = m
                        .d(context, 0.0375f);
                userMoreView.setPadding(start,
                                0, start, 0);
                m
                        .a(userMoreView, 0, -3, -3,
                                -3);
                userDiggView
                        .setOnClickListener(actionBarClickListener);
                userBuryView
                        .setOnClickListener(actionBarClickListener);
                userCommentView
                        .setOnClickListener(actionBarClickListener);
                userMoreView
                        .setOnClickListener(actionBarClickListener);
                userHeader
                        .setOnClickListener(urlClickListener);
                userHeader
                        .setOnTouchListener(pressTouchListener);
                userNameView
                        .setOnClickListener(urlClickListener);
            } else {
                // Ad rows hide every action button and show the ad view. With no account, a
                // non-empty source and no avatar URL, the initial view shows the first character
                // of the source, for example "News" gives "N".
                ToastUtils.setViewVisibility(userDiggView, View.GONE);
                ToastUtils.setViewVisibility(userBuryView, View.GONE);
                m
                        .b(userFollowView, View.GONE);
                ToastUtils.setViewVisibility(userCommentView, View.GONE);
                ToastUtils.setViewVisibility(userMoreView, View.GONE);
                m
                        .b(userAdView, View.VISIBLE);
                // 没有头像时用名字首字代替
                if (account == null && item != null
                        && !StringUtils.isEmpty(item.source) && StringUtils.isEmpty(avatarUrl)) {
                    m
                            .b(userInitialView, View.VISIBLE);
                    m
                            .b(
                                    userInitialView,
                                    item.source
                                            .substring(
                                                    0,
                                                    1));
                    // The initial's background comes from the feed item's source label.
                    FeedLabelStyler.setAvatarBackground(
                        userInitialView,
                        feedItem.sourceLabel);
                }
                userHeader
                        .setOnClickListener(urlClickListener);
                userHeader
                        .setOnTouchListener(pressTouchListener);
                userNameView
                        .setOnClickListener(urlClickListener);
            }
            // Types 4 and 5 turn the divider into a full-width 11dp bar with its own background,
            // image and 0.5dp vertical padding. resetCellViews restores the thin divider.
            ToastUtils.updateLayoutMargin(dividerView, 0, -3, 0, -3);
            ToastUtils.updateLayout(dividerView, -3, (int) ToastUtils.dip2Px(context, 11.0F));
            dividerView
                    .setBackgroundResource(ThemeResolver.getResId(ColorRes.thick_divider_bg, nightMode));
            dividerView.setImageResource(ThemeResolver.getResId(ColorRes.thick_divider, nightMode));
            int padding = (int) ToastUtils.dip2Px(context, 0.5f);
            dividerView.setPadding(0, padding, 0, padding);
        } else if (cellType == 5) {
            // User layout for cellType 5. The avatar comes from feedItem.avatarUrl first (shown
            // with the source name), then from the media account (shown with the account name).
            // With neither, the avatar is hidden and the source is used.
            inflateUserLayout();
            userLayout.setVisibility(View.VISIBLE);
            // Unlike cellType 4, account names here use the user name colour, not the media
            // colour.
            MediaAccount account = item.mediaAccount;
            String avatarAndContent = feedItem.avatarUrl;
            // A non-empty feed-item avatar wins even when a media account is present.
            if (!StringUtils.isEmpty(avatarAndContent)) {
                ToastUtils.setViewVisibility(userAvatar, View.VISIBLE);
                imageLoader.bindImage(userAvatar,
                        avatarAndContent);
                ToastUtils.setTextSafely(userNameView, item.source);
                if (userNameView.getVisibility() == View.VISIBLE) {
                    userNameView.setTextColor(ThemeResolver.getTextColor(context, ColorRes.user_name_text, nightMode));
                }
            } else if (account != null) {
                String icon = account.avatarUrl;
                if (!StringUtils.isEmpty(icon)) {
                    ToastUtils.setViewVisibility(userAvatar, View.VISIBLE);
                    imageLoader.bindImage(userAvatar, icon);
                } else {
                    ToastUtils.setViewVisibility(userAvatar, View.GONE);
                }
                ToastUtils.setTextSafely(userNameView, account.name);
                if (userNameView.getVisibility() == View.VISIBLE) {
                    userNameView.setTextColor(ThemeResolver.getTextColor(context, ColorRes.user_name_text, nightMode));
                }
            } else {
                ToastUtils.setViewVisibility(userAvatar, View.GONE);
                ToastUtils.setTextSafely(userNameView, item.source);
                if (userNameView.getVisibility() == View.VISIBLE) {
                    userNameView.setTextColor(ThemeResolver.getTextColor(context, ColorRes.user_name_text, nightMode));
                }
            }
            // A label is shown when labelText or adLabel is set, labelText first. The name is then
            // capped at 85dp so the label fits beside it.
            if (!StringUtils.isEmpty(feedItem.labelText)) {
                userNameView.setMaxWidth((int) ToastUtils.dip2Px(context, 85.0F));
                ToastUtils.setViewVisibility(userLabelView, View.VISIBLE);
                FeedLabelStyler.bindLabel(context,
                                userLabelView, feedItem.labelStyle,
                                3, feedItem.labelText,
                                IdRes.label_bg);
            } else if (!StringUtils.isEmpty(feedItem.adLabel)) {
                userNameView.setMaxWidth((int) ToastUtils.dip2Px(context, 85.0F));
                ToastUtils.setViewVisibility(userLabelView, View.VISIBLE);
                FeedLabelStyler.bindLabel(context,
                                userLabelView, feedItem.labelStyle,
                                3, feedItem.adLabel,
                                IdRes.label_bg);
            } else {
                m
                        .b(userLabelView, View.GONE);
            }
            // Non-ad rows show digg with its raw count and the comment button, hide bury, and use
            // the more button as a share icon.
            if (!userAdView.bindAd(feedItem,
                    item.adInfo, true)) {
                m
                        .b(userFollowView, View.GONE);
                m
                        .b(userDiggView, View.VISIBLE);
                m
                        .b(userBuryView, View.GONE);
                FeedLabelStyler.setCommentCount(
                                userCommentView,
                                item.commentCount);
                ToastUtils.setViewVisibility(userCommentView,
                                item.isLabeledVideo() ? View.GONE : View.VISIBLE);
                m
                        .b(userCommentSpace, View.GONE);
                m
                        .b(userCommentView, View.VISIBLE);
                m
                        .b(userMoreView, View.VISIBLE);
                ToastUtils.setViewVisibility(userAdView, View.GONE);
                userMoreView
                        .setImageResource(ThemeResolver
                                .getResId(IdRes.share_icon,
                                        nightMode));
                int start = m
                        .d(
                                context,
                                0.015625f);
                int end = m
                        .d(
                                context,
                                0.046875f);
                userMoreView
                        .setPadding(start, 0, end, 0);
                m
                        .a(
                                userMoreView,
                                (int) m
                                        .b(context,
                                                3.0F), -3,
                                -3, -3);
                userCommentView
                        .setOnClickListener(actionBarClickListener);
                userMoreView
                        .setOnClickListener(actionBarClickListener);
                userHeader
                        .setOnClickListener(urlClickListener);
                userHeader
                        .setOnTouchListener(pressTouchListener);
                userNameView
                        .setOnClickListener(urlClickListener);
                userDiggView
                        .setSelected(item.userDigg);
                // This raw count is not passed through formatCount. updateDiggViews leaves it
                // alone for user-layout views and only animates and reselects them.
                userDiggView
                        .setText(String.valueOf(item.diggCount));
                m
                        .a(
                                userDiggView,
                                0,
                                0,
                                (int) m
                                        .b(context,
                                                12.0F), 0);
                userDiggView
                        .setOnClickListener(actionBarClickListener);
            } else {
                if (account == null && item != null
                        && !StringUtils.isEmpty(item.source) && StringUtils.isEmpty(avatarAndContent)) {
                    // Same initial-letter fallback as cellType 4: only with no account, a
                    // non-empty source and no avatar URL.
                    ToastUtils.setViewVisibility(userInitialView, View.VISIBLE);
                    ToastUtils.setText(userInitialView, item.source.substring(0, 1));
                    FeedLabelStyler.setAvatarBackground(userInitialView, feedItem.sourceLabel);
                }
                // When the feed item gives no ad label, a fixed label text is shown.
                if (StringUtils.isEmpty(feedItem.adLabel)) {
                    ToastUtils.setViewVisibility(userLabelView, View.VISIBLE);
                    FeedLabelStyler.bindLabel(context, userLabelView, feedItem.labelStyle,
                            3, "广告",
                            IdRes.label_bg);
                }
                // Ad rows have no action buttons, so the name may use up to 150dp.
                userNameView
                        .setMaxWidth((int) m
                                .b(context, 150.0F));
                m
                        .b(userFollowView, View.GONE);
                m
                        .b(userDiggView, View.GONE);
                m
                        .b(userBuryView, View.GONE);
                m
                        .b(userCommentView, View.GONE);
                m
                        .b(userCommentSpace, View.GONE);
                m
                        .b(userMoreView, View.GONE);
                m
                        .b(userAdView, View.VISIBLE);

                // On ad rows the header and name open the item itself, not the media page.
                userHeader
                        .setOnClickListener(itemClickListener);
                userNameView
                        .setOnClickListener(itemClickListener);
            }
            // Same thick-divider styling as cellType 4, undone by the cellType 4/5 branch of
            // resetCellViews.
            ToastUtils.updateLayoutMargin(dividerView, 0, -3, 0, -3);
            ToastUtils.updateLayout(dividerView, -3, (int) ToastUtils.dip2Px(context, 11.0F));
            dividerView
                    .setBackgroundResource(ThemeResolver.getResId(ColorRes.thick_divider_bg, nightMode));
            dividerView.setImageResource(ThemeResolver.getResId(ColorRes.thick_divider, nightMode));
            int padding = (int) ToastUtils.dip2Px(context, 0.5f);
            dividerView.setPadding(0, padding, 0, padding);
        } else if (cellType == 3) {
            // Bottom holder for style 5: title, digg, bury and comment counts with selection
            // state, shared action handlers, and a list of preview comments.
            inflateBottomHolder();
            bottomHolder.rootLayout.setVisibility(View.VISIBLE);
            ToastUtils.setTextSafely(bottomHolder.titleView, item.title);
            // The title is disabled once the item has been read (readTimestamp > 0), the same
            // convention as the main title and abstract.
            bottomHolder.titleView.setEnabled(item.readTimestamp > 0 ? false : true);
            bottomHolder.diggView
                    .setText(FeedStrings
                            .formatCount(item.diggCount));
            bottomHolder.buryView
                    .setText(FeedStrings.formatCount(item.buryCount));
            FeedLabelStyler.setCommentCount(
                    bottomHolder.commentCountView,
                    item.commentCount);
            ToastUtils.setViewVisibility(bottomHolder.commentCountView,
                    item.isLabeledVideo() ? View.GONE : View.VISIBLE);
            bottomHolder.diggView
                    .setSelected(item.userDigg);
            bottomHolder.buryView
                    .setSelected(item.userBury);
            bottomHolder.diggView
                    .setOnClickListener(actionBarClickListener);
            bottomHolder.buryView
                    .setOnClickListener(actionBarClickListener);
            bottomHolder.commentButton
                    .setOnClickListener(actionBarClickListener);
            bottomHolder.shareView
                    .setOnClickListener(actionBarClickListener);
            // An empty or null comment list hides the preview section.
            if (item.comments != null
                    && item.comments.size() > 0) {
                bottomHolder.commentsLayout
                .setVisibility(View.VISIBLE);
                bottomHolder.commentsLayout
                        .setOnClickListener(actionBarClickListener);
                TextView text;
                for (ActionRecord record : item.comments) {
                    if (record == null || StringUtils.isEmpty(record.text)) {
                        continue;
                    }
                    // Rows come from CommentViewPool and are also recorded in commentViews, so the
                    // holder can release them when it is reset.
                    text = CommentViewPool.INSTANCE.obtainView(context);
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    if (!StringUtils.isEmpty(record.userName)) {
                        // Example: userName "user" and text "hi" give "user:  hi", with the name
                        // colour spanning the first 7 characters, name, colon and two spaces
                        // included.
                        String name = record.userName + ":  ";
                        ssb.append(name);
                        // One span instance is created lazily and reused for every comment row
                        // this cell builds.
                        if (commentNameSpan == null) {
                            commentNameSpan = new ForegroundColorSpan(
                                    ThemeResolver.getColor(context, ColorRes.comment_name_text, nightMode));
                        }
                        ssb.setSpan(commentNameSpan, 0,
                                name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    ssb.append(record.text);
                    text.setText(ssb);
                    bottomHolder.commentsLayout
                            .addView(text);
                    // Records without a text are skipped entirely, even when they have a user
                    // name.
                    bottomHolder.commentViews.add(
                            text);
                }
            } else {
                bottomHolder.commentsLayout
                        .setVisibility(View.GONE);
            }
            // Rows that hide the divider also hide the more and extra action buttons of the bottom
            // holder.
            if (feedItem.hideDivider) {
                bottomHolder.moreActionView
                        .setVisibility(View.GONE);
                bottomHolder.extraActionView
                        .setVisibility(View.GONE);
            }
        } else if (cellType == 6) {
            // Category layout for cellType 6. With a media account, the header shows its avatar
            // and name and opens the media page. Without one, the source name is shown and the
            // header has no click handler.
            inflateCategoryLayout();
            MediaAccount account = item.mediaAccount;
            // An account with no avatar URL keeps its name but hides the avatar view.
            if (account != null) {
                String avatarAndContent = account.avatarUrl;
                if (!StringUtils.isEmpty(avatarAndContent)) {
                    ToastUtils.setViewVisibility(categoryAvatar, View.VISIBLE);
                    imageLoader.bindImage(categoryAvatar,
                            avatarAndContent);
                } else {
                    ToastUtils.setViewVisibility(categoryAvatar, View.GONE);
                }
                ToastUtils.setTextSafely(categoryNameView, account.name);
                categoryHeader
                        .setOnClickListener(urlClickListener);
            } else {
                ToastUtils.setViewVisibility(categoryAvatar, View.GONE);
                ToastUtils.setTextSafely(categoryNameView, item.source);
                categoryHeader
                        .setOnClickListener(null);
            }

            categoryDiggView
                    .setSelected(item.userDigg);
            categoryBuryView
                    .setSelected(item.userBury);
            categoryDiggView
                    .setText(FeedStrings.formatCount(item.diggCount));
            categoryBuryView
                    .setText(FeedStrings.formatCount(item.buryCount));
            categoryCommentView
                    .setLabel(
                            FeedStrings.formatCount(item.commentCount),
                            true);
            ToastUtils.setViewVisibility(categoryCommentView,
                            item.isLabeledVideo() ? View.GONE : View.VISIBLE);
            categoryDiggView
                    .setOnClickListener(actionBarClickListener);
            categoryBuryView
                    .setOnClickListener(actionBarClickListener);
            categoryCommentView
                    .setOnClickListener(actionBarClickListener);
            categoryShareView
                    .setOnClickListener(actionBarClickListener);
            // The bar is filled but left hidden. bindItemData shows it only for the row whose
            // video is currently playing.
            categoryLayout.setVisibility(View.GONE);
            ToastUtils.updateLayoutMargin(dividerView, 0, -3, 0, -3);
            // Category rows use a 2dp category-coloured divider, the same style
            // hideOtherCategoryLayouts restores on sibling rows.
            ToastUtils.updateLayout(dividerView, -3, (int) ToastUtils.dip2Px(context, 2.0F));
            dividerView
                    .setBackgroundResource(ThemeResolver.getResId(ColorRes.category_divider, nightMode));
        }

    }

    /**
     * Gives every inflated digg and bury view the shared animation view. Bury views also get bury
     * icons for the current night mode. Layouts never inflated on this cell are skipped.
     */
    private void setDiggAnimationViews() {
        if (bottomHolder != null && bottomHolder.diggView != null) {
            bottomHolder.diggView.setDiggAnimationView(diggAnimationView);
        }
        if (bottomHolder != null && bottomHolder.buryView != null) {
            bottomHolder.buryView.setDiggAnimationView(diggAnimationView);
            // Only bury views get explicit icons; digg views keep whatever icons they already
            // have.
            bottomHolder.buryView.setDiggIcons(IdRes.bury_selected_icon, IdRes.bury_icon, appData.isNightModeToggled());
        }
        if (horizontalDiggView != null) {
            horizontalDiggView.setDiggAnimationView(diggAnimationView);
        }
        if (horizontalBuryView != null) {
            horizontalBuryView.setDiggAnimationView(diggAnimationView);
            horizontalBuryView.setDiggIcons(IdRes.bury_selected_icon, IdRes.bury_icon, appData.isNightModeToggled());
        }
        if (userDiggView != null) {
            userDiggView.setDiggAnimationView(diggAnimationView);
        }
        if (userBuryView != null) {
            userBuryView.setDiggAnimationView(diggAnimationView);
            userBuryView.setDiggIcons(IdRes.bury_selected_icon, IdRes.bury_icon, appData.isNightModeToggled());
        }
        if (categoryDiggView != null) {
            categoryDiggView.setDiggAnimationView(diggAnimationView);
        }
        if (categoryBuryView != null) {
            categoryBuryView.setDiggAnimationView(diggAnimationView);
            categoryBuryView.setDiggIcons(IdRes.bury_selected_icon, IdRes.bury_icon, appData.isNightModeToggled());
        }
    }

    /**
     * 只显示评论时去掉评论的上边距
     */
    private void clearTopMargin() {
        // Runs last in bindData, after bindDescriptionView and bindTagView have decided what
        // extraLayout shows. With no description and a visible comment, the comment loses its top
        // margin.
        if (extraLayout != null
                && extraLayout.getVisibility() != View.GONE) {
            if (descView
                    .getVisibility() == View.GONE) {
                if (commentView
                        .getVisibility() == View.VISIBLE) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) commentView
                            .getLayoutParams();
                    lp.topMargin = 0;
                }
            }
        }
    }

    /**
     * Unbind counterpart of clearTopMargin: restores the comment's top margin when only the
     * comment was shown, then hides extraLayout and detaches the comment click, whatever the extra
     * layout showed.
     */
    private void resetTopMargin() {
        if (extraLayout != null
                && extraLayout.getVisibility() != View.GONE) {
            if (descView
                    .getVisibility() == View.GONE) {
                if (commentView
                        .getVisibility() == View.VISIBLE) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) commentView
                            .getLayoutParams();
                    lp.topMargin = context
                            .getResources()
                            .getDimensionPixelSize(
                                    DimenRes.comment_top_margin);
                }
            }
            // Runs before resetCellViews in unbindData, so the extra layout is already hidden when
            // that method checks it.
            extraLayout.setVisibility(View.GONE);
            commentView.setOnClickListener(null);
        }

    }

    /**
     * Shows the like bar only for likeType 1 or 2 and only on cellType 0 rows. Type 1 shows an
     * arrow; type 2 shows a like button whose text and selected state follow userLike. The bar
     * text lists liking users and the count.
     */
    private void bindLikeButton() {
        // Any likeType outside 1..2, including 0 or negative, leaves the bar untouched.
        if (item.likeType <= 0
                || item.likeType > 2) {
            return;
        }
        // Inside bindData bindState is already 2 here, so in practice only cellType 0 rows
        // continue.
        if (bindState == 2 && cellType != 0) {
            return;
        }
        inflateLikeBar();
        likeBar.setVisibility(View.VISIBLE);
        // likeType is 1 or 2 here, so the default case is never taken after the guard above.
        switch (item.likeType) {
        case 1:
            likeDivider.setVisibility(View.GONE);
            likeButton.setVisibility(View.GONE);
            likeArrow.setVisibility(View.VISIBLE);
            break;
        case 2:
            likeDivider.setVisibility(View.VISIBLE);
            likeButton.setVisibility(View.VISIBLE);
            likeArrow.setVisibility(View.GONE);
            // Any positive userLike counts as liked, selecting the button and switching its text.
            boolean liked = item.userLike > 0;
            likeButton.setSelected(liked);
            likeButton.setText(liked ? StringRes.liked
                            : StringRes.like);
            likeButton.setOnClickListener(likeButtonClickListener);
            break;
        default:
            break;
        }
        // The list_show event goes out once per feed item. feedHelper keeps the sent flag under
        // key 1, so rebinding the same item does not log it again.
        if (!feedHelper.isEventSent(1, feedItem)) {
            JSONObject logPb = buildLikeEventExtra();
            AdEventTracker.onEvent(context,
                            "like", "list_show",
                            item.groupId, 0L, logPb);
            feedHelper.setEventSent(1,
                    feedItem, true);
        }
        // Built from the liking users and the total count, with the names in the comment name
        // colour.
        CharSequence digpStr = buildLikeText(
                context, item.likeUsers,
                item.likeCount, ColorRes.comment_name_text,
                appData.isNightModeToggled());
        likeTextView.setText(digpStr);
        likeBar.setOnClickListener(likeBarClickListener);
    }

    /**
     * 显示点赞栏时去掉上方区域的下边距
     */
    private void adjustBottomMargin() {
        // Removes the bottom margin of the section just above a visible like bar: extraLayout when
        // shown, otherwise infoLayout. adjustTopMargin puts it back on unbind.
        if (likeBar != null
                && likeBar.getVisibility() != View.GONE) {
            if (extraLayout != null
                    && extraLayout.getVisibility() == View.VISIBLE) {
                ToastUtils.updateLayoutMargin(extraLayout, -3,
                                -3, -3, 0);
            } else if (infoLayout != null
                    && infoLayout.getVisibility() == View.VISIBLE) {
                ToastUtils.updateLayoutMargin(infoLayout, -3,
                                -3, -3, 0);
            }
        }
    }

    /**
     * Unbind counterpart of adjustBottomMargin. unbindData calls it before hideLikeView, while the
     * like bar is still visible, so the same condition finds the section whose margin was removed.
     */
    private void adjustTopMargin() {
        if (likeBar != null
                && likeBar.getVisibility() != View.GONE) {
            if (extraLayout != null
                    && extraLayout.getVisibility() == View.VISIBLE) {
                m
                        .a(extraLayout, -3, -3,
                        -3,
                        context
                        .getResources()
                        .getDimensionPixelSize(
                                DimenRes.extra_layout_bottom_margin));
            } else if (infoLayout != null
                    && infoLayout.getVisibility() == View.VISIBLE) {
                m
                        .a(
                        infoLayout,
                        -3,
                        -3,
                        -3,
                        context
                        .getResources()
                        .getDimensionPixelOffset(
                                DimenRes.info_bottom_margin));
            }
        }
    }

    /**
     * Detaches both like handlers and hides the bar, but only if it was shown.
     */
    private void hideLikeView() {
        if (likeBar != null
                && likeBar.getVisibility() != View.GONE) {
            likeBar.setOnClickListener(null);
            likeButton.setOnClickListener(null);
            likeBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the abstract in extraLayout for rows that are neither video cards nor style 5. Read
     * items get a disabled look, and abstract keywords are highlighted.
     */
    private void bindDescriptionView() {
        if (item == null || !shouldShowAbstract()) {
            ToastUtils.setViewVisibility(descView, View.GONE);
            return;
        }

        if (feedItem.isVideoCard()
                || feedItem.cellStyle == 5) {
            ToastUtils.setViewVisibility(descView, View.GONE);
        } else {
            // Example: no title keywords and abstract keywords ["x"] set hasKeywords, which shows
            // the abstract even when the global switch is off.
            boolean hasKeywords = false;
            if ((feedItem.titleKeywords == null
                    || feedItem.titleKeywords.length == 0) && feedItem.abstractKeywords != null
                    && feedItem.abstractKeywords.length > 0) {
                hasKeywords = true;
            }
            String desc = null;
            // Three ways to show the abstract: the app-wide switch, keyword hits only in the
            // abstract, or the feed item forcing it.
            if (appData.isShowAbstract() // 开关开
                    || hasKeywords // 摘要有关键词可命中
                    || feedItem.forceShowAbstract()) {
                desc = item.abstractText;
            }
            if (!StringUtils.isEmpty(desc)) {
                inflateExtraLayout();
                extraLayout.setVisibility(View.VISIBLE);
                descView.setText(highlightKeywords(context, desc,
                        feedItem.abstractKeywords, appData.isNightModeToggled()));
                // The same read rule as the title: readTimestamp > 0 disables the view.
                descView.setEnabled(!(item.readTimestamp > 0));
                ToastUtils.setViewVisibility(descView, View.VISIBLE);
            } else {
                ToastUtils.setViewVisibility(descView, View.GONE);
            }
        }
    }

    /**
     * Shows the featured comment (item.tagComment) in commentView. It is hidden when comments are
     * not shown, on style-5 rows, on style-9 rows whose category bar is hidden, when the like bar
     * is visible, or when there is no tag comment. bindItemData calls it again for the playing
     * style-9 row after showing the category bar.
     */
    final void bindTagView() {
        boolean isTagShow = false;
        // The style-9 condition is why the playing row's call in bindItemData can show the comment
        // while other style-9 rows hide it.
        if (!shouldShowComment() || itemState == 5
                || (itemState == 9 && (categoryLayout == null || categoryLayout.getVisibility() == View.GONE))) {
            isTagShow = false;
        } else if (likeBar != null
                && likeBar.getVisibility() == View.VISIBLE) {
            isTagShow = false;
        } else {
            isTagShow = true;
        }
        if (!isTagShow) {
            ToastUtils.setViewVisibility(commentView, View.GONE);
        } else {
            boolean isNight = appData.isNightModeToggled();
            // Visibility depends only on tagComment being non-null; an empty record text still
            // shows the view.
            boolean enabled = item.tagComment != null;
            if (!enabled) {
                ToastUtils.setViewVisibility(commentView, View.GONE);
            } else {
                // Inflate first, because commentView and extraLayout live in the extra layout.
                inflateExtraLayout();
                commentView.setOnClickListener(commentClickListener);
                extraLayout.setVisibility(View.VISIBLE);
                ToastUtils.setViewVisibility(commentView, View.VISIBLE);
                commentView.setOnClickListener(commentClickListener);
                ActionRecord record = item.tagComment;
                int start = 0;
                int end = 0;
                // The text is built as name, an optional "v" placeholder, ": ", then the comment.
                // end marks the end of the name, for the spans.
                StringBuilder builder = new StringBuilder();
                if (!StringUtils.isEmpty(record.userName)) {
                    start = builder.length();
                    builder.append(record.userName);
                    end = builder.length();
                    // Example: user "user", verified, text "hi" gives "userv: hi". The name span
                    // covers 0..4 and the icon span replaces the "v" at 4..5.
                    if (record.verified) {
                        builder.append("v");
                    }
                    builder.append(": ");
                }

                if (record.text != null) {
                    builder.append(record.text);
                }

                // end is greater than 0 only when a user name was added, so spans are applied only
                // then.
                if (end > 0) {
                    SpannableString ss = new SpannableString(builder.toString());
                    ss.setSpan(new ForegroundColorSpan(resources.getColor(
                            ThemeResolver.getResId(ColorRes.comment_name_text, isNight))), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (record.verified) {
                        // 认证用户名后的 "v" 替换为图标
                        ss.setSpan(new AlignedDrawableSpan(context,
                                ThemeResolver.getResId(IdRes.verified_icon, isNight), 1), end, end + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    commentView.setText(ss);
                } else {
                    commentView.setText(builder.toString());
                }
                // Read items use the read comment colour.
                boolean tagDeleted = item.readTimestamp > 0;
                commentView
                        .setTextColor(context
                                .getResources()
                                .getColor(
                                        tagDeleted ? ThemeResolver.getResId(
                                                ColorRes.comment_text_read, isNight) : ThemeResolver
                                                .getResId(ColorRes.comment_text, isNight)));
                // On video cards the bar padding is set to the small value, the comment loses its
                // padding and background, and extraLayout loses its bottom margin. resetCellViews
                // restores these for compact rows.
                if (bindState == 2 && feedItem.isVideoCard()) {
                    setViewsPadding(cellType, true);
                    int toPadding = context
                            .getResources()
                            .getDimensionPixelSize(
                                    DimenRes.comment_padding_bottom_compact);
                    commentView.setPadding(0, 0, 0, toPadding);
                    commentView.setBackgroundResource(0);
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) extraLayout
                            .getLayoutParams();
                    lp.bottomMargin = 0;
                }

            }
        }
    }

    /**
     * Extra data for like events: event source, like set to 1 only for likeType 2, item id and
     * keyword. A JSONException is logged and the partly filled object is still returned.
     */
    final JSONObject buildLikeEventExtra() {
        JSONObject logPb = new JSONObject();
        // The puts run in order, so a failure keeps the keys set before it.
        try {
            logPb.put("source", feedHelper.getEventSource());
            logPb.put("like", item.likeType == 2 ? 1 : 0);
            logPb.put("item_id", item.itemId);
            logPb.put("keyword", item.keyword);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return logPb;
    }

    /**
     * reports when ad video clicked
     */
    private void logEmbeddedAdClick() {
        // Logs an embedded-ad click only when the feed item is an embedded ad with an article, a
        // positive groupId and a positive adId. log_extra is attached when present; any failure
        // building it sends the event with no extra.
        if (feedItem
                .article != null
                && feedItem.isEmbeddedAd()
                && feedItem.article.groupId > 0
                && feedItem.adId > 0) {
            JSONObject jsonObj = null;
            try {
                // An empty logExtra leaves jsonObj null, so the event carries no extra.
                if (!StringUtils.isEmpty(feedItem.logExtra)) {
                    jsonObj = new JSONObject();
                    jsonObj.put("log_extra",
                            feedItem.logExtra);
                }
            } catch (Exception e) {
                jsonObj = null;
            }
            // The event is keyed by the feed item's adId.
            AdEventTracker.onEvent(
                    context,
                    "embeded_ad",
                    "click",
                    feedItem.adId, 0L,
                    jsonObj);
        }
    }

    /**
     * Non-cancelable dialog asking whether to play on a mobile network. Both buttons get listeners
     * carrying the context and the two ids, and a net_alert_show event is logged before the dialog
     * appears.
     */
    private void showNetworkAlert() {
        ThemedDialog.Builder builder =
                appData.createDialogBuilder(context);
        final Context thisContext = context;
        // Both ids stay -1 when no feed item is bound, and adId also stays -1 when the feed item
        // has no article.
        long adId = -1, groupId = -1;
        if (feedItem != null) {
            groupId = feedItem.getItemId();
            Article article = feedItem.article;
            if (article != null) {
                adId = article.groupId;
            }
        }
        builder
                .setMessage(StringRes.net_alert_message);
        // The listeners hold this cell and the ids captured here, not the feed item, so later
        // rebinds do not change them.
        builder.setPositiveButton(StringRes.net_alert_continue,
                new NetAlertContinueListener(this, thisContext, adId, groupId));
        builder.setNegativeButton(StringRes.net_alert_cancel,
                new NetAlertCancelListener(this, thisContext, adId, groupId));
        AdEventTracker.onEvent(thisContext,
                "video", "net_alert_show",
                adId, groupId);
        // Not cancelable: the dialog is dismissed only through one of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Starts inline playback for this row unless the controller is already bound to this Article,
     * so repeated taps do not restart the same video.
     */
    final void playVideo() {
        if (videoHost != null) {
            IVideoController videoController = videoHost.getVideoController();
            if (videoController != null && item != null) {
                Object bindedTag = videoController.getBindedTag();
                // Identity check against the bound tag; a different Article instance with the same
                // content still triggers playback.
                if (bindedTag != item) {
                    videoHost.initVideoView();
                    appData.setPlayingArticle(item);
                    // Playback size: the cell width and the cover image's current on-screen
                    // height, which bindItemData set through layout params.
                    int width = cellWidth;
                    int height = coverImage.getHeight();

                    videoController.play(feedItem,
                            width, height, coverImage, videoContainer,
                            false);
                    // Registered after play, so the completion callback of this row replaces any
                    // earlier one on the controller.
                    videoController.setPlayCompleteListener(playCompleteListener);
                }
            }
        }
    }

    /**
     * Reattaches playback to this row when the controller is bound to this Article and its
     * category equals the feed item's non-empty category. The controller then resumes into
     * coverImage and videoContainer. Returns whether it resumed.
     */
    private boolean resumeVideo() {
        boolean canResume = false;
        if (videoHost != null) {
            IVideoController videoController = videoHost.getVideoController();
            if (videoController != null && item != null) {
                if (videoController.getBindedTag() == item) {
                    // An empty category never resumes, even when the controller is bound to this
                    // item.
                    if (!StringUtils.isEmpty(feedItem.category)
                            && feedItem.category
                                    .equals(videoController
                                            .getCategory())) {
                        canResume = true;
                        appData.setPlayingArticle(item);
                        videoController.resumeMedia(coverImage,
                                videoContainer);
                        // 视频如果被列表暂停，这里继续播放
                        if (videoController.isPauseFromList()) {
                            // Passing false to continuePlay.
                            videoController.continuePlay(false);
                        }
                    }
                }
            }
        }
        // bindItemData calls this without reading the result.
        return canResume;
    }

    /**
     * Sets the bottom padding of the bar buttons for cellType 1 (digg, bury) or 2 (source,
     * duration, comment, share), keeping the other padding sides. Other types have no bar, so
     * nothing happens. toSmall picks the smaller dimension.
     */
    private void setViewsPadding(int type, boolean toSmall) {
        View[] views = null;
        if (type == 1) {
            views = new View[]{horizontalDiggView, horizontalBuryView};
        } else if (type == 2) {
            views = new View[]{brickSourceView, brickDurationView, brickCommentView, brickShareView};
        }
        if (views != null && views.length != 0) {

            // Resolved once for all views in the list.
            int bottomPadding = toSmall ? context.getResources()
                    .getDimensionPixelSize(DimenRes.bar_padding_bottom_small)
                    : context.getResources()
                            .getDimensionPixelSize(DimenRes.bar_padding_bottom);
            for (View view : views) {
                if (null != view) {
                    int paddingStart = view.getPaddingLeft();
                    int paddingEnd = view.getPaddingRight();
                    int paddingTop = view.getPaddingTop();
                    // Only the bottom side changes, so padding set elsewhere on the other sides is
                    // kept.
                    view.setPadding(paddingStart, paddingTop, paddingEnd,
                            bottomPadding);
                }
            }
        }
    }

    /**
     * Shows the toast dialog at an anchor with offsets. It does nothing without an anchor or
     * context, and creates the dialog on first use when none was passed in.
     */
    private void showOnView(View anchor, int offsetX, int offsetY) {
        if (anchor == null || context == null) {
            return;
        }
        // The created dialog is kept, so later calls reuse it.
        if (diggAnimator == null) {
            diggAnimator = new ToastDialog(context);
        }
        diggAnimator.show(anchor, offsetX, offsetY);
    }

    /**
     * Static helper: the release runs first, then a non-null view has its drawable cleared.
     */
    public static void clearImage(ImageView iv) {
        // Called even for a null view, before the null check.
        FeedStrings.release(iv);
        if (iv != null) {
            iv.setImageDrawable(null);
        }
    }

    /**
     * Sets the title with keyword highlighting, adds strike-through for deleted articles and
     * disables it once read. An empty title hides the view.
     */
    private void bindTitle(TextView title) {
        String itemTitle = (item.title);

        if (StringUtils.isEmpty(itemTitle)) {
            ToastUtils.setViewVisibility(title, View.GONE);
        } else {
            title.setText(highlightKeywords(context,
                    itemTitle, feedItem.titleKeywords,
                    appData.isNightModeToggled()));
            // Strike-through is only added here; unbindData removes it for deleted items, so a
            // recycled row does not keep it.
            int flags = title.getPaintFlags();
            if (item.deleted) {
                flags |= Paint.STRIKE_THRU_TEXT_FLAG;
                title.setPaintFlags(flags);
            }
            // Read items are disabled, and the view's disabled style shows them as read.
            title.setEnabled(!(item.readTimestamp > 0));
            title.requestLayout();
        }
    }

    /**
     * Records a digg or bury on the article, updating the flag and count before any network call,
     * then broadcasts the new totals and tells the action listener. Missing listener, app data or
     * article makes it return untouched.
     */
    private void sendDigg(Article article, long adId, boolean isDigg) {
        if (actionListener == null || appData == null
                || article == null) {
            return;
        }
        // Action code: 1 for digg and 2 for bury.
        int logType;
        if (isDigg) {
            article.userDigg = true;
            article.diggCount++;
            logType = 1;
        } else {
            article.userBury = true;
            article.buryCount++;
            logType = 2;
        }
        // Example: diggCount 9 with isDigg gives userDigg 1 and diggCount 10, while bury fields
        // are copied unchanged.
        DiggInfo diggData = new DiggInfo();
        diggData.userDigg = (article.userDigg ? 1 : 0);
        diggData.diggCount = article.diggCount;
        diggData.userBury = (article.userBury ? 1 : 0);
        diggData.buryCount = article.buryCount;
        // Broadcast under DIGG_EVENT keyed by groupId, the same event this cell subscribes to in
        // bindData.
        StatTracker.notifyCallback(BaseAppData.DIGG_EVENT, BaseAppData.DIGG_EVENT,
                Long.valueOf(article.groupId), diggData);

        // The ad id comes from handleDiggClick, which passes 0 unless the feed item's article is
        // this item.
        actionListener.onAction(logType, article,
                adId);

    }

    /**
     * 调用share接口
     */
    private void notifyShare(boolean autoSave) {
        // Shares the current item through shareCallback with the feed item's adId. Nothing happens
        // when autoSave is true, or when the callback or item is missing.
        Article diggItem = item;

        if (shareCallback != null && diggItem != null) {
            if (!autoSave) {
                if (shareCallback != null) {
                    long adId = feedItem.adId;
                    shareCallback.shareItem(
                            diggItem, adId, true);
                }
            }
        }
    }

    /**
     * isLeft true means digg and false means bury. The right view is the digg view and the left is
     * the bury view, so the opposite one is animated. An article already dugg or buried shows a
     * prompt and sends nothing, so each article gets one vote.
     */
    private void handleDiggClick(boolean isLeft,
                    DiggLayout left, DiggLayout right) {
        DiggLayout diggView = isLeft ? right : left;
        // Either earlier vote blocks both actions: a buried article cannot then be dugg.
        if (item.userDigg) {
            showOnView(diggView,
                            IdRes.toast_icon,
                    StringRes.already_digg);
            return;
        } else if (item.userBury) {
            showOnView(diggView,
                            IdRes.toast_icon,
                    StringRes.already_bury);
            return;
        }

        logVideoEvent(isLeft ? "video_list_digg" : "video_list_bury");
        // The ad id is attached only when the feed item still wraps this exact Article.
        long adId = feedItem != null && feedItem.article == item ?
                        feedItem.adId : 0L;
        sendDigg(item, adId, isLeft);
        updateDiggViews(isLeft, left, right);
    }

    /**
     * 统一设置作者信息和绑定事件
     */
    private boolean bindAuthor(ViewGroup authorLayout, ForeGroundImageView photo,
                    TextView info, TextView name) {
        boolean ret = false;
        if (photo == null || info == null || name == null || authorLayout == null) {
            // do nothing
        } else {
            // The name comes from the trimmed source, or from the media account's name when the
            // source is empty. The avatar comes from the account, or from feedItem.avatarUrl when
            // the account gives none.
            String nameStr = StringUtils.trimString(item.source);
            MediaAccount account = item.mediaAccount;
            String photoUrl = null;
            if (account != null) {
                photoUrl = StringUtils.trimString(account.avatarUrl);
                if (StringUtils.isEmpty(nameStr)) {
                    nameStr = StringUtils.trimString(account.name);
                }
            }
            if (StringUtils.isEmpty(nameStr)) {
                authorLayout.setVisibility(View.GONE);
            } else {
                // The feed-item avatar is used only after a name was found, as a fallback for the
                // account avatar.
                if (StringUtils.isEmpty(photoUrl)) {
                    photoUrl = StringUtils.trimString(feedItem.avatarUrl);
                }
                authorLayout.setVisibility(View.VISIBLE);
                // The row is clickable only when the feed item has a source open URL; otherwise
                // the listener is cleared.
                final boolean canJump = !StringUtils.isEmpty(feedItem.sourceOpenUrl);
                authorLayout.setOnClickListener(canJump ? groupClickListener : null);
                authorLayout.setClickable(canJump);
                if (!StringUtils.isEmpty(photoUrl)) {
                    photo.setVisibility(View.VISIBLE);
                    info.setVisibility(View.GONE);
                    imageLoader.bindImage(photo, photoUrl);
                } else {
                    photo.setVisibility(View.GONE);
                    info.setVisibility(View.VISIBLE);
                    // With no avatar, the first character of the name is shown; for example "News"
                    // gives "N". nameStr is non-empty here.
                    info.setText(nameStr.substring(0, 1));
                }
                name.setText(nameStr);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Refreshes digg and bury after a vote. right is the digg view and left the bury view.
     * User-layout views only animate and reselect, because their text was set at bind. Other views
     * get both counts rewritten first. Returns early if the item or any view is null.
     */
    private void updateDiggViews(boolean isLeft, DiggLayout left, DiggLayout right) {
        DiggLayout diggView = isLeft ? right : left;
        if (item == null || left == null || right == null || diggView == null) {
            return;
        }
        // The user layout's digg view carries a raw count, and the cellType 4 bars set no counts,
        // so their text is left alone.
        if (left == userBuryView
                || right == userDiggView) {
            diggView.startDiggAnimation();
        } else {
            right
                    .setText(FeedStrings.formatCount(item.diggCount));
            left
                    .setText(FeedStrings.formatCount(item.buryCount));
            diggView.startDiggAnimation();
        }
        right
                .setSelected(item.userDigg);
        left
                .setSelected(item.userBury);
    }

    /**
     * 收起列表中其它cell展开的分类区域
     */
    private static void hideOtherCategoryLayouts(View v) {
        if (v == null) {
            return;
        }

        if (v.getParent() instanceof ListView) {
            ListView listView = (ListView) v.getParent();
            // A list with one child has no other rows to collapse.
            if (listView.getChildCount() > 1) {
                int count = listView.getChildCount();
                for (int i = 0; i < count; i++) {
                    View cell = listView.getChildAt(i);
                    if (cell != v) {
                        // Only sibling rows whose tag is a FeedCellView are touched. A visible
                        // category bar is hidden and the 2dp category divider restored, so just
                        // the calling row keeps its bar.
                        if (cell != null && cell.getTag() instanceof FeedCellView) {
                            FeedCellView feedCellHolder = (FeedCellView) cell.getTag();
                            if (feedCellHolder.categoryLayout != null) {
                                if (feedCellHolder.categoryLayout.getVisibility() == View.VISIBLE) {
                                    feedCellHolder.categoryLayout.setVisibility(View.GONE);
                                    feedCellHolder.dividerView.setVisibility(View.VISIBLE);
                                    ToastUtils.updateLayoutMargin(feedCellHolder.dividerView, 0, -3, 0,
                                            -3);
                                    ToastUtils.updateLayout(feedCellHolder.dividerView, -3, (int) ToastUtils.dip2Px(
                                        feedCellHolder.context, 2.0f));
                                    feedCellHolder.dividerView
                                            .setBackgroundResource(ThemeResolver.getResId(ColorRes.category_divider,
                                                    feedCellHolder.nightMode));
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Logs a video list event under a fixed category. Items with a positive video subject id
     * attach it as JSON; others log the bare event. No context or an empty name logs nothing.
     */
    private void logVideoEvent(String eventName) {
        if (context == null || StringUtils.isEmpty(eventName)) {
            return;
        }
        // The extra JSON has only the subject id.
        if (item != null && item.videoSubjectId > 0) {
            JsonBuilder json = new JsonBuilder();
            JSONObject logPb = json.put("video_subject_id", item.videoSubjectId).getJson();
            AdEventTracker.onEvent(context, "xiangping", eventName, 0L, 0L, logPb);
        } else {
            AdEventTracker.onEvent(context, "xiangping", eventName);
        }


    }

    /**
     * Bit 4 marks custom info; the text comes from the article while the condition comes from the
     * feed item.
     */
    private void appendCustomInfo(InfoLayout.Builder builder) {
        if (feedItem.hasCustomInfo()) {
            builder.flags |= 4;
            builder.customInfo = item.customInfo;
        }
    }

    /**
     * Adds the source to the info line unless the row is a video card, the feed item hides the
     * source, or the author row above the title already shows it.
     */
    private void appendSource(InfoLayout.Builder builder) {
        if (!feedItem.isVideoCard() &&
                feedItem.showSource()
                        && !ToastUtils.isViewVisible(authorLayout)) {
            String authorName = l
                    .d(item.source);
            // The favorites list (listType 4) replaces the source with a favorite prefix plus the
            // item's favorite count.
            if (listType == 4) {
                authorName = context
                        .getString(
                                StringRes.favorite_prefix)
                        + String.valueOf(feedItem.favoriteCount);
            }
            if (authorName != null
                    && !StringUtils.isEmpty(authorName.trim())) {
                // The avatar prefers the media account's URL, then the feed item's. Bit 0x80 and
                // the source label are set even when neither URL exists.
                if (feedItem.showSourceAvatar()) {
                    // 取头像
                    MediaAccount account = item.mediaAccount;
                    if (account != null
                            && !StringUtils.isEmpty(account.avatarUrl)) {
                        builder.avatarUrl = l
                                .d(account.avatarUrl);
                    } else if (!l
                            .a(feedItem.avatarUrl)) {
                        builder.avatarUrl = l
                                .d(feedItem.avatarUrl);
                    }
                    // 取Label
                    builder.avatarLabel = feedItem.sourceLabel;
                    builder.flags |= 0x80;
                }
                // Bit 1 marks the source, and is set only when the name is non-blank after
                // trimming.
                builder.flags |= 1;
                builder.source = authorName;
            }
        }
    }

    /**
     * Adds comment text when the feed item allows it. Every branch sets bit 2.
     */
    private void appendCommentInfo(InfoLayout.Builder builder) {
        if (feedItem.showCommentCount()) {
            String commentLabel = feedItem.commentLabel;
            // A server-provided label takes priority over any computed count.
            if (!StringUtils.isEmpty(commentLabel)) {
                builder.commentText = commentLabel;
                builder.flags |= 2;
            } else {
                int commentCount = item.commentCount;
                // The favorites list shows the repost count instead of comments.
                if (listType == 4) {
                    int repostCount = item.repostCount;
                    builder.commentText = context.getString(StringRes.repost_prefix)
                            + FeedStrings.formatCount(repostCount);
                    builder.flags |= 2;
                } else {
                    String suffix = context.getString(StringRes.comment_count_suffix);
                    builder.commentText = FeedStrings.formatCount(commentCount) + suffix;
                    builder.flags |= 2;
                }
            }
        }
    }

    /**
     * Adds the digg count with bit 0x200, only for counts above zero and never in the favorites
     * list. A diggCount of 0 adds nothing.
     */
    private void appendDiggInfo(InfoLayout.Builder builder) {
        if (this.feedItem.showDiggCount()) {
            int diggCount = item.diggCount;
            // listType 4 is excluded here as in the other info steps, where it changes the source
            // and comment text.
            if (diggCount > 0 && listType != 4) {
                String suffix = context.getString(StringRes.digg_count_suffix);
                builder.diggText = FeedStrings.formatCount(diggCount) + suffix;
                builder.flags |= 0x200;
            }
        }
    }

    /**
     * Reports diggEnabled, which bindItemData sets when cover loading was deferred by a playing
     * video.
     */
    @Override
    public boolean isHeaderShown() {
        return diggEnabled;
    }

    /**
     * 加载封面图片
     */
    @Override
    public void refreshHeader() {
        // Loads the cover for a row bound with data, using the image info that bindItemData stored
        // on coverImage. Video cards also show the cover shadow.
        if (bindState == 2) { // 有效数据
            ImageInfo imageInfo = ImageHelper
                    .getImageInfo(coverImage);
            if (imageInfo != null) {
                if (feedItem.isVideoCard()) {
                    coverShadowView.setVisibility(View.VISIBLE);
                }
                ImageLoadHelper.display(coverImage, imageInfo);
                // Clearing the tag means a second call finds no info and does not load again.
                coverImage.setTag(ViewIds.image_info_tag, null);
            }
        }

        // Runs for every call, even when no cover was loaded or the row has no data.
        VideoCacheController.getInstance().tryPreLoadVideoInCell(feedItem);
    }

    /**
     * When the controller is already bound to this Article, a playing patch video gets the click
     * and then the normal path follows; in any other bound state the click is ignored. Otherwise
     * the embedded-ad click is logged and playback starts, after checking the network: no network
     * shows a toast, and a mobile network without permission asks first.
     */
    public void handleVideoClick() {
        if (videoHost != null) {
            IVideoController videoController = videoHost.getVideoController();
            if (videoController != null && item != null) {
                // Only a playing patch video continues past this check; paused or ordinary
                // playback of this item returns.
                if (videoController.getBindedTag() == item) {
                    if (!videoController.isVideoPlaying()
                            || !videoController.isPatchVideo()) {
                        return;
                    }
                    videoController.handlePatchRootViewClick();
                }

                // Logged before the network check, so clicks that end in a toast or dialog are
                // still counted.
                logEmbeddedAdClick();
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, IdRes.toast_icon, StringRes.network_unavailable);
                } else if (!NetworkUtils.isWifi(context) && !appData.isMobilePlayAllowed()) {
                    // The dialog's continue listener handles playback from here.
                    showNetworkAlert();
                } else {
                    playVideo();
                }
            }
        }
    }

    /**
     * Custom-info rows show the feed item's display time under bit 0x10 instead of the base
     * class's time.
     */
    @Override
    protected void appendTime(InfoLayout.Builder builder) {
        if (feedItem.hasCustomInfo()) {
            builder.flags |= 0x10;
            builder.displayTime = feedItem.displayTime;
        } else {
            super.appendTime(builder);
        }
    }

    /**
     * Must be set before bindData for the share callback to be registered on that bind.
     */
    public void setShareCallback(ShareHelper callback) {
        shareCallback = callback;
    }

    /**
     * Writes formatted digg and bury counts and their selected state from item to any non-null
     * view. A non-null comment view gets the comment count.
     */
    public void bindDiggViews(DiggLayout digg, DiggLayout bury, TextView comment) {
        if (digg != null) {
            digg
                    .setText(FeedStrings
                            .formatCount(item.diggCount));
            digg
                    .setSelected(item.userDigg);
        }
        if (bury != null) {
            bury
                    .setText(FeedStrings
                            .formatCount(item.buryCount));
            bury
                    .setSelected(item.userBury);
        }
        if (comment != null) {
            FeedLabelStyler.setCommentCount(comment,
                    item.commentCount);
        }
    }

    /**
     * Must be set before binding, because the avatar binds use this loader without a null check.
     */
    public void setImageLoader(ImageLoader loader) {
        this.imageLoader = loader;
    }

    /**
     * Reaction to digg broadcasts for rows bound with data: refreshes only the bar of the current
     * cellType, with values from item.
     */
    public void onDiggUpdate(DiggInfo entry) {
        if (bindState == 2) { // 有效数据
            switch (cellType) {
            case 1:
                if (horizontalBar != null && horizontalBar.getVisibility() != View.GONE) {
                    bindDiggViews(horizontalDiggView, horizontalBuryView, null);
                }
                break;
            case 3:
                // The bottom holder bar is refreshed only while it is visible.
                if (bottomHolder.rootLayout != null) {
                    if (bottomHolder.rootLayout
                            .getVisibility() != View.GONE) {
                        bindDiggViews(bottomHolder.diggView, bottomHolder.buryView, null);
                    }
                }
                break;
            // User layouts update only the selected state here; their counts are left alone.
            case 4:
                if (userLayout != null) {
                    if (userLayout
                            .getVisibility() != View.GONE) {
                        userDiggView
                                .setSelected(item.userDigg);
                        userBuryView
                                .setSelected(item.userBury);
                    }
                }
                break;
            case 6:
                if (categoryLayout != null) {
                    bindDiggViews(categoryDiggView, categoryBuryView, null);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * The reposted label (type 12) takes priority and skips the base label. Otherwise the base
     * class runs first; when it already set bit 0x20, or follow labels are off, nothing is added.
     * Otherwise a followed user gives type 11 and a followed brand gives type 10.
     */
    @Override
    protected void appendFollowLabel(InfoLayout.Builder builder) {
        // 收藏列表不显示关注标签
        if (!(context instanceof FavoriteActivity)) {
            String infoLabel = null;
            int type = 0;

            // A reposted item never reaches the base class's follow label logic.
            if (item != null
                    && item.userReposted) {
                infoLabel = context
                        .getResources()
                        .getString(
                                StringRes.reposted_label);
                type = 12;
            } else {
                // The base class may set bit 0x20 itself, checked next.
                super.appendFollowLabel(builder);
                // Bit 0x20 marks a label as already present, so only one label is set.
                if ((builder.flags & 0x20)
                        > 0
                        || !shouldShowFollowLabel()) {
                    return;
                }
                // A followed user is checked before a followed brand, so a feed item matching both
                // shows the user label.
                if (feedItem.isFollowedUser()) {
                    infoLabel = context
                            .getResources()
                            .getString(
                                    StringRes.followed_user_label);
                    type = 11;
                } else if (feedItem.isFollowedBrand()) {
                    infoLabel = context
                            .getResources()
                            .getString(
                                    StringRes.followed_brand_label);
                    type = 10;
                }
            }
            // No label text, for example no follow state, leaves the builder as it is.
            if (!StringUtils.isEmpty(infoLabel)) {
                builder.flags |= 0x20;
                builder.labelText = infoLabel;
                builder.labelType = type;
            }
        }
    }

    /**
     * Applied only to an infoLayout that has no loader yet, at the next bind.
     */
    public void setAvatarLoader(ImageLoader loader) {
        this.avatarLoader = loader;
    }

    /**
     * Lets the owner turn the flag off after calling refreshHeader.
     */
    @Override
    public void setHeaderVisible(boolean visible) {
        diggEnabled = visible;
    }

    /**
     * Entry point for binding. Once the base class has bound the row, it takes feedItem's Article
     * and, only if one exists, registers callbacks and click handlers, captures per-row flags and
     * runs the binding steps in order. A feed item with no Article leaves bindState at -1.
     */
    @Override
    protected void bindData() {
        super.bindData();
        // item is refreshed from feedItem on every bind, because rows are recycled across feed
        // items.
        item = feedItem.article;
        // -1 tells unbindData there is nothing of this cell's own to reset; it is raised to 2
        // below only when item exists.
        bindState = -1;
        if (item != null) {
            // Share registration depends on shareCallback being set at this moment; digg
            // registration does not.
            if (shareCallback != null) {
                ActionCallback.addCallback(
                        BaseAppData.SHARE_EVENT,
                        shareActionCallback);
            }
            ActionCallback.addCallback(BaseAppData.DIGG_EVENT, actionCallback);
            // 有数据的时候才置为2
            bindState = 2;

            // Taps on the row or action icon go to listeners that read the current item when they
            // fire.
            actionIconView.setOnClickListener(actionIconClickListener);
            rootView.setOnClickListener(itemClickListener);

            // These flags are read by every later step and by resetCellViews on the next unbind.
            compactLayout = feedItem.isVideoCard();
            itemState = feedItem.cellStyle;
            hasDescription = item.hasVideoIcon();
            isAdVideo = feedItem.adId > 0;
            // True only when author display is allowed and the item is not an ad; it gates the
            // author row.
            showDivider = !shouldShowAuthor() || isAdVideo ? false : true;
            // The avatar loader is applied once, so an infoLayout that already has a loader keeps
            // it.
            if (infoLayout.avatarLoader == null) {
                infoLayout.avatarLoader = avatarLoader;
            }
            // Order matters: cellType must exist before the item data, the like bar before the
            // bottom-margin change, and both the description and the tag comment before
            // clearTopMargin inspects extraLayout.
            bindCellType();
            bindItemData();
            bindDescriptionView();
            bindLikeButton();
            adjustBottomMargin();
            bindTagView();
            clearTopMargin();
        }
    }

    /**
     * Reverses bindData before the row is reused: drops listeners and callbacks, may trigger
     * diggLoader, clears strike-through, and unless the last bind found no Article runs the margin
     * and view resets in a fixed order.
     */
    @Override
    public void unbindData() {
        super.unbindData();
        rootView
                .setOnClickListener(null);
        // Removal mirrors registration, so a callback set after the bind is not unregistered.
        if (shareCallback != null) {
            ActionCallback.removeCallback(
                    BaseAppData.SHARE_EVENT,
                    shareActionCallback);
        }
        ActionCallback.removeCallback(BaseAppData.DIGG_EVENT, actionCallback);
        // A pending item triggers diggLoader by groupId, and only while the helper is active.
        if (item != null
                && item.isPending() && helper.isActive()) {
            if (diggLoader != null) {
                diggLoader.loadData(Long.valueOf(item.groupId), null);
            }
        }

        // Clears the header flag so a recycled row does not report a deferred cover it no longer
        // has.
        diggEnabled = false;
        // Removes the strike-through bindTitle added, so the next item's title is drawn normally.
        if (item != null && item.deleted) {
            int flags = titleView.getPaintFlags();
            flags &= ~Paint.STRIKE_THRU_TEXT_FLAG;
            titleView.setPaintFlags(flags);
        }
        ToastUtils.setViewVisibility(titleView, View.VISIBLE);
        // Order matters: adjustTopMargin reads the like bar before hideLikeView hides it, and
        // resetCellViews reads cellType before the next bindData replaces it.
        if (bindState != -1) {
            adjustTopMargin();
            resetTopMargin();
            resetCellViews();
            hideLikeView();
            bindLikeView();
        }
    }
}
