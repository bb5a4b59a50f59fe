/*
 * Binds one feed list row to a CellRef and its Article by picking one of several layouts: a
 * gallery, three thumbnails, a small card, a large image or video cover, or text only. It also
 * undoes that layout before the row is reused. applyArticleState is the entry point: it works out
 * the cell type through getCellType, copies the style flags, registers the digg and share
 * callbacks, then runs the title/info, image, abstract, like-tag, comment and margin steps in a
 * fixed order. onRefreshRequested reverses that work by branching on the same cellType and
 * videoLayoutType, so those fields must still hold the previous binding's values when it runs.
 * Image display can be deferred through the shared imageLoadingFlag and carried out later by
 * refreshHeader. Inline playback goes through the host's IVideoController, gated by network state
 * and the process-wide allowMobilePlay flag.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewStub;
import android.widget.ImageView;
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
import com.ss.android.article.base.ui.DrawableButton;
import com.ss.android.article.base.ui.LargeVideoGrayAreaLayout;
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

/**
 * Serves both as the row binder and, through FeedItemAccessor and FeedHeaderController, as the
 * object the list asks for its CellRef, its video card view and its deferred-image state. Most
 * layout work reads views owned by FeedCellHolder, created lazily by its ensure methods, plus the
 * few stub-inflated views declared below.
 */
public class FeedCellView extends FeedCellHolder implements FeedItemAccessor, FeedHeaderController {

    private ImageLoader imageLoader;
    public Article cellArticle;
    /**
     * Bottom-area variant of a video cell, from 0 to 6. It is assigned only in the cellType 2
     * branch of applyNightModeThumbs, from videoStyle, the ad flag and isMute. bindContent,
     * bindLikeInfo, bindTagLine, applyNightModeBottomBar and applyNightModeThumbsRefresh all
     * branch on it, so it must be set before they run and left unchanged until the refresh has
     * used it.
     */
    int videoLayoutType;
    /**
     * Read lazily in isOffScreen from the display metrics. A null value means the height has not
     * been read yet; after the first read it is kept for the life of the cell.
     */
    private Integer screenHeight;

    /**
     * Result of getCellType for the current binding. Its values: -1 for nothing bound or an
     * unsupported cell, 0 for a card with the middle image, 1 for the image-list thumbnails, 2 for
     * the large image or video cover, 3 for no image, and 4 for a gallery. It is set to -1 at the
     * start of every applyArticleState.
     */
    private int cellType;
    /**
     * Copy of the CellRef's videoStyle. Value 5 hides the title and uses the bottom holder
     * (videoLayoutType 3). Value 9 makes the comment line depend on actionArea being visible.
     */
    int cellSubType;
    /**
     * Copy of the CellRef's galleryStyle. For a gallery cell, 0 selects the title-plus-info-bar
     * layout and 1 selects the grid layout with its own title.
     */
    private int videoSubType;
    private boolean isAdCell;
    private boolean isVideo;
    private boolean showBottomBar;
    /**
     * Shared with the other cells through the constructor. When it reads true at bind time,
     * bindContent only stages the images and leaves the actual display to a later refreshHeader
     * call.
     */
    private AtomicBoolean imageLoadingFlag;
    /**
     * True after bindContent staged images without displaying them. isHeaderShown reports it;
     * setHeaderVisible and onRefreshRequested overwrite it.
     */
    private boolean isImageLoading = false;
    private boolean isHotTopic;
    public ScaleBadgeImageView diggAnimationView;
    private ToastDialog popupHelper;

    private boolean isBigImage;
    private boolean isSmallCell;
    private boolean isVideoDetailCell;
    /**
     * Set by bindContent only for video cells. It makes bindContent try resumeVideo and the
     * selected-cell action area after the cover is sized.
     */
    private boolean shouldResumeVideo;

    /**
     * Read once in the constructor. For ad videos with style 3 or 6 it chooses between the slide
     * digg bar (muted, layout 1) and the extra bar (not muted, layout 2).
     */
    private boolean isMute;

    /**
     * Reset to false at each applyArticleState. While true, bindTagLine shows the inline comment
     * view in place of commentText.
     */
    boolean isMoreShown = false;
    private boolean isHidden = false;
    private boolean isNewStyle;

    /**
     * Left and right divider margin used by the non-gallery layouts. It is read once from the
     * feed_item_horizontal_padding dimension.
     */
    private int cellHorizontalPadding;

    /**
     * onRefreshRequested uses this to reload an article whose needRefresh() is true. The reload
     * happens only while the network is available and this loader is non-null.
     */
    private AsyncLoader<Long, Article, Void, Void, Boolean> favorCallback;

    /**
     * Each listener below is created once per cell with a reference back to it, then attached and
     * detached on every bind. Rebinding a row therefore allocates no new listener objects.
     */
    private View.OnClickListener sourceClickListener = new SourceClickListener(this);
    private View.OnClickListener userClickListener = new UserClickListener(this);
    private ActionCallback diggEventListener = new DiggEventListener(this);
    private ActionCallback shareEventListener = new FavoriteEventCallback(this);
    private final View.OnClickListener moreClickListener = new MoreClickListener(this);
    private View.OnClickListener noNetClickListener = new NoNetClickListener(this);
    final View.OnClickListener dislikeClickListener = new CellItemClickListener(this);
    final View.OnClickListener moreActionClickListener = new CellItemEventListener(this);
    private final View.OnClickListener commentClickListener = new CommentClickListener(this, false);
    private final View.OnClickListener likeClickListener = new FeedCellViewLikeClickListener(this);
    private final View.OnClickListener likeLayoutClickListener = new FeedCellViewListClickListener(this);
    private View.OnClickListener diggClickListener = new FeedActionClickListener(this);
    private final View.OnClickListener playClickListener = new PlayClickListener(this);
    /**
     * Added to the card title's ViewTreeObserver for old-style cards in applyNightModeThumbs. It
     * is removed either by onCardTitlePreDraw on the first pre-draw or by
     * applyNightModeThumbsRefresh.
     */
    private ViewTreeObserver.OnPreDrawListener titlePreDrawListener = new TitlePreDrawListener(this);
    /**
     * Added for new-style cards so that bindTagLine can run again once the title's line count is
     * known. onNewStyleTitlePreDraw removes it.
     */
    private ViewTreeObserver.OnPreDrawListener newStyleTitlePreDrawListener = new NewStyleTitlePreDrawListener(this);

    // Views only this cell draws (the shared ones live in FeedCellHolder). The comment section
    // (abstract and one comment line) is inflated from comment_stub; the video cover extras come
    // with the holder's video card; the overlay and its detail info bar have their own stubs.
    ViewGroup commentLayout;
    TextView abstractText;
    TextView commentText;
    TextView inlineCommentText;
    ViewGroup videoPlayerContainer;
    View adMaskTop;
    View adMaskBottom;
    ViewGroup videoOverlay;
    TextView overlayTitle;
    TextView overlayTag;
    DrawableButton overlayDuration;
    LargeVideoGrayAreaLayout overlayInfoBar;
    ImageView overlayPlayIcon;
    ViewGroup detailInfoLayout;
    TextView detailDuration;
    TextView detailCounts;
    TextView detailSource;
    /**
     * Colour span for the commenter names in the layout-3 comment list. It is created on first use
     * with the theme current at that moment, then the same instance is reused for every later
     * comment.
     */
    private ForegroundColorSpan commentNameSpan;
    // the list's type (FeedAdapterCallback.getListType): 4 is the read-history list
    private int listType;
    // content width and the cap of a cover's height, from the constructor
    private final int screenWidth;
    private final int maxCoverHeight;
    // the info bar contents of an old-style card, kept for onCardTitlePreDraw
    private InfoLayout.Builder lastCardBuilder;

    /**
     * Scratch array shared by every instance: [0] is the large image, [1] the image list and [2]
     * the middle image. getCellType clears it, fills it through computeLoadFlags and reads it
     * straight away, so its contents only mean something between those steps.
     */
    private static boolean[] loadFlags = new boolean[3];

    // Set once the user agreed to play videos over a mobile network (the net alert dialog); it
    // holds for the rest of the process.
    static boolean allowMobilePlay;

    /**
     * When set, applyArticleState registers shareEventListener for SHARE_CHANGED and
     * onRefreshRequested removes it. Set it before binding so the two calls stay paired.
     */
    ShareHelper shareHelper;

    /**
     * Passes the layout arguments to the holder, and also keeps cellSpace as screenWidth and
     * biColumnInterval as maxCoverHeight. isMute is assigned only here, so a cell keeps the mute
     * setting that was current when it was built.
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
        this.screenWidth = cellSpace;
        this.maxCoverHeight = biColumnInterval;
        if (this.appSettings != null) {
            isMute = this.appSettings.isMute();
        }
        cellHorizontalPadding = this.context.getResources().getDimensionPixelSize(R.dimen.feed_item_horizontal_padding);
    }

    /**
     * Same as the full constructor with colNum fixed at 0.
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
     * Decides which single image source a plain article cell uses and returns the large-image
     * height computed for the given width. On return at most one of the three flags is true in the
     * unrestricted path. In the restricted path the large image is always off. With a null
     * cellRef, article or array, or an array shorter than 3, it returns 0 and leaves the array
     * untouched.
     */
    private static int computeLoadFlags(int screenWidth, int screenHeight, NetworkStatusMonitor networkHelper,
            CellRef cellRef, boolean[] loadFlags) {
        int computedHeight;
        if (cellRef != null && cellRef.article != null && loadFlags != null && loadFlags.length >= 3) {
            // A positive itemId is passed to computeHeight as the video-cover flag. It also
            // appears below in the showImageMode test.
            boolean isVideoCover = cellRef.itemId > 0L;
            Article article = cellRef.article;
            int showImageMode = AppData.getInstance().getLoadImageMode();
            boolean load4G = AppData.getInstance().getAbSettings().isLoadImage4G();
            NetworkUtils.NetworkType networkType = networkHelper.getNetworkType();
            boolean isWifi = networkHelper.isWifi();
            boolean isNetworkAvailable = networkHelper.isNetworkAvailable();

            boolean useLargeImage = true;
            boolean useImageList = true;
            boolean useMiddleImage = true;

            // A height of zero or less means the large image cannot be laid out at this width, so
            // the large-image option is dropped.
            computedHeight = ImageHelper.computeHeight(article.largeImage, screenWidth, isVideoCover, screenHeight);

            if (computedHeight <= 0) {
                useLargeImage = false;
            }
            if (article.imageList == null || article.imageList.isEmpty()) {
                useImageList = false;
            }
            if (article.middleImage == null) {
                useMiddleImage = false;
            }

            // An article that has video but is not shown in a video style (videoStyle 0) never
            // gets the large-image layout.
            if (cellRef != null && cellRef.videoStyle == 0 && article.hasVideo()) {
                useLargeImage = false;
            }

            // The restricted path applies only when all of these hold: not on WiFi; offline or
            // showImageMode not 1; not a video cover or showImageMode 2; not on 4G with 4G loading
            // enabled; and not a video cell. Any one failing sends the article to the unrestricted
            // branch below.
            if (!isWifi
                    && (!isNetworkAvailable || showImageMode != 1)
                    && (!isVideoCover || showImageMode == 2)
                    && (!load4G || networkType != NetworkUtils.NetworkType.MOBILE_4G)
                    && !cellRef.isVideoCell()) {
                // Offline: the large image is dropped and, when an image list exists, the middle
                // image is dropped too. The list remains because its flag is still set.
                if (!isNetworkAvailable) {
                    useLargeImage = false;
                    if (useImageList) {
                        useMiddleImage = false;
                    }
                } else {
                    // Online but restricted: the large image is dropped and the middle image is
                    // preferred. Example: no middleImage and three list images, so useMiddleImage
                    // starts false, the list branch sets it true and clears the list. getCellType
                    // then returns 0, and bindContent falls back to imageList[0] because
                    // middleImage is null.
                    useLargeImage = false;
                    if (useMiddleImage) {
                        useImageList = false;
                    } else if (useImageList) {
                        useMiddleImage = true;
                        useImageList = false;
                    }
                }
            } else if (useLargeImage) {
                useImageList = false;
                useMiddleImage = false;
            } else if (useImageList) {
                useMiddleImage = false;
            }

            loadFlags[0] = useLargeImage;
            loadFlags[1] = useImageList;
            loadFlags[2] = useMiddleImage;
        } else {
            computedHeight = 0;
        }

        return computedHeight;
    }

    /**
     * Maps a CellRef to a layout type. It returns -1 for a null ref or article, a non-zero
     * cellRef.cellType, or a positive itemId with a non-zero adDisplayType. It returns 4 for
     * galleries. Otherwise the first true load flag decides: large image 2, list 1, middle 0, none
     * 3. Example: with the list and middle flags both true the result is 1, because the list is
     * tested first.
     */
    public static int getCellType(CellRef cellRef, int screenWidth, int screenHeight, NetworkStatusMonitor networkHelper) {
        int cellType = 2;
        if (cellRef != null && cellRef.article != null) {
            if (cellRef.cellType != 0 || (cellRef.itemId > 0L && cellRef.adDisplayType != 0)) {
                cellType = -1;
            } else if (cellRef.isGallery()) {
                cellType = 4;
            } else {
                // Clears the shared flags first, because computeLoadFlags writes nothing when its
                // inputs are null and stale values from the previous cell would otherwise decide
                // the type.
                Arrays.fill(loadFlags, false);
                computeLoadFlags(screenWidth, screenHeight, networkHelper, cellRef, loadFlags);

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

    /**
     * Sets the bottom padding of one bottom bar's views while keeping their other padding. Subtype
     * 1 targets the slide digg pair and subtype 2 the four extra views; any other value does
     * nothing. replaceOriginalPadding picks the with-comment dimension. bindTagLine passes true
     * when an ad video shows a comment, and the refresh passes false to restore.
     */
    private void applyBottomPadding(int videoSubtype, boolean replaceOriginalPadding) {

        View[] views = null;

        if (videoSubtype == 1) {
            views = new View[] {this.diggLeftLayout, this.diggRightLayout};
        } else if (videoSubtype == 2) {
            views = new View[] {this.extraTitle, this.extraSubtitle, this.extraTag, this.extraButton};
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

    /**
     * Package-level entry that forwards to the private pauseOtherVideos, so classes outside this
     * one but in the same package can trigger it with a row view.
     */
    static void dispatchPauseOtherVideos(View view) {
        pauseOtherVideos(view);
    }

    /**
     * Hides the title when the article has no title. Otherwise it styles the title, highlights the
     * title keywords and marks read articles through the enabled state. The new-style styling
     * applies to every cell except the style-0 gallery, whose margins applyNightModeThumbs sets
     * itself.
     */
    private void bindTitle(TextView title) {
        String text = cellArticle.title;

        if (StringUtils.isEmpty(text)) {
            ToastUtils.setViewVisibility(title, View.GONE);
        } else {
            if (isNewStyle) {
                if (cellType != 4 || videoSubType != 0) {
                    title.setTextSize(18.0f);
                    LinearLayout.LayoutParams newParams = (LinearLayout.LayoutParams) title
                            .getLayoutParams();
                    // The small card (cellType 0) keeps its title flush with the top; other types
                    // get 10dp above the title.
                    if (cellType != 0) {
                        newParams.setMargins(newParams.leftMargin, (int) ToastUtils.dip2Px(context, 10.0f),
                                newParams.rightMargin, newParams.bottomMargin);
                    } else {
                        newParams.setMargins(newParams.leftMargin, (int) ToastUtils.dip2Px(context, 0.0f),
                                newParams.rightMargin, newParams.bottomMargin);
                    }
                    TextPaint paint = title.getPaint();
                    // Bold comes from an A/B setting and is set both ways, because a recycled
                    // TextView may still carry the previous cell's paint state.
                    if (appSettings.getAbSettings().isTitleBold()) {
                        paint.setFakeBoldText(true);
                    } else {
                        paint.setFakeBoldText(false);
                    }
                    title.setLineSpacing(ToastUtils.dip2Px(context, 2.0f), 1.0f);
                }
            } else {
                title.getPaint().setFakeBoldText(false);
            }
            // Keywords are taken from the CellRef (article.titleKeywords) while the text comes
            // from cellArticle, so both must belong to the same binding.
            CharSequence charSequence = buildDefaultHighlightText(
                    context, text, article.titleKeywords, appSettings.isNightMode());
            title.setText(charSequence);

            // 已经读过的文章
            title.setEnabled(cellArticle.readTimestamp <= 0L);
            title.requestLayout();
        }
    }

    /**
     * Lets code outside this class send a "xiangping" event through this cell's context.
     */
    static void dispatchSendEvent(FeedCellView cell, String tag) {
        cell.sendEvent(tag);
    }

    /**
     * Forwards a digg or bury click, with the two layouts it concerns, to onDiggClicked.
     */
    static void dispatchDiggClick(FeedCellView cell, boolean isDigg, DiggLayout digg, DiggLayout bury) {
        cell.onDiggClicked(isDigg, digg, bury);
    }

    /**
     * Applies a digg or bury locally, broadcasts the new counts and then sends the server action:
     * type 1 for digg, type 2 for bury. Example: diggCount 9 with userDigg false becomes userDigg
     * true and diggCount 10, and the DiggInfo carries 1 and 10. It returns silently if the action
     * helper, settings or article is missing.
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
        // Every cell registered for DIGG_STATE_CHANGED gets the group id and new counts. This is
        // how other rows showing the same group can update through refreshDiggState.
        StatTracker.notifyCallback(BaseAppData.DIGG_STATE_CHANGED,
                BaseAppData.DIGG_STATE_CHANGED, Long.valueOf(article.groupId), digg);
        actionHelper.sendItemAction(actionType, article, extValue);
    }

    /**
     * Allows one vote per article. Once either userDigg or userBury is set, a click only shows the
     * "already" toast; otherwise it logs the list event, sends the action and redraws both
     * layouts.
     */
    void onDiggClicked(boolean isDigg, DiggLayout digg, DiggLayout bury) {
        DiggLayout diggView = null;

        // The toast anchor is the opposite layout from the one that was clicked: bury when isDigg
        // is true, digg otherwise.
        if (isDigg) {
            diggView = bury;
        } else {
            diggView = digg;
        }

        if (cellArticle.userDigg) {
            playAnimation(diggView, R.drawable.ic_toast_fail, R.string.already_digg);
        } else if (cellArticle.userBury) {
            playAnimation(diggView, R.drawable.ic_toast_fail, R.string.already_bury);
        } else {
            sendEvent(isDigg ? "video_list_digg" : "video_list_bury");
            // Passes the ad id only when this cell's CellRef owns cellArticle.
            long extValue = article != null && article.article == cellArticle ? article.itemId : 0L;
            sendDiggAction(cellArticle, extValue, isDigg);
            updateDiggLayouts(isDigg, digg, bury);
        }
    }

    /**
     * Name source: cellArticle.source, then the author's name. Avatar source: the author's avatar,
     * then article.sourceAvatar. When the name fails the l.a check, the container is hidden
     * and false is returned.
     */
    private boolean bindSource(ViewGroup container, ImageView avatar, TextView userNameInitial, TextView userName) {
        // A false return leaves the container's visibility unchanged when any view is null. A true
        // return tells callers to zero the top margin of the view under the header, which
        // applyNightModeThumbsRefresh restores.
        if (avatar == null || userNameInitial == null
                || userName == null || container == null) {
            return false;
        }
        String articleSource = StringUtils.trimString(cellArticle.source);
        String headUrl = null;
        MediaAccount author = cellArticle.mediaInfo;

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
            headUrl = StringUtils.trimString(article.sourceAvatar);
        }

        container.setVisibility(View.VISIBLE);
        // The header is clickable only when the CellRef carries a sourceOpenUrl; otherwise the
        // listener is cleared so a recycled row does not keep the old target.
        boolean clickable = !StringUtils.isEmpty(article.sourceOpenUrl);
        container.setOnClickListener(clickable ? sourceClickListener : null);
        container.setClickable(clickable);

        if (!StringUtils.isEmpty(headUrl)) {
            avatar.setVisibility(View.VISIBLE);
            userNameInitial.setVisibility(View.GONE);
            imageLoader.bindImage(avatar, headUrl);
        } else {
            avatar.setVisibility(View.GONE);
            userNameInitial.setVisibility(View.VISIBLE);
            // With no avatar URL the first character of the name stands in for the picture. The
            // name is known to be non-empty here, so substring(0, 1) cannot fail.
            userNameInitial.setText(articleSource.substring(0, 1));
        }

        userName.setText(articleSource);
        return true;
    }

    /**
     * Gives every digg pair present in the row the shared digg animation view. It also gives each
     * bury side its selected and normal icons for the current night mode. Pairs that have not been
     * inflated are skipped, so this is called again from copyViewsFrom after views are copied.
     */
    private void applyNightModeFooter() {

        if (this.bottomHolder != null && this.bottomHolder.leftDigg != null) {
            this.bottomHolder.leftDigg.setDiggAnimationView(this.diggAnimationView);
        }

        if (this.bottomHolder != null && this.bottomHolder.rightDigg != null) {
            this.bottomHolder.rightDigg.setDiggAnimationView(this.diggAnimationView);
            this.bottomHolder.rightDigg.setIconResources(R.drawable.ic_bury_selected, R.drawable.ic_bury_normal, appSettings.isNightMode());
        }

        if (this.diggLeftLayout != null) {
            this.diggLeftLayout.setDiggAnimationView(this.diggAnimationView);
        }

        if (this.diggRightLayout != null) {
            this.diggRightLayout.setDiggAnimationView(this.diggAnimationView);
            this.diggRightLayout.setIconResources(R.drawable.ic_bury_selected, R.drawable.ic_bury_normal, appSettings.isNightMode());
        }
        if (this.diggLeft != null) {
            this.diggLeft.setDiggAnimationView(this.diggAnimationView);
        }

        if (this.diggRight != null) {
            this.diggRight.setDiggAnimationView(this.diggAnimationView);
            this.diggRight.setIconResources(R.drawable.ic_bury_selected, R.drawable.ic_bury_normal, appSettings.isNightMode());
        }
        if (this.actionLeftDigg != null) {
            this.actionLeftDigg.setDiggAnimationView(this.diggAnimationView);
        }

        if (this.actionRightDigg != null) {
            this.actionRightDigg.setDiggAnimationView(this.diggAnimationView);
            this.actionRightDigg.setIconResources(R.drawable.ic_bury_selected, R.drawable.ic_bury_normal, appSettings.isNightMode());
        }
    }

    /**
     * 当评论栏可见且摘要未显示时，将底部外边距置为0
     */
    private void clearBottomMargins() {
        // Zeroes the bottom margins of cardLayout and, if it is visible, infoLayout.
        // applyArticleState calls it last, after bindSubtitle and bindTagLine have settled the
        // visibilities it checks. resetBottomMargins restores the margins under the same
        // condition.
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
     * Restores the margins that clearBottomMargins zeroed, then hides the comment section and the
     * inline comment. It must run while infoLayout is still visible, which is why
     * onRefreshRequested calls it before applyNightModeThumbsRefresh.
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
            // Hiding the section and dropping the click listener makes the next bind start with no
            // comment shown; bindSubtitle and bindTagLine turn it back on if needed.
            commentLayout.setVisibility(View.GONE);
            commentText.setOnClickListener(null);
        }

        if (inlineCommentText != null && inlineCommentText.getVisibility() == View.VISIBLE) {
            inlineCommentText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the entity tag row for entityStyle 1 (icon only) or 2 (text with a follow toggle). It
     * skips galleries, video cells with a non-zero videoLayoutType, and any other style.
     * applyNightModeThumbs must have set videoLayoutType before this runs.
     */
    private void bindLikeInfo() {
        if (cellArticle.entityStyle <= 0 || cellArticle.entityStyle > 2 || cellType == 4 ||
                cellType == 2 && videoLayoutType != 0) {
            return;
        }
        ensureTagLayout();
        tagLayout.setVisibility(View.VISIBLE);
        switch (cellArticle.entityStyle) {
            case 1: {
                tagDivider.setVisibility(View.GONE);
                tagText.setVisibility(View.GONE);
                tagIcon.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                tagDivider.setVisibility(View.VISIBLE);
                tagText.setVisibility(View.VISIBLE);
                tagIcon.setVisibility(View.GONE);
                boolean focused = cellArticle.entityFollowed > 0;
                tagText.setSelected(focused);
                tagText.setText(focused ? R.string.liked : R.string.like);
                tagText.setOnClickListener(likeClickListener);
                break;
            }
            default:
                break;
        }

        // The list_show event is sent only when cellData.canHandleItem(1, article) is false, and
        // it is followed by onItemUpdated(1, article, true) for the same item.
        if (!cellData.canHandleItem(1, article)) {
            AdEventTracker.onEvent(context, "like", "list_show", cellArticle.groupId, 0L, buildLikeParams());
            cellData.onItemUpdated(1, article, true);
        }

        // entityMark selects which part of entityText gets the highlight colour, following the
        // night-mode setting.
        CharSequence charSequence = buildHighlightText(context, cellArticle.entityText, cellArticle.entityMark,
                R.color.highlight_text, appSettings.isNightMode());
        tagTitle.setText(charSequence);
        tagLayout.setOnClickListener(likeLayoutClickListener);
    }

    /**
     * While the like tag row is visible, zeroes the bottom margin of the first visible view above
     * it: the comment section, else infoLayout, else the card when its info bar shows. It runs
     * after bindSubtitle and bindLikeInfo have set those visibilities.
     */
    final void resetLayoutMargins() {
        if (tagLayout != null && tagLayout.getVisibility() != View.GONE) {
            if (commentLayout != null && commentLayout.getVisibility() == View.VISIBLE) {
                ToastUtils.updateLayoutMargin(commentLayout, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, 0);
            } else if (infoLayout != null && infoLayout.getVisibility() == View.VISIBLE) {
                ToastUtils.updateLayoutMargin(infoLayout, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, 0);
            } else if (cardLayout != null && cardLayout.getVisibility() == View.VISIBLE && cardInfoLayout != null && cardInfoLayout.getVisibility() == View.VISIBLE) {
                ToastUtils.updateLayoutMargin(cardLayout, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, 0);
            }
        }
    }

    /**
     * Reverses resetLayoutMargins using the same order of checks. It needs tagLayout still
     * visible, so onRefreshRequested calls it before hideLikeButton.
     */
    private void applyMarginsWithDimens() {
        if (tagLayout != null && tagLayout.getVisibility() != View.GONE) {
            if (commentLayout != null && commentLayout.getVisibility() == View.VISIBLE) {
                ToastUtils.updateLayoutMargin(commentLayout, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, context.getResources().getDimensionPixelSize(R.dimen.item_content_margin));
            } else if (infoLayout != null && infoLayout.getVisibility() == View.VISIBLE) {
                ToastUtils.updateLayoutMargin(infoLayout, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, context.getResources().getDimensionPixelOffset(R.dimen.info_layout_margin));
            } else if (cardLayout != null && cardLayout.getVisibility() == View.VISIBLE && cardInfoLayout != null && cardInfoLayout.getVisibility() == View.VISIBLE) {
                ToastUtils.updateLayoutMargin(cardLayout, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, context.getResources().getDimensionPixelOffset(R.dimen.info_layout_margin));
            }
        }
    }

    /**
     * Clears both listeners before hiding, so a recycled row cannot fire the previous article's
     * like action.
     */
    private void hideLikeButton() {
        if (tagLayout != null && tagLayout.getVisibility() != View.GONE) {
            tagLayout.setOnClickListener(null);
            tagText.setOnClickListener(null);
            tagLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the abstract under the title, or hides the abstract view when there is no article, for
     * galleries, ads, videoStyle 5 or an empty abstract.
     */
    private void bindSubtitle() {
        if (cellArticle == null) {
            ToastUtils.setViewVisibility(abstractText, View.GONE);
            return;
        }

        boolean isValidOriginalSource = isArticleAvailable() && cellType != 4 &&
                !article.isAd() && article.videoStyle != 5;

        if (!isValidOriginalSource) {
            ToastUtils.setViewVisibility(abstractText, View.GONE);
            return;
        }

        // Abstract keywords force the abstract when the title has none to highlight. Example: no
        // title keywords and two abstract keywords shows the abstract even with the abstract
        // setting off.
        boolean hasExtraInfo = (article.titleKeywords == null || article.titleKeywords.length == 0)
                && article.abstractKeywords != null && article.abstractKeywords.length > 0;

        String subtitle = null;

        if (appSettings.isShowAbstract() || hasExtraInfo || article.forceShowAbstract()) {
            subtitle = cellArticle.abstractText;
        }

        if (!StringUtils.isEmpty(subtitle)) {
            ensureCommentLayout();
            commentLayout.setVisibility(View.VISIBLE);

            CharSequence charSequence = buildDefaultHighlightText(
                    context, subtitle, article.abstractKeywords, appSettings.isNightMode());

            abstractText.setText(charSequence);
            abstractText.setEnabled(cellArticle.readTimestamp > 0L ? false : true);

            LinearLayout.LayoutParams newParams = (LinearLayout.LayoutParams) commentLayout.getLayoutParams();

            // New-style cards other than cellType 0 put the 14dp gap above the abstract; the small
            // card and old style put it below.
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
     * Fills the single comment line. It prefers the first hot comment with its label, otherwise
     * the article's own comment. It gives up for ads, banned comments, subtype 5, galleries,
     * subtype 9 without a visible action area, and rows whose like tag is showing. It can run
     * twice per bind for new-style cards: once from applyArticleState and again from
     * onNewStyleTitlePreDraw once the title's line count is known.
     */
    final void bindTagLine() {
        if (!canShowComment() || cellSubType == 5 ||
                cellType == 4 ||
                (cellSubType == 9 && (actionArea == null || actionArea.getVisibility() == View.GONE))) {
            ToastUtils.setViewVisibility(commentText, View.GONE);
            return;
        }

        // The like tag row and the comment line exclude each other; bindLikeInfo runs first, so
        // the tag wins.
        if (tagLayout != null && tagLayout.getVisibility() == View.VISIBLE) {
            ToastUtils.setViewVisibility(commentText, View.GONE);
            return;
        }

        boolean isNight = appSettings.isNightMode();

        ActionRecord record = null;
        StringBuilder sb = new StringBuilder();
        boolean hasHot = cellArticle.zzComments != null && !cellArticle.zzComments.isEmpty();
        boolean hasComment = cellArticle.comment != null;

        if (!hasHot && !hasComment) {
            ToastUtils.setViewVisibility(commentText, View.GONE);
            return;
        }

        int highlightStart = 0;
        int highlightEnd = 0;

        // In the more-shown state the inline view takes the comment and the full-width line is
        // hidden. In the other state the comment section is inflated if needed and shown.
        if (isMoreShown) {
            inlineCommentText.setVisibility(View.VISIBLE);
            inlineCommentText.setOnClickListener(moreClickListener);
            if (commentText.getVisibility() == View.VISIBLE) {
                ToastUtils.setViewVisibility(commentText, View.GONE);
            }
        } else {
            ensureCommentLayout();
            ToastUtils.setViewVisibility(inlineCommentText, View.GONE);

            commentText.setOnClickListener(moreClickListener);

            commentLayout.setVisibility(View.VISIBLE);
            ToastUtils.setViewVisibility(commentText, View.VISIBLE);
        }

        // The new-style non-card layout keeps its top margin and drops the bottom one. The card
        // and old style keep a 14dp bottom margin and no top margin.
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

        if (hasHot) {
            record = cellArticle.zzComments.get(0);
        } else if (hasComment) {
            record = cellArticle.comment;
        } else {
            return;
        }

        // Hot comments are keyed by comment id in commentLabels. Example: label "Top", not
        // verified, gives "Top" plus comment_action_suffix; highlightStart is 3 and highlightEnd
        // is 3 plus the suffix length.
        String hotLabel = hasHot ? cellArticle.commentLabels.get(record.commentId) : null;
        if (hasHot && !TextUtils.isEmpty(hotLabel)) {
            sb.append(hotLabel);
            highlightStart = sb.length();
            if (record.userVerified) {
                sb.append("v");
            }
            sb.append(context.getString(R.string.comment_action_suffix));
            highlightEnd = sb.length();
        } else if (!StringUtils.isEmpty(record.userName)) {
            // Name path example: userName "Li", verified, text "ok" builds "Liv: ok".
            // highlightStart is 2, the "v" sits at index 2, and highlightEnd is 5.
            sb.length();
            sb.append(record.userName);
            highlightStart = sb.length();
            if (record.userVerified) {
                sb.append("v");
            }
            sb.append(": ");
            highlightEnd = sb.length();
        }

        if (record.text != null) {
            sb.append(record.text);
        }

        int idString = 0;
        // A zero highlightStart means neither a label nor a name was written, so plain text is
        // shown with the default comment colour.
        if (highlightStart > 0) {
            final SpannableString styledComment = new SpannableString(sb.toString());
            // New style colours the prefix [0, highlightEnd) with the user-name colour and the
            // rest with the content colour. With "Liv: ok" that is [0,5) and [5,7).
            if (isNewStyle) {
                idString = resources.getColor(ThemeResolver.getThemedResId(R.color.comment_user_name, nightMode));
                styledComment.setSpan(new ForegroundColorSpan(idString), 0, highlightEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                idString = resources.getColor(ThemeResolver.getThemedResId(R.color.comment_content, nightMode));
                styledComment.setSpan(new ForegroundColorSpan(idString), highlightEnd, sb.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                commentText.setTextColor(resources.getColor(R.color.comment_text));
            }

            // The one-character "v" placeholder at highlightStart is covered by the verified
            // drawable span.
            if (record.userVerified) {
                styledComment.setSpan(new AlignedDrawableSpan(context, ThemeResolver.getThemedResId(R.drawable.ic_verified, isNight), 1),
                        highlightStart, highlightStart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // A one-line card title leaves room inside the card, so the text goes to the inline
            // view. On the first pass the line count may not be known yet, which is why
            // onNewStyleTitlePreDraw binds again.
            if (isNewStyle && cellType == 0 && cardTitle != null && cardTitle.getLineCount() == 1) {
                if (inlineCommentText != null) {
                    inlineCommentText.setText(styledComment);
                    inlineCommentText.setVisibility(View.VISIBLE);
                    inlineCommentText.setOnClickListener(moreClickListener);
                    ToastUtils.setViewVisibility(commentText, View.GONE);
                }
            } else {
                commentText.setText(styledComment);
            }
        } else {
            if (isNewStyle && cellType == 0 && cardTitle != null && cardTitle.getLineCount() == 1) {
                if (inlineCommentText != null) {
                    inlineCommentText.setTextColor(resources.getColor(R.color.comment_text));
                    inlineCommentText.setText(sb.toString());
                    inlineCommentText.setVisibility(View.VISIBLE);
                    inlineCommentText.setOnClickListener(moreClickListener);
                    ToastUtils.setViewVisibility(commentText, View.GONE);
                }
            } else {
                commentText.setTextColor(resources.getColor(R.color.comment_text));
                commentText.setText(sb.toString());
            }
        }

        // Ad videos attach the comment to the bottom bar: the bar gets the with-comment padding,
        // and the comment loses its background and bottom margin. The refresh's isAdCell branch
        // puts padding and background back.
        if (cellType == 2 && article.isAd()) {
            applyBottomPadding(videoLayoutType, true);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.ad_comment_padding_bottom);
            commentText.setPadding(0, 0, 0, padding);
            commentText.setBackgroundResource(0);
            ((ViewGroup.MarginLayoutParams) commentLayout.getLayoutParams()).bottomMargin = 0;
        }
    }

    /**
     * Builds the parameters for the like list_show event. "like" is 1 only for entityStyle 2. A
     * JSONException is logged and the partly filled object is still returned.
     */
    final JSONObject buildLikeParams() {
        JSONObject object = new JSONObject();
        try {
            object.put("source", cellData.getListName());
            object.put("like", cellArticle.entityStyle == 2 ? 1 : 0);
            object.put("item_id", cellArticle.itemId);
            object.put("keyword", cellArticle.entityWord);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return object;
    }

    /**
     * Asks whether to play over a mobile network. adId and groupId stay -1 when no CellRef or
     * article is bound. The event and both button listeners receive the same ids, so show and
     * answer events can be matched.
     */
    private void showNetAlertDialog() {
        ThemedDialog.Builder builder = appSettings.createDialogBuilder(this.context);

        long adId = -1L;
        long groupId = -1L;

        if (article != null) {
            adId = article.getItemId();
            Article item = article.article;
            if (item != null) {
                groupId = item.groupId;
            }
        }

        Context context = this.context;

        builder.setMessage(R.string.net_alert_message);
        builder.setPositiveButton(R.string.net_alert_continue, new FeedCellViewNetAlertConfirmListener(this, context, groupId, adId));
        builder.setNegativeButton(R.string.net_alert_cancel, new FeedCellViewNetAlertCancelListener(this, context, groupId, adId));
        AdEventTracker.onEvent(context, "video", "net_alert_show", groupId, adId);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Returns false only when the video card's top lies below the screen's top edge and at least
     * 600 px above its bottom. Example with heightPixels 1920: a top of 1300 leaves 620, which
     * counts as on screen; a top of 1400 leaves 520, and a top of 0, count as off screen. Without
     * a video card it returns true.
     */
    private boolean isOffScreen() {
        if (videoCard != null) {
            int[] location = new int[2];
            videoCard.getLocationOnScreen(location);

            if (screenHeight == null) {
                screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            }

            if (screenHeight.intValue() - location[1] >= 600 && location[1] >= -250 && location[1] > 0) {
                return false;
            }

        }

        return true;
    }

    /**
     * Releases the player only when the stream tab's controller is playing this cell's video id,
     * so hiding a row does not stop another row's video.
     */
    void releaseVideoIfNeeded() {
        if (videoContext != null) {
            IVideoController videoController = videoContext.getVideoController();
            if (videoController != null &&
                    cellArticle != null && !StringUtils.isEmpty(cellArticle.videoId) &&
                    videoContext.isStreamTab()) {
                if (cellArticle.videoId.equals(videoController.getVideoId())) {
                    videoController.releaseMedia();
                }
            }
        }
    }

    /**
     * Autoplays when this row becomes selected. It needs a network connection, auto-play mode
     * other than 2, auto-play on, a controller that is not already playing, a video id and the
     * stream tab. Off WiFi it also needs allowMobilePlay with mode 0.
     */
    private void playVideoIfNeeded() {
        if (videoContext == null || !NetworkUtils.isNetworkAvailable(context)
                || appSettings.getVideoAutoPlayMode() == 2 || !appSettings.isVideoAutoPlay()) {
            return;
        }

        IVideoController videoController = videoContext.getVideoController();
        if (videoController == null || cellArticle == null || StringUtils.isEmpty(cellArticle.videoId)
                || !videoContext.isStreamTab() || videoController.isVideoPlaying()
                || (!NetworkUtils.isWifi(context)
                        && (!allowMobilePlay || appSettings.getVideoAutoPlayMode() != 0))) {
            return;
        }

        // getVideoController() hands out the host's inline player, created on first use
        appSettings.setCurrentFeedItem(cellArticle);
        int listOffset = this.screenWidth;
        int listHeight = this.videoImage.getHeight();

        // Same video already in the controller: with play-continue on, it resumes only if the list
        // paused it; with play-continue off, the old session is released and nothing new starts
        // here.
        if (cellArticle.videoId.equals(videoController.getVideoId())) {
            if (appSettings.isVideoPlayContinue()) {
                if (videoController.isPauseFromList()) {
                    appSettings.setCurrentFeedItem(cellArticle);
                    videoController.resumeMedia(this.videoImage, videoPlayerContainer);
                    videoController.continuePlay(true);
                }
            } else {
                videoController.releaseMedia();
            }
        } else {
            // The final true differs from playVideo's false; both pass screenWidth and the cover's
            // current height.
            videoController.play(article, listOffset, listHeight, this.videoImage, videoPlayerContainer, true);
        }
    }

    /**
     * Plays on explicit request, with none of playVideoIfNeeded's network and auto-play checks;
     * refreshNightMode makes those checks before calling it. A video the controller already holds
     * is resumed instead of restarted.
     */
    final void playVideo() {
        if (videoContext == null) {
            return;
        }

        IVideoController videoController = videoContext.getVideoController();
        if (videoController == null || cellArticle == null
                || StringUtils.isEmpty(cellArticle.videoId) || !videoContext.isStreamTab()) {
            return;
        }

        // getVideoController() hands out the host's inline player, created on first use
        appSettings.setCurrentFeedItem(cellArticle);
        int listOffset = this.screenWidth;
        int listHeight = this.videoImage.getHeight();

        if (cellArticle.videoId.equals(videoController.getVideoId())) {
            resumeVideo();
        } else {
            videoController.play(article, listOffset, listHeight, this.videoImage, videoPlayerContainer, false);
        }
    }

    /**
     * Reattaches the controller's current session to this cover when it holds the same video id.
     * It skips auto-play style-2 video cells. Returns true only when a resume was requested.
     */
    private boolean resumeVideo() {
        boolean soon = false;
        if (videoContext != null && !isVideoPlayingState()) {
            IVideoController videoController = videoContext.getVideoController();
            if (videoController != null &&
                    cellArticle != null && !StringUtils.isEmpty(cellArticle.videoId) &&
                    cellArticle.videoId.equals(videoController.getVideoId())) {
                appSettings.setCurrentFeedItem(cellArticle);
                videoController.resumeMedia(this.videoImage, videoPlayerContainer);
                soon = true;
            }
        }
        return soon;
    }

    /**
     * Style-0 galleries run the divider full width; every other layout insets it by
     * cellHorizontalPadding on both sides. The top margin is zero in both cases and the bottom
     * margin is kept.
     */
    private void updateBottomSpacing() {
        if (cellType == 4 && videoSubType == 0) {
            ToastUtils.updateLayoutMargin(dividerView, 0, (int) ToastUtils.dip2Px(context, 0.0f), 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
        } else {
            ToastUtils.updateLayoutMargin(dividerView, cellHorizontalPadding, (int) ToastUtils.dip2Px(context, 0.0f),
                    cellHorizontalPadding, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
        }
    }


    /**
     * Shows an icon toast anchored to a view and creates a ToastDialog on first use if none was
     * passed in. Nothing happens without an anchor or context.
     */
    private void playAnimation(View anchor, int errorIcon, int animId) {
        if (anchor != null && context != null) {
            if (popupHelper == null) {
                popupHelper = new ToastDialog(context);
            }
            popupHelper.showViewWithIcon(anchor, errorIcon, animId);
        }
    }

    /**
     * Redraws the pair after a vote. It plays the animation on the layout that was voted on and
     * syncs both selected states from cellArticle. It returns early if any layout is null, so no
     * half-updated pair is shown.
     */
    private void updateDiggLayouts(boolean isDigg, DiggLayout digg, DiggLayout bury) {
        DiggLayout changedView = isDigg ? digg : bury;

        if (cellArticle == null || digg == null || bury == null || changedView == null) {
            return;
        }

        // The author bar pair shows no counts, only the animation.
        if (digg != diggLeft) {
            digg.setText(FeedStrings.formatCount(cellArticle.diggCount));
            bury.setText(FeedStrings.formatCount(cellArticle.buryCount));
        }
        changedView.playDiggAnimation();

        digg.setSelected(cellArticle.userDigg);
        bury.setSelected(cellArticle.userBury);
    }

    /**
     * For each other row in a ListView whose tag is a FeedCellView, collapses a visible action
     * area and restores that row's divider as a 2dp thick line. Only the selected row keeps its
     * expanded area. Rows not in a ListView, or lists with a single child, are left alone.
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
                            ToastUtils.updateLayoutMargin(holder.dividerView, 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
                            ToastUtils.updateLayout(holder.dividerView, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, (int) ToastUtils.dip2Px(holder.context, 2.0f));
                            holder.dividerView.setBackgroundResource(ThemeResolver.getThemedResId(R.color.divider_thick, holder.nightMode));
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the authority flag when authorityType is 1, and the verified text when it is non-empty.
     * Both are read from the CellRef, not the article.
     */
    private void fillVideoInfo(InfoLayout.Builder builder) {
        if (article.authorityType == 1) {
            builder.flags |= 0x800;
        }

        String verifiedDesc = article.verifiedContent;
        if (!StringUtils.isEmpty(verifiedDesc)) {
            builder.verifiedContent = verifiedDesc;
            builder.flags |= 0x1000;
        }
    }

    /**
     * Logs under the "xiangping" category; an empty tag or missing context sends nothing.
     */
    void sendEvent(String tag) {
        if (context != null && !StringUtils.isEmpty(tag)) {
            AdEventTracker.onEvent(context, "xiangping", tag);
        }
    }


    /**
     * Puts the entity word into the info bar only when it is non-empty.
     */
    private void fillKeyword(InfoLayout.Builder builder) {
        if (!StringUtils.isEmpty(cellArticle.entityWord)) {
            builder.flags |= 0x2000;
            builder.keyword = cellArticle.entityWord;
        }
    }


    /**
     * Fills builder.viewCount from article.viewCount, with the play or read suffix depending on
     * whether the article has video.
     */
    private void fillCommentInfo(InfoLayout.Builder builder) {
        // A view count of zero or less adds nothing. Example: viewCount 1500 on a video article
        // gives FeedStrings.formatCount(1500) followed by the play label.
        if (article.viewCount > 0) {

            int count = article.viewCount;
            String suffix = cellArticle.hasVideo() ? context.getString(R.string.label_play)
                    : context.getString(R.string.label_read);
            String comment = FeedStrings.formatCount(count) + suffix;
            builder.viewCount = comment;
            builder.flags |= 0x4000;
        }
    }

    /**
     * Pinned cells show their publish time next to the pin flag.
     */
    final void fillTopicInfo(InfoLayout.Builder builder) {
        if (article.isPinned()) {
            builder.flags |= 4;
            builder.time = cellArticle.publishTime;
        }
    }


    /**
     * Chooses the source text and avatar for the info bar. It adds nothing for ads, when the
     * source is not shown, or when the source header above the title is visible, so the name is
     * never shown in both places.
     */
    final void fillSourceLabel(InfoLayout.Builder builder) {
        if (article.isAd() || !article.isSourceShown() || ToastUtils.isViewVisible(sourceLayout)) {
            return;
        }

        String userName = "";

        if (article.isAvatarShown()) {

            MediaAccount account = cellArticle.mediaInfo;

            // The author's avatar is used only when itemId is not positive; otherwise, and when
            // the author has none, the CellRef's sourceAvatar is used.
            if (account != null && !StringUtils.isEmpty(account.avatarUrl) && article.itemId <= 0L) {
                builder.avatarUrl = StringUtils.trimString(account.avatarUrl);
            } else if (!StringUtils.isEmpty(article.sourceAvatar)) {
                builder.avatarUrl = StringUtils.trimString(article.sourceAvatar);
            }

            builder.flags |= 0x80;
            builder.avatarTarget = article.avatarTarget;
            if (account != null) {
                userName = account.name;
            }
        }

        // The author's name wins when present and itemId is not positive. Otherwise the trimmed
        // article source is used, subject to the two overrides below.
        if (!StringUtils.isEmpty(userName) && article.itemId <= 0L) {
            builder.flags |= 1;
            builder.source = userName;
        } else {
            String sourceName = StringUtils.trimString(cellArticle.source);
            // An app ad with a non-zero displayType shows no source in the old style.
            if (article.article != null && article.article.adTrackHelper != null &&
                    article.article.adTrackHelper instanceof AppAdModel && ((AppAdModel) article.article.adTrackHelper).displayType != 0 && !isNewStyle) {
                sourceName = "";
            }
            // The read-history list (type 4) replaces the source with the read label and the read
            // count. Example: readCount 12 gives the read label followed by "12".
            if (listType == 4) {
                sourceName = context.getString(R.string.label_read) + String.valueOf(article.readCount);
            }
            if (sourceName != null && !StringUtils.isEmpty(sourceName.trim())) {
                builder.flags |= 1;
                builder.source = sourceName;
            }
        }
    }

    /**
     * Adds the digg count only when the CellRef allows it, the count is positive and the list is
     * not the read-history list.
     */
    final void fillDiggCount(InfoLayout.Builder builder) {
        if (!article.isDiggShown()) {
            return;
        }

        int diggCount = cellArticle.diggCount;

        if (diggCount <= 0 || listType == 4) {
            return;
        }

        String digg = context.getString(R.string.digg_suffix);
        String diggStr = FeedStrings.formatCount(diggCount) + digg;
        builder.diggCount = diggStr;
        builder.flags |= 0x200;
    }

    /**
     * commentCountText from the CellRef wins. Otherwise a positive commentCount picks the text: in
     * the history list, play_count_prefix with repinCount; for live video, live_count_format with
     * the watch count; in every other case the count with comment_suffix.
     */
    final void fillPlayCount(InfoLayout.Builder builder) {
        if (!article.isCommentShown()) {
            return;
        }
        String count = article.commentCountText;

        if (!StringUtils.isEmpty(count)) {
            builder.commentCount = count;
            builder.flags |= 2;
        } else {
            int readCount = cellArticle.commentCount;
            if (readCount > 0) {
                if (listType == 4) {
                    int play = cellArticle.repinCount;
                    String playStr = context.getString(R.string.play_count_prefix) + FeedStrings.formatCount(play);
                    builder.commentCount = playStr;
                    builder.flags |= 2;
                } else if (cellArticle.isLiveVideo()) {
                    builder.commentCount = String.format(context.getString(R.string.live_count_format),
                            FeedStrings.formatCount(cellArticle.videoWatchCount));
                    builder.flags |= 2;
                } else {
                    String readStr = context.getString(R.string.comment_suffix);
                    builder.commentCount = FeedStrings.formatCount(readCount) + readStr;
                    builder.flags |= 2;
                }
            }
        }
    }

    /**
     * Copies the non-empty CellRef label into the info bar.
     */
    private void fillLabel(InfoLayout.Builder builder) {
        if (!StringUtils.isEmpty(article.label)) {
            // add label info
            builder.label = article.label;
            builder.flags |= 0x10000;
        }
    }

    /**
     * Final step for new-style cells. It adds the extra fields, shows newInfoLayout in place of
     * both old info bars and binds the builder. Without a newInfoLayout the fields are filled but
     * nothing is shown.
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
     * Clears the user's repin, lowers repinCount with a floor of zero (0 stays 0), sends item
     * action 5 with the ad id and removes this CellRef from the list data.
     */
    final void applyNightModeVideo() {
        if (article != null && cellArticle != null) {
            cellArticle.userRepin = false;
            cellArticle.repinCount--;
            if (cellArticle.repinCount < 0) {
                cellArticle.repinCount = 0;
            }
            actionHelper.sendItemAction(5, cellArticle, article.itemId);
            cellData.onItemRemoved(article);
        }
    }

    /**
     * Lays out the title and info area for the current cellType and, for video cells, assigns
     * videoLayoutType and binds the bottom bar. It finishes by refreshing the digg animation
     * views. Each branch here has a counterpart in applyNightModeThumbsRefresh that undoes its
     * margins, listeners and visibilities.
     */
    private void applyNightModeThumbs() {
        if (cellType == 4) {
            // galleryStyle 0 uses titleText and a section divider. galleryStyle 1 uses the grid
            // layout and grid title.
            if (videoSubType == 0) {
                ToastUtils.updateLayoutMargin(titleText, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, (int) ToastUtils.dip2Px(context, 13.0f), ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
                titleText.setMaxLines(2);
                bindTitle(titleText);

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

                ToastUtils.updateLayout(dividerView, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, (int) ToastUtils.dip2Px(context, 11.0f));
                ToastUtils.updateLayoutMargin(dividerView, 0, (int) ToastUtils.dip2Px(context, 14.0f), 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
                dividerView.setBackgroundResource(ThemeResolver.getThemedResId(R.color.section_divider_bg, nightMode));
                dividerView.setImageResource(ThemeResolver.getThemedResId(R.color.section_divider_line, nightMode));
                int padding = (int) ToastUtils.dip2Px(context, 0.5f);
                dividerView.setPadding(0, padding, 0, padding);
            } else if (videoSubType == 1) {
                titleText.setVisibility(View.GONE);
                ensureGridLayout();
                groupLayout.setVisibility(View.VISIBLE);

                groupTitle.setVisibility(View.VISIBLE);
                bindTitle(groupTitle);

                if (showBottomBar) {
                    ensureSourceLayout();
                    if (bindSource(sourceLayout, avatarView, avatarName, nameText)) {
                        ToastUtils.updateLayoutMargin(groupTitle, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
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
                    ToastUtils.updateLayoutMargin(dividerView, 0, (int) ToastUtils.dip2Px(context, 14.0f), 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
                } else {
                    infoLayout.setVisibility(View.VISIBLE);
                    infoLayout.setDislikeOnClickListener(dislikeClickListener);
                    infoLayout.setMoreActionClickListener(moreActionClickListener);
                    infoLayout.bind(builder);
                    ToastUtils.updateLayoutMargin(dividerView, cellHorizontalPadding, (int) ToastUtils.dip2Px(context, 0.0f),
                            cellHorizontalPadding, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
                }
            }
        } else if (cellType == 2) {
            if (article.isAd() || cellSubType == 5) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                bindTitle(titleText);

                if (showBottomBar) {
                    ensureSourceLayout();
                    if (bindSource(sourceLayout, avatarView, avatarName, nameText)) {
                        ToastUtils.updateLayoutMargin(titleText, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
                    }
                }
            }

            // Reset on every video bind, so a recycled row never keeps the previous value.
            // Mapping: subtype 5 gives 3. For ads: style 3 or 6 muted gives 1; style 3 or 6
            // unmuted, or style 4, gives 2; 7 gives 4, 8 gives 5, 9 gives 6. Everything else gives
            // 0.
            videoLayoutType = 0;

            if (cellSubType == 5) {
                videoLayoutType = 3;
            } else if (article.isAd()) {
                if ((article.videoStyle == 3 || article.videoStyle == 6) && isMute) {
                    videoLayoutType = 1;
                } else if (((article.videoStyle == 3 || article.videoStyle == 6) && !isMute) || article.videoStyle == 4) {
                    videoLayoutType = 2;
                } else if (article.videoStyle == 7) {
                    videoLayoutType = 4;
                } else if (article.videoStyle == 8) {
                    videoLayoutType = 5;
                } else if (article.videoStyle == 9) {
                    videoLayoutType = 6;
                }
            }

            // Must come after videoLayoutType is set, because the bottom bar it binds is chosen by
            // that value.
            applyNightModeBottomBar();

            // The divider is hidden whenever hideDivider is true. When hideDivider is false it
            // shows for non-ad, non-subtype-5 cells and for layouts 4 to 6, and stays hidden for
            // ads or subtype 5 with layouts 0 to 3.
            boolean infoShow = true;
            if (!article.hideDivider && !article.isAd() && cellSubType != 5) {
                infoShow = false;
            }
            if (!article.hideDivider &&
                    (videoLayoutType == 4 || videoLayoutType == 5 || videoLayoutType == 6)) {
                infoShow = false;
            }
            dividerView.setVisibility(infoShow ? View.GONE : View.VISIBLE);
        } else if (cellType == 0) {
            titleText.setVisibility(View.GONE);
            ensureCardLayout();
            cardLayout.setVisibility(View.VISIBLE);

            InfoLayout.Builder builder = InfoLayout.Builder.obtain();
            bindTitle(cardTitle);

            if (showBottomBar) {
                ensureSourceLayout();
                if (bindSource(sourceLayout, avatarView, avatarName, nameText)) {
                    ToastUtils.updateLayoutMargin(cardLayout, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
                }
            }
            fillNoticeFlag(builder);
            fillLabelInfo(builder);
            fillPlayCount(builder);
            fillDiggCount(builder);
            fillSourceLabel(builder);

            // Old-style card titles get titlePreDrawListener, which is removed again in
            // applyNightModeThumbsRefresh.
            if (!isNewStyle) {
                cardTitle.getViewTreeObserver().addOnPreDrawListener(titlePreDrawListener);
            }

            if (isBigImage) {
                dividerView.setVisibility(View.GONE);
                fillTimeInfo(builder);
                cardTitle.setMaxLines(2);

                // In display mode 2 the top margin is 20dp when paddingStart is 0 and 10dp
                // otherwise. The bottom margin is 20dp when paddingStart equals paddingEnd - 1 (4
                // when paddingEnd is 5) and 10dp otherwise.
                boolean twoItem = displayMode == 2;
                boolean firstLeft = paddingStart == 0;
                boolean rightRightItem = paddingStart == paddingEnd - 1;
                if (twoItem && firstLeft) {
                    ToastUtils.updateLayoutMargin(cardLayout, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, (int) ToastUtils.dip2Px(context, 20.0f), ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
                } else {
                    ToastUtils.updateLayoutMargin(cardLayout, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, (int) ToastUtils.dip2Px(context, 10.0f), ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
                }
                if (twoItem && rightRightItem) {
                    ToastUtils.updateLayoutMargin(cardLayout, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, (int) ToastUtils.dip2Px(context, 20.0f));
                } else {
                    ToastUtils.updateLayoutMargin(cardLayout, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, (int) ToastUtils.dip2Px(context, 10.0f));
                }
            } else {

                // Small old-style cards drop vertical centring of both card columns; the refresh
                // adds it back for the same condition.
                if (isSmallCell && !isNewStyle) {
                    ((RelativeLayout.LayoutParams) cardLeftLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    ((RelativeLayout.LayoutParams) cardRightLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, 0);
                }

                if (!isNewStyle) {
                    cardTitle.getViewTreeObserver().addOnPreDrawListener(titlePreDrawListener);
                }
            }

            // New-style card titles get newStyleTitlePreDrawListener instead of titlePreDrawListener.
            if (isNewStyle) {
                cardTitle.getViewTreeObserver().addOnPreDrawListener(newStyleTitlePreDrawListener);
            }

            // Old-style cards bind cardInfoLayout and keep the builder in lastCardBuilder, so
            // onCardTitlePreDraw can rebind it into infoLayout if the title turns out longer than
            // two lines.
            fillTopicInfo(builder);
            if (isNewStyle) {
                fillTimeInfo(builder);
                fillAllInfo(builder);
                ToastUtils.updateLayoutMargin(dividerView, 0, (int) ToastUtils.dip2Px(context, 0.0f), 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
                RelativeLayout.LayoutParams newParams = (RelativeLayout.LayoutParams) cardLeftLayout.getLayoutParams();
                newParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                cardLeftLayout.setLayoutParams(newParams);
            } else {
                RelativeLayout.LayoutParams newParams = (RelativeLayout.LayoutParams) cardLeftLayout.getLayoutParams();
                newParams.addRule(RelativeLayout.CENTER_VERTICAL);
                cardLeftLayout.setLayoutParams(newParams);

                cardInfoLayout.setVisibility(View.VISIBLE);
                cardInfoLayout.setDislikeOnClickListener(dislikeClickListener);
                cardInfoLayout.setMoreActionClickListener(moreActionClickListener);
                cardInfoLayout.bind(builder);
                lastCardBuilder = builder;
                ToastUtils.updateLayoutMargin(dividerView, cellHorizontalPadding, (int) ToastUtils.dip2Px(context, 0.0f), cellHorizontalPadding, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
            }
        } else {
            // Every remaining type, including 1 and 3, uses the plain title and the full-width
            // info bar.
            InfoLayout.Builder builder = InfoLayout.Builder.obtain();
            bindTitle(titleText);

            if (showBottomBar) {
                ensureSourceLayout();
                if (bindSource(sourceLayout, avatarView, avatarName, nameText)) {
                    ToastUtils.updateLayoutMargin(titleText, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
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
                ToastUtils.updateLayoutMargin(dividerView, 0, (int) ToastUtils.dip2Px(context, 14.0f), 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
            } else {
                infoLayout.setVisibility(View.VISIBLE);
                infoLayout.setDislikeOnClickListener(dislikeClickListener);
                infoLayout.setMoreActionClickListener(moreActionClickListener);
                infoLayout.bind(builder);
                ToastUtils.updateLayoutMargin(dividerView, cellHorizontalPadding, (int) ToastUtils.dip2Px(context, 0.0f),
                        cellHorizontalPadding, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
            }
            // Text-only cells get a 16dp bottom margin and at most two title lines; the refresh
            // restores info_layout_margin and three lines.
            if (cellType == 3) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams();
                params.bottomMargin = (int) ToastUtils.dip2Px(context, 16.0f);
                titleText.setMaxLines(2);
            } else if (cellType == 1) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams();
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.info_layout_margin_top_small);
            }
        }
        applyNightModeFooter();
    }

    /**
     * Undoes applyNightModeThumbs for the type being left. It hides views and clears their
     * listeners, unbinds avatars, resets info bars and restores default margins and divider
     * shapes. It reads cellType, videoSubType and videoLayoutType from the old binding, so it must
     * run before applyArticleState overwrites them.
     */
    private void applyNightModeThumbsRefresh() {
        if (cellType == 4) {
            if (videoSubType == 0) {
                ToastUtils.updateLayoutMargin(titleText, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, context.getResources().getDimensionPixelSize(R.dimen.title_margin_top), ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
                titleText.setMaxLines(3);
                infoLayout.reset();
                infoLayout.setVisibility(View.GONE);

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams();
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.info_layout_margin_top);

                if (newInfoLayout != null) {
                    newInfoLayout.reset();
                    newInfoLayout.setVisibility(View.GONE);
                }

                ToastUtils.updateLayout(dividerView, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, (int) ToastUtils.dip2Px(context, 0.5f));

                dividerView.setPadding(0, 0, 0, 0);
                dividerView.setImageDrawable(null);
                dividerView.setBackgroundResource(ThemeResolver.getThemedResId(R.color.divider, nightMode));

                updateBottomSpacing();
                if (gridImages != null) {
                    gridImages.reset();
                }
                groupLayout.setVisibility(View.GONE);
            } else if (videoSubType == 1) {
                // When bindSource showed the header, the title's top margin was zeroed; this
                // restores title_margin_top along with hiding the header.
                if (ToastUtils.isViewVisible(sourceLayout)) {
                    ToastUtils.setViewVisibility(sourceLayout, View.GONE);
                    sourceLayout.setOnClickListener(null);
                    imageLoader.unbindImage(avatarView);
                    ToastUtils.updateLayoutMargin(groupTitle, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, context.getResources().getDimensionPixelSize(R.dimen.title_margin_top), ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
                }
                groupTitle.setVisibility(View.GONE);

                infoLayout.reset();
                infoLayout.setVisibility(View.GONE);

                if (newInfoLayout != null) {
                    newInfoLayout.reset();
                    newInfoLayout.setVisibility(View.GONE);
                }

                ToastUtils.updateLayoutMargin(gridImages, 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
                ToastUtils.updateLayoutMargin(dividerView, cellHorizontalPadding, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, cellHorizontalPadding, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
                updateBottomSpacing();
                gridImages.reset();
                groupLayout.setVisibility(View.GONE);
            }
        } else if (cellType == 2) {

            if (ToastUtils.isViewVisible(sourceLayout)) {
                ToastUtils.setViewVisibility(sourceLayout, View.GONE);
                sourceLayout.setOnClickListener(null);
                imageLoader.unbindImage(avatarView);
                ToastUtils.updateLayoutMargin(titleText, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, context.getResources().getDimensionPixelSize(R.dimen.title_margin_top), ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
            }

            if (this.videoOverlay != null && this.videoOverlay.getVisibility() == View.VISIBLE) {
                this.videoOverlay.setVisibility(View.GONE);
                this.videoOverlay.setBackgroundColor(ThemeResolver.getThemedColor(context, R.color.video_overlay_bg, nightMode));
            }

            if (overlayTag != null) {
                overlayTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // Subtype 5 bound the bottom holder; hiding it and clearing its listeners stops a
            // recycled row from keeping those click targets.
            if (cellSubType == 5) {
                bottomHolder.root.setVisibility(View.GONE);
                overlayTitle.setVisibility(View.VISIBLE);
                bottomHolder.clearListeners();
            }


            // The player is dismissed only if it holds this cell's video and the card has scrolled
            // away; a visible playing video is left running.
            if (videoContext != null) {
                IVideoController videoController = videoContext.getVideoController();
                if (videoController != null &&
                        !StringUtils.isEmpty(cellArticle.videoId)) {
                    if (cellArticle.videoId.equals(videoController.getVideoId()) && isOffScreen()) {
                        videoController.dismiss(true);
                    }
                }
            }

            // Ads and subtype 5 had their card margins zeroed in bindContent; this puts back the
            // horizontal padding and the top margin before the card is hidden.
            if (videoCard != null) {
                if (isAdCell || cellSubType == 5) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) videoCard.getLayoutParams();
                    mlp.leftMargin = cellHorizontalPadding;
                    mlp.rightMargin = cellHorizontalPadding;
                    mlp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.video_layout_margin_top);
                }
                videoCard.setVisibility(View.GONE);
                videoCard.setOnClickListener(null);
                videoCard.setClickable(false);
                videoPlayerContainer.setVisibility(View.GONE);
            }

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
                    diggLeftLayout.setOnClickListener(null);
                    diggRightLayout.setOnClickListener(null);
                    diggLabel.setOnClickListener(null);
                    diggLabelIcon.setOnClickListener(null);
                }
            } else if (videoLayoutType == 2) {
                this.extraView.setVisibility(View.GONE);
                this.extraTag.setOnClickListener(null);
                this.extraButton.setOnClickListener(null);
            } else if (videoLayoutType == 4 || videoLayoutType == 5) {
                this.diggArea.setVisibility(View.GONE);
                this.diggRightIcon.setOnClickListener(null);
                this.diggRightText.setOnClickListener(null);
                this.diggRight.setOnClickListener(null);
                this.diggLeft.setOnClickListener(null);
                this.diggMiddle.setOnClickListener(null);
                this.diggCount.setOnClickListener(null);
                this.diggText.setOnClickListener(null);

                this.overlayTitle.setTextSize(17.0f);
                this.overlayTitle.setTextColor(ThemeResolver.getThemedColorStateList(context, R.color.video_title_text, nightMode));

                ToastUtils.updateLayoutMargin(dividerView, cellHorizontalPadding, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, cellHorizontalPadding, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
                updateBottomSpacing();
                ToastUtils.updateLayout(dividerView, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, (int) ToastUtils.dip2Px(context, 0.5f));
                dividerView.setPadding(0, 0, 0, 0);
                dividerView.setImageDrawable(null);
                dividerView.setBackgroundResource(ThemeResolver.getThemedResId(R.color.divider, nightMode));
            } else if (videoLayoutType == 6) {
                actionArea.setVisibility(View.GONE);

                imageLoader.unbindImage(actionIcon);
                dividerView.setVisibility(View.VISIBLE);
                ToastUtils.updateLayoutMargin(dividerView, cellHorizontalPadding, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, cellHorizontalPadding, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
                updateBottomSpacing();

                ToastUtils.updateLayout(dividerView, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, (int) ToastUtils.dip2Px(context, 0.5f));
                dividerView.setBackgroundResource(ThemeResolver.getThemedResId(R.color.divider, nightMode));

                this.detailInfoLayout.setVisibility(View.GONE);
                this.overlayTitle.setTextSize(17.0f);
                this.overlayTitle.setLineSpacing(0.0f, 1.0f);
                this.detailSource.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // Runs after the layout-specific branches, which may have changed the divider's
            // horizontal margins, to settle the final divider margins.
            updateBottomSpacing();

            ToastUtils.setViewVisibility(videoPlayIcon, View.GONE);
            // Hot-topic cells of subtype 2 get the small play icon back on the duration button.
            // Other cells get the default badge width back when the label is empty.
            if (this.isHotTopic && this.cellSubType == 2) {
                if (videoButton != null && videoButton.getVisibility() == View.VISIBLE) {
                    ToastUtils.setViewVisibility(videoButton, View.GONE);
                    Drawable playDrawable = ThemeResolver.getThemedDrawable(context, R.drawable.ic_play_small, appSettings.isNightMode());
                    videoButton.setIcon(playDrawable, false);
                }
            } else {
                if (videoButton != null && videoButton.getVisibility() == View.VISIBLE) {
                    CharSequence durationText = videoButton.getText();
                    if (durationText == null || durationText.length() == 0) {
                        videoButton.adjustWidth(ScreenDimens.BADGE_DEFAULT_WIDTH, false);
                    }
                    ToastUtils.setViewVisibility(videoButton, View.GONE);
                }
            }

            if (videoGrayArea != null && videoGrayArea.getVisibility() == View.VISIBLE) {
                videoGrayArea.reset();
            }

            if (overlayInfoBar != null && overlayInfoBar.getVisibility() == View.VISIBLE) {
                overlayInfoBar.reset();
            }

            // Undoes the ad-video comment styling from bindTagLine: default bar padding, the
            // comment section's bottom margin and the comment's padding and background.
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
                imageLoader.unbindImage(avatarView);

                ToastUtils.updateLayoutMargin(cardLayout, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, context.getResources().getDimensionPixelSize(R.dimen.item_content_margin), ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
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
                if (cardButton.getVisibility() == View.VISIBLE) {
                    final CharSequence durationText = cardButton.getText();
                    if (durationText == null || durationText.length() == 0) {
                        cardButton.adjustWidth(ScreenDimens.BADGE_DEFAULT_WIDTH, false);
                    }
                }

                // Big-image cards go back to three title lines and info_layout_margin above and
                // below the card.
                if (isBigImage) {
                    cardTitle.setMaxLines(3);
                    int bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.info_layout_margin);
                    ToastUtils.updateLayoutMargin(cardLayout, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, bottomMargin, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, bottomMargin);
                }

                // addRule with 0 clears a rule. This re-adds the
                // CENTER_VERTICAL rules that applyNightModeThumbs cleared for small cells.
                if (isSmallCell && !isNewStyle) {
                    ((RelativeLayout.LayoutParams) cardLeftLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    ((RelativeLayout.LayoutParams) cardRightLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                }


                cardLayout.setVisibility(View.GONE);
                cardTitle.setVisibility(View.VISIBLE);
                // Paired with the addOnPreDrawListener calls for titlePreDrawListener in
                // applyNightModeThumbs.
                cardTitle.getViewTreeObserver().removeOnPreDrawListener(titlePreDrawListener);

                updateBottomSpacing();

                // A title longer than two lines may have moved the info bar under the card
                // (onCardTitlePreDraw); this hides that bar and restores both margins.
                if (cardTitle.getLineCount() > 2 && infoLayout != null) {
                    infoLayout.reset();
                    infoLayout.setVisibility(View.GONE);
                    ((ViewGroup.MarginLayoutParams) cardLayout.getLayoutParams()).bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.item_content_margin);
                    ((ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams()).topMargin = context.getResources().getDimensionPixelSize(R.dimen.info_layout_margin_top);
                }
                // RelativeLayout.LayoutParams.removeRule exists from API 17, so older devices skip
                // it, and any Throwable from the call is ignored.
                if (cardLeftLayout != null) {
                    RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) cardLeftLayout.getLayoutParams();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        try {
                            lps.removeRule(RelativeLayout.CENTER_VERTICAL);
                        } catch (Throwable e) {
                        }
                    }
                    cardLeftLayout.setLayoutParams(lps);
                }
            }
        } else {

            // Text, thumbnail and unsupported cells share this reset of the header, info bars and
            // divider.
            if (ToastUtils.isViewVisible(sourceLayout)) {
                ToastUtils.setViewVisibility(sourceLayout, View.GONE);
                sourceLayout.setOnClickListener(null);
                imageLoader.unbindImage(avatarView);
                ToastUtils.updateLayoutMargin(titleText, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, context.getResources().getDimensionPixelSize(R.dimen.title_margin_top), ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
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

                if (titleText != null) {
                    titleText.setMaxLines(3);
                }
            } else if (cellType == 1) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams();
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.info_layout_margin_top);
            }
        }
    }

    /**
     * True for an auto-play video cell with videoStyle 2. resumeVideo skips such cells.
     */
    private boolean isVideoPlayingState() {
        return article != null && article.isAutoPlay() && article.isVideoCell()
                && article.videoStyle == 2;
    }

    /**
     * Binds the images and media badges for the current cellType. When imageLoadingFlag is set it
     * stages the images without displaying them and records that in isImageLoading. It must follow
     * applyNightModeThumbs, which sets the videoLayoutType the overlay code reads.
     */
    private void bindContent() {
        int paddingTop = -1;
        // Only video cells (article.isVideoCell) set this back to true below.
        shouldResumeVideo = false;
        if (cellType == 4) {
            ensureGridLayout();

            groupLayout.setVisibility(View.VISIBLE);

            // The grid receives the larger of the declared count and the list size. Example:
            // gallaryImageCount 3 with five list images passes 5.
            int imageCount = cellArticle.gallaryImageCount;
            if (imageCount < cellArticle.imageList.size()) {
                imageCount = cellArticle.imageList.size();
            }

            if (article.galleryStyle == 1) {
                ToastUtils.updateLayoutMargin(gridImages, cellHorizontalPadding, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, cellHorizontalPadding, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
            }

            gridImages.bind(cellArticle.imageList, imageCount, videoSubType);

            // Images bound here are shown either now or later by refreshHeader, depending on the
            // shared flag at this moment.
            if (!imageLoadingFlag.get()) {
                refreshHeader();
                isImageLoading = false;
            } else {
                isImageLoading = true;
            }
        } else if (cellType == 1) {
            if (cellArticle.imageList == null || cellArticle.imageList.isEmpty()) {
                ToastUtils.setViewVisibility(thumbLayoutView, View.GONE);
            } else {
                ensureThumbLayoutVariant();
                ToastUtils.setViewVisibility(thumbLayoutView, View.VISIBLE);

                int size = cellArticle.imageList.size();
                ImageInfo first = cellArticle.imageList.get(0);
                ImageInfo second = null;
                ImageInfo third = null;

                // Only as many thumbnails as the list holds are filled. Example: two images leave
                // third null, and that null is what the third thumb receives.
                if (first != null && size > 1) {
                    second = cellArticle.imageList.get(1);
                }
                if (second != null && size > 2) {
                    third = cellArticle.imageList.get(2);
                }

                ImageHelper.setImage(thumbOne, first);
                ImageHelper.setImage(thumbTwo, second);
                ImageHelper.setImage(thumbThree, third);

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
            boolean load4G = AppData.getInstance().getAbSettings().isLoadImage4G();
            NetworkUtils.NetworkType networkType = displayHelper.getNetworkType();
            boolean closeLoading4G = load4G && networkType == NetworkUtils.NetworkType.MOBILE_4G;

            // Tablets use the fixed image size from ScreenDimens; other devices use the holder's
            // imageWidth and imageHeight.
            if (FeedStrings.isTablet(context)) {
                params.width = ScreenDimens.TABLET_IMAGE_WIDTH;
                params.height = ScreenDimens.TABLET_IMAGE_HEIGHT;
            } else {
                params.width = imageWidth;
                params.height = imageHeight;
            }
            FeedCellStyleConfig.applyImageSize(context, cardImage);
            cardImage.setLayoutParams(params);

            ImageInfo imageInfo = cellArticle.middleImage;

            // The small card falls back to the first list image when there is no middle image.
            // This is the case computeLoadFlags produces in the restricted online path.
            if (imageInfo == null && cellArticle.imageList != null && !cellArticle.imageList.isEmpty()) {
                imageInfo = cellArticle.imageList.get(0);
            }

            // Video articles show a play badge with the duration, or an icon-only badge when the
            // duration is 0. Live videos show the live dot and label.
            if (cellArticle.hasVideo()) {
                ToastUtils.setViewVisibility(cardButton, View.VISIBLE);
                if (!cellArticle.isLiveVideo()) {
                    Drawable resPlay = resources.getDrawable(R.drawable.ic_play_small);
                    cardButton.setIcon(resPlay, false);
                    if (cellArticle.videoDuration > 0) {
                        String durationText = ImageHelper.formatDuration(cellArticle.videoDuration);
                        cardButton.setLabel(durationText, true);
                    } else {
                        cardButton.setLabel("", false);
                        cardButton.adjustWidth(ScreenDimens.BADGE_ICON_ONLY_WIDTH, true);
                    }
                } else {
                    Drawable liveDot = ThemeResolver.getThemedDrawable(context, R.drawable.ic_live_dot, nightMode);
                    cardButton.setIcon(liveDot, true);
                    cardButton.setLabel(context.getString(R.string.live_label), true);
                }
            } else if (cellArticle.gallaryImageCount > 1 && displayHelper != null && !displayHelper.isWifi() &&
                    !closeLoading4G) {
                // Off WiFi, and unless 4G loading is enabled on 4G, a multi-image gallery card
                // shows its image count in the badge.
                ToastUtils.setViewVisibility(cardButton, View.VISIBLE);
                cardButton.setIcon((Drawable) null, false);
                String count = resources.getString(R.string.image_count_format, Integer.valueOf(cellArticle.gallaryImageCount));
                cardButton.setLabel(count, true);
            } else {
                ToastUtils.setViewVisibility(cardButton, View.GONE);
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
            // A positive itemId is passed as the video-cover flag to every computeHeight call
            // below.
            boolean isVideoCover = article.itemId > 0L;
            ensureVideoCoverLayout();
            videoCard.setVisibility(View.VISIBLE);
            videoCard.setClickable(false);

            // Video cells get the play listener on the card unless playClickDisabled is set.
            if (article.isVideoCell()) {
                if (!article.playClickDisabled) {
                    videoCard.setOnClickListener(playClickListener);
                }

                // Style 2 uses the plain cover with the play icon and the ad or gray area. Styles
                // 3, 4 and 6 to 9 use the overlay with title. Style 5 uses the overlay without a
                // title. Any other style binds no extras.
                switch (article.videoStyle) {
                    case 2: {
                        ToastUtils.setViewVisibility(videoPlayIcon, View.VISIBLE);
                        // For an app ad, displayType 0 keeps the gray info area; any other value
                        // shows the ad button in its place. Non-app ads set neither.
                        if (article.article != null && article.article.adTrackHelper != null && article.article.adTrackHelper instanceof AppAdModel) {
                            if (((AppAdModel) article.article.adTrackHelper).displayType == 0) {
                                videoGrayArea.setModel(article);
                            } else {
                                ToastUtils.setViewVisibility(videoAdButton, View.VISIBLE);
                                ToastUtils.setViewVisibility(videoGrayArea, View.GONE);
                            }
                        }
                        videoAdButton.bindArticle(article);

                        if (!article.playClickDisabled) {
                            videoPlayIcon.setOnClickListener(playClickListener);
                        }

                        if (cellArticle.videoDuration > 0) {
                            ToastUtils.setViewVisibility(videoButton, View.VISIBLE);
                            String durationText = ImageHelper.formatDuration(cellArticle.videoDuration);
                            videoButton.setLabel(durationText, false);
                            videoButton.setIcon((Drawable) null, true);
                        }

                        if (cellArticle.isLiveVideo()) {
                            Drawable liveDot = ThemeResolver.getThemedDrawable(context, R.drawable.ic_live_dot, nightMode);
                            videoButton.setIcon(liveDot, true);
                            videoButton.setLabel(context.getString(R.string.live_label), true);
                            videoPlayIcon.setImageResource(ThemeResolver.getThemedResId(R.drawable.ic_play_live, nightMode));
                        } else {
                            if (ToastUtils.isViewVisible(videoButton)) {
                                videoButton.setIcon((Drawable) null, true);
                            }
                            videoPlayIcon.setImageResource(ThemeResolver.getThemedResId(R.drawable.ic_play_large, nightMode));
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
                        ToastUtils.setTextSafely(overlayTitle, cellArticle.title);

                        // Layouts 4 and 5 use a 16sp dark title and layout 6 a 15sp title with 6dp
                        // line spacing. applyNightModeThumbsRefresh restores 17sp and the default
                        // colour or spacing.
                        if (videoLayoutType == 5 || videoLayoutType == 4) {
                            this.overlayTitle.setTextSize(16.0f);
                            this.overlayTitle.setTextColor(ThemeResolver.getThemedColorStateList(context, R.color.video_title_text_dark, nightMode));
                        } else if (videoLayoutType == 6) {
                            this.overlayTitle.setTextSize(15.0f);
                            this.overlayTitle.setLineSpacing(ToastUtils.dip2Px(context, 6.0f), 1.0f);
                        }

                        // Only layouts 1, 4 and 5 show the overlay duration and info bar. A
                        // duration of 0 hides the duration label.
                        if (videoLayoutType == 1 || videoLayoutType == 4 || videoLayoutType == 5) {
                            String durationText = ImageHelper.formatDuration(cellArticle.videoDuration);
                            if (cellArticle.videoDuration == 0) {
                                overlayDuration.setVisibility(View.GONE);
                            } else {
                                overlayDuration.setVisibility(View.VISIBLE);
                                overlayDuration.setLabel(durationText, true);
                            }
                            overlayInfoBar.setModel(article);
                        } else {
                            ToastUtils.setViewVisibility(overlayTag, View.GONE);
                            ToastUtils.setViewVisibility(overlayDuration, View.GONE);
                        }

                        if (videoLayoutType == 6) {
                            this.ensureDetailInfoLayout();
                            this.detailInfoLayout.setVisibility(View.VISIBLE);

                            String durationText = ImageHelper.formatDuration(cellArticle.videoDuration);
                            if (cellArticle.videoDuration == 0) {
                                this.detailDuration.setVisibility(View.GONE);
                            } else {
                                this.detailDuration.setVisibility(View.VISIBLE);
                                this.detailDuration.setText(durationText);
                            }

                            String watchCount = FeedStrings.formatCount(cellArticle.videoWatchCount);
                            String speak = context.getString(R.string.play_suffix);
                            String commentCount = FeedStrings.formatCount(cellArticle.commentCount);
                            String comment = context.getString(R.string.comment_suffix);
                            this.detailCounts.setText(watchCount + speak + "  " + commentCount + comment);

                            ToastUtils.setTextSafely(this.detailSource, cellArticle.source);
                        }

                        // Every list type other than 1 gets a transparent overlay background.
                        if (cellData.getListType() != 1) {
                            videoOverlay.setBackgroundColor(Color.TRANSPARENT);
                        }

                        if (cellArticle.isLiveVideo()) {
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

                        if (!article.playClickDisabled) {
                            overlayPlayIcon.setOnClickListener(playClickListener);
                        }

                        // Overlay covers are sized from the device screen width, unlike the
                        // fallback below, which uses screenWidth; both are capped by
                        // maxCoverHeight.
                        paddingTop = ImageHelper.computeHeight(
                                cellArticle.largeImage, ToastUtils.getScreenWidth(context), isVideoCover, maxCoverHeight);
                        // Video covers show the video tag icon. Layout 6 puts it on the detail
                        // source line and the other layouts on the overlay tag, which is made
                        // visible with empty text if needed.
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
                        if (cellData.getListType() != 1) {
                            videoOverlay.setBackgroundColor(Color.TRANSPARENT);
                        }
                        overlayTitle.setVisibility(View.GONE);
                        String durationText = ImageHelper.formatDuration(cellArticle.videoDuration);
                        if (cellArticle.videoDuration == 0) {
                            overlayDuration.setVisibility(View.GONE);
                        } else {
                            overlayDuration.setVisibility(View.VISIBLE);
                            overlayDuration.setLabel(durationText, true);
                        }
                        overlayInfoBar.setModel(article);

                        if (cellArticle.isLiveVideo()) {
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
                                cellArticle.largeImage, ToastUtils.getScreenWidth(context), isVideoCover, maxCoverHeight);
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
                // Set for every video cell whatever its style, so the resume and action-area step
                // below runs.
                shouldResumeVideo = true;
            } else if (cellArticle.hasVideo()) {
                ToastUtils.setViewVisibility(videoButton, View.VISIBLE);
                if (cellArticle.videoDuration > 0) {
                    String durationText = ImageHelper.formatDuration(cellArticle.videoDuration);
                    videoButton.setLabel(durationText, true);
                } else {
                    videoButton.setLabel("", false);
                    videoButton.adjustWidth(ScreenDimens.BADGE_ICON_ONLY_WIDTH, true);
                }
                videoGrayArea.setModel(article);

                if (cellArticle.isLiveVideo()) {
                    Drawable liveDot = ThemeResolver.getThemedDrawable(context, R.drawable.ic_live_dot, nightMode);
                    videoButton.setIcon(liveDot, true);
                    videoButton.setLabel(context.getString(R.string.live_label), true);
                    videoPlayIcon.setImageResource(ThemeResolver.getThemedResId(R.drawable.ic_play_live, nightMode));
                } else {
                    if (ToastUtils.isViewVisible(videoButton)) {
                        videoButton.setIcon((Drawable) null, true);
                    }
                    videoPlayIcon.setImageResource(ThemeResolver.getThemedResId(R.drawable.ic_play_large, nightMode));
                }
            }


            // Still -1 means no overlay branch computed the height, so it is computed from
            // screenWidth here.
            if (paddingTop < 0) {
                paddingTop = ImageHelper.computeHeight(cellArticle.largeImage, screenWidth,
                        isVideoCover, maxCoverHeight);
            }

            // The cover, the player container and a visible overlay get the same height, so the
            // player lines up with the image.
            ToastUtils.updateLayout(videoImage, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, paddingTop);
            ToastUtils.updateLayout(videoPlayerContainer, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, paddingTop);
            if (videoOverlay != null && videoOverlay.getVisibility() == View.VISIBLE) {
                ToastUtils.updateLayout(videoOverlay, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, paddingTop);
            }

            if (shouldResumeVideo) {
                resumeVideo();
                String url = appSettings.getSelectedKey(article.categoryName);
                String selected = article.cellKey;
                // When this subtype-9 cell's cellKey matches the category's selected key, it shows
                // its action area, rebinds the comment line, hides the divider and collapses the
                // action areas of the other rows.
                if (!StringUtils.isEmpty(url) && url.equals(selected) &&
                        cellSubType == 9) {
                    ToastUtils.setViewVisibility(actionArea, View.VISIBLE);
                    bindTagLine();
                    dividerView.setVisibility(View.GONE);
                    pauseOtherVideos(this.rootLayout);
                }
            }

            ImageInfo bigImg = cellArticle.largeImage;
            ImageHelper.setImage(videoImage, bigImg);

            // Ads and subtype 5 run edge to edge with no top margin; the refresh restores these
            // margins.
            if (article.isAd() || cellSubType == 5) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) videoCard.getLayoutParams();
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
     * For cell type 1 the thumbs are cleared while the layout is still visible, and the layout is
     * hidden afterwards.
     */
    private void clearImages() {
        // The three thumbs are cleared only while the layout is still visible and the views exist.
        // The layout is hidden regardless.
        if (cellType == 1) {
            if (thumbLayoutView != null && thumbLayoutView.getVisibility() == View.VISIBLE && thumbs != null) {
                for (int i = 0; i < 3; i++) {
                    ImageHelper.clearImage(thumbs[i]);
                }
            }
            ToastUtils.setViewVisibility(thumbLayoutView, View.GONE);
        } else if (cellType == 0) {
            ImageHelper.clearImage(cardImage);
        } else if (cellType == 2) {
            if (this.isAdCell) {
                ToastUtils.setViewVisibility(adMaskTop, View.GONE);
                ToastUtils.setViewVisibility(adMaskBottom, View.GONE);
            }

            ImageHelper.clearImage(videoImage);
            ToastUtils.setViewVisibility(videoAdButton, View.GONE);
        }
    }



    /**
     * Binds the bottom area selected by videoLayoutType and points its controls at the shared
     * listeners. Layout 0 is the standard info bar. The slide digg bar, author bars, extra bar,
     * bottom holder and action area cover layouts 1 to 6. applyNightModeThumbsRefresh undoes each
     * branch.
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
                ToastUtils.updateLayoutMargin(dividerView, 0, (int) ToastUtils.dip2Px(context, 14.0f), 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
            } else {
                infoLayout.setVisibility(View.VISIBLE);
                infoLayout.bind(builder);
                infoLayout.setDislikeOnClickListener(dislikeClickListener);
                infoLayout.setMoreActionClickListener(moreActionClickListener);
                ToastUtils.updateLayoutMargin(dividerView, cellHorizontalPadding, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, cellHorizontalPadding, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
            }

            // Layout 0 always gets the small top margin, which the refresh resets to
            // info_layout_margin_top.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams();
            params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.info_layout_margin_top_small);
        } else if (videoLayoutType == 1) {
            ensureSlideDiggLayout();

            this.slideDiggLayout.setVisibility(View.VISIBLE);
            this.diggLeftLayout.setText(FeedStrings.formatCount(cellArticle.diggCount));
            this.diggRightLayout.setText(FeedStrings.formatCount(cellArticle.buryCount));
            FeedLabelStyler.setLabelText(this.diggLabel, this.cellArticle.commentCount);

            this.diggLeftLayout.setSelected(this.cellArticle.userDigg);
            this.diggRightLayout.setSelected(this.cellArticle.userBury);

            this.diggLeftLayout.setOnClickListener(diggClickListener);
            this.diggRightLayout.setOnClickListener(diggClickListener);
            this.diggLabel.setOnClickListener(diggClickListener);
            this.diggLabelIcon.setOnClickListener(diggClickListener);
        } else if (videoLayoutType == 4) {
            ensureDiggLayout();

            this.diggArea.setVisibility(View.VISIBLE);
            MediaAccount mediaAccount = cellArticle.mediaInfo;
            if (mediaAccount != null) {
                ToastUtils.setViewVisibility(diggIcon, View.GONE);
                ToastUtils.setTextSafely(diggCount, mediaAccount.name);
                if (diggCount.getVisibility() == View.VISIBLE) {
                    diggCount.setTextColor(ThemeResolver.getThemedColorStateList(context, R.color.author_name_text, nightMode));
                }
            } else {
                ToastUtils.setViewVisibility(diggIcon, View.GONE);
                ToastUtils.setTextSafely(diggCount, cellArticle.source);
            }

            ToastUtils.setViewVisibility(diggLeft, View.VISIBLE);
            ToastUtils.setViewVisibility(diggRight, View.VISIBLE);
            ToastUtils.setViewVisibility(diggText, View.GONE);

            this.diggLeft.setSelected(cellArticle.userDigg);
            this.diggRight.setSelected(cellArticle.userBury);
            FeedLabelStyler.setLabelText(diggRightText, cellArticle.commentCount);

            ToastUtils.setViewVisibility(diggDivider, View.VISIBLE);

            diggRightIcon.setImageResource(ThemeResolver.getThemedResId(R.drawable.ic_more_large, nightMode));

            // diggRightIcon padding scales with screen width through m.d. Layout 5 uses different
            // factors.
            int padding = ToastUtils.getScreenWidthRatio(context, 0.0375f);
            diggRightIcon.setPadding(padding, 0, padding, 0);
            ToastUtils.updateLayoutMargin(diggRightIcon, 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);

            diggLeft.setOnClickListener(diggClickListener);
            diggRight.setOnClickListener(diggClickListener);
            diggRightText.setOnClickListener(diggClickListener);
            diggRightIcon.setOnClickListener(diggClickListener);
            diggMiddle.setOnClickListener(userClickListener);
            diggCount.setOnClickListener(userClickListener);

            ToastUtils.updateLayoutMargin(dividerView, 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
            ToastUtils.updateLayout(dividerView, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, (int) ToastUtils.dip2Px(context, 11.0f));
            dividerView.setBackgroundResource(ThemeResolver.getThemedResId(R.color.section_divider_bg, nightMode));
            dividerView.setImageResource(ThemeResolver.getThemedResId(R.color.section_divider_line, nightMode));
            int i = (int) ToastUtils.dip2Px(context, 0.5f);
            dividerView.setPadding(0, i, 0, i);
        } else if (videoLayoutType == 5) {
            ensureDiggLayout();

            this.diggArea.setVisibility(View.VISIBLE);
            MediaAccount mediaAccount = cellArticle.mediaInfo;
            if (mediaAccount != null) {
                String imgSource = mediaAccount.avatarUrl;
                if (!StringUtils.isEmpty(imgSource)) {
                    ToastUtils.setViewVisibility(diggIcon, View.VISIBLE);
                    imageLoader.bindImage(diggIcon, imgSource);
                } else {
                    ToastUtils.setViewVisibility(diggIcon, View.GONE);
                }
                ToastUtils.setTextSafely(diggCount, mediaAccount.name);
                if (diggCount.getVisibility() == View.VISIBLE) {
                    diggCount.setTextColor(ThemeResolver.getThemedColorStateList(context, R.color.author_name_text_light, nightMode));
                }
            } else {
                ToastUtils.setViewVisibility(diggIcon, View.GONE);
                ToastUtils.setTextSafely(diggCount, cellArticle.source);
            }
            // Counts above 9999 are shown in units of ten thousand with integer division. Example:
            // 123456 gives 12 with the ten-thousand format, while 9999 stays 9999.
            if (cellArticle.videoWatchCount >= 0 && appSettings.isVideoCellShowPlayCount()) {
                ToastUtils.setViewVisibility(diggText, View.VISIBLE);
                boolean formated = cellArticle.videoWatchCount > 9999;
                int playFormat;
                if (formated) {
                    playFormat = cellArticle.isLiveVideo() ? R.string.live_count_ten_thousand_format
                            : R.string.play_count_ten_thousand_format;
                } else {
                    playFormat = cellArticle.isLiveVideo() ? R.string.live_count_format
                            : R.string.play_count_format;
                }

                int playCount = formated ? cellArticle.videoWatchCount / 10000 : cellArticle.videoWatchCount;
                String play = context.getString(playFormat, Integer.valueOf(playCount));
                ToastUtils.setTextSafely(diggText, play);
            } else {
                ToastUtils.setViewVisibility(diggText, View.GONE);
            }

            ToastUtils.setViewVisibility(diggLeft, View.GONE);
            ToastUtils.setViewVisibility(diggRight, View.GONE);
            FeedLabelStyler.setLabelText(diggRightText, cellArticle.commentCount);

            ToastUtils.setViewVisibility(diggDivider, View.GONE);

            diggRightIcon.setImageResource(ThemeResolver.getThemedResId(R.drawable.ic_more_small, nightMode));

            // The icon gets 1/64 of the screen width on the left and 3/64 on the right, plus a 3dp
            // left margin.
            int paddingLeft = ToastUtils.getScreenWidthRatio(context, 0.015625f);
            int paddingRight = ToastUtils.getScreenWidthRatio(context, 0.046875f);
            diggRightIcon.setPadding(paddingLeft, 0, paddingRight, 0);
            ToastUtils.updateLayoutMargin(diggRightIcon, (int) ToastUtils.dip2Px(context, 3.0f), ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);

            diggRightText.setOnClickListener(diggClickListener);
            diggRightIcon.setOnClickListener(diggClickListener);
            diggMiddle.setOnClickListener(userClickListener);
            diggCount.setOnClickListener(userClickListener);
            diggText.setOnClickListener(noNetClickListener);

            ToastUtils.updateLayoutMargin(dividerView, 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
            ToastUtils.updateLayout(dividerView, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, (int) ToastUtils.dip2Px(context, 11.0f));
            dividerView.setBackgroundResource(ThemeResolver.getThemedResId(R.color.section_divider_bg, nightMode));
            dividerView.setImageResource(ThemeResolver.getThemedResId(R.color.section_divider_line, nightMode));
            int i = (int) ToastUtils.dip2Px(context, 0.5f);
            dividerView.setPadding(0, i, 0, i);
        } else if (videoLayoutType == 2) {
            ensureExtraLayout();

            this.extraView.setVisibility(View.VISIBLE);
            this.extraTitle.setText(cellArticle.source);
            this.extraSubtitle.setText(ImageHelper.formatDuration(this.cellArticle.videoDuration));

            ToastUtils.setViewVisibility(overlayTag, View.GONE);
            ToastUtils.setViewVisibility(overlayDuration, View.GONE);

            FeedLabelStyler.setLabelText(extraTag, cellArticle.commentCount);
            this.extraTag.setOnClickListener(diggClickListener);
            this.extraButton.setOnClickListener(diggClickListener);
        } else if (videoLayoutType == 3) {
            ensureBottomHolder();

            this.bottomHolder.root.setVisibility(View.VISIBLE);
            ToastUtils.setTextSafely(bottomHolder.titleText, cellArticle.title);

            // 已经读过
            bottomHolder.titleText.setEnabled(cellArticle.readTimestamp > 0L ? false : true);

            this.bottomHolder.leftDigg.setText(FeedStrings.formatCount(this.cellArticle.diggCount));
            this.bottomHolder.rightDigg.setText(FeedStrings.formatCount(this.cellArticle.buryCount));

            FeedLabelStyler.setLabelText(this.bottomHolder.tagText, cellArticle.commentCount);

            this.bottomHolder.leftDigg.setSelected(this.cellArticle.userDigg);
            this.bottomHolder.rightDigg.setSelected(this.cellArticle.userBury);

            this.bottomHolder.leftDigg.setOnClickListener(diggClickListener);
            this.bottomHolder.rightDigg.setOnClickListener(diggClickListener);
            this.bottomHolder.clickArea.setOnClickListener(diggClickListener);
            this.bottomHolder.tagIcon.setOnClickListener(diggClickListener);

            // Each comment gets a new title view that is appended to the container and recorded in
            // tagViews. Records with null or empty text are skipped.
            if (cellArticle.comments != null && cellArticle.comments.size() > 0) {
                bottomHolder.tagContainer.setVisibility(View.VISIBLE);
                bottomHolder.tagContainer.setOnClickListener(diggClickListener);

                for (ActionRecord record : cellArticle.comments) {
                    if (record == null || StringUtils.isEmpty(record.text)) {
                        continue;
                    }

                    TextView tagView = FeedCellHolder.CellFooterHolder.obtainTitleView(context);

                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    if (!StringUtils.isEmpty(record.userName)) {
                        // The "name:" prefix is coloured with the shared commentNameSpan; comments
                        // without a user name show only their text.
                        String label = record.userName + ":  ";
                        sb.append(label);
                        if (commentNameSpan == null) {
                            commentNameSpan = new ForegroundColorSpan(
                                    ThemeResolver.getThemedColor(context, R.color.highlight_text, nightMode));
                        }
                        sb.setSpan(commentNameSpan, 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    sb.append(record.text);

                    tagView.setText(sb);
                    bottomHolder.tagContainer.addView(tagView);
                    bottomHolder.tagViews.add(tagView);
                }
            } else {
                bottomHolder.tagContainer.setVisibility(View.GONE);
            }


            if (article.hideDivider) {
                bottomHolder.dividerBottom.setVisibility(View.GONE);
                bottomHolder.dividerTop.setVisibility(View.GONE);
            }
        } else if (videoLayoutType == 6) {
            ensureActionLayout();

            MediaAccount mediaAccount = cellArticle.mediaInfo;
            if (mediaAccount != null) {
                String imgSource = mediaAccount.avatarUrl;
                if (!StringUtils.isEmpty(imgSource)) {
                    ToastUtils.setViewVisibility(actionIcon, View.VISIBLE);
                    imageLoader.bindImage(actionIcon, imgSource);
                } else {
                    ToastUtils.setViewVisibility(actionIcon, View.GONE);
                }
                ToastUtils.setTextSafely(actionTitle, mediaAccount.name);
                actionTop.setOnClickListener(userClickListener);
            } else {
                ToastUtils.setViewVisibility(actionIcon, View.GONE);
                ToastUtils.setTextSafely(actionTitle, cellArticle.source);
                actionTop.setOnClickListener(null);
            }

            this.actionLeftDigg.setSelected(this.cellArticle.userDigg);
            this.actionRightDigg.setSelected(this.cellArticle.userBury);
            this.actionLeftDigg.setText(FeedStrings.formatCount(this.cellArticle.diggCount));
            this.actionRightDigg.setText(FeedStrings.formatCount(this.cellArticle.buryCount));
            this.actionLeftButton.setLabel(FeedStrings.formatCount(this.cellArticle.commentCount), true);

            this.actionLeftDigg.setOnClickListener(diggClickListener);
            this.actionRightDigg.setOnClickListener(diggClickListener);
            this.actionLeftButton.setOnClickListener(diggClickListener);
            this.actionRightButton.setOnClickListener(diggClickListener);

            actionArea.setVisibility(View.GONE);
            ToastUtils.updateLayoutMargin(dividerView, 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
            ToastUtils.updateLayout(dividerView, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, (int) ToastUtils.dip2Px(context, 2.0f));
            dividerView.setBackgroundResource(ThemeResolver.getThemedResId(R.color.divider_thick, nightMode));
        }
    }


    /**
     * True while this cell's images were staged but not yet displayed.
     */
    @Override
    public boolean isHeaderShown() {
        return isImageLoading;
    }

    /**
     * Displays whatever images bindContent staged for the current type, then clears each view's
     * image_info_tag so a repeated call does not load them again. It finishes by asking the video
     * cache to preload this article.
     */
    @Override
    public void refreshHeader() {
        if (cellType == 4) {
            this.gridImages.displayImages();
        } else if (cellType == 1) {
            if (thumbLayoutView != null && thumbLayoutView.getVisibility() == View.VISIBLE && thumbs != null) {
                for (int i = 0; i < 3; i++) {
                    ImageInfo info = ImageHelper.getImageInfo(thumbs[i]);
                    if (info != null) {
                        ImageLoadHelper.display(thumbs[i], info);
                        thumbs[i].setTag(R.id.image_info_tag, null);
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
            ImageInfo info = ImageHelper.getImageInfo(videoImage);
            if (info != null) {
                // Ad covers show the top mask together with the image; clearImages hides it again.
                if (this.article.isAd()) {
                    adMaskTop.setVisibility(View.VISIBLE);
                }
                ImageLoadHelper.display(videoImage, info);
                videoImage.setTag(R.id.image_info_tag, null);
            }
        }
        VideoCacheController.getInstance().tryPreLoadVideoInCell(this.cellArticle);
    }

    @Override
    public CellRef getFeedItem() {
        return this.article;
    }

    /**
     * Null for any cell whose video card was never inflated.
     */
    @Override
    public View getFeedItemView() {
        return videoCard;
    }

    /**
     * Copied views may lack the animation view and bury icons, so the footer setup runs again
     * after the copy.
     */
    @Override
    protected void copyViewsFrom(FeedCellHolder holder) {
        super.copyViewsFrom(holder);
        applyNightModeFooter();
    }

    /**
     * Adds a tip to the info bar. A favourited article gets the favourited tip (type 12).
     * Otherwise the holder's logic runs first, and this class adds the primary tip (11) or
     * secondary tip (10) only when no tip was set and the cell uses the main style. Contexts that
     * implement NoTipFeedContext get no tip at all.
     */
    @Override
    protected void fillSourceInfo(InfoLayout.Builder builder) {
        if (context instanceof NoTipFeedContext) {
            return;
        }
        String tip = null;
        int type = 0;
        if (cellArticle != null && cellArticle.userRepin) {
            tip = context.getResources().getString(R.string.tip_favorited);
            type = 12;
        } else {
            super.fillSourceInfo(builder);
            if ((builder.flags & 0x20) > 0 || !isMainStyle()) {
                // super has set tip already or is not suitable for tip, return directly
                return;
            } else if (article.showPrimaryTip()) {
                tip = context.getResources().getString(R.string.tip_primary);
                type = 11;
            } else if (article.showSecondaryTip()) {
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
     * Writes formatted counts and selection into whichever views are non-null. Passing null skips
     * that view.
     */
    public void bindDiggViews(DiggLayout digg, DiggLayout bury, TextView tag) {
        if (digg != null) {
            digg.setText(FeedStrings.formatCount(cellArticle.diggCount));
            digg.setSelected(cellArticle.userDigg);
        }

        if (bury != null) {
            bury.setText(FeedStrings.formatCount(cellArticle.buryCount));
            bury.setSelected(cellArticle.userBury);
        }

        if (tag != null) {
            FeedLabelStyler.setLabelText(tag, cellArticle.commentCount);
        }
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Only video cells with a visible bottom area are refreshed. The values come from cellArticle.
     */
    public void refreshDiggState(DiggInfo digg) {
        // Called with new counts, but it redraws from cellArticle, which sendDiggAction has
        // already updated. Layout 4 updates only the selected states because it shows no counts.
        if (cellType == 2) {
            switch (videoLayoutType) {
                case 1:
                    if (slideDiggLayout != null && slideDiggLayout.getVisibility() != View.GONE) {
                        bindDiggViews(this.diggLeftLayout, this.diggRightLayout, null);
                    }
                    break;
                case 3:
                    if (bottomHolder.root != null && bottomHolder.root.getVisibility() != View.GONE) {
                        bindDiggViews(this.bottomHolder.leftDigg, this.bottomHolder.rightDigg, null);
                    }
                    break;
                case 4:
                    if (this.diggArea != null && this.diggArea.getVisibility() != View.GONE) {
                        this.diggLeft.setSelected(this.cellArticle.userDigg);
                        this.diggRight.setSelected(this.cellArticle.userBury);
                    }
                    break;
                case 6:
                    if (this.actionArea != null) {
                        this.bindDiggViews(this.actionLeftDigg, this.actionRightDigg, null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A true argument releases this cell's video if it is the one playing; false attempts autoplay
     * under the network and setting checks in playVideoIfNeeded.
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
     * Big images and any display mode other than 0 get no label. Pinned cells use their stick
     * label; everything else uses the holder's label logic.
     */
    @Override
    protected void fillLabelInfo(InfoLayout.Builder builder) {
        if (this.isBigImage || displayMode != 0) {
            return;
        }

        if (this.article.isPinned()) {
            builder.flags |= 0x10;
            builder.stickLabel = article.stickLabel;
        } else {
            super.fillLabelInfo(builder);
        }
    }

    /**
     * Avatar loader given to infoLayout and cardInfoLayout when they have none. Set it before
     * binding, or the first bound layouts keep a null loader.
     */
    private ImageLoader coverLoader;

    public void setCoverLoader(ImageLoader coverLoader) {
        this.coverLoader = coverLoader;
    }

    /**
     * Lets the list mark this cell's images as pending or done; refreshHeader itself does not
     * touch this flag.
     */
    @Override
    public void setHeaderVisible(boolean isVisible) {
        isImageLoading = isVisible;
    }

    /**
     * Binds the cell to the current article. It must run after onRefreshRequested has undone the
     * previous binding, because that undo step reads the old cellType and videoLayoutType values
     * that this method overwrites.
     */
    @Override
    protected void applyArticleState() {
        // The holder sets up article first; cellArticle is then taken from it, and a null article
        // leaves the cell unbound with cellType -1.
        super.applyArticleState();
        cellArticle = article.article;

        cellType = -1;
        if (cellArticle != null) {

            if (this.shareHelper != null) {
                // The digg callback is registered on every bind and the share callback only with a
                // ShareHelper; onRefreshRequested removes both under the same conditions.
                StatTracker.addCallback(BaseAppData.SHARE_CHANGED,
                        shareEventListener);
            }
            StatTracker.addCallback(BaseAppData.DIGG_STATE_CHANGED, diggEventListener);

            // The row's screenWidth and maxCoverHeight are passed as the width and height
            // arguments of getCellType.
            cellType = FeedCellView.getCellType(this.article, screenWidth, maxCoverHeight, this.displayHelper);
            listType = cellData.getListType();

            parentLayout.setOnClickListener(commentClickListener);
            rootLayout.setOnClickListener(noNetClickListener);

            isAdCell = this.article.isAd();
            cellSubType = this.article.videoStyle;
            videoSubType = this.article.galleryStyle;
            isHotTopic = this.cellArticle.isHotTopic();
            isVideo = article.itemId > 0L;
            // Video cells never show the source header above the title.
            showBottomBar = isSourceHeaderEnabled() && !isVideo;
            isVideoDetailCell = cellType == 4 && videoSubType == 0;
            isBigImage = article.isLargeImage() && cellType == 0;
            isSmallCell = cellType == 0 && displayMode == 3;

            if (displayMode == 3) {
                ToastUtils.updateLayoutMargin(dividerView, 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
            }

            // Only fills the loader once; a loader already set is kept.
            if (infoLayout.avatarLoader == null) {
                infoLayout.avatarLoader = coverLoader;
            }

            // New style finds newInfoLayout once and keeps it, so fillAllInfo can bind it on later
            // passes.
            if (article.isNewStyle()) {
                isNewStyle = true;
                if (newInfoLayout == null) {
                    newInfoLayout = (NewInfoLayout) rootLayout.findViewById(R.id.new_info_layout);
                }
            } else {
                isNewStyle = false;
            }

            // Each step reads visibilities left by the earlier ones. bindLikeInfo must precede
            // resetLayoutMargins and bindTagLine, which both react to the tag row.
            // clearBottomMargins comes last because it reads the final abstract and comment
            // visibility.
            isMoreShown = false;
            applyNightModeThumbs();
            bindContent();
            bindSubtitle();
            bindLikeInfo();
            resetLayoutMargins();
            bindTagLine();
            clearBottomMargins();
        }
    }

    /**
     * The abstract and the one-line comment under the title.
     */
    protected void ensureCommentLayout() {
        // Inflates the stub on first use only. After that the same views are reused, and the stub
        // can no longer be found by id.
        if (commentLayout == null) {
            commentLayout = (ViewGroup) ((ViewStub) rootLayout.findViewById(R.id.comment_stub)).inflate();
            abstractText = (TextView) commentLayout.findViewById(R.id.abstract_text);
            commentText = (TextView) commentLayout.findViewById(R.id.comment_text);
            FeedCellStyleConfig.applyTextColor(abstractText, null);
        }
    }

    /**
     * The holder's video card plus the views only an article video uses: the inline player's
     * container and the two ad masks over the cover.
     */
    protected void ensureVideoCoverLayout() {
        // Records whether the card existed before, so the lookups below run when the card is new
        // or the container was never found.
        boolean fresh = videoCard == null;
        ensureVideoLayout();
        if (fresh || videoPlayerContainer == null) {
            videoPlayerContainer = (ViewGroup) videoCard.findViewById(R.id.video_player_container);
            adMaskTop = videoCard.findViewById(R.id.ad_mask_top);
            adMaskBottom = videoCard.findViewById(R.id.ad_mask_bottom);
        }
    }

    /**
     * The title/duration/play overlay drawn over a video cover (video styles 3 to 9).
     */
    protected void ensureVideoOverlayLayout() {
        ensureVideoCoverLayout();
        // The overlay is inflated once per cell and reused by every later video bind.
        if (videoOverlay == null) {
            videoOverlay = (ViewGroup) ((ViewStub) videoCard.findViewById(R.id.video_overlay_stub)).inflate();
            overlayTitle = (TextView) videoOverlay.findViewById(R.id.overlay_title);
            overlayTag = (TextView) videoOverlay.findViewById(R.id.overlay_tag);
            overlayDuration = (DrawableButton) videoOverlay.findViewById(R.id.overlay_duration);
            overlayInfoBar = (LargeVideoGrayAreaLayout) videoOverlay.findViewById(R.id.overlay_info_bar);
            overlayPlayIcon = (ImageView) videoOverlay.findViewById(R.id.overlay_play_icon);
        }
    }

    /**
     * Duration, play/comment counts and source under the overlay title (video style 9).
     */
    protected void ensureDetailInfoLayout() {
        ensureVideoOverlayLayout();
        // Inflated only for layout 6 and then kept.
        if (detailInfoLayout == null) {
            detailInfoLayout = (ViewGroup) ((ViewStub) videoOverlay.findViewById(R.id.detail_info_stub)).inflate();
            detailDuration = (TextView) detailInfoLayout.findViewById(R.id.detail_duration);
            detailCounts = (TextView) detailInfoLayout.findViewById(R.id.detail_counts);
            detailSource = (TextView) detailInfoLayout.findViewById(R.id.detail_source);
        }
    }

    /**
     * The source header (avatar and name above the title) is the cell's bottom-bar flag.
     */
    private boolean isSourceHeaderEnabled() {
        // Without a bound CellRef there is no header.
        return article != null && article.showBottomBar();
    }

    /**
     * A comment line needs an article cell whose article allows comments; ads show none.
     */
    private boolean canShowComment() {
        // Also false when no CellRef or article is bound.
        return isArticleAvailable() && !article.isAd() && !cellArticle.banComment;
    }

    /**
     * True only when both the CellRef and its article are bound.
     */
    private boolean isArticleAvailable() {
        return article != null && cellArticle != null;
    }

    /**
     * Old-style card: a title over two lines leaves no room for the info bar inside the card, so
     * the bar moves under the card (onRefreshRequested puts it back). Runs once per bind.
     */
    boolean onCardTitlePreDraw() {
        // Returning true lets drawing go ahead unchanged.
        if (cardTitle == null) {
            return true;
        }
        // Removed first, so the check runs once per added listener.
        cardTitle.getViewTreeObserver().removeOnPreDrawListener(titlePreDrawListener);
        if (cellType == 0 && cardTitle.getLineCount() > 2 && lastCardBuilder != null
                && cardInfoLayout != null && cardInfoLayout.getVisibility() == View.VISIBLE) {
            cardInfoLayout.reset();
            cardInfoLayout.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) cardLayout.getLayoutParams()).bottomMargin = 0;
            ((ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams()).topMargin =
                    context.getResources().getDimensionPixelSize(R.dimen.info_layout_margin_top_small);
            infoLayout.setVisibility(View.VISIBLE);
            infoLayout.setDislikeOnClickListener(dislikeClickListener);
            infoLayout.setMoreActionClickListener(moreActionClickListener);
            infoLayout.bind(lastCardBuilder);
            // Returning false cancels this frame's draw, so the list redraws with the info bar
            // already moved under the card.
            return false;
        }
        return true;
    }

    /**
     * New-style card: builds the comment line again once the title's line count is known.
     */
    boolean onNewStyleTitlePreDraw(ViewTreeObserver.OnPreDrawListener listener) {
        // The listener passed in is removed, so this runs once per registration; bindTagLine then
        // uses the title's real line count.
        if (cardTitle != null) {
            cardTitle.getViewTreeObserver().removeOnPreDrawListener(listener);
        }
        if (cellType == 0 && isArticleAvailable()) {
            bindTagLine();
        }
        return true;
    }

    @Override
    protected void ensureCardLayout() {
        super.ensureCardLayout();
        if (inlineCommentText == null && cardLayout != null) {
            inlineCommentText = (TextView) cardLayout.findViewById(R.id.inline_comment_text);
        }
        if (cardInfoLayout != null && cardInfoLayout.avatarLoader == null) {
            cardInfoLayout.avatarLoader = coverLoader;
        }
    }

    /**
     * Handles a play request. Offline shows a failure toast; mobile data without earlier consent
     * opens the net alert dialog; otherwise it plays or resumes through playVideo. It does nothing
     * without a controller or article.
     */
    public void refreshNightMode() {
        if (videoContext == null
                || videoContext.getVideoController() == null
                || cellArticle == null) {
            return;
        }
        boolean offline = false;
        boolean wifiPremited = false;

        if (!NetworkUtils.isNetworkAvailable(context)) {
            offline = true;
        } else if (!NetworkUtils.isWifi(context) && !allowMobilePlay) {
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
     * Undoes the current binding before the row is reused. The holder runs first, then listeners
     * and callbacks are detached, flags reset and every bound layout reversed. All of this relies
     * on cellType and videoLayoutType still describing the old binding.
     */
    @Override
    public void onRefreshRequested() {
        super.onRefreshRequested();

        this.rootLayout.setOnClickListener(null);

        if (shareHelper != null) {
            StatTracker.removeCallback(BaseAppData.SHARE_CHANGED,
                    shareEventListener);
        }
        StatTracker.removeCallback(BaseAppData.DIGG_STATE_CHANGED, diggEventListener);

        // Reloads stale articles through favorCallback with the group id as the key, only when
        // online.
        if (cellArticle != null && cellArticle.needRefresh() && displayHelper.isNetworkAvailable() && favorCallback != null) {
            favorCallback.loadData(Long.valueOf(cellArticle.groupId), cellArticle, null, null);
        }

        isImageLoading = false;
        // Deleted articles lose the strike-through paint flag on whichever title view their type
        // used.
        if (cellArticle != null && cellArticle.deleted) {
            TextView titleView = cellType == 0 ? cardTitle : titleText;
            int paintFlags = titleView.getPaintFlags();
            titleView.setPaintFlags(paintFlags & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        // Display mode 3 zeroed the divider margins in applyArticleState; this restores the
        // standard horizontal padding.
        if (displayMode == 3) {
            int margin = context.getResources().getDimensionPixelSize(R.dimen.feed_item_horizontal_padding);
            ToastUtils.updateLayoutMargin(dividerView, margin, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, margin, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
        }

        // Galleries and video cells may have hidden the title; every row starts its next bind with
        // the title visible.
        ToastUtils.setViewVisibility(titleText, View.VISIBLE);

        // Order matters. applyMarginsWithDimens checks that tagLayout is still visible, so it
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
