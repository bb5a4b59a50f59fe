package com.ss.android.article.base.feature.feed.cell;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.action.ActionListener;
import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.constants.ScreenDimens;
import com.ss.android.article.base.feature.feed.FeedCellStyleConfig;
import com.ss.android.article.base.feature.feed.FeedHeaderController;
import com.ss.android.article.base.feature.feed.FeedItemAccessor;
import com.ss.android.article.base.feature.feed.FeedLabelStyler;
import com.ss.android.article.base.feature.feed.NoTipFeedContext;
import com.ss.android.article.base.feature.feed.activity.InfoLayout;
import com.ss.android.article.base.feature.feed.activity.NewInfoLayout;
import com.ss.android.article.base.feature.model.AppAdModel;
import com.ss.android.article.base.feature.feedlist.FeedAdapterCallback;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.MediaAccount;
import com.ss.android.article.base.feature.share.ShareHelper;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.cache.VideoCacheController;
import com.ss.android.article.base.imageutil.FeedStrings;
import com.ss.android.article.base.imageutil.ImageHelper;
import com.ss.android.article.base.imageutil.ImageLoadHelper;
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
import com.ss.android.newmedia.adbrowser.RelativeTimeFormatter;
import com.ss.android.newmedia.adbrowser.ToastDialog;
import com.ss.android.newmedia.forward.FavoriteForwardPresenter;
import com.ss.android.res.R;
import com.ss.android.theme.ThemeResolver;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedCellView extends FeedCellHolder implements FeedItemAccessor, FeedHeaderController {

    private ImageLoader imageLoader;
    public Article article2;
    int videoLayoutType;
    private Integer screenHeight;

    private int cellType;
    int cellSubType;
    private int videoSubType;
    private boolean isAdCell;
    private boolean isVideo;
    private boolean showBottomBar;
    private AtomicBoolean imageLoadingFlag;
    private boolean isImageLoading = false;
    private boolean isHotTopic;
    public ScaleBadgeImageView diggAnimationView;
    private ToastDialog popupHelper;

    private boolean isBigImage;
    private boolean isSmallCell;
    private boolean isVideoDetailCell;
    private boolean shouldResumeVideo;

    private boolean isMute;

    boolean isMoreShown = false;
    private boolean isHidden = false;
    private boolean isNewStyle;

    private int cellHorizontalPadding;

    private AsyncLoader<Long, Article, Void, Void, Boolean> favorCallback;

    private View.OnClickListener sourceClickListener = new SourceClickListener(this);
    private View.OnClickListener userClickListener = new UserClickListener(this);
    private ActionCallback diggEventListener = new DiggEventListener(this);
    private ActionCallback shareEventListener = new ShareEventListener(this);
    private final View.OnClickListener moreClickListener = new MoreClickListener(this);
    private View.OnClickListener noNetClickListener = new NoNetClickListener(this);
    final View.OnClickListener dislikeClickListener = new DislikeClickListener(this);
    final View.OnClickListener moreActionClickListener = new MoreActionClickListener(this);
    private final View.OnClickListener commentClickListener = new CommentClickListener(this);
    private final View.OnClickListener likeClickListener = new LikeClickListener(this);
    private final View.OnClickListener likeLayoutClickListener = new LikeLayoutClickListener(this);
    private View.OnClickListener diggClickListener = new DiggClickListener(this);
    private final View.OnClickListener playClickListener = new PlayClickListener(this);
    private ViewTreeObserver.OnPreDrawListener preDrawListener3 = new TitlePreDrawListener(this);
    private ViewTreeObserver.OnPreDrawListener preDrawSecondListener = new NewStyleTitlePreDrawListener(this);

    private static boolean[] loadFlags = new boolean[3];

    ShareHelper shareHelper;

    /**
     * isMute is read once here, so later changes to the mute setting affect only views created
     * after the change.
     */
    public FeedCellView(Context context, NetworkStatusMonitor networkHelper,
            FeedAdapterCallback adapterCallback,
            ActionListener actionListener,
            FavoriteForwardPresenter favoriteForwardPresenter,
            int cellStyle, RelativeTimeFormatter timeFormatter, int horizontalPadding,
            int pageWidth, int cellSpace, int biColumnInterval, AtomicBoolean imageLoadingFlag,
            ToastDialog popupHelper, int colNum, ScaleBadgeImageView diggAnimationView) {
        super(context, networkHelper, adapterCallback, actionListener, cellStyle, timeFormatter, horizontalPadding, pageWidth, cellSpace, biColumnInterval, colNum);
        this.imageLoadingFlag = imageLoadingFlag;
        this.popupHelper = popupHelper;
        this.diggAnimationView = diggAnimationView;
        if (this.appSettings != null) {
            isMute = this.appSettings.isMute();
        }
        cellHorizontalPadding = this.context.getResources().getDimensionPixelSize(R.dimen.feed_item_horizontal_padding);
    }

    /**
     * colNum defaults to 0.
     */
    public FeedCellView(Context context, NetworkStatusMonitor networkHelper,
            FeedAdapterCallback adapterCallback,
            ActionListener actionListener,
            FavoriteForwardPresenter favoriteForwardPresenter,
            int cellStyle, RelativeTimeFormatter timeFormatter, int horizontalPadding,
            int pageWidth, int cellSpace, int biColumnInterval, AtomicBoolean imageLoadingFlag,
            ToastDialog popupHelper, ScaleBadgeImageView diggAnimationView) {
        this(context, networkHelper, adapterCallback, actionListener, favoriteForwardPresenter,
                cellStyle, timeFormatter, horizontalPadding, pageWidth, cellSpace, biColumnInterval,
                imageLoadingFlag, popupHelper, 0, diggAnimationView);
    }

    /**
     * Chooses which image form a normal article cell may load and writes it into loadFlags: [0] is
     * the large image, [1] the image list, [2] the middle image. At most one flag ends up true.
     * Returns the large-image height from ImageHelper.computeHeight. Returns 0, leaving loadFlags
     * untouched, when cellRef, its article or loadFlags is missing, or when loadFlags has fewer
     * than 3 slots.
     */
    private static int computeLoadFlags(int screenWidth, int screenHeight, NetworkStatusMonitor networkHelper,
            CellRef cellRef, boolean[] loadFlags) {
        int computedHeight;
        if (cellRef != null && cellRef.article != null && loadFlags != null && loadFlags.length >= 3) {
            // Any cell with a positive adId counts as a video cover. This changes the height
            // computation, and it lets the restricted branch below be skipped unless the image
            // preference is 2.
            boolean isVideoCover = cellRef.itemId > 0L;
            Article article = cellRef.article;
            int showImageMode = AppData.getInstance().getLoadImagePref();
            boolean load4G = AppData.getInstance().getFeedSettings().isLoadImage4G();
            NetworkUtils.NetworkType networkType = networkHelper.getNetworkType();
            boolean isWifi = networkHelper.isWifi();
            boolean isNetworkAvailable = networkHelper.isNetworkAvailable();

            boolean useLargeImage = true;
            boolean useImageList = true;
            boolean useMiddleImage = true;

            computedHeight = ImageHelper.computeHeight(article.largeImage, screenWidth, isVideoCover, screenHeight);

            // A height of 0 or less means there is no usable large image.
            if (computedHeight <= 0) {
                useLargeImage = false;
            }
            if (article.imageList == null || article.imageList.isEmpty()) {
                useImageList = false;
            }
            if (article.middleImage == null) {
                useMiddleImage = false;
            }

            // An article with video whose videoStyle is 0 never uses the large image.
            if (cellRef != null && cellRef.videoStyle == 0 && article.hasVideo()) {
                useLargeImage = false;
            }

            // The restricted branch is taken only if all of these hold: not on Wi-Fi; offline or
            // the image preference is not 1; not a positive-adId cell, unless the preference is 2;
            // not both 4G loading allowed and currently on 4G; not a video cell. If any condition
            // fails, the unrestricted rules below apply.
            if (!isWifi
                    && (!isNetworkAvailable || showImageMode != 1)
                    && (!isVideoCover || showImageMode == 2)
                    && (!load4G || networkType != NetworkUtils.NetworkType.MOBILE_4G)
                    && !cellRef.isVideoCell()) {
                // Offline: the large image is dropped, and an image list wins over the middle
                // image.
                if (!isNetworkAvailable) {
                    useLargeImage = false;
                    if (useImageList) {
                        useMiddleImage = false;
                    }
                } else {
                    // Online but restricted: the large image is dropped and a single image is
                    // preferred to a list. When only a list exists, the middle flag is set even
                    // though middleImage is null. bindContent covers this for cell type 0 by using
                    // imageList.get(0). Example: no middleImage, three list images, mobile
                    // network, preference 0 gives [false, false, true], so cell type 0 shows the
                    // first list image.
                    useLargeImage = false;
                    if (useMiddleImage) {
                        useImageList = false;
                    } else if (useImageList) {
                        useMiddleImage = true;
                        useImageList = false;
                    }
                }
            } else if (useLargeImage) {
                // Unrestricted: the large image wins over everything. Without it, the list wins
                // over the middle image.
                useImageList = false;
                useMiddleImage = false;
            } else if (useImageList) {
                useMiddleImage = false;
            }

            // Example: on Wi-Fi, a largeImage whose computed height is 400 gives [true, false,
            // false] and a return value of 400.
            loadFlags[0] = useLargeImage;
            loadFlags[1] = useImageList;
            loadFlags[2] = useMiddleImage;
        } else {
            computedHeight = 0;
        }

        return computedHeight;
    }

    /**
     * Result codes: -1 for cells this view does not lay out itself (non-zero cellRef.cellType, ads
     * with a non-zero display type, or a null cellRef/article); 4 for a gallery; 2 for a large
     * image; 1 for an image list; 0 for a single middle image; 3 for text only. The initial 2 is
     * always overwritten.
     */
    public static int getCellType(CellRef cellRef, int screenWidth, int screenHeight, NetworkStatusMonitor networkHelper) {
        int cellType = 2;
        if (cellRef != null && cellRef.article != null) {
            if (cellRef.cellType != 0 || (cellRef.itemId > 0L && cellRef.adDisplayType != 0)) {
                cellType = -1;
            } else if (cellRef.isGallery()) {
                cellType = 4;
            } else {
                // loadFlags is a single static array shared by every instance. It is cleared,
                // filled and read within this one call, so calls must not interleave.
                Arrays.fill(loadFlags, false);
                computeLoadFlags(screenWidth, screenHeight, networkHelper, cellRef, loadFlags);

                // Example: flags [false, true, false] give cell type 1, three thumbnails.
                if (loadFlags[0]) {
                    cellType = 2;
                } else if (loadFlags[1]) {
                    cellType = 1;
                } else if (loadFlags[2]) {
                    cellType = 0;
                } else {
                    cellType = 3;
                }
            }
        } else {
            cellType = -1;
        }

        return cellType;
    }

    private void applyBottomPadding(int videoSubtype, boolean replaceOriginalPadding) {

        View[] views = null;

        if (videoSubtype == 1) {
            views = new View[] {this.slideDigg, this.slideBury};
        } else if (videoSubtype == 2) {
            views = new View[] {this.extraSource, this.extraDuration, this.extraComment, this.extraShare};
        }
        if (views != null && views.length != 0) {
            int paddingBottom = replaceOriginalPadding ? context.getResources()
                    .getDimensionPixelSize(R.dimen.video_bar_padding_bottom_with_comment)
                    : context.getResources()
                            .getDimensionPixelSize(R.dimen.video_bar_padding_bottom);
            for (View view : views) {
                if (view != null) {
                    int paddingLeft = view.getPaddingLeft();
                    int paddingRight = view.getPaddingRight();
                    view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
                }
            }
        }
    }

    static void dispatchPauseOtherVideos(View view) {
        pauseOtherVideos(view);
    }

    private void bindTitle(TextView title) {
        String text = article2.title;

        if (StringUtils.isEmpty(text)) {
            ToastUtils.setViewVisibility(title, View.GONE);
        } else {
            if (isNewStyle) {
                if (cellType != 4 || videoSubType != 0) {
                    title.setTextSize(18.0f);
                    LinearLayout.LayoutParams newParams = (LinearLayout.LayoutParams) title
                            .getLayoutParams();
                    if (cellType != 0) {
                        newParams.setMargins(newParams.leftMargin, (int) ToastUtils.dip2Px(context, 10.0f),
                                newParams.rightMargin, newParams.bottomMargin);
                    } else {
                        newParams.setMargins(newParams.leftMargin, (int) ToastUtils.dip2Px(context, 0.0f),
                                newParams.rightMargin, newParams.bottomMargin);
                    }
                    TextPaint paint = title.getPaint();
                    if (appSettings.getFeedSettings().isTitleBold()) {
                        paint.setFakeBoldText(true);
                    } else {
                        paint.setFakeBoldText(false);
                    }
                    title.setLineSpacing(ToastUtils.dip2Px(context, 2.0f), 1.0f);
                }
            } else {
                title.getPaint().setFakeBoldText(false);
            }
            CharSequence charSequence = buildDefaultHighlightText(
                    context, text, mArticle.titleKeywords, appSettings.isNightMode());
            title.setText(charSequence);

            // 已经读过的文章
            title.setEnabled(article2.readTimestamp <= 0L);
            title.requestLayout();
        }
    }

    static void dispatchSendEvent(FeedCellView cell, String tag) {
        cell.sendEvent(tag);
    }

    static void dispatchDiggClick(FeedCellView cell, boolean isDigg, DiggLayout digg, DiggLayout bury) {
        cell.onDiggClicked(isDigg, digg, bury);
    }

    /**
     * Updates article's vote fields first, then broadcasts the new DiggState under
     * DIGG_STATE_CHANGED keyed by groupId, then sends action 1 for digg or 2 for bury with
     * extValue.
     */
    private void sendDiggAction(Article article, long extValue, boolean isDigg) {
        if (actionHelper == null || appSettings == null || article == null) {
            return;
        }
        int actionType;
        if (isDigg) {
            article.userDigg = true;
            article.diggCount += 1;
            actionType = 1;
        } else {
            article.userBury = true;
            article.buryCount += 1;
            actionType = 2;
        }
        DiggInfo digg = new DiggInfo();
        digg.userDigg = article.userDigg ? 1 : 0;
        digg.diggCount = article.diggCount;
        digg.userBury = article.userBury ? 1 : 0;
        digg.buryCount = article.buryCount;
        StatTracker.notifyCallback(BaseAppData.DIGG_STATE_CHANGED,
                BaseAppData.DIGG_STATE_CHANGED, Long.valueOf(article.groupId), digg);
        actionHelper.sendItemAction(actionType, article, extValue);
    }

    /**
     * A user can vote once per article. If either userDigg or userBury is already set, only a
     * failure toast appears, anchored on the opposite view.
     */
    private void onDiggClicked(boolean isDigg, DiggLayout digg, DiggLayout bury) {
        DiggLayout diggView = null;

        if (isDigg) {
            diggView = bury;
        } else {
            diggView = digg;
        }

        if (article2.userDigg) {
            playAnimation(diggView, R.drawable.ic_toast_fail, R.string.already_digg);
        } else if (article2.userBury) {
            playAnimation(diggView, R.drawable.ic_toast_fail, R.string.already_bury);
        } else {
            sendEvent(isDigg ? "video_list_digg" : "video_list_bury");
            // Passes the ad id only when this cell's CellRef owns article2.
            long extValue = mArticle != null && mArticle.article == article2 ? mArticle.adId : 0L;
            sendDiggAction(article2, extValue, isDigg);
            updateDiggLayouts(isDigg, digg, bury);
        }
    }

    /**
     * Name source: article2.source, then the author's name. Avatar source: the author's avatar,
     * then mArticle.sourceAvatarUrl. When the name fails the l.a check, the container is hidden
     * and false is returned.
     */
    private boolean bindSource(ViewGroup container, ForeGroundImageView avatar, TextView userNameInitial, TextView userName) {
        if (avatar == null || userNameInitial == null
                || userName == null || container == null) {
            return false;
        }
        String articleSource = StringUtils.trimString(article2.source);
        String headUrl = null;
        MediaAccount author = article2.mediaInfo;

        if (author != null) {
            headUrl = StringUtils.trimString(author.avatarUrl);
            if (StringUtils.isEmpty(articleSource)) {
                articleSource = StringUtils.trimString(author.name);
            }
        }

        if (StringUtils.isEmpty(articleSource)) {
            container.setVisibility(View.GONE);
            return false;
        }

        if (StringUtils.isEmpty(headUrl)) {
            headUrl = StringUtils.trimString(mArticle.sourceAvatarUrl);
        }

        container.setVisibility(View.VISIBLE);
        // The header is clickable only when sourceOpenUrl passes the l.a check.
        boolean clickable = !StringUtils.isEmpty(mArticle.sourceOpenUrl);
        container.setOnClickListener(clickable ? sourceClickListener : null);
        container.setClickable(clickable);

        if (!StringUtils.isEmpty(headUrl)) {
            avatar.setVisibility(View.VISIBLE);
            userNameInitial.setVisibility(View.GONE);
            imageLoader.bindImage(avatar, headUrl);
        } else {
            avatar.setVisibility(View.GONE);
            userNameInitial.setVisibility(View.VISIBLE);
            // Without an avatar, the first character of the name is shown in its place.
            userNameInitial.setText(articleSource.substring(0, 1));
        }

        userName.setText(articleSource);
        return true;
    }

    /**
     * Attaches the shared digg animation view to every digg and bury layout, and sets themed bury
     * icons.
     */
    private void applyNightModeFooter() {

        if (this.videoFooter != null && this.videoFooter.leftDigg != null) {
            this.videoFooter.leftDigg.setDiggAnimationView(this.diggAnimationView);
        }

        if (this.videoFooter != null && this.videoFooter.rightDigg != null) {
            this.videoFooter.rightDigg.setDiggAnimationView(this.diggAnimationView);
            this.videoFooter.rightDigg.setIconResources(R.drawable.ic_bury_selected, R.drawable.ic_bury_normal, appSettings.isNightMode());
        }

        if (this.slideDigg != null) {
            this.slideDigg.setDiggAnimationView(this.diggAnimationView);
        }

        if (this.slideBury != null) {
            this.slideBury.setDiggAnimationView(this.diggAnimationView);
            this.slideBury.setIconResources(R.drawable.ic_bury_selected, R.drawable.ic_bury_normal, appSettings.isNightMode());
        }
        if (this.authorBarDigg != null) {
            this.authorBarDigg.setDiggAnimationView(this.diggAnimationView);
        }

        if (this.authorBarBury != null) {
            this.authorBarBury.setDiggAnimationView(this.diggAnimationView);
            this.authorBarBury.setIconResources(R.drawable.ic_bury_selected, R.drawable.ic_bury_normal, appSettings.isNightMode());
        }
        if (this.actionDigg != null) {
            this.actionDigg.setDiggAnimationView(this.diggAnimationView);
        }

        if (this.actionBury != null) {
            this.actionBury.setDiggAnimationView(this.diggAnimationView);
            this.actionBury.setIconResources(R.drawable.ic_bury_selected, R.drawable.ic_bury_normal, appSettings.isNightMode());
        }
    }

    /**
     * 当评论栏可见且摘要未显示时，将底部外边距置为0
     */
    private void clearBottomMargins() {
        if (commentLayout != null && commentLayout.getVisibility() != View.GONE && abstractText.getVisibility() == View.GONE &&
                commentText.getVisibility() == View.VISIBLE) {

            if (cardLayout != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardLayout.getLayoutParams();
                params.bottomMargin = 0;

                cardLayout.setLayoutParams(params);
            }

            if (infoLayout.getVisibility() == View.VISIBLE) {
                ViewGroup.LayoutParams params = infoLayout.getLayoutParams();
                ((ViewGroup.MarginLayoutParams) params).bottomMargin = 0;
                infoLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Restores the margins clearBottomMargins set to 0, under the same visibility condition. It
     * does this before hiding commentLayout, since the check depends on it.
     */
    private void resetBottomMargins() {
        if (commentLayout != null && commentLayout.getVisibility() != View.GONE) {
            if (abstractText.getVisibility() == View.GONE &&
                    commentText.getVisibility() == View.VISIBLE) {
                if (cardLayout != null) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardLayout.getLayoutParams();
                    params.bottomMargin = resources.getDimensionPixelSize(R.dimen.item_content_margin);
                    cardLayout.setLayoutParams(params);
                }
                if (infoLayout.getVisibility() == View.VISIBLE) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams();
                    params.bottomMargin = resources.getDimensionPixelSize(R.dimen.info_layout_margin);
                    infoLayout.setLayoutParams(params);
                }
            }
            commentLayout.setVisibility(View.GONE);
            commentText.setOnClickListener(null);
        }

        if (inlineCommentText != null && inlineCommentText.getVisibility() == View.VISIBLE) {
            inlineCommentText.setVisibility(View.GONE);
        }
    }

    /**
     * Only likeType 1 (arrow) and 2 (like button) are shown. Galleries and video cells with a
     * non-default bottom layout never show the row.
     */
    private void bindLikeInfo() {
        if (article2.likeType <= 0 || article2.likeType > 2 || cellType == 4 ||
                cellType == 2 && videoLayoutType != 0) {
            return;
        }
        ensureTagLayout();
        likeLayout.setVisibility(View.VISIBLE);
        switch (article2.likeType) {
            case 1: {
                likeButtonDivider.setVisibility(View.GONE);
                likeButton.setVisibility(View.GONE);
                likeArrow.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                likeButtonDivider.setVisibility(View.VISIBLE);
                likeButton.setVisibility(View.VISIBLE);
                likeArrow.setVisibility(View.GONE);
                boolean focused = article2.likeStatus > 0;
                likeButton.setSelected(focused);
                likeButton.setText(focused ? R.string.liked : R.string.like);
                likeButton.setOnClickListener(likeClickListener);
                break;
            }
            default:
                break;
        }

        // The list_show event is sent once per cell, tracked in cellData slot 1.
        if (!cellData.isEventReported(1, mArticle)) {
            AdEventTracker.onEvent(context, "like", "list_show", article2.groupId, 0L, buildLikeParams());
            cellData.setEventReported(1, mArticle, true);
        }

        CharSequence charSequence = buildHighlightText(context, article2.likeText, article2.likeHighlight,
                R.color.highlight_text, appSettings.isNightMode());
        likeText.setText(charSequence);
        likeLayout.setOnClickListener(likeLayoutClickListener);
    }

    /**
     * When the like row is visible, the lowest visible block above it (comment, then info, then
     * card) loses its bottom margin. applyMarginsWithDimens restores it.
     */
    final void resetLayoutMargins() {
        if (likeLayout != null && likeLayout.getVisibility() != View.GONE) {
            if (commentLayout != null && commentLayout.getVisibility() == View.VISIBLE) {
                ToastUtils.updateLayoutMargin(commentLayout, -3, -3, -3, 0);
            } else if (infoLayout != null && infoLayout.getVisibility() == View.VISIBLE) {
                ToastUtils.updateLayoutMargin(infoLayout, -3, -3, -3, 0);
            } else if (cardLayout != null && cardLayout.getVisibility() == View.VISIBLE && cardInfoLayout != null && cardInfoLayout.getVisibility() == View.VISIBLE) {
                ToastUtils.updateLayoutMargin(cardLayout, -3, -3, -3, 0);
            }
        }
    }

    private void applyMarginsWithDimens() {
        if (likeLayout != null && likeLayout.getVisibility() != View.GONE) {
            if (commentLayout != null && commentLayout.getVisibility() == View.VISIBLE) {
                ToastUtils.updateLayoutMargin(commentLayout, -3, -3, -3, context.getResources().getDimensionPixelSize(R.dimen.item_content_margin));
            } else if (infoLayout != null && infoLayout.getVisibility() == View.VISIBLE) {
                ToastUtils.updateLayoutMargin(infoLayout, -3, -3, -3, context.getResources().getDimensionPixelOffset(R.dimen.info_layout_margin));
            } else if (cardLayout != null && cardLayout.getVisibility() == View.VISIBLE && cardInfoLayout != null && cardInfoLayout.getVisibility() == View.VISIBLE) {
                ToastUtils.updateLayoutMargin(cardLayout, -3, -3, -3, context.getResources().getDimensionPixelOffset(R.dimen.info_layout_margin));
            }
        }
    }

    /**
     * Listeners are cleared so a hidden like row keeps no callbacks from the previous article.
     */
    private void hideLikeButton() {
        if (likeLayout != null && likeLayout.getVisibility() != View.GONE) {
            likeLayout.setOnClickListener(null);
            likeButton.setOnClickListener(null);
            likeLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The abstract is hidden for galleries, ads and videoStyle 5 cells.
     */
    private void bindSubtitle() {
        if (article2 == null) {
            ToastUtils.setViewVisibility(abstractText, View.GONE);
            return;
        }

        boolean isValidOriginalSource = isArticleAvailable() && cellType != 4 &&
                !mArticle.isAd() && mArticle.videoStyle != 5;

        if (!isValidOriginalSource) {
            ToastUtils.setViewVisibility(abstractText, View.GONE);
            return;
        }

        // Shown when the setting is on, when keywords matched only the abstract and not the title,
        // or when forced by the CellRef.
        boolean hasExtraInfo = (mArticle.titleKeywords == null || mArticle.titleKeywords.length == 0)
                && mArticle.abstractKeywords != null && mArticle.abstractKeywords.length > 0;

        String subtitle = null;

        if (appSettings.isAbstractShown() || hasExtraInfo || mArticle.forceShowAbstract()) {
            subtitle = article2.abstractText;
        }

        if (!StringUtils.isEmpty(subtitle)) {
            ensureSecondaryLayout();
            commentLayout.setVisibility(View.VISIBLE);

            CharSequence charSequence = buildDefaultHighlightText(
                    context, subtitle, mArticle.abstractKeywords, appSettings.isNightMode());

            abstractText.setText(charSequence);
            abstractText.setEnabled(article2.readTimestamp > 0L ? false : true);

            LinearLayout.LayoutParams newParams = (LinearLayout.LayoutParams) commentLayout.getLayoutParams();

            if (isNewStyle) {
                if (cellType != 0) {
                    newParams.setMargins(newParams.leftMargin, (int) ToastUtils.dip2Px(context, 14.0f), newParams.rightMargin, 0);
                } else {
                    newParams.setMargins(newParams.leftMargin, 0, newParams.rightMargin, (int) ToastUtils.dip2Px(context, 14.0f));
                }
            } else {
                newParams.setMargins(newParams.leftMargin, 0, newParams.rightMargin, (int) ToastUtils.dip2Px(context, 14.0f));
            }
            ToastUtils.setViewVisibility(abstractText, View.VISIBLE);

        } else {
            ToastUtils.setViewVisibility(abstractText, View.GONE);
        }
    }

    /**
     * Builds the one-line comment under the cell. It is hidden when comments may not be shown, for
     * videoStyle 5, for galleries, and for videoStyle 9 unless the action area is visible.
     */
    final void bindTagLine() {
        if (!canShowComment() || cellSubType == 5 ||
                cellType == 4 ||
                (cellSubType == 9 && (actionArea == null || actionArea.getVisibility() == View.GONE))) {
            ToastUtils.setViewVisibility(commentText, View.GONE);
            return;
        }

        // The like row and the comment line never show together. bindLikeInfo runs first, so its
        // visibility decides here.
        if (likeLayout != null && likeLayout.getVisibility() == View.VISIBLE) {
            ToastUtils.setViewVisibility(commentText, View.GONE);
            return;
        }

        boolean isNight = appSettings.isNightMode();

        ActionRecord record = null;
        StringBuilder sb = new StringBuilder();
        boolean hasHot = article2.hotComments != null && !article2.hotComments.isEmpty();
        boolean hasComment = article2.comment != null;

        if (!hasHot && !hasComment) {
            ToastUtils.setViewVisibility(commentText, View.GONE);
            return;
        }

        int highlightStart = 0;
        int highlightEnd = 0;

        // In the isMoreShown state the comment is shown inline and commentText is hidden.
        // Otherwise commentText inside commentLayout is used.
        if (isMoreShown) {
            inlineCommentText.setVisibility(View.VISIBLE);
            inlineCommentText.setOnClickListener(moreClickListener);
            if (commentText.getVisibility() == View.VISIBLE) {
                ToastUtils.setViewVisibility(commentText, View.GONE);
            }
        } else {
            ensureSecondaryLayout();
            ToastUtils.setViewVisibility(inlineCommentText, View.GONE);

            commentText.setOnClickListener(moreClickListener);

            commentLayout.setVisibility(View.VISIBLE);
            ToastUtils.setViewVisibility(commentText, View.VISIBLE);
        }

        LinearLayout.LayoutParams newParams = (LinearLayout.LayoutParams) commentLayout.getLayoutParams();

        if (isNewStyle) {
            if (cellType != 0) {
                newParams.setMargins(newParams.leftMargin, newParams.topMargin, newParams.rightMargin, 0);
            } else {
                newParams.setMargins(newParams.leftMargin, 0, newParams.rightMargin, (int) ToastUtils.dip2Px(context, 14.0f));
            }
        } else {
            newParams.setMargins(newParams.leftMargin, 0, newParams.rightMargin, (int) ToastUtils.dip2Px(context, 14.0f));
        }

        // The first hot comment is preferred over the article's own comment.
        if (hasHot) {
            record = article2.hotComments.get(0);
        } else if (hasComment) {
            record = article2.comment;
        } else {
            return;
        }

        // The prefix is either "label" + "v" + comment_action_suffix for a labelled hot comment,
        // or "userName" + "v" + ": ". The "v" is only there for verified users and is later
        // covered by the verified icon.
        if (hasHot && !TextUtils.isEmpty(record.label)) {
            sb.append(record.label);
            highlightStart = sb.length();
            if (record.isVerified) {
                sb.append("v");
            }
            sb.append(context.getString(R.string.comment_action_suffix));
            highlightEnd = sb.length();
        } else if (!StringUtils.isEmpty(record.userName)) {
            sb.length();
            sb.append(record.userName);
            highlightStart = sb.length();
            if (record.isVerified) {
                sb.append("v");
            }
            sb.append(": ");
            highlightEnd = sb.length();
        }

        if (record.text != null) {
            sb.append(record.text);
        }

        int idString = 0;
        // highlightStart stays 0 when no label or user name was added. Then the plain-text branch
        // below is used with no spans.
        if (highlightStart > 0) {
            final SpannableString str = new SpannableString(sb.toString());
            // New style colours the name part [0, highlightEnd) and the comment text part
            // separately. Old style only sets one text colour.
            if (isNewStyle) {
                idString = resources.getColor(ThemeResolver.getThemedResId(R.color.comment_user_name, nightMode));
                str.setSpan(new ForegroundColorSpan(idString), 0, highlightEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                idString = resources.getColor(ThemeResolver.getThemedResId(R.color.comment_content, nightMode));
                str.setSpan(new ForegroundColorSpan(idString), highlightEnd, sb.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                commentText.setTextColor(resources.getColor(R.color.comment_text));
            }

            if (record.isVerified) {
                str.setSpan(new AlignedDrawableSpan(context, ThemeResolver.getThemedResId(R.drawable.ic_verified, isNight), 1),
                        highlightStart, highlightStart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // New style with a one-line card title in cell type 0 puts the comment inline instead
            // of in commentText.
            if (isNewStyle && cellType == 0 && cardTitle != null && cardTitle.getLineCount() == 1) {
                if (inlineCommentText != null) {
                    inlineCommentText.setText(str);
                }
            } else {
                commentText.setText(str);
            }
        } else {
            if (isNewStyle && cellType == 0 && cardTitle != null && cardTitle.getLineCount() == 1) {
                if (inlineCommentText != null) {
                    inlineCommentText.setTextColor(resources.getColor(R.color.comment_text));
                    inlineCommentText.setText(sb.toString());
                }
            } else {
                commentText.setTextColor(resources.getColor(R.color.comment_text));
                commentText.setText(sb.toString());
            }
        }

        // Ad video cells move the comment closer to the video bar. applyNightModeThumbsRefresh
        // undoes every value set here.
        if (cellType == 2 && mArticle.isAd()) {
            applyBottomPadding(videoLayoutType, true);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.ad_comment_padding_bottom);
            commentText.setPadding(0, 0, 0, padding);
            commentText.setBackgroundResource(0);
            ((ViewGroup.MarginLayoutParams) commentLayout.getLayoutParams()).bottomMargin = 0;
        }
    }

    /**
     * like is 1 only for likeType 2. A JSONException is logged and the partly filled object is
     * still returned.
     */
    final JSONObject buildLikeParams() {
        JSONObject object = new JSONObject();
        try {
            object.put("source", cellData.getEventSource());
            object.put("like", article2.likeType == 2 ? 1 : 0);
            object.put("item_id", article2.itemId);
            object.put("keyword", article2.keyword);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return object;
    }

    /**
     * The dialog cannot be cancelled, so one of the two buttons must be chosen. groupId and adId
     * stay -1 when there is no article.
     */
    private void showNetAlertDialog() {
        ThemedDialog.Builder builder = appSettings.createDialogBuilder(this.context);

        long adId = -1L;
        long groupId = -1L;

        if (mArticle != null) {
            adId = mArticle.getItemId();
            Article article = mArticle.article;
            if (article != null) {
                groupId = article.groupId;
            }
        }

        Context context = this.context;

        builder.setMessage(R.string.net_alert_message);
        builder.setPositiveButton(R.string.net_alert_continue, new NetAlertConfirmListener2(this, context, groupId, adId));
        builder.setNegativeButton(R.string.net_alert_cancel, new NetAlertCancelListener2(this, context, groupId, adId));
        AdEventTracker.onEvent(context, "video", "net_alert_show", groupId, adId);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Returns false only when the video layout's top edge is below the screen top (y > 0) and at
     * least 600 px above the bottom. Example: screen height 1920 and top at 1400 leave 520, so it
     * counts as off screen. Screen height is read once and cached.
     */
    private boolean isOffScreen() {
        if (videoLayout != null) {
            int[] location = new int[2];
            videoLayout.getLocationOnScreen(location);

            if (screenHeight == null) {
                screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            }

            if (screenHeight.intValue() - location[1] >= 600 && location[1] >= -250 && location[1] > 0) {
                return false;
            }

        }

        return true;
    }

    private void releaseVideoIfNeeded() {
        if (videoContext != null) {
            IVideoController videoController = videoContext.getVideoController();
            if (videoController != null &&
                    article2 != null && !StringUtils.isEmpty(article2.videoId) &&
                    videoContext.isStreamTab()) {
                if (article2.videoId.equals(videoController.getVideoId())) {
                    videoController.releaseMedia();
                }
            }
        }
    }

    /**
     * Autoplay is skipped when offline, when autoplay is off or in mode 2, and on non-Wi-Fi
     * networks unless mobile autoplay is allowed and the mode is 0.
     */
    private void playVideoIfNeeded() {
        if (videoContext == null || !NetworkUtils.isNetworkAvailable(context)
                || appSettings.getVideoAutoPlayMode() == 2 || !appSettings.isVideoAutoPlayEnabled()) {
            return;
        }

        IVideoController videoController = videoContext.getVideoController();
        if (videoController == null || article2 == null || StringUtils.isEmpty(article2.videoId)
                || !videoContext.isStreamTab() || videoController.isVideoPlaying()
                || (!NetworkUtils.isWifi(context)
                        && (!appSettings.isMobileAutoPlayAllowed() || appSettings.getVideoAutoPlayMode() != 0))) {
            return;
        }

        videoContext.initVideoView();
        appSettings.setPlayingArticle(article2);
        int listOffset = this.screenWidth;
        int listHeight = this.videoCover.getHeight();

        // For the video already loaded in the controller: resume only if list auto-resume is on
        // and the pause came from the list. Otherwise release it.
        if (article2.videoId.equals(videoController.getVideoId())) {
            if (appSettings.isListAutoResume()) {
                if (videoController.isPauseFromList()) {
                    appSettings.setPlayingArticle(article2);
                    videoController.resumeMedia(this.videoCover, videoPlayerContainer);
                    videoController.continuePlay(true);
                }
            } else {
                videoController.releaseMedia();
            }
        } else {
            // The last argument, true, marks this as an autoplay start. playVideo passes false.
            videoController.play(mArticle, listOffset, listHeight, this.videoCover, videoPlayerContainer, true);
        }
    }

    /**
     * User-started playback. It does no network checks itself; refreshNightMode does them first.
     */
    final void playVideo() {
        if (videoContext == null) {
            return;
        }

        IVideoController videoController = videoContext.getVideoController();
        if (videoController == null || article2 == null
                || StringUtils.isEmpty(article2.videoId) || !videoContext.isStreamTab()) {
            return;
        }

        videoContext.initVideoView();
        appSettings.setPlayingArticle(article2);
        int listOffset = this.screenWidth;
        int listHeight = this.videoCover.getHeight();

        if (article2.videoId.equals(videoController.getVideoId())) {
            resumeVideo();
        } else {
            videoController.play(mArticle, listOffset, listHeight, this.videoCover, videoPlayerContainer, false);
        }
    }

    /**
     * Returns true only when resumeMedia was called. Autoplaying videoStyle 2 cells are left
     * alone.
     */
    private boolean resumeVideo() {
        boolean soon = false;
        if (videoContext != null && !isVideoPlayingState()) {
            IVideoController videoController = videoContext.getVideoController();
            if (videoController != null &&
                    article2 != null && !StringUtils.isEmpty(article2.videoId) &&
                    article2.videoId.equals(videoController.getVideoId())) {
                appSettings.setPlayingArticle(article2);
                videoController.resumeMedia(this.videoCover, videoPlayerContainer);
                soon = true;
            }
        }
        return soon;
    }

    /**
     * Galleries with galleryStyle 0 get a full-width divider. All other cells inset it by the
     * horizontal padding.
     */
    private void updateBottomSpacing() {
        if (cellType == 4 && videoSubType == 0) {
            ToastUtils.updateLayoutMargin(dividerView, 0, (int) ToastUtils.dip2Px(context, 0.0f), 0, -3);
        } else {
            ToastUtils.updateLayoutMargin(dividerView, cellHorizontalPadding, (int) ToastUtils.dip2Px(context, 0.0f),
                    cellHorizontalPadding, -3);
        }
    }


    /**
     * Creates its own ToastDialog when none was passed to the constructor.
     */
    private void playAnimation(View anchor, int errorIcon, int animId) {
        if (anchor != null && context != null) {
            if (popupHelper == null) {
                popupHelper = new ToastDialog(context);
            }
            popupHelper.show(anchor, errorIcon, animId);
        }
    }

    /**
     * The bury parameter receives diggCount and the userDigg state. The digg parameter receives
     * buryCount and the userBury state. The author bar pair only plays the animation, with no
     * count text.
     */
    private void updateDiggLayouts(boolean isDigg, DiggLayout digg, DiggLayout bury) {
        DiggLayout changedView = null;

        if (isDigg) {
            changedView = bury;
        } else {
            changedView = digg;
        }

        if (article2 == null || digg == null || bury == null || changedView == null) {
            return;
        }

        if (digg == authorBarBury || bury == authorBarDigg) {
            changedView.playDiggAnimation();
        } else {
            bury.setText(FeedStrings.formatCount(article2.diggCount));
            digg.setText(FeedStrings.formatCount(article2.buryCount));
            changedView.playDiggAnimation();
        }

        bury.setSelected(article2.userDigg);
        digg.setSelected(article2.userBury);

    }

    /**
     * Collapses the open action area of every other row in the same ListView and gives that row
     * the thick divider back. Rows are found through the FeedCellView set as the view's tag.
     */
    private static void pauseOtherVideos(View selected) {
        if (selected != null && selected.getParent() instanceof ListView) {
            ListView listView = (ListView) selected.getParent();
            if (listView.getChildCount() > 1) {
                int count = listView.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = listView.getChildAt(i);
                    if (view != selected && view != null && (view.getTag() instanceof FeedCellView)) {
                        FeedCellView holder = (FeedCellView) view.getTag();
                        if (holder.actionArea != null
                                && holder.actionArea.getVisibility() == View.VISIBLE) {
                            holder.actionArea.setVisibility(View.GONE);
                            holder.dividerView.setVisibility(View.VISIBLE);
                            ToastUtils.updateLayoutMargin(holder.dividerView, 0, -3, 0, -3);
                            ToastUtils.updateLayout(holder.dividerView, -3, (int) ToastUtils.dip2Px(holder.context, 2.0f));
                            holder.dividerView.setBackgroundResource(ThemeResolver.getThemedResId(R.color.divider_thick, holder.nightMode));
                        }
                    }
                }
            }
        }
    }

    /**
     * Each builder field set by these fill methods is paired with a flags bit: 0x800 authority,
     * 0x1000 verifiedContent, 0x2000 keyword, 0x4000 viewCount, 0x10000 label.
     */
    private void fillVideoInfo(InfoLayout.Builder builder) {
        if (mArticle.authorityType == 1) {
            builder.flags |= 0x800;
        }

        String verifiedDesc = mArticle.verifiedContent;
        if (!StringUtils.isEmpty(verifiedDesc)) {
            builder.verifiedContent = verifiedDesc;
            builder.flags |= 0x1000;
        }
    }

    private void sendEvent(String tag) {
        if (context != null && !StringUtils.isEmpty(tag)) {
            AdEventTracker.onEvent(context, "xiangping", tag);
        }
    }


    private void fillKeyword(InfoLayout.Builder builder) {
        if (!StringUtils.isEmpty(article2.keyword)) {
            builder.flags |= 0x2000;
            builder.keyword = article2.keyword;
        }
    }


    /**
     * Fills builder.viewCount from mArticle.viewCount, with the play or read suffix depending on
     * whether the article has video.
     */
    private void fillCommentInfo(InfoLayout.Builder builder) {
        if (mArticle.viewCount > 0) {

            int count = mArticle.viewCount;
            String suffix = article2.hasVideo() ? context.getString(R.string.label_play)
                    : context.getString(R.string.label_read);
            String comment = FeedStrings.formatCount(count) + suffix;
            builder.viewCount = comment;
            builder.flags |= 0x4000;
        }
    }

    final void fillTopicInfo(InfoLayout.Builder builder) {
        if (mArticle.isPinned()) {
            builder.flags |= 4;
            builder.time = article2.publishTime;
        }
    }


    /**
     * Ads and cells without a source get no source part. The author's avatar and name are used
     * only when adId is 0 or less.
     */
    final void fillSourceLabel(InfoLayout.Builder builder) {
        if (mArticle.isAd() || !mArticle.isSourceShown() || ToastUtils.isViewVisible(sourceLayout)) {
            return;
        }

        String userName = "";

        if (mArticle.isAvatarShown()) {

            MediaAccount account = article2.mediaInfo;

            if (account != null && !StringUtils.isEmpty(account.avatarUrl) && mArticle.adId <= 0L) {
                builder.avatarUrl = StringUtils.trimString(account.avatarUrl);
            } else if (!StringUtils.isEmpty(mArticle.sourceAvatarUrl)) {
                builder.avatarUrl = StringUtils.trimString(mArticle.sourceAvatarUrl);
            }

            builder.flags |= 0x80;
            builder.avatarTarget = mArticle.avatarTarget;
            if (account != null) {
                userName = account.name;
            }
        }

        if (!StringUtils.isEmpty(userName) && mArticle.adId <= 0L) {
            builder.flags |= 1;
            builder.source = userName;
        } else {
            String sourceName = StringUtils.trimString(article2.source);
            // Old-style ads with a non-zero display type drop the source name.
            if (mArticle.article != null && mArticle.article.adData != null &&
                    mArticle.article.adData instanceof AppAdModel && ((AppAdModel) mArticle.article.adData).displayType != 0 && !isNewStyle) {
                sourceName = "";
            }
            // List type 4 shows the read count in place of the source.
            if (listType == 4) {
                sourceName = context.getString(R.string.label_read) + String.valueOf(mArticle.readCount);
            }
            // A name that is only spaces sets no source bit.
            if (sourceName != null && !StringUtils.isEmpty(sourceName.trim())) {
                builder.flags |= 1;
                builder.source = sourceName;
            }
        }
    }

    final void fillDiggCount(InfoLayout.Builder builder) {
        if (!mArticle.isDiggShown()) {
            return;
        }

        int diggCount = article2.diggCount;

        // Zero diggs, and list type 4, show no digg count.
        if (diggCount <= 0 || listType == 4) {
            return;
        }

        String digg = context.getString(R.string.digg_suffix);
        String diggStr = FeedStrings.formatCount(diggCount) + digg;
        builder.diggCount = diggStr;
        builder.flags |= 0x200;
    }

    /**
     * Fills the comment-count slot, bit 2. A ready commentCountText wins. Otherwise commentCount
     * must be above 0, and list type 4 shows repinCount while live videos show playCount.
     */
    final void fillPlayCount(InfoLayout.Builder builder) {
        if (!mArticle.isCommentShown()) {
            return;
        }
        String count = mArticle.commentCountText;

        if (!StringUtils.isEmpty(count)) {
            builder.commentCount = count;
            builder.flags |= 2;
        } else {
            int readCount = article2.commentCount;
            if (readCount > 0) {
                if (listType == 4) {
                    int play = article2.repinCount;
                    String playStr = context.getString(R.string.play_count_prefix) + FeedStrings.formatCount(play);
                    builder.commentCount = playStr;
                    builder.flags |= 2;
                } else if (article2.isLiveVideo()) {
                    builder.commentCount = String.format(context.getString(R.string.live_count_format),
                            FeedStrings.formatCount(article2.playCount));
                    builder.flags |= 2;
                } else {
                    String readStr = context.getString(R.string.comment_suffix);
                    builder.commentCount = FeedStrings.formatCount(readCount) + readStr;
                    builder.flags |= 2;
                }
            }
        }
    }

    private void fillLabel(InfoLayout.Builder builder) {
        if (!StringUtils.isEmpty(article2.label)) {
            // add label info
            builder.label = article2.label;
            builder.flags |= 0x10000;
        }
    }

    /**
     * New-style info bar: it adds the extra fields, hides the old info layouts and binds
     * newInfoLayout.
     */
    private void fillAllInfo(InfoLayout.Builder builder) {
        fillCommentInfo(builder);
        fillVideoInfo(builder);
        fillKeyword(builder);
        fillLabel(builder);
        if (newInfoLayout != null) {
            newInfoLayout.setVisibility(View.VISIBLE);
            if (infoLayout != null) {
                infoLayout.setVisibility(View.GONE);
            }
            if (cardInfoLayout != null) {
                cardInfoLayout.setVisibility(View.GONE);
            }
            newInfoLayout.setDislikeOnClickListener(dislikeClickListener);
            newInfoLayout.setSourceOnClickListener(sourceClickListener);
            newInfoLayout.bind(builder);
        }
    }

    /**
     * Removes the favorite. repinCount never goes below 0. Example: 0 becomes -1 and is clamped
     * back to 0. Action 5 is then sent.
     */
    final void applyNightModeVideo() {
        if (mArticle != null && article2 != null) {
            article2.userRepin = false;
            article2.repinCount--;
            if (article2.repinCount < 0) {
                article2.repinCount = 0;
            }
            actionHelper.sendItemAction(5, article2, mArticle.adId);
            cellData.onCellUpdated(mArticle);
        }
    }

    /**
     * Main layout pass for the current cellType. It sets titles, source header, info bar contents,
     * divider and margins. applyNightModeThumbsRefresh undoes each branch.
     */
    private void applyNightModeThumbs() {
        if (cellType == 4) {
            // galleryStyle 0 uses mainTitle and a section divider. galleryStyle 1 uses the grid
            // layout and grid title.
            if (videoSubType == 0) {
                ToastUtils.updateLayoutMargin(mainTitle, -3, (int) ToastUtils.dip2Px(context, 13.0f), -3, -3);
                mainTitle.setMaxLines(2);
                bindTitle(mainTitle);

                InfoLayout.Builder builder = InfoLayout.Builder.obtain();
                fillNoticeFlag(builder);
                fillSourceLabel(builder);
                fillPlayCount(builder);
                fillDiggCount(builder);
                infoLayout.setVisibility(View.VISIBLE);
                infoLayout.setDislikeOnClickListener(dislikeClickListener);
                infoLayout.setMoreActionClickListener(moreActionClickListener);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams();
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.info_layout_margin_top_small);
                infoLayout.bind(builder);

                ToastUtils.updateLayout(dividerView, -3, (int) ToastUtils.dip2Px(context, 11.0f));
                ToastUtils.updateLayoutMargin(dividerView, 0, (int) ToastUtils.dip2Px(context, 14.0f), 0, -3);
                dividerView.setBackgroundResource(ThemeResolver.getThemedResId(R.color.section_divider_bg, nightMode));
                dividerView.setImageResource(ThemeResolver.getThemedResId(R.color.section_divider_line, nightMode));
                int padding = (int) ToastUtils.dip2Px(context, 0.5f);
                dividerView.setPadding(0, padding, 0, padding);
            } else if (videoSubType == 1) {
                mainTitle.setVisibility(View.GONE);
                ensureGridLayout();
                gridLayout.setVisibility(View.VISIBLE);

                gridTitle.setVisibility(View.VISIBLE);
                bindTitle(gridTitle);

                // When the source header is shown, the title's top margin is set to 0 so it sits
                // directly under the header.
                if (showBottomBar) {
                    ensureFooterLayout();
                    if (bindSource(sourceLayout, sourceAvatar, sourceInitial, sourceName)) {
                        ToastUtils.updateLayoutMargin(gridTitle, -3, 0, -3, -3);
                    }
                }

                InfoLayout.Builder builder = InfoLayout.Builder.obtain();
                fillNoticeFlag(builder);
                fillPlayCount(builder);
                fillSourceLabel(builder);
                fillDiggCount(builder);

                if (isNewStyle) {
                    fillTimeInfo(builder);
                    fillSourceInfo(builder);
                    fillAllInfo(builder);
                    ToastUtils.updateLayoutMargin(dividerView, 0, (int) ToastUtils.dip2Px(context, 14.0f), 0, -3);
                } else {
                    infoLayout.setVisibility(View.VISIBLE);
                    infoLayout.setDislikeOnClickListener(dislikeClickListener);
                    infoLayout.setMoreActionClickListener(moreActionClickListener);
                    infoLayout.bind(builder);
                    ToastUtils.updateLayoutMargin(dividerView, cellHorizontalPadding, (int) ToastUtils.dip2Px(context, 0.0f),
                            cellHorizontalPadding, -3);
                }
            }
        } else if (cellType == 2) {
            if (mArticle.isAd() || cellSubType == 5) {
                mainTitle.setVisibility(View.GONE);
            } else {
                mainTitle.setVisibility(View.VISIBLE);
                bindTitle(mainTitle);

                if (showBottomBar) {
                    ensureFooterLayout();
                    if (bindSource(sourceLayout, sourceAvatar, sourceInitial, sourceName)) {
                        ToastUtils.updateLayoutMargin(mainTitle, -3, 0, -3, -3);
                    }
                }
            }

            // videoLayoutType picks the bottom area for video cells. 3 is for videoStyle 5. For
            // ads: style 3 or 6 when muted gives 1; unmuted style 3 or 6, or style 4, gives 2; 7
            // gives 4; 8 gives 5; 9 gives 6. Everything else gives 0, the plain info bar.
            videoLayoutType = 0;

            if (cellSubType == 5) {
                videoLayoutType = 3;
            } else if (mArticle.isAd()) {
                if ((mArticle.videoStyle == 3 || mArticle.videoStyle == 6) && isMute) {
                    videoLayoutType = 1;
                } else if (((mArticle.videoStyle == 3 || mArticle.videoStyle == 6) && !isMute) || mArticle.videoStyle == 4) {
                    videoLayoutType = 2;
                } else if (mArticle.videoStyle == 7) {
                    videoLayoutType = 4;
                } else if (mArticle.videoStyle == 8) {
                    videoLayoutType = 5;
                } else if (mArticle.videoStyle == 9) {
                    videoLayoutType = 6;
                }
            }

            applyNightModeBottomBar();

            // The divider is hidden when hideDivider is set, or for ads and videoStyle 5 cells
            // using layouts 0 to 3.
            boolean infoShow = true;
            if (!mArticle.hideDivider && !mArticle.isAd() && cellSubType != 5) {
                infoShow = false;
            }
            if (!mArticle.hideDivider &&
                    (videoLayoutType == 4 || videoLayoutType == 5 || videoLayoutType == 6)) {
                infoShow = false;
            }
            dividerView.setVisibility(infoShow ? View.GONE : View.VISIBLE);
        } else if (cellType == 0) {
            mainTitle.setVisibility(View.GONE);
            ensureCardLayout();
            cardLayout.setVisibility(View.VISIBLE);

            InfoLayout.Builder builder = InfoLayout.Builder.obtain();
            bindTitle(cardTitle);

            if (showBottomBar) {
                ensureFooterLayout();
                if (bindSource(sourceLayout, sourceAvatar, sourceInitial, sourceName)) {
                    ToastUtils.updateLayoutMargin(cardLayout, -3, 0, -3, -3);
                }
            }
            fillNoticeFlag(builder);
            fillLabelInfo(builder);
            fillPlayCount(builder);
            fillDiggCount(builder);
            fillSourceLabel(builder);

            // Old-style card titles get preDrawListener3, which is removed again in
            // applyNightModeThumbsRefresh.
            if (!isNewStyle) {
                cardTitle.getViewTreeObserver().addOnPreDrawListener(preDrawListener3);
            }

            // Large-image cards in display mode 2 use wider outer margins on the first and last
            // item. Example: with paddingStart 0 the top margin uses 20.0f. With paddingStart
            // equal to paddingEnd - 1 the bottom margin uses 20.0f. Other items use 10.0f.
            if (isBigImage) {
                dividerView.setVisibility(View.GONE);
                fillTimeInfo(builder);
                cardTitle.setMaxLines(2);

                boolean twoItem = displayMode == 2;
                boolean firstLeft = paddingStart == 0;
                boolean rightRightItem = paddingStart == paddingEnd - 1;
                if (twoItem && firstLeft) {
                    ToastUtils.updateLayoutMargin(cardLayout, -3, (int) ToastUtils.dip2Px(context, 20.0f), -3, -3);
                } else {
                    ToastUtils.updateLayoutMargin(cardLayout, -3, (int) ToastUtils.dip2Px(context, 10.0f), -3, -3);
                }
                if (twoItem && rightRightItem) {
                    ToastUtils.updateLayoutMargin(cardLayout, -3, -3, -3, (int) ToastUtils.dip2Px(context, 20.0f));
                } else {
                    ToastUtils.updateLayoutMargin(cardLayout, -3, -3, -3, (int) ToastUtils.dip2Px(context, 10.0f));
                }
            } else {

                // addRule with 0 removes CENTER_VERTICAL so small cards align to the top. The
                // refresh re-adds it with -1.
                if (isSmallCell && !isNewStyle) {
                    ((RelativeLayout.LayoutParams) cardImageContainer.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    ((RelativeLayout.LayoutParams) cardInfoContainer.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, 0);
                }

                if (!isNewStyle) {
                    cardTitle.getViewTreeObserver().addOnPreDrawListener(preDrawListener3);
                }
            }

            // New-style card titles get the second pre-draw listener instead of preDrawListener3.
            if (isNewStyle) {
                cardTitle.getViewTreeObserver().addOnPreDrawListener(preDrawSecondListener);
            }

            fillTopicInfo(builder);
            if (isNewStyle) {
                fillTimeInfo(builder);
                fillAllInfo(builder);
                ToastUtils.updateLayoutMargin(dividerView, 0, (int) ToastUtils.dip2Px(context, 0.0f), 0, -3);
                RelativeLayout.LayoutParams newParams = (RelativeLayout.LayoutParams) cardImageContainer.getLayoutParams();
                newParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                cardImageContainer.setLayoutParams(newParams);
            } else {
                RelativeLayout.LayoutParams newParams = (RelativeLayout.LayoutParams) cardImageContainer.getLayoutParams();
                newParams.addRule(RelativeLayout.CENTER_VERTICAL);
                cardImageContainer.setLayoutParams(newParams);

                cardInfoLayout.setVisibility(View.VISIBLE);
                cardInfoLayout.setDislikeOnClickListener(dislikeClickListener);
                cardInfoLayout.setMoreActionClickListener(moreActionClickListener);
                cardInfoLayout.bind(builder);
                ToastUtils.updateLayoutMargin(dividerView, cellHorizontalPadding, (int) ToastUtils.dip2Px(context, 0.0f), cellHorizontalPadding, -3);
            }
        } else {
            InfoLayout.Builder builder = InfoLayout.Builder.obtain();
            bindTitle(mainTitle);

            if (showBottomBar) {
                ensureFooterLayout();
                if (bindSource(sourceLayout, sourceAvatar, sourceInitial, sourceName)) {
                    ToastUtils.updateLayoutMargin(mainTitle, -3, 0, -3, -3);
                }
            }
            fillNoticeFlag(builder);
            fillTimeInfo(builder);
            fillLabelInfo(builder);
            fillPlayCount(builder);
            fillSourceLabel(builder);
            fillTopicInfo(builder);
            fillDiggCount(builder);
            if (isNewStyle) {
                fillAllInfo(builder);
                ToastUtils.updateLayoutMargin(dividerView, 0, (int) ToastUtils.dip2Px(context, 14.0f), 0, -3);
            } else {
                infoLayout.setVisibility(View.VISIBLE);
                infoLayout.setDislikeOnClickListener(dislikeClickListener);
                infoLayout.setMoreActionClickListener(moreActionClickListener);
                infoLayout.bind(builder);
                ToastUtils.updateLayoutMargin(dividerView, cellHorizontalPadding, (int) ToastUtils.dip2Px(context, 0.0f),
                        cellHorizontalPadding, -3);
            }
            // Text-only cells (type 3) get a larger bottom margin and a two-line title. The
            // refresh restores info_layout_margin and three lines.
            if (cellType == 3) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams();
                params.bottomMargin = (int) ToastUtils.dip2Px(context, 16.0f);
                mainTitle.setMaxLines(2);
            } else if (cellType == 1) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams();
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.info_layout_margin_top_small);
            }
        }
        // Re-hooks the shared digg animation view and night-mode bury icons onto any digg views
        // created during this pass.
        applyNightModeFooter();
    }

    /**
     * Reverse of applyNightModeThumbs, bindContent and bindTagLine for the cellType and
     * videoLayoutType still held from the previous bind. Each margin, max-lines value, listener
     * and divider style set there must be restored here, or the next article drawn in this view
     * inherits it.
     */
    private void applyNightModeThumbsRefresh() {
        if (cellType == 4) {
            if (videoSubType == 0) {
                ToastUtils.updateLayoutMargin(mainTitle, -3, context.getResources().getDimensionPixelSize(R.dimen.title_margin_top), -3, -3);
                mainTitle.setMaxLines(3);
                infoLayout.reset();
                infoLayout.setVisibility(View.GONE);

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams();
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.info_layout_margin_top);

                if (newInfoLayout != null) {
                    newInfoLayout.reset();
                    newInfoLayout.setVisibility(View.GONE);
                }

                ToastUtils.updateLayout(dividerView, -3, (int) ToastUtils.dip2Px(context, 0.5f));

                dividerView.setPadding(0, 0, 0, 0);
                dividerView.setImageDrawable(null);
                dividerView.setBackgroundResource(ThemeResolver.getThemedResId(R.color.divider, nightMode));

                updateBottomSpacing();
                if (gridImages != null) {
                    gridImages.reset();
                }
                gridLayout.setVisibility(View.GONE);
            } else if (videoSubType == 1) {
                // Only undoes the source header if it was shown. The title's top margin returns to
                // title_margin_top after bindSource set it to 0.
                if (ToastUtils.isViewVisible(sourceLayout)) {
                    ToastUtils.setViewVisibility(sourceLayout, View.GONE);
                    sourceLayout.setOnClickListener(null);
                    imageLoader.unbindImage(sourceAvatar);
                    ToastUtils.updateLayoutMargin(gridTitle, -3, context.getResources().getDimensionPixelSize(R.dimen.title_margin_top), -3, -3);
                }
                gridTitle.setVisibility(View.GONE);

                infoLayout.reset();
                infoLayout.setVisibility(View.GONE);

                if (newInfoLayout != null) {
                    newInfoLayout.reset();
                    newInfoLayout.setVisibility(View.GONE);
                }

                ToastUtils.updateLayoutMargin(gridImages, 0, -3, 0, -3);
                ToastUtils.updateLayoutMargin(dividerView, cellHorizontalPadding, -3, cellHorizontalPadding, -3);
                updateBottomSpacing();
                gridImages.reset();
                gridLayout.setVisibility(View.GONE);
            }
        } else if (cellType == 2) {

            if (ToastUtils.isViewVisible(sourceLayout)) {
                ToastUtils.setViewVisibility(sourceLayout, View.GONE);
                sourceLayout.setOnClickListener(null);
                imageLoader.unbindImage(sourceAvatar);
                ToastUtils.updateLayoutMargin(mainTitle, -3, context.getResources().getDimensionPixelSize(R.dimen.title_margin_top), -3, -3);
            }

            // The overlay background goes back to the themed colour, since bindContent may have
            // set it to 0 for list style other than 1.
            if (this.videoOverlay != null && this.videoOverlay.getVisibility() == View.VISIBLE) {
                this.videoOverlay.setVisibility(View.GONE);
                this.videoOverlay.setBackgroundColor(ThemeResolver.getThemedColor(context, R.color.video_overlay_bg, nightMode));
            }

            if (overlayTag != null) {
                overlayTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            if (cellSubType == 5) {
                videoFooter.root.setVisibility(View.GONE);
                overlayTitle.setVisibility(View.VISIBLE);
                videoFooter.reset();
            }


            // A playing video that belongs to this cell is dismissed only if its layout is off
            // screen, so a video still in view keeps playing.
            if (videoContext != null) {
                IVideoController videoController = videoContext.getVideoController();
                if (videoController != null &&
                        !StringUtils.isEmpty(article2.videoId)) {
                    if (article2.videoId.equals(videoController.getVideoId()) && isOffScreen()) {
                        videoController.dismiss(true);
                    }
                }
            }

            // Puts back the side and top margins that bindContent set to 0 for ads and videoStyle
            // 5 cells.
            if (videoLayout != null) {
                if (isAdCell || cellSubType == 5) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) videoLayout.getLayoutParams();
                    mlp.leftMargin = cellHorizontalPadding;
                    mlp.rightMargin = cellHorizontalPadding;
                    mlp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.video_layout_margin_top);
                }
                videoLayout.setVisibility(View.GONE);
                videoLayout.setOnClickListener(null);
                videoLayout.setClickable(false);
                videoPlayerContainer.setVisibility(View.GONE);
            }

            // Each videoLayoutType value undoes exactly the views and listeners
            // applyNightModeBottomBar set up for that same value.
            if (videoLayoutType == 0) {
                infoLayout.reset();
                infoLayout.setVisibility(View.GONE);
                if (newInfoLayout != null) {
                    newInfoLayout.reset();
                    newInfoLayout.setVisibility(View.GONE);
                }
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams();
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.info_layout_margin_top);
            } else if (videoLayoutType == 1) {
                if (slideDiggLayout != null) {
                    slideDiggLayout.setVisibility(View.GONE);
                    slideDigg.setOnClickListener(null);
                    slideBury.setOnClickListener(null);
                    slideComment.setOnClickListener(null);
                    slideShare.setOnClickListener(null);
                }
            } else if (videoLayoutType == 2) {
                this.extraLayout.setVisibility(View.GONE);
                this.extraComment.setOnClickListener(null);
                this.extraShare.setOnClickListener(null);
            } else if (videoLayoutType == 4 || videoLayoutType == 5) {
                this.authorBar.setVisibility(View.GONE);
                this.authorBarMore.setOnClickListener(null);
                this.authorBarComment.setOnClickListener(null);
                this.authorBarBury.setOnClickListener(null);
                this.authorBarDigg.setOnClickListener(null);
                this.authorAvatarLayout.setOnClickListener(null);
                this.authorName.setOnClickListener(null);
                this.playCountText.setOnClickListener(null);

                this.overlayTitle.setTextSize(17.0f);
                this.overlayTitle.setTextColor(ThemeResolver.getThemedColorStateList(context, R.color.video_title_text, nightMode));

                ToastUtils.updateLayoutMargin(dividerView, cellHorizontalPadding, -3, cellHorizontalPadding, -3);
                updateBottomSpacing();
                ToastUtils.updateLayout(dividerView, -3, (int) ToastUtils.dip2Px(context, 0.5f));
                dividerView.setPadding(0, 0, 0, 0);
                dividerView.setImageDrawable(null);
                dividerView.setBackgroundResource(ThemeResolver.getThemedResId(R.color.divider, nightMode));
            } else if (videoLayoutType == 6) {
                actionArea.setVisibility(View.GONE);

                imageLoader.unbindImage(actionAvatar);
                dividerView.setVisibility(View.VISIBLE);
                ToastUtils.updateLayoutMargin(dividerView, cellHorizontalPadding, -3, cellHorizontalPadding, -3);
                updateBottomSpacing();

                ToastUtils.updateLayout(dividerView, -3, (int) ToastUtils.dip2Px(context, 0.5f));
                dividerView.setBackgroundResource(ThemeResolver.getThemedResId(R.color.divider, nightMode));

                this.detailInfoLayout.setVisibility(View.GONE);
                this.overlayTitle.setTextSize(17.0f);
                this.overlayTitle.setLineSpacing(0.0f, 1.0f);
                this.detailSource.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // The divider inset must be recomputed after the layout-specific divider changes
            // above.
            updateBottomSpacing();

            ToastUtils.setViewVisibility(playIcon, View.GONE);
            // Hot-topic cells with videoStyle 2 get the small play icon back on the duration
            // badge.
            if (this.isHotTopic && this.cellSubType == 2) {
                if (videoDurationBadge != null && videoDurationBadge.getVisibility() == View.VISIBLE) {
                    ToastUtils.setViewVisibility(videoDurationBadge, View.GONE);
                    Drawable playDrawable = ThemeResolver.getThemedDrawable(context, R.drawable.ic_play_small, appSettings.isNightMode());
                    videoDurationBadge.setIcon(playDrawable, false);
                }
            } else {
                // A badge left without text was narrowed to BADGE_ICON_ONLY_WIDTH in bindContent.
                // Its default width is restored so the next label fits.
                if (videoDurationBadge != null && videoDurationBadge.getVisibility() == View.VISIBLE) {
                    CharSequence durationText = videoDurationBadge.getText();
                    if (durationText == null || durationText.length() == 0) {
                        videoDurationBadge.adjustWidth(ScreenDimens.BADGE_DEFAULT_WIDTH, false);
                    }
                    ToastUtils.setViewVisibility(videoDurationBadge, View.GONE);
                }
            }

            if (videoInfoBar != null && videoInfoBar.getVisibility() == View.VISIBLE) {
                videoInfoBar.reset();
            }

            if (overlayInfoBar != null && overlayInfoBar.getVisibility() == View.VISIBLE) {
                overlayInfoBar.reset();
            }

            // Reverses the ad-specific paddings and margins from bindTagLine: original bar
            // padding, normal comment margin, and the comment background and padding.
            if (isAdCell) {
                applyBottomPadding(videoLayoutType, false);

                if (commentLayout != null && commentLayout.getVisibility() == View.VISIBLE) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) commentLayout.getLayoutParams();
                    params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.item_content_margin);
                }

                if (commentText != null && commentText.getVisibility() == View.VISIBLE) {
                    int horToolLength = context.getResources().getDimensionPixelSize(R.dimen.comment_padding);
                    int verToolLength = context.getResources().getDimensionPixelSize(R.dimen.comment_padding_bottom);
                    commentText.setPadding(horToolLength, horToolLength, horToolLength, verToolLength);
                    commentText.setBackgroundResource(ThemeResolver.getThemedResId(R.drawable.comment_bg, appSettings.isNightMode()));
                }
            }
        } else if (cellType == 0) {
            if (ToastUtils.isViewVisible(sourceLayout)) {
                ToastUtils.setViewVisibility(sourceLayout, View.GONE);
                sourceLayout.setOnClickListener(null);
                imageLoader.unbindImage(sourceAvatar);

                ToastUtils.updateLayoutMargin(cardLayout, -3, context.getResources().getDimensionPixelSize(R.dimen.item_content_margin), -3, -3);
                if (cardTitle != null) {
                    cardTitle.setMinLines(0);
                }
            }

            if (cardLayout != null) {
                if (cardInfoLayout != null && cardInfoLayout.getVisibility() == View.VISIBLE) {
                    cardInfoLayout.reset();
                    cardInfoLayout.setVisibility(View.GONE);
                }
                if (newInfoLayout != null) {
                    newInfoLayout.reset();
                    newInfoLayout.setVisibility(View.GONE);
                }
                if (infoLayout != null) {
                    infoLayout.reset();
                    infoLayout.setVisibility(View.GONE);
                }
                if (cardImageBadge.getVisibility() == View.VISIBLE) {
                    final CharSequence durationText = cardImageBadge.getText();
                    if (durationText == null || durationText.length() == 0) {
                        cardImageBadge.adjustWidth(ScreenDimens.BADGE_DEFAULT_WIDTH, false);
                    }
                }

                if (isBigImage) {
                    cardTitle.setMaxLines(3);
                    int bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.info_layout_margin);
                    ToastUtils.updateLayoutMargin(cardLayout, -3, bottomMargin, -3, bottomMargin);
                }

                // addRule with 0 clears a rule, and -1 is RelativeLayout.TRUE. This re-adds the
                // CENTER_VERTICAL rules that applyNightModeThumbs cleared for small cells.
                if (isSmallCell && !isNewStyle) {
                    ((RelativeLayout.LayoutParams) cardImageContainer.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, -1);
                    ((RelativeLayout.LayoutParams) cardInfoContainer.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, -1);
                }


                cardLayout.setVisibility(View.GONE);
                cardTitle.setVisibility(View.VISIBLE);
                // Paired with the addOnPreDrawListener calls for preDrawListener3 in
                // applyNightModeThumbs.
                cardTitle.getViewTreeObserver().removeOnPreDrawListener(preDrawListener3);

                updateBottomSpacing();

                // A title longer than two lines hides the card info and resets both margins to
                // their defaults.
                if (cardTitle.getLineCount() > 2 && infoLayout != null) {
                    infoLayout.reset();
                    infoLayout.setVisibility(View.GONE);
                    ((ViewGroup.MarginLayoutParams) cardLayout.getLayoutParams()).bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.item_content_margin);
                    ((ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams()).topMargin = context.getResources().getDimensionPixelSize(R.dimen.info_layout_margin_top);
                }
                if (cardImageContainer != null) {
                    RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) cardImageContainer.getLayoutParams();
                    // RelativeLayout.LayoutParams.removeRule exists only from API 17. On older
                    // versions the CENTER_VERTICAL rule stays. Any throwable from it is ignored.
                    if (Build.VERSION.SDK_INT >= 17) {
                        try {
                            lps.removeRule(RelativeLayout.CENTER_VERTICAL);
                        } catch (Throwable e) {
                        }
                    }
                    cardImageContainer.setLayoutParams(lps);
                }
            }
        } else {

            if (ToastUtils.isViewVisible(sourceLayout)) {
                ToastUtils.setViewVisibility(sourceLayout, View.GONE);
                sourceLayout.setOnClickListener(null);
                imageLoader.unbindImage(sourceAvatar);
                ToastUtils.updateLayoutMargin(mainTitle, -3, context.getResources().getDimensionPixelSize(R.dimen.title_margin_top), -3, -3);
            }

            infoLayout.reset();
            infoLayout.setVisibility(View.GONE);
            updateBottomSpacing();

            if (newInfoLayout != null) {
                newInfoLayout.reset();
                newInfoLayout.setVisibility(View.GONE);
            }
            if (cellType == 3) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams();
                params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.info_layout_margin);

                if (mainTitle != null) {
                    mainTitle.setMaxLines(3);
                }
            } else if (cellType == 1) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams();
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.info_layout_margin_top);
            }
        }
    }

    private boolean isVideoPlayingState() {
        return mArticle != null && mArticle.isAutoPlay() && mArticle.isVideoCell()
                && mArticle.videoStyle == 2;
    }

    /**
     * Attaches images for the current cellType. While imageLoadingFlag is set, images are only
     * attached and isImageLoading marks them as pending. refreshHeader displays them later.
     */
    private void bindContent() {
        int paddingTop = -1;
        // Only video cells (mArticle.isVideoCell) set this back to true below.
        shouldResumeVideo = false;
        if (cellType == 4) {
            ensureGridLayout();

            gridLayout.setVisibility(View.VISIBLE);

            // The badge count is never lower than the number of images actually in the list.
            // Example: galleryImageCount 3 with 4 list images passes 4.
            int imageCount = article2.galleryImageCount;
            if (imageCount < article2.imageList.size()) {
                imageCount = article2.imageList.size();
            }

            if (mArticle.galleryStyle == 1) {
                ToastUtils.updateLayoutMargin(gridImages, cellHorizontalPadding, -3, cellHorizontalPadding, -3);
            }

            gridImages.bind(article2.imageList, imageCount, article2.galleryInfo, videoSubType);

            if (!imageLoadingFlag.get()) {
                refreshHeader();
                isImageLoading = false;
            } else {
                isImageLoading = true;
            }
        } else if (cellType == 1) {
            if (article2.imageList == null || article2.imageList.isEmpty()) {
                ToastUtils.setViewVisibility(thumbsLayout, View.GONE);
            } else {
                ensureThumbLayoutVariant();
                ToastUtils.setViewVisibility(thumbsLayout, View.VISIBLE);

                int size = article2.imageList.size();
                ImageInfo first = article2.imageList.get(0);
                ImageInfo second = null;
                ImageInfo third = null;

                // A later thumbnail is taken only if the earlier one was present. Missing slots
                // are set to null so old images are cleared.
                if (first != null && size > 1) {
                    second = article2.imageList.get(1);
                }
                if (second != null && size > 2) {
                    third = article2.imageList.get(2);
                }

                ImageHelper.setImage(firstThumb, first);
                ImageHelper.setImage(secondThumb, second);
                ImageHelper.setImage(thirdThumb, third);

                if (!imageLoadingFlag.get()) {
                    refreshHeader();
                    isImageLoading = false;
                } else {
                    isImageLoading = true;
                }
            }
        } else if (cellType == 0) {

            boolean isPlaying = imageLoadingFlag.get();

            ViewGroup.LayoutParams params = cardImage.getLayoutParams();
            boolean load4G = AppData.getInstance().getFeedSettings().isLoadImage4G();
            NetworkUtils.NetworkType networkType = displayHelper.getNetworkType();
            // True only when 4G image loading is enabled and the device is on 4G. computeLoadFlags
            // treats this case like Wi-Fi.
            boolean closeLoading4G = load4G && networkType == NetworkUtils.NetworkType.MOBILE_4G;

            if (FeedStrings.isTablet(context)) {
                params.width = ScreenDimens.TABLET_IMAGE_WIDTH;
                params.height = ScreenDimens.TABLET_IMAGE_HEIGHT;
            } else {
                params.width = imageWidth;
                params.height = imageHeight;
            }
            FeedCellStyleConfig.applyImageStyle(context, cardImage);
            cardImage.setLayoutParams(params);

            ImageInfo imageInfo = article2.middleImage;

            // When there is no middleImage, the first list image is used. computeLoadFlags can
            // choose type 0 for such articles.
            if (imageInfo == null && article2.imageList != null && !article2.imageList.isEmpty()) {
                imageInfo = article2.imageList.get(0);
            }

            // Video articles get a play badge with a duration, or an icon-only badge when the
            // duration is 0 or less. Live videos get a live dot and label instead.
            if (article2.hasVideo()) {
                ToastUtils.setViewVisibility(cardImageBadge, View.VISIBLE);
                if (!article2.isLiveVideo()) {
                    Drawable resPlay = resources.getDrawable(R.drawable.ic_play_small);
                    cardImageBadge.setIcon(resPlay, false);
                    if (article2.videoDuration > 0) {
                        String durationText = ImageHelper.formatDuration(article2.videoDuration);
                        cardImageBadge.setLabel(durationText, true);
                    } else {
                        cardImageBadge.setLabel("", false);
                        cardImageBadge.adjustWidth(ScreenDimens.BADGE_ICON_ONLY_WIDTH, true);
                    }
                } else {
                    Drawable liveDot = ThemeResolver.getThemedDrawable(context, R.drawable.ic_live_dot, nightMode);
                    cardImageBadge.setIcon(liveDot, true);
                    cardImageBadge.setLabel(context.getString(R.string.live_label), true);
                }
            } else if (article2.galleryImageCount > 1 && displayHelper != null && !displayHelper.isWifi() &&
                    !closeLoading4G) {
                // The picture-count badge appears only on the non-Wi-Fi, non-4G-allowed networks
                // where computeLoadFlags may reduce a list to this one image.
                ToastUtils.setViewVisibility(cardImageBadge, View.VISIBLE);
                cardImageBadge.setIcon((Drawable) null, false);
                String count = resources.getString(R.string.image_count_format, Integer.valueOf(article2.galleryImageCount));
                cardImageBadge.setLabel(count, true);
            } else {
                ToastUtils.setViewVisibility(cardImageBadge, View.GONE);
            }

            if (imageInfo != null) {
                ImageHelper.setImage(cardImage, imageInfo);
                ToastUtils.setViewVisibility(cardImage, View.VISIBLE);
            } else {
                ToastUtils.setViewVisibility(cardImage, View.GONE);
            }

            if (!isPlaying) {
                refreshHeader();
                isImageLoading = false;
            } else {
                isImageLoading = true;
            }
        } else if (cellType == 2) {

            boolean isPlaying = imageLoadingFlag.get();
            boolean isVideoCover = mArticle.adId > 0L;
            ensureVideoCoverLayout();
            videoLayout.setVisibility(View.VISIBLE);
            // The layout itself is not clickable unless a play listener is attached below, and
            // only when playClickDisabled is false.
            videoLayout.setClickable(false);

            if (mArticle.isVideoCell()) {
                if (!mArticle.playClickDisabled) {
                    videoLayout.setOnClickListener(playClickListener);
                }

                switch (mArticle.videoStyle) {
                    case 2: {
                        ToastUtils.setViewVisibility(playIcon, View.VISIBLE);
                        // For style 2, an ad with display type 0 shows the video info bar. Other
                        // display types show the ad banner instead.
                        if (mArticle.article != null && mArticle.article.adData != null && mArticle.article.adData instanceof AppAdModel) {
                            if (((AppAdModel) mArticle.article.adData).displayType == 0) {
                                videoInfoBar.bind(mArticle);
                            } else {
                                ToastUtils.setViewVisibility(adBannerView, View.VISIBLE);
                                ToastUtils.setViewVisibility(videoInfoBar, View.GONE);
                            }
                        }
                        adBannerView.bind(mArticle);

                        if (!mArticle.playClickDisabled) {
                            playIcon.setOnClickListener(playClickListener);
                        }

                        if (article2.videoDuration > 0) {
                            ToastUtils.setViewVisibility(videoDurationBadge, View.VISIBLE);
                            String durationText = ImageHelper.formatDuration(article2.videoDuration);
                            videoDurationBadge.setLabel(durationText, false);
                            videoDurationBadge.setIcon((Drawable) null, true);
                        }

                        if (article2.isLiveVideo()) {
                            Drawable liveDot = ThemeResolver.getThemedDrawable(context, R.drawable.ic_live_dot, nightMode);
                            videoDurationBadge.setIcon(liveDot, true);
                            videoDurationBadge.setLabel(context.getString(R.string.live_label), true);
                            playIcon.setImageResource(ThemeResolver.getThemedResId(R.drawable.ic_play_live, nightMode));
                        } else {
                            if (ToastUtils.isViewVisible(videoDurationBadge)) {
                                videoDurationBadge.setIcon((Drawable) null, true);
                            }
                            playIcon.setImageResource(ThemeResolver.getThemedResId(R.drawable.ic_play_large, nightMode));
                        }

                        break;
                    }
                    case 3:
                    case 4:
                    case 6:
                    case 7:
                    case 8:
                    case 9: {
                        ensureVideoOverlayLayout();
                        ToastUtils.setViewVisibility(videoOverlay, View.VISIBLE);
                        ToastUtils.setTextSafely(overlayTitle, article2.title);

                        // Overlay text size and colour depend on videoLayoutType. The refresh
                        // resets size to 17.0f and the colour to video_title_text.
                        if (videoLayoutType == 5 || videoLayoutType == 4) {
                            this.overlayTitle.setTextSize(16.0f);
                            this.overlayTitle.setTextColor(ThemeResolver.getThemedColorStateList(context, R.color.video_title_text_dark, nightMode));
                        } else if (videoLayoutType == 6) {
                            this.overlayTitle.setTextSize(15.0f);
                            this.overlayTitle.setLineSpacing(ToastUtils.dip2Px(context, 6.0f), 1.0f);
                        }

                        if (videoLayoutType == 1 || videoLayoutType == 4 || videoLayoutType == 5) {
                            String durationText = ImageHelper.formatDuration(article2.videoDuration);
                            if (article2.videoDuration == 0) {
                                overlayDuration.setVisibility(View.GONE);
                            } else {
                                overlayDuration.setVisibility(View.VISIBLE);
                                overlayDuration.setLabel(durationText, true);
                            }
                            overlayInfoBar.bind(mArticle);
                        } else {
                            ToastUtils.setViewVisibility(overlayTag, View.GONE);
                            ToastUtils.setViewVisibility(overlayDuration, View.GONE);
                        }

                        if (videoLayoutType == 6) {
                            this.ensureDetailInfoLayout();
                            this.detailInfoLayout.setVisibility(View.VISIBLE);

                            String durationText = ImageHelper.formatDuration(article2.videoDuration);
                            if (article2.videoDuration == 0) {
                                this.detailDuration.setVisibility(View.GONE);
                            } else {
                                this.detailDuration.setVisibility(View.VISIBLE);
                                this.detailDuration.setText(durationText);
                            }

                            String play2 = FeedStrings.formatCount(article2.playCount);
                            String speak = context.getString(R.string.play_suffix);
                            String commentCount = FeedStrings.formatCount(article2.commentCount);
                            String comment = context.getString(R.string.comment_suffix);
                            this.detailCounts.setText(play2 + speak + "  " + commentCount + comment);

                            ToastUtils.setTextSafely(this.detailSource, article2.source);
                        }

                        if (cellData.getListStyle() != 1) {
                            videoOverlay.setBackgroundColor(0);
                        }

                        if (article2.isLiveVideo()) {
                            ToastUtils.setViewVisibility(overlayDuration, View.VISIBLE);
                            Drawable liveDot = ThemeResolver.getThemedDrawable(context, R.drawable.ic_live_dot, nightMode);
                            overlayDuration.setIcon(liveDot, true);
                            overlayDuration.setLabel(context.getString(R.string.live_label), true);

                            overlayPlayIcon.setImageResource(ThemeResolver.getThemedResId(R.drawable.ic_play_live, nightMode));
                        } else {
                            if (ToastUtils.isViewVisible(overlayDuration)) {
                                overlayDuration.setIcon((Drawable) null, true);
                            }
                            overlayPlayIcon.setImageResource(ThemeResolver.getThemedResId(R.drawable.ic_play_large, nightMode));
                        }

                        if (!mArticle.playClickDisabled) {
                            overlayPlayIcon.setOnClickListener(playClickListener);
                        }

                        // Each overlay style computes the cover height itself. -1 in paddingTop
                        // means no branch did, which triggers the screenWidth fallback below.
                        paddingTop = ImageHelper.computeHeight(
                                article2.largeImage, ToastUtils.getScreenWidth(context), isVideoCover, maxCoverHeight);
                        if (isVideo) {
                            if (videoLayoutType == 6) {
                                if (this.detailSource.getVisibility() == View.GONE) {
                                    this.detailSource.setVisibility(View.VISIBLE);
                                    this.detailSource.setText("");
                                }
                                this.detailSource.setCompoundDrawablesWithIntrinsicBounds(ThemeResolver.getThemedResId(R.drawable.ic_video_tag, nightMode), 0, 0, 0);
                            } else {
                                if (overlayTag.getVisibility() == View.GONE) {
                                    overlayTag.setVisibility(View.VISIBLE);
                                    overlayTag.setText("");
                                }
                                overlayTag.setCompoundDrawablesWithIntrinsicBounds(
                                        ThemeResolver.getThemedResId(R.drawable.ic_video_tag, nightMode), 0, 0, 0);
                            }
                        }
                        break;
                    }
                    case 5: {
                        ensureVideoOverlayLayout();
                        ToastUtils.setViewVisibility(videoOverlay, View.VISIBLE);
                        if (cellData.getListStyle() != 1) {
                            videoOverlay.setBackgroundColor(0);
                        }
                        overlayTitle.setVisibility(View.GONE);
                        String durationText = ImageHelper.formatDuration(article2.videoDuration);
                        if (article2.videoDuration == 0) {
                            overlayDuration.setVisibility(View.GONE);
                        } else {
                            overlayDuration.setVisibility(View.VISIBLE);
                            overlayDuration.setLabel(durationText, true);
                        }
                        overlayInfoBar.bind(mArticle);

                        if (article2.isLiveVideo()) {
                            ToastUtils.setViewVisibility(overlayDuration, View.VISIBLE);
                            Drawable liveDot = ThemeResolver.getThemedDrawable(context, R.drawable.ic_live_dot, nightMode);
                            overlayDuration.setIcon(liveDot, true);
                            overlayDuration.setLabel(context.getString(R.string.live_label), true);
                            overlayPlayIcon.setImageResource(ThemeResolver.getThemedResId(R.drawable.ic_play_live, nightMode));
                        } else {
                            if (ToastUtils.isViewVisible(overlayDuration)) {
                                overlayDuration.setIcon((Drawable) null, true);
                            }
                            overlayPlayIcon.setImageResource(ThemeResolver.getThemedResId(R.drawable.ic_play_large, nightMode));
                        }

                        paddingTop = ImageHelper.computeHeight(
                                article2.largeImage, ToastUtils.getScreenWidth(context), isVideoCover, maxCoverHeight);
                        if (isVideo) {
                            overlayTag.setVisibility(View.VISIBLE);
                            overlayTag.setText("");
                            overlayTag.setCompoundDrawablesWithIntrinsicBounds(
                                    ThemeResolver.getThemedResId(R.drawable.ic_video_tag, nightMode), 0, 0, 0);
                        } else {
                            overlayTag.setVisibility(View.GONE);
                        }
                        break;
                    }

                    default: {
                        break;
                    }
                }
                // Marks video cells so a video already playing for this article is re-attached to
                // the new cover.
                shouldResumeVideo = true;
            } else if (article2.hasVideo()) {
                ToastUtils.setViewVisibility(videoDurationBadge, View.VISIBLE);
                if (article2.videoDuration > 0) {
                    String durationText = ImageHelper.formatDuration(article2.videoDuration);
                    videoDurationBadge.setLabel(durationText, true);
                } else {
                    videoDurationBadge.setLabel("", false);
                    videoDurationBadge.adjustWidth(ScreenDimens.BADGE_ICON_ONLY_WIDTH, true);
                }
                videoInfoBar.bind(mArticle);

                if (article2.isLiveVideo()) {
                    Drawable liveDot = ThemeResolver.getThemedDrawable(context, R.drawable.ic_live_dot, nightMode);
                    videoDurationBadge.setIcon(liveDot, true);
                    videoDurationBadge.setLabel(context.getString(R.string.live_label), true);
                    playIcon.setImageResource(ThemeResolver.getThemedResId(R.drawable.ic_play_live, nightMode));
                } else {
                    if (ToastUtils.isViewVisible(videoDurationBadge)) {
                        videoDurationBadge.setIcon((Drawable) null, true);
                    }
                    playIcon.setImageResource(ThemeResolver.getThemedResId(R.drawable.ic_play_large, nightMode));
                }
            }


            if (paddingTop < 0) {
                paddingTop = ImageHelper.computeHeight(article2.largeImage, screenWidth,
                        isVideoCover, maxCoverHeight);
            }

            // Cover, player container and visible overlay share one height so the player lines up
            // with the cover.
            ToastUtils.updateLayout(videoCover, -3, paddingTop);
            ToastUtils.updateLayout(videoPlayerContainer, -3, paddingTop);
            if (videoOverlay != null && videoOverlay.getVisibility() == View.VISIBLE) {
                ToastUtils.updateLayout(videoOverlay, -3, paddingTop);
            }

            if (shouldResumeVideo) {
                resumeVideo();
                String url = appSettings.getSelectedKey(mArticle.category);
                String selected = mArticle.key;
                // A videoStyle 9 cell matching the category's selected key opens its action area,
                // rebuilds the comment line for the now-visible area, and collapses the action
                // areas of other rows.
                if (StringUtils.trimString(url) &&
                        cellSubType == 9) {
                    ToastUtils.setViewVisibility(actionArea, View.VISIBLE);
                    bindTagLine();
                    dividerView.setVisibility(View.GONE);
                    pauseOtherVideos(this.rootView);
                }
            }

            ImageInfo bigImg = article2.largeImage;
            ImageHelper.setImage(videoCover, bigImg);

            // Ads and videoStyle 5 cells use edge-to-edge video. The refresh restores the margins.
            if (mArticle.isAd() || cellSubType == 5) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) videoLayout.getLayoutParams();
                mlp.leftMargin = 0;
                mlp.rightMargin = 0;
                mlp.topMargin = 0;
            }

            if (!isPlaying) {
                refreshHeader();
                isImageLoading = false;
            } else {
                isImageLoading = true;
            }
        }
    }

    /**
     * For cell type 1 the thumbs layout is hidden before its visibility is checked, so the
     * per-thumb clear does not run.
     */
    private void clearImages() {
        if (cellType == 1) {
            ToastUtils.setViewVisibility(thumbsLayout, View.GONE);
            if (thumbsLayout != null && thumbsLayout.getVisibility() == View.VISIBLE && thumbViews != null) {
                for (int i = 0; i < 3; i++) {
                    ImageHelper.clearImage(thumbViews[i]);
                }
            }
        } else if (cellType == 0) {
            ImageHelper.clearImage(cardImage);
        } else if (cellType == 2) {
            if (this.isAdCell) {
                ToastUtils.setViewVisibility(adMaskTop, View.GONE);
                ToastUtils.setViewVisibility(adMaskBottom, View.GONE);
            }

            ImageHelper.clearImage(videoCover);
            ToastUtils.setViewVisibility(adBannerView, View.GONE);
        }
    }



    /**
     * Builds the area under a video cell for the current videoLayoutType. Each branch attaches
     * listeners that applyNightModeThumbsRefresh removes for the same value.
     */
    private void applyNightModeBottomBar() {
        if (videoLayoutType == 0) {
            InfoLayout.Builder builder = InfoLayout.Builder.obtain();
            fillNoticeFlag(builder);
            fillTimeInfo(builder);
            fillLabelInfo(builder);
            fillPlayCount(builder);
            fillSourceLabel(builder);
            fillTopicInfo(builder);
            fillDiggCount(builder);
            if (isNewStyle) {
                fillAllInfo(builder);
                ToastUtils.updateLayoutMargin(dividerView, 0, (int) ToastUtils.dip2Px(context, 14.0f), 0, -3);
            } else {
                infoLayout.setVisibility(View.VISIBLE);
                infoLayout.bind(builder);
                infoLayout.setDislikeOnClickListener(dislikeClickListener);
                infoLayout.setMoreActionClickListener(moreActionClickListener);
                ToastUtils.updateLayoutMargin(dividerView, cellHorizontalPadding, -3, cellHorizontalPadding, -3);
            }

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams();
            params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.info_layout_margin_top_small);
        } else if (videoLayoutType == 1) {
            ensureSlideDiggLayout();

            this.slideDiggLayout.setVisibility(View.VISIBLE);
            this.slideDigg.setText(FeedStrings.formatCount(article2.diggCount));
            this.slideBury.setText(FeedStrings.formatCount(article2.buryCount));
            FeedLabelStyler.setLabelText(this.slideComment, this.article2.commentCount);

            this.slideDigg.setSelected(this.article2.userDigg);
            this.slideBury.setSelected(this.article2.userBury);

            this.slideDigg.setOnClickListener(diggClickListener);
            this.slideBury.setOnClickListener(diggClickListener);
            this.slideComment.setOnClickListener(diggClickListener);
            this.slideShare.setOnClickListener(diggClickListener);
        } else if (videoLayoutType == 4) {
            ensureDiggLayout();

            this.authorBar.setVisibility(View.VISIBLE);
            MediaAccount mediaAccount = article2.mediaInfo;
            if (mediaAccount != null) {
                ToastUtils.setViewVisibility(authorAvatar, View.GONE);
                ToastUtils.setTextSafely(authorName, mediaAccount.name);
                if (authorName.getVisibility() == View.VISIBLE) {
                    authorName.setTextColor(ThemeResolver.getThemedColorStateList(context, R.color.author_name_text, nightMode));
                }
            } else {
                ToastUtils.setViewVisibility(authorAvatar, View.GONE);
                ToastUtils.setTextSafely(authorName, article2.source);
            }

            ToastUtils.setViewVisibility(authorBarDigg, View.VISIBLE);
            ToastUtils.setViewVisibility(authorBarBury, View.VISIBLE);
            ToastUtils.setViewVisibility(playCountText, View.GONE);

            this.authorBarDigg.setSelected(article2.userDigg);
            this.authorBarBury.setSelected(article2.userBury);
            FeedLabelStyler.setLabelText(authorBarComment, article2.commentCount);

            ToastUtils.setViewVisibility(authorBarDivider, View.VISIBLE);

            authorBarMore.setImageResource(ThemeResolver.getThemedResId(R.drawable.ic_more_large, nightMode));

            // authorBarMore padding scales with screen width through m.d. Layout 5 uses different
            // factors.
            int padding = ToastUtils.getScreenWidthRatio(context, 0.0375f);
            authorBarMore.setPadding(padding, 0, padding, 0);
            ToastUtils.updateLayoutMargin(authorBarMore, 0, -3, -3, -3);

            authorBarDigg.setOnClickListener(diggClickListener);
            authorBarBury.setOnClickListener(diggClickListener);
            authorBarComment.setOnClickListener(diggClickListener);
            authorBarMore.setOnClickListener(diggClickListener);
            authorAvatarLayout.setOnClickListener(userClickListener);
            authorName.setOnClickListener(userClickListener);

            ToastUtils.updateLayoutMargin(dividerView, 0, -3, 0, -3);
            ToastUtils.updateLayout(dividerView, -3, (int) ToastUtils.dip2Px(context, 11.0f));
            dividerView.setBackgroundResource(ThemeResolver.getThemedResId(R.color.section_divider_bg, nightMode));
            dividerView.setImageResource(ThemeResolver.getThemedResId(R.color.section_divider_line, nightMode));
            int i = (int) ToastUtils.dip2Px(context, 0.5f);
            dividerView.setPadding(0, i, 0, i);
        } else if (videoLayoutType == 5) {
            ensureDiggLayout();

            this.authorBar.setVisibility(View.VISIBLE);
            MediaAccount mediaAccount = article2.mediaInfo;
            if (mediaAccount != null) {
                String imgSource = mediaAccount.avatarUrl;
                if (!StringUtils.isEmpty(imgSource)) {
                    ToastUtils.setViewVisibility(authorAvatar, View.VISIBLE);
                    imageLoader.bindImage(authorAvatar, imgSource);
                } else {
                    ToastUtils.setViewVisibility(authorAvatar, View.GONE);
                }
                ToastUtils.setTextSafely(authorName, mediaAccount.name);
                if (authorName.getVisibility() == View.VISIBLE) {
                    authorName.setTextColor(ThemeResolver.getThemedColorStateList(context, R.color.author_name_text_light, nightMode));
                }
            } else {
                ToastUtils.setViewVisibility(authorAvatar, View.GONE);
                ToastUtils.setTextSafely(authorName, article2.source);
            }
            if (article2.playCount >= 0 && appSettings.isPlayCountShown()) {
                ToastUtils.setViewVisibility(playCountText, View.VISIBLE);
                // Counts above 9999 are shown in units of ten thousand with integer division.
                // Example: 123456 plays passes 12 to the ten-thousand format. 9999 passes 9999 to
                // the plain format.
                boolean formated = article2.playCount > 9999;
                int playFormat;
                if (formated) {
                    playFormat = article2.isLiveVideo() ? R.string.live_count_ten_thousand_format
                            : R.string.play_count_ten_thousand_format;
                } else {
                    playFormat = article2.isLiveVideo() ? R.string.live_count_format
                            : R.string.play_count_format;
                }

                int playCount = formated ? article2.playCount / 10000 : article2.playCount;
                String play = context.getString(playFormat, Integer.valueOf(playCount));
                ToastUtils.setTextSafely(playCountText, play);
            } else {
                ToastUtils.setViewVisibility(playCountText, View.GONE);
            }

            ToastUtils.setViewVisibility(authorBarDigg, View.GONE);
            ToastUtils.setViewVisibility(authorBarBury, View.GONE);
            FeedLabelStyler.setLabelText(authorBarComment, article2.commentCount);

            ToastUtils.setViewVisibility(authorBarDivider, View.GONE);

            authorBarMore.setImageResource(ThemeResolver.getThemedResId(R.drawable.ic_more_small, nightMode));

            int paddingLeft = ToastUtils.getScreenWidthRatio(context, 0.015625f);
            int paddingRight = ToastUtils.getScreenWidthRatio(context, 0.046875f);
            authorBarMore.setPadding(paddingLeft, 0, paddingRight, 0);
            ToastUtils.updateLayoutMargin(authorBarMore, (int) ToastUtils.dip2Px(context, 3.0f), -3, -3, -3);

            authorBarComment.setOnClickListener(diggClickListener);
            authorBarMore.setOnClickListener(diggClickListener);
            authorAvatarLayout.setOnClickListener(userClickListener);
            authorName.setOnClickListener(userClickListener);
            playCountText.setOnClickListener(noNetClickListener);

            ToastUtils.updateLayoutMargin(dividerView, 0, -3, 0, -3);
            ToastUtils.updateLayout(dividerView, -3, (int) ToastUtils.dip2Px(context, 11.0f));
            dividerView.setBackgroundResource(ThemeResolver.getThemedResId(R.color.section_divider_bg, nightMode));
            dividerView.setImageResource(ThemeResolver.getThemedResId(R.color.section_divider_line, nightMode));
            int i = (int) ToastUtils.dip2Px(context, 0.5f);
            dividerView.setPadding(0, i, 0, i);
        } else if (videoLayoutType == 2) {
            ensureExtraLayout();

            this.extraLayout.setVisibility(View.VISIBLE);
            this.extraSource.setText(article2.source);
            this.extraDuration.setText(ImageHelper.formatDuration(this.article2.videoDuration));

            ToastUtils.setViewVisibility(overlayTag, View.GONE);
            ToastUtils.setViewVisibility(overlayDuration, View.GONE);

            FeedLabelStyler.setLabelText(extraComment, article2.commentCount);
            this.extraComment.setOnClickListener(diggClickListener);
            this.extraShare.setOnClickListener(diggClickListener);
        } else if (videoLayoutType == 3) {
            ensureVideoLayout();

            this.videoFooter.root.setVisibility(View.VISIBLE);
            ToastUtils.setTextSafely(videoFooter.titleText, article2.title);

            // 已经读过
            videoFooter.titleText.setEnabled(article2.readTimestamp > 0L ? false : true);

            this.videoFooter.leftDigg.setText(FeedStrings.formatCount(this.article2.diggCount));
            this.videoFooter.rightDigg.setText(FeedStrings.formatCount(this.article2.buryCount));

            FeedLabelStyler.setLabelText(this.videoFooter.tagText, article2.commentCount);

            this.videoFooter.leftDigg.setSelected(this.article2.userDigg);
            this.videoFooter.rightDigg.setSelected(this.article2.userBury);

            this.videoFooter.leftDigg.setOnClickListener(diggClickListener);
            this.videoFooter.rightDigg.setOnClickListener(diggClickListener);
            this.videoFooter.clickArea.setOnClickListener(diggClickListener);
            this.videoFooter.tagIcon.setOnClickListener(diggClickListener);

            // Adds one title view per comment that passes the l.a check, prefixed with a
            // highlighted "userName:  " when a name is present. Each view is also recorded in
            // tagViews.
            if (article2.commentList != null && article2.commentList.size() > 0) {
                videoFooter.tagContainer.setVisibility(View.VISIBLE);
                videoFooter.tagContainer.setOnClickListener(diggClickListener);

                for (ActionRecord record : article2.commentList) {
                    if (record == null || StringUtils.isEmpty(record.text)) {
                        continue;
                    }

                    TextView tagView = FeedCellHolder.CellFooterHolder.obtainTitleView(context);

                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    if (!StringUtils.isEmpty(record.userName)) {
                        String label = record.userName + ":  ";
                        sb.append(label);
                        // The name colour span is created once and reused for every comment line.
                        if (commentNameSpan == null) {
                            commentNameSpan = new ForegroundColorSpan(
                                    ThemeResolver.getThemedColor(context, R.color.highlight_text, nightMode));
                        }
                        sb.setSpan(commentNameSpan, 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    sb.append(record.text);

                    tagView.setText(sb);
                    videoFooter.tagContainer.addView(tagView);
                    videoFooter.tagViews.add(tagView);
                }
            } else {
                videoFooter.tagContainer.setVisibility(View.GONE);
            }


            if (mArticle.hideDivider) {
                videoFooter.dividerBottom.setVisibility(View.GONE);
                videoFooter.dividerTop.setVisibility(View.GONE);
            }
        } else if (videoLayoutType == 6) {
            ensureActionLayout();

            MediaAccount mediaAccount = article2.mediaInfo;
            if (mediaAccount != null) {
                String imgSource = mediaAccount.avatarUrl;
                if (!StringUtils.isEmpty(imgSource)) {
                    ToastUtils.setViewVisibility(actionAvatar, View.VISIBLE);
                    imageLoader.bindImage(actionAvatar, imgSource);
                } else {
                    ToastUtils.setViewVisibility(actionAvatar, View.GONE);
                }
                ToastUtils.setTextSafely(actionAuthorName, mediaAccount.name);
                actionAuthorLayout.setOnClickListener(userClickListener);
            } else {
                ToastUtils.setViewVisibility(actionAvatar, View.GONE);
                ToastUtils.setTextSafely(actionAuthorName, article2.source);
                actionAuthorLayout.setOnClickListener(null);
            }

            this.actionDigg.setSelected(this.article2.userDigg);
            this.actionBury.setSelected(this.article2.userBury);
            this.actionDigg.setText(FeedStrings.formatCount(this.article2.diggCount));
            this.actionBury.setText(FeedStrings.formatCount(this.article2.buryCount));
            this.actionComment.setLabel(FeedStrings.formatCount(this.article2.commentCount), true);

            this.actionDigg.setOnClickListener(diggClickListener);
            this.actionBury.setOnClickListener(diggClickListener);
            this.actionComment.setOnClickListener(diggClickListener);
            this.actionShare.setOnClickListener(diggClickListener);

            // The action area starts hidden. It is only shown for the selected videoStyle 9 cell
            // in bindContent.
            actionArea.setVisibility(View.GONE);
            ToastUtils.updateLayoutMargin(dividerView, 0, -3, 0, -3);
            ToastUtils.updateLayout(dividerView, -3, (int) ToastUtils.dip2Px(context, 2.0f));
            dividerView.setBackgroundResource(ThemeResolver.getThemedResId(R.color.divider_thick, nightMode));
        }
    }


    @Override
    public boolean isHeaderShown() {
        return isImageLoading;
    }

    /**
     * Displays images that bindContent attached while loading was paused. Clearing image_info_tag
     * after display means each pending image is shown once.
     */
    @Override
    public void refreshHeader() {
        if (cellType == 4) {
            this.gridImages.displayImages();
        } else if (cellType == 1) {
            if (thumbsLayout != null && thumbsLayout.getVisibility() == View.VISIBLE && thumbViews != null) {
                for (int i = 0; i < 3; i++) {
                    ImageInfo info = ImageHelper.getImageInfo(thumbViews[i]);
                    if (info != null) {
                        ImageLoadHelper.display(thumbViews[i], info);
                        thumbViews[i].setTag(R.id.image_info_tag, null);
                    }
                }
            }
        } else if (cellType == 0) {
            ImageInfo info = ImageHelper.getImageInfo(cardImage);
            if (info != null) {
                ImageLoadHelper.display(cardImage, info);
                cardImage.setTag(R.id.image_info_tag, null);
            }
        } else if (cellType == 2) {
            ImageInfo info = ImageHelper.getImageInfo(videoCover);
            if (info != null) {
                // The top ad mask is shown only once the cover image is being displayed.
                if (this.mArticle.isAd()) {
                    adMaskTop.setVisibility(View.VISIBLE);
                }
                ImageLoadHelper.display(videoCover, info);
                videoCover.setTag(R.id.image_info_tag, null);
            }
        }
        VideoCacheController.getInstance().tryPreLoadVideoInCell(this.mArticle);
    }

    @Override
    public CellRef getFeedItem() {
        return this.mArticle;
    }

    @Override
    public View getFeedItemView() {
        return videoLayout;
    }

    /**
     * Copied digg views need the shared animation view again.
     */
    @Override
    protected void copyViewsFrom(FeedCellHolder holder) {
        super.copyViewsFrom(holder);
        applyNightModeFooter();
    }

    /**
     * Context NoTipFeedContext never gets a tip. A favorited article always gets tip type 12.
     * Otherwise the parent's tip wins, then the primary tip (11), then the secondary tip (10).
     */
    @Override
    protected void fillSourceInfo(InfoLayout.Builder builder) {
        if (context instanceof NoTipFeedContext) {
            return;
        }
        String tip = null;
        int type = 0;
        if (article2 != null && article2.userRepin) {
            tip = context.getResources().getString(R.string.tip_favorited);
            type = 12;
        } else {
            super.fillSourceInfo(builder);
            if ((builder.flags & 0x20) > 0 || !isMainStyle()) {
                // super has set tip already or is not suitable for tip, return directly
                return;
            } else if (mArticle.showPrimaryTip()) {
                tip = context.getResources().getString(R.string.tip_primary);
                type = 11;
            } else if (mArticle.showSecondaryTip()) {
                tip = context.getResources().getString(R.string.tip_secondary);
                type = 10;
            }
        }

        if (!StringUtils.isEmpty(tip)) {
            builder.flags |= 0x20;
            builder.tip = tip;
            builder.tipType = type;
        }
    }

    public void setShareHelper(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
    }


    /**
     * A null view is skipped, so callers may pass null for parts they lack.
     */
    public void bindDiggViews(DiggLayout digg, DiggLayout bury, TextView tag) {
        if (digg != null) {
            digg.setText(FeedStrings.formatCount(article2.diggCount));
            digg.setSelected(article2.userDigg);
        }

        if (bury != null) {
            bury.setText(FeedStrings.formatCount(article2.buryCount));
            bury.setSelected(article2.userBury);
        }

        if (tag != null) {
            FeedLabelStyler.setLabelText(tag, article2.commentCount);
        }
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Only video cells with a visible bottom area are refreshed. The values come from article2.
     */
    public void refreshDiggState(DiggInfo digg) {
        if (cellType == 2) {
            switch (videoLayoutType) {
                case 1:
                    if (slideDiggLayout != null && slideDiggLayout.getVisibility() != View.GONE) {
                        bindDiggViews(this.slideDigg, this.slideBury, null);
                    }
                    break;
                case 3:
                    if (videoFooter.root != null && videoFooter.root.getVisibility() != View.GONE) {
                        bindDiggViews(this.videoFooter.leftDigg, this.videoFooter.rightDigg, null);
                    }
                    break;
                case 4:
                    if (this.authorBar != null && this.authorBar.getVisibility() != View.GONE) {
                        this.authorBarDigg.setSelected(this.article2.userDigg);
                        this.authorBarBury.setSelected(this.article2.userBury);
                    }
                    break;
                case 6:
                    if (this.actionArea != null) {
                        this.bindDiggViews(this.actionDigg, this.actionBury, null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The stored isHidden field holds the inverse of the argument. True releases this cell's
     * video; false may start autoplay.
     */
    @Override
    public void setSelectedState(boolean isHidden) {
        this.isHidden = !isHidden;
        if (isHidden) {
            releaseVideoIfNeeded();
        } else {
            playVideoIfNeeded();
        }
    }

    /**
     * Pinned labels are only shown in display mode 0 for cards that are not large-image cards.
     */
    @Override
    protected void fillLabelInfo(InfoLayout.Builder builder) {
        if (this.isBigImage || displayMode != 0) {
            return;
        }

        if (this.mArticle.isPinned()) {
            builder.flags |= 0x10;
            builder.stickLabel = mArticle.stickLabel;
        } else {
            super.fillLabelInfo(builder);
        }
    }

    private ImageLoader coverLoader;

    public void setCoverLoader(ImageLoader coverLoader) {
        this.coverLoader = coverLoader;
    }

    @Override
    public void setHeaderVisible(boolean isVisible) {
        isImageLoading = isVisible;
    }

    /**
     * Binds the cell to the current mArticle. It must run after onRefreshRequested has undone the
     * previous binding, because that undo step reads the old cellType and videoLayoutType values
     * that this method overwrites.
     */
    @Override
    protected void applyArticleState() {
        super.applyArticleState();
        article2 = mArticle.article;

        // cellType stays -1 when there is no article. onRefreshRequested then skips all layout
        // undo steps, because nothing was laid out.
        cellType = -1;
        if (article2 != null) {

            // Each callback added here is removed in onRefreshRequested. Keep the two lists in
            // step.
            if (this.shareHelper != null) {
                StatTracker.addCallback(BaseAppData.SHARE_CHANGED,
                        shareEventListener);
            }
            StatTracker.addCallback(BaseAppData.DIGG_STATE_CHANGED, diggEventListener);

            // maxCoverHeight is passed in the screenHeight slot, so the large-image height
            // computed for the cell type is capped the same way as the cover drawn in bindContent.
            cellType = FeedCellView.getCellType(this.mArticle, screenWidth, maxCoverHeight, this.displayHelper);

            contentLayout.setOnClickListener(commentClickListener);
            rootView.setOnClickListener(noNetClickListener);

            // These flags are all read by applyNightModeThumbs and bindContent below, so they must
            // be set before those calls.
            isAdCell = this.mArticle.isAd();
            cellSubType = this.mArticle.videoStyle;
            videoSubType = this.mArticle.galleryStyle;
            isHotTopic = this.article2.isHotTopic();
            // isVideo is true for any cell with a positive adId. Such cells never get the source
            // header bar (showBottomBar), and in bindContent they show the video tag on the
            // overlay.
            isVideo = mArticle.adId > 0L;
            showBottomBar = isSourceHeaderEnabled() && !isVideo;
            isVideoDetailCell = cellType == 4 && videoSubType == 0;
            isBigImage = mArticle.isLargeImage() && cellType == 0;
            isSmallCell = cellType == 0 && displayMode == 3;

            // In display mode 3 the divider loses its side margins. onRefreshRequested puts them
            // back to feed_item_horizontal_padding.
            if (displayMode == 3) {
                ToastUtils.updateLayoutMargin(dividerView, 0, -3, 0, -3);
            }

            // The cover loader is only assigned once per info layout, and only if setCoverLoader
            // was called before the first bind.
            if (infoLayout.avatarLoader == null) {
                infoLayout.avatarLoader = coverLoader;
            }

            // newInfoLayout is looked up once and then kept. If the root view has no
            // new_info_layout, fillAllInfo fills the builder but shows nothing.
            if (mArticle.isNewStyle()) {
                isNewStyle = true;
                if (newInfoLayout == null) {
                    newInfoLayout = (NewInfoLayout) rootView.findViewById(R.id.new_info_layout);
                }
            } else {
                isNewStyle = false;
            }

            // Starts each bind with the comment line in commentText, not inlineCommentText.
            isMoreShown = false;
            // Order matters here. The layout pass sets videoLayoutType, which bindLikeInfo and
            // bindTagLine read. bindLikeInfo runs before bindTagLine because a visible like row
            // suppresses the comment line. The like-row margins are applied before the comment
            // line. clearBottomMargins runs last because it reads the final visibility of the
            // comment, abstract and info views.
            applyNightModeThumbs();
            bindContent();
            bindSubtitle();
            bindLikeInfo();
            resetLayoutMargins();
            bindTagLine();
            clearBottomMargins();
        }
    }

    @Override
    protected void ensureCardLayout() {
        super.ensureCardLayout();
        if (cardInfoLayout != null && cardInfoLayout.avatarLoader == null) {
            cardInfoLayout.avatarLoader = coverLoader;
        }
    }

    /**
     * Tap-to-play with network checks. Offline shows a toast. A mobile network without autoplay
     * permission shows the confirm dialog. Otherwise playback starts.
     */
    public void refreshNightMode() {
        if (videoContext == null
                || videoContext.getVideoController() == null
                || article2 == null) {
            return;
        }
        boolean offline = false;
        boolean wifiPremited = false;

        if (!NetworkUtils.isNetworkAvailable(context)) {
            offline = true;
        } else if (!NetworkUtils.isWifi(context) && !appSettings.isMobileAutoPlayAllowed()) {
            wifiPremited = true;
        }

        if (offline) {
            ToastUtils.showToast(context, R.drawable.ic_toast_fail, R.string.network_unavailable);
        } else if (wifiPremited) {
            showNetAlertDialog();
        } else {
            playVideo();
        }
    }

    /**
     * Undoes the previous binding before the holder is bound again. Everything applied in
     * applyArticleState, applyNightModeThumbs, bindContent and bindTagLine has a matching reset
     * here or in applyNightModeThumbsRefresh.
     */
    @Override
    public void onRefreshRequested() {
        super.onRefreshRequested();

        this.rootView.setOnClickListener(null);

        if (shareHelper != null) {
            StatTracker.removeCallback(BaseAppData.SHARE_CHANGED,
                    shareEventListener);
        }
        StatTracker.removeCallback(BaseAppData.DIGG_STATE_CHANGED, diggEventListener);

        // The favorite state is reloaded only when the article asks for it, the network is up and
        // a loader is set.
        if (article2 != null && article2.needRefresh() && displayHelper.isNetworkAvailable() && favorCallback != null) {
            favorCallback.load(Long.valueOf(article2.groupId), null);
        }

        isImageLoading = false;
        // Clears the strike-through paint flag on the title of a deleted article, so the next
        // article bound to this view is drawn normally.
        if (article2 != null && article2.isDeleted) {
            TextView titleView = cellType == 0 ? cardTitle : mainTitle;
            int paintFlags = titleView.getPaintFlags();
            titleView.setPaintFlags(paintFlags & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        // Restores the divider side margins that applyArticleState zeroed for display mode 3.
        if (displayMode == 3) {
            int margin = context.getResources().getDimensionPixelSize(R.dimen.feed_item_horizontal_padding);
            ToastUtils.updateLayoutMargin(dividerView, margin, -3, margin, -3);
        }

        ToastUtils.setViewVisibility(mainTitle, View.VISIBLE);

        // Order matters. applyMarginsWithDimens checks that likeLayout is still visible, so it
        // runs before hideLikeButton. resetBottomMargins checks that infoLayout is visible, so it
        // runs before applyNightModeThumbsRefresh hides infoLayout.
        if (cellType != -1) {
            applyMarginsWithDimens();
            resetBottomMargins();
            applyNightModeThumbsRefresh();
            hideLikeButton();
            clearImages();
            updateBottomSpacing();
        }
    }
}
