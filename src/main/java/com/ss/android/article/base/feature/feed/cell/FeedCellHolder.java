/*
 * Holds and themes the views of one feed list row and binds a CellRef into it. findViews, reached
 * through bindViews, resolves the title, divider and info views that every row has; most other
 * parts sit behind a ViewStub and are inflated on demand by an ensure method, which also recolors
 * them when night mode is on. bindArticle stores the cell and position, reapplies the theme only
 * when the app's night setting has changed, sets the divider visibility and title sizes, and
 * registers a pre-draw listener that onRefreshRequested removes again. Display types 1 to 4 map to
 * three view groups, and each group has a CellViewCache that remembers its views after their stubs
 * are gone.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.collection.ObjectPool;
import com.ss.android.account.AccountManager2;
import com.ss.android.action.ActionListener;
import com.ss.android.action.cell.ActionBaseCell;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.feed.FeedCellStyleConfig;
import com.ss.android.article.base.feature.feed.FeedRefreshListener;
import com.ss.android.article.base.feature.feed.activity.InfoLayout;
import com.ss.android.article.base.feature.feed.activity.NewInfoLayout;
import com.ss.android.article.base.feature.feedlist.FeedAdapterCallback;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.video.IVideoControllerContext;
import com.ss.android.article.base.ui.AdButtonLayout;
import com.ss.android.article.base.ui.DiggLayout;
import com.ss.android.article.base.ui.DrawableButton;
import com.ss.android.article.base.ui.DuplicatePressedRelativeLayout;
import com.ss.android.article.base.ui.ForeGroundImageView;
import com.ss.android.article.base.ui.GridImageLayout;
import com.ss.android.article.base.ui.LargeVideoGrayAreaLayout;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.common.util.NetworkStatusMonitor;
import com.ss.android.image.AsyncImageView;
import com.ss.android.newmedia.adbrowser.RelativeTimeFormatter;
import com.ss.android.res.R;
import com.ss.android.theme.NightModeHelper;
import com.ss.android.theme.ThemeResolver;

import java.util.ArrayList;

/**
 * Implements FeedRefreshListener so the list can unbind a row through onRefreshRequested, and
 * CellPositionSource by reporting cellData and the bound position. The public view fields stay
 * null until the part that owns them is inflated, so the recolor methods for optional parts check
 * their root view before touching anything.
 */
public class FeedCellHolder extends ActionBaseCell
        implements FeedRefreshListener, CellPositionSource {

    /**
     * Shared by every holder: it is created once, on the first theme change any holder sees, with
     * the keyword color of that mode, and later changes do not recolor it.
     */
    protected static ForegroundColorSpan highlightSpan;

    public ImageView dividerView;
    public LinearLayout headerLayout;
    public ForeGroundImageView headerImage;
    public TextView headerText;
    public TextView headerSubText;

    public ViewGroup cardLayout;
    public TextView cardTitle;
    public DrawableButton cardButton;
    public AsyncImageView cardImage;
    public ViewGroup cardLeftLayout;
    public TextView cardSubtitle;
    public ViewGroup cardRightLayout;

    public ViewGroup bottomBar;
    public TextView bottomTitle;
    public TextView bottomSubtitle;
    public View bottomDivider;

    public InfoLayout infoLayout;
    public NewInfoLayout newInfoLayout;
    public InfoLayout cardInfoLayout;
    public InfoLayout bottomInfoLayout;

    public View thumbLayoutView;
    public AsyncImageView thumbOne;
    public AsyncImageView thumbTwo;
    public AsyncImageView thumbThree;

    public ViewGroup videoCard;
    public ViewGroup videoBottomLayout;

    public View loadingDivider;
    public TextView extraText;
    public ViewGroup boxLayout;
    public TextView boxTitle;
    public TextView boxSubtitle;
    public ViewGroup statLayout;
    public TextView statTitle;
    public TextView statSubtitle;
    public ProgressBar statProgress;
    public ViewGroup sideLayout;
    public TextView sideTitle;
    public TextView sideSubtitle;
    public TextView sideTitle2;
    public TextView sideSubtitle2;

    public ViewGroup adFooterLayout;
    public TextView adFooterTitle;
    public TextView adFooterSubtitle;
    public DrawableButton adFooterButton;
    public ImageView adFooterIcon;
    public View adFooterDividerTop;
    public View adFooterDividerBottom;
    public AdButtonLayout adFooterAdButton;

    public DiggLayout diggLeftLayout;
    public DiggLayout diggRightLayout;
    public TextView diggLabel;
    public ImageView diggLabelIcon;

    public AsyncImageView videoImage;
    public ImageView videoPlayIcon;
    public LargeVideoGrayAreaLayout videoGrayArea;
    public DrawableButton videoButton;
    public AdButtonLayout videoAdButton;

    public View slideDiggLayout;
    public View extraView;
    public ViewGroup topLayout;
    public ViewGroup secondaryLayout;
    public ViewGroup sourceLayout;
    public ViewGroup thumbLayout;
    public AsyncImageView avatarView;
    public RelativeLayout avatarContainer;
    public TextView avatarName;
    public TextView nameText;
    public ViewGroup bottomArea;
    public ViewGroup footerLayout;
    public LinearLayout userInfoLayout;
    public ViewGroup extraLayout;
    /**
     * The three per-group caches: firstCache pairs with footerLayout (type 1), secondCache with
     * bottomArea (type 2) and thirdCache with extraLayout (types 3 and 4). Each is created
     * together with its group, so a null cache means that group was never inflated.
     */
    public CellViewCache secondCache;
    public CellViewCache firstCache;
    public CellViewCache thirdCache;

    public RelativeLayout loadingContainer;
    public ImageView loadingIcon;
    public TextView loadingText;
    public ProgressBar loadingBar;

    public ImageView actionIcon;
    public TextView actionTitle;
    public DiggLayout actionLeftDigg;
    public DiggLayout actionRightDigg;
    public DrawableButton actionLeftButton;
    public DrawableButton actionRightButton;

    public ViewGroup tipArea;
    public TextView tipOne;
    public TextView tipTwo;
    public TextView tipThree;

    /**
     * The bound cell. refreshNightMode, applyArticleState, applyTextSizes and the fill methods
     * dereference it, so they must only run after bindArticle has set it.
     */
    public CellRef article;
    protected int paddingStart;
    protected int paddingEnd;

    public TextView extraTitle;
    public TextView extraSubtitle;
    public TextView extraTag;
    public ImageButton extraButton;
    public AsyncImageView[] thumbs;
    /**
     * Created and bound by ensureBottomHolder; refreshBottomHolder recolors it only once it
     * exists.
     */
    CellFooterHolder bottomHolder;

    public ViewGroup groupLayout;
    public TextView groupTitle;
    public GridImageLayout gridImages;

    public ViewGroup tagLayout;
    public TextView tagTitle;
    public View tagDivider;
    public TextView tagText;
    public ImageView tagIcon;

    public ViewGroup diggArea;
    public ViewGroup diggMiddle;
    public ImageView diggIcon;
    public TextView diggCount;
    public TextView diggText;
    public DiggLayout diggLeft;
    public DiggLayout diggRight;
    public TextView diggRightText;
    public View diggDivider;
    public ImageView diggRightIcon;

    public ViewGroup actionArea;
    public ViewGroup actionTop;

    /**
     * True between bindArticle and onRefreshRequested; a second bind while this is still true is
     * logged and unbinds first.
     */
    protected boolean bound;
    /**
     * Gray color filter while night mode is on and null otherwise; set on the avatar, video image,
     * digg icon, action icon and header image so they dim at night and clear in day mode.
     */
    ColorFilter nightFilter;
    /**
     * Typeface read from titleText in findViews and handed to every InfoLayout set up later, so
     * those share the title's face; it stays null until findViews runs.
     */
    private Typeface commonTypeface;

    public DuplicatePressedRelativeLayout rootLayout;
    public ViewGroup parentLayout;
    public TextView titleText;
    public View headerDivider;
    /**
     * Adapter position of the bound cell, -1 before the first bind; getBindPosition returns it.
     */
    public int position = -1;
    /**
     * Theme the views currently carry. refreshNightMode compares it with the app setting and
     * recolors only when the two differ.
     */
    public boolean nightMode = false;
    /**
     * 0 is the default mode: isCardVisible requires it, and fillNoticeFlag skips its flag for
     * modes 1, 2 and 3.
     */
    protected int displayMode = 0;
    /**
     * One listener instance per holder, so bindArticle and onRefreshRequested add and remove the
     * very same object.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new TouchAreaPreDrawListener(this);

    protected Context context;
    protected final FeedAdapterCallback cellData;
    /**
     * Read by the style predicates: 1 matches all of them, 3 matches only isListOrGridStyle.
     */
    protected int cellStyle;
    protected final NetworkStatusMonitor displayHelper;
    protected AccountManager2 accountManager;
    protected AppData appSettings;
    protected final Resources resources;
    protected final ActionListener actionHelper;
    protected RelativeTimeFormatter timeFormatter;
    /**
     * Thumbnail size given to all three thumbs and to the grid images.
     */
    protected final int imageWidth;
    protected final int imageHeight;
    protected final int gridSpacing;
    protected final int sourceIconHeight;
    protected final int sourceIconMaxWidth;
    protected final int cellSpacing;
    /**
     * Set only when the context itself implements IVideoControllerContext; null otherwise.
     */
    protected IVideoControllerContext videoContext;

    public FeedCellHolder(Context context, NetworkStatusMonitor displayHelper, FeedAdapterCallback cellData, ActionListener actionHelper,
                          int style, RelativeTimeFormatter timeFormatter, int imageWidth, int imageHeight, int gridSpacing, int cellSpacing, int displayMode) {
        this.context = context;
        this.cellData = cellData;
        this.cellStyle = style;
        this.displayHelper = displayHelper;

        // Account and app settings come from process-wide singletons rather than parameters;
        // appSettings is read later for the night setting and the font size mode.
        accountManager = AccountManager2.getInstance();
        appSettings = AppData.getInstance();
        resources = this.context.getResources();

        this.actionHelper = actionHelper;
        this.timeFormatter = timeFormatter;

        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.gridSpacing = gridSpacing;
        // The source icon limits are read once here and pushed into each InfoLayout as it is
        // resolved.
        this.sourceIconHeight = context.getResources().getDimensionPixelSize(R.dimen.source_icon_height);
        this.sourceIconMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.source_icon_max_width);
        this.cellSpacing = cellSpacing;

        this.displayMode = displayMode;
        if (this.context instanceof IVideoControllerContext) {
            videoContext = (IVideoControllerContext) this.context;
        }
    }

    /**
     * Colors ranges of title given as start/end pairs. Any invalid pair returns the plain title,
     * even if earlier pairs were valid. Example: "hello world" (length 11) with {0, 5, 6, 11}
     * colors "hello" and "world"; {6, 11, 0, 5} fails because the second start 0 lies before the
     * previous end 11; {0, 5, 5, 8} is accepted because touching ranges are allowed.
     */
    public static CharSequence buildHighlightText(Context context, String title, int[] highlights, int textColorRes, boolean isNightMode) {
        // Null or empty input, or an odd number of entries, leaves no complete pair to color, so
        // the title comes back unchanged.
        if (title == null || title.length() <= 0
                || highlights == null || highlights.length <= 0 || highlights.length % 2 != 0) {
            return title;
        }

        int len = title.length();
        // highlights holds start/end pairs; at most ten pairs are used
        int size = highlights.length;
        // With 22 entries only the first 20 are read and the eleventh pair is silently ignored.
        if (size > 20) {
            size = 20;
        }

        int start;
        int end;
        // End of the previous range; each start must be at or after it, which forces ranges to be
        // ascending and non-overlapping.
        int last = 0;
        SpannableString result = new SpannableString(title);
        for (int i = 1; i < size; i += 2) {
            start = highlights[i - 1];
            end = highlights[i];
            // A start past the text, an empty or reversed range, or an end past the text rejects
            // the whole call: spans already set on result are discarded because the plain title is
            // returned instead.
            if (start < last || start >= len || end <= start || end > len) {
                return title;
            } else {
                last = end;
            }
            // Each range gets its own span object, because setting one span instance again would
            // move it instead of adding a second range. The flag is SPAN_EXCLUSIVE_EXCLUSIVE, so
            // text inserted later at either edge of a range is not colored.
            result.setSpan(new ForegroundColorSpan(
                    ThemeResolver.getColor(context, textColorRes, isNightMode)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return result;
    }

    /**
     * buildHighlightText with the highlight_text color.
     */
    public static CharSequence buildDefaultHighlightText(Context context, String title, int[] highlights, boolean isNightMode) {
        return buildHighlightText(context, title, highlights, R.color.highlight_text, isNightMode);
    }

    /**
     * Stamps the cell, and for cellType 0 its article, with the current time in milliseconds and
     * persists it. Type 0 saves the article through saveArticle; every other type updates the
     * CellRef itself. A type 0 cell without an article keeps the in-memory stamp but persists
     * nothing. A null context or cell, or no data store, makes this a no-op.
     */
    public static void recordReadTime(Context context, CellRef itemCell) {
        if (context == null || itemCell == null) {
            return;
        }

        ArticleDataStore service = ArticleDataStore.getInstance(context);
        if (service != null) {
            long readTime = System.currentTimeMillis();
            itemCell.readTimestamp = readTime;
            if (itemCell.cellType == 0) {
                Article itemArticle = itemCell.article;
                if (itemArticle != null) {
                    itemArticle.readTimestamp = readTime;
                    service.saveArticle(itemArticle);
                }
            } else {
                service.updateCellRef(itemCell);
            }
        }
    }

    /**
     * Only positive sizes are written, so 0 or a negative value keeps the current one;
     * MATCH_PARENT and WRAP_CONTENT, being negative, cannot be set through here. A view with no
     * layout params is left alone. Example: width 300, height 0 changes only the width.
     */
    protected static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            if (width > 0) {
                layoutParams.width = width;
            }

            if (height > 0) {
                layoutParams.height = height;
            }
            // Setting the params again makes the view request a layout with the changed size.
            view.setLayoutParams(layoutParams);
        }
    }
    
    /**
     * Recolors the ad footer for the current nightMode in either direction; does nothing until
     * ensureFooterLayout has inflated it.
     */
    private void applyNightModeFooter(){
        if (adFooterLayout != null) {
            adFooterTitle.setTextColor(ThemeResolver.getColor(context, R.color.ad_footer_text, nightMode));
            adFooterSubtitle.setTextColor(ThemeResolver.getColor(context, R.color.ad_footer_text, nightMode));
            adFooterButton.setTextColor(ThemeResolver.getColorStateList(context, R.color.button_text, nightMode), false);
            adFooterButton.setBackgroundResource(ThemeResolver.getResId(R.drawable.button_bg, nightMode));
            adFooterIcon.setImageResource(ThemeResolver.getResId(R.drawable.play_icon, nightMode));
            
            adFooterDividerTop.setBackgroundResource(ThemeResolver.getResId(R.drawable.ad_footer_divider_top, nightMode));
            adFooterDividerBottom.setBackgroundResource(ThemeResolver.getResId(R.drawable.ad_footer_divider_bottom, nightMode));
            adFooterLayout.setBackgroundColor(ThemeResolver.getColor(context, R.color.ad_footer_bg, nightMode));
            
            adFooterAdButton.setNightMode(nightMode);
        }
    }

    /**
     * Runs only when the app's night setting differs from nightMode, so repeated binds in the same
     * theme skip all recoloring. Title, root, divider and info layout are touched without null
     * checks, so findViews must have run and article must be set. Parts not yet inflated are
     * skipped by their own checks and get their colors when their ensure method inflates them.
     */
    private void refreshNightMode() {
        if (nightMode != appSettings.isSystemDialogEnabled()) {
            // Updated before any recolor call, because every helper below reads this field rather
            // than the setting.
            nightMode = appSettings.isSystemDialogEnabled();
            if (highlightSpan == null) {
                highlightSpan = new ForegroundColorSpan(ThemeResolver.getColor(context, R.color.keyword_highlight, nightMode));
            }
            nightFilter = nightMode ? MediaUtils.getGrayColorFilter() : null;

            FeedCellStyleConfig.applyTextColor(this.titleText,
                    this.resources.getColorStateList(ThemeResolver.getResId(R.color.item_title, nightMode)));
            NightModeHelper.applyNightMode(this.rootLayout, nightMode);
            this.dividerView.setBackgroundColor(
                    ThemeResolver.getColor(this.context, R.color.divider, nightMode));

            // Layout-four cells use newInfoLayout, which is checked for null; other layouts
            // refresh infoLayout from findViews.
            if (article.isLayoutFour()) {
                if(newInfoLayout != null){
                    newInfoLayout.refreshTheme();
                }
            }else{
                infoLayout.refreshTheme();
            }
            
            // The apply methods cover stub-inflated parts with fixed theme resources; the refresh
            // methods that follow also recolor the per-group loading, box, stat and side views
            // through refreshAllStyles.
            applyNightModeBottomBar();
            applyNightModeCard();
            applyNightModeSlideDigg();
            applyNightModeExtra();
            applyNightModeThumbs();
            applyNightModeVideo();
            applyNightModeFooter();

            refreshTopLayout();
            refreshSecondaryLayout();
            refreshSourceLayout();
            applyNightModeThumbsRefresh();
            refreshBottomHolder();
            refreshDiggLayout();
            refreshGridColor();
            refreshTagLayout();
            refreshActionLayout();
            refreshTipLayout();
            refreshHeaderLayout();
        }
    }

    /**
     * Needs every view resolved by ensureVideoLayout; videoImage is cast to
     * NightModeAsyncImageView, so the inflated layout must provide that type.
     */
    private void applyNightModeVideo() {
        if (videoCard != null) {
            ((NightModeAsyncImageView) videoImage).applyNightMode(nightMode);
            videoPlayIcon.setImageResource(ThemeResolver.getResId(R.drawable.play_icon, nightMode));
            videoGrayArea.setBackgroundResource(ThemeResolver.getResId(R.color.gray_area_bg, nightMode));

            DrawableButton button = videoButton;
            ToastUtils.setViewBackground(button, ThemeResolver.getResId(R.drawable.button_bg, nightMode));
            button.setTextColor(ThemeResolver.getColorStateList(context, R.color.button_text, nightMode), false);
            button.setIcon(ThemeResolver.getDrawable(context, R.drawable.button_icon, nightMode), false);
            button.setBackgroundResource(ThemeResolver.getResId(R.drawable.button_bg, nightMode));
            
            videoAdButton.setNightMode(nightMode);
            videoGrayArea.setNightMode(nightMode);
        }
    }

    /**
     * Passes the current mode either way, so it also fits right after inflation in day mode, which
     * is how ensureThumbLayout uses it.
     */
    private void applyNightModeThumbs() {
        if (thumbLayoutView != null) {
            ((NightModeAsyncImageView) thumbOne).applyNightMode(nightMode);
            ((NightModeAsyncImageView) thumbTwo).applyNightMode(nightMode);
            ((NightModeAsyncImageView) thumbThree).applyNightMode(nightMode);
        }
    }

    /**
     * Same as applyNightModeThumbs plus refreshAllStyles, so the currently resolved loading, box,
     * stat and side views pick up the theme too; refreshNightMode calls this one.
     */
    private void applyNightModeThumbsRefresh() {
        if (thumbLayoutView != null) {
            ((NightModeAsyncImageView) thumbOne).applyNightMode(nightMode);
            ((NightModeAsyncImageView) thumbTwo).applyNightMode(nightMode);
            ((NightModeAsyncImageView) thumbThree).applyNightMode(nightMode);
            refreshAllStyles();
        }
    }

    /**
     * Recolors the slide digg bar; its two DiggLayouts switch themselves through setNightMode.
     */
    private void applyNightModeSlideDigg() {
        if (slideDiggLayout != null) {
            slideDiggLayout.setBackgroundColor(ThemeResolver.getColor(context, R.color.action_bar_bg, nightMode));
            diggLeftLayout.setNightMode(nightMode);
            diggRightLayout.setNightMode(nightMode);
            
            // getResId maps each resource to the id for the given mode; the text color is then
            // loaded as a state list from that id.
            int drawable = ThemeResolver.getResId(R.drawable.action_text_icon, nightMode);
            diggLabel.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
            int color = ThemeResolver.getResId(R.color.action_text, nightMode);
            diggLabel.setTextColor(context.getResources().getColorStateList(color));
            drawable = ThemeResolver.getResId(R.drawable.action_more_icon, nightMode);
            diggLabelIcon.setImageResource(drawable);
        }
    }

    /**
     * Recolors the extra action bar: background, the tag's left drawable, the more-button icon and
     * the three texts, which all share one state list.
     */
    private void applyNightModeExtra() {
        if (extraView != null) {
            Resources resources = context.getResources();
            extraView.setBackgroundColor(ThemeResolver.getColor(context, R.color.action_bar_bg, nightMode));

            int drawable = ThemeResolver.getResId(R.drawable.action_text_icon, nightMode);
            extraTag.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
            drawable = ThemeResolver.getResId(R.drawable.action_more_icon, nightMode);
            extraButton.setImageResource(drawable);
            
            int color = ThemeResolver.getResId(R.color.action_text, nightMode);
            extraTitle.setTextColor(resources.getColorStateList(color));
            extraSubtitle.setTextColor(resources.getColorStateList(color));
            extraTag.setTextColor(resources.getColorStateList(color));
        }
    }

    /**
     * Needs every card view from ensureCardLayout, including cardInfoLayout, which refreshes its
     * own theme.
     */
    private void applyNightModeCard() {
        if (cardLayout != null) {
            FeedCellStyleConfig.applyTextColor(cardTitle,
                    resources.getColorStateList(ThemeResolver.getResId(R.color.item_title, nightMode)));

            DrawableButton button = cardButton;
            ToastUtils.setViewBackground(button, ThemeResolver.getResId(R.drawable.button_bg, nightMode));
            button.setTextColor(ThemeResolver.getColorStateList(context, R.color.button_text, nightMode), false);
            button.setIcon(ThemeResolver.getDrawable(context, R.drawable.button_icon, nightMode), false);
            button.setBackgroundResource(ThemeResolver.getResId(R.drawable.button_bg, nightMode));

            ((NightModeAsyncImageView) cardImage).applyNightMode(nightMode);
            cardInfoLayout.refreshTheme();
        }
    }

    /**
     * Only the title follows the mode; bottomSubtitle gets the bottom_subtitle color without a
     * mode lookup.
     */
    private void applyNightModeBottomBar() {
        if (bottomBar != null) {
            bottomTitle.setTextColor(ThemeResolver.getColor(context, R.color.common_text, nightMode));
            bottomSubtitle.setTextColor(resources.getColor(R.color.bottom_subtitle));
        }
    }

    /**
     * True for cellStyle 1 or 3; fillNoticeFlag uses it to decide on the 0x40 flag.
     */
    protected boolean isListOrGridStyle() {
        switch (this.cellStyle) {
            case 1:
            case 3:
                return true;
        }
        return false;
    }

    /**
     * True only for cellStyle 1.
     */
    protected boolean isSingleImageStyle() {
        switch (this.cellStyle) {
            case 1:
                return true;
        }
        return false;
    }

    /**
     * True only for cellStyle 1.
     */
    protected boolean isCompactStyle() {
        switch (this.cellStyle) {
            case 1:
                return true;
        }
        return false;
    }

    /**
     * Recolors the stat texts and swaps in the mode's progress drawable; does nothing until
     * ensureStatsViews has resolved statLayout.
     */
    protected void refreshProgressStyle() {
        if (this.statLayout != null) {
            int res = ThemeResolver.getColor(this.context, R.color.common_text,
                    this.nightMode);
            this.statTitle.setTextColor(res);
            this.statSubtitle.setTextColor(res);

            Drawable d = this.resources.getDrawable(
                    ThemeResolver.getResId(R.drawable.stat_progress, this.nightMode));
            this.statProgress.setProgressDrawable(d);
            Rect bounds = this.statProgress.getProgressDrawable().getBounds();
            this.statProgress.getProgressDrawable().setBounds(bounds);
        }
    }

    /**
     * True only for cellStyle 1.
     */
    protected boolean isMainStyle() {
        switch (this.cellStyle) {
            case 1:
                return true;
        }
        return false;
    }

    /**
     * Inflates the extra bar once. Inflating replaces the stub in the hierarchy, so it cannot be
     * inflated a second time; the field guard is what keeps later calls away from it.
     */
    protected void ensureExtraLayout() {
        if (this.extraView == null) {
            this.extraView = ((ViewStub) this.rootLayout.findViewById(R.id.extra_stub)).inflate();
            this.extraTitle = (TextView) this.extraView.findViewById(R.id.extra_title);
            this.extraSubtitle = (TextView) this.extraView.findViewById(R.id.extra_subtitle);
            this.extraButton = (ImageButton) this.extraView.findViewById(R.id.extra_button);
            this.extraTag = (TextView) this.extraView.findViewById(R.id.extra_tag);
            // Freshly inflated views keep their layout colors, so they are recolored only when
            // night mode is on.
            if (this.nightMode) {
                applyNightModeExtra();
            }
        }
    }

    /**
     * The footer stub lives inside videoCard, so ensureVideoLayout must have run first; with
     * videoCard still null this call cannot find the stub.
     */
    protected void ensureFooterLayout() {
        if (adFooterLayout == null) {
            adFooterLayout = (ViewGroup) ((ViewStub) videoCard.findViewById(R.id.ad_footer_stub)).inflate();

            adFooterButton = (DrawableButton) adFooterLayout.findViewById(R.id.ad_footer_button);
            adFooterButton.setContentGravity(17, false);

            adFooterIcon = (ImageView) adFooterLayout.findViewById(R.id.ad_footer_icon);
            adFooterSubtitle = (TextView) adFooterLayout.findViewById(R.id.ad_footer_subtitle);
            adFooterTitle = (TextView) adFooterLayout.findViewById(R.id.ad_footer_title);
            adFooterDividerTop = adFooterLayout.findViewById(R.id.ad_footer_divider_top);
            adFooterDividerBottom = adFooterLayout.findViewById(R.id.ad_footer_divider_bottom);
            adFooterAdButton = (AdButtonLayout) adFooterLayout.findViewById(R.id.ad_footer_ad_button);
            
            if (nightMode) {
                applyNightModeFooter();
            }
        }
    }

    /**
     * Sizes come from fractions of the screen width: 0.1875 for the width of diggRightText and
     * 0.0625 for one margin on both DiggLayouts, with LAYOUT_PARAMS_KEEP_OLD in the other slots.
     */
    protected void ensureDiggLayout() {
        if (this.diggArea == null) {
            this.diggArea = (ViewGroup) ((ViewStub) this.rootLayout.findViewById(R.id.digg_area_stub)).inflate();
            this.diggIcon = (ImageView) this.diggArea.findViewById(R.id.digg_icon);
            this.diggCount = (TextView) this.diggArea.findViewById(R.id.digg_count);
            this.diggLeft = (DiggLayout) this.diggArea.findViewById(R.id.digg_left);
            this.diggMiddle = (ViewGroup) this.diggArea.findViewById(R.id.digg_middle);
            this.diggRight = (DiggLayout) this.diggArea.findViewById(R.id.digg_right);
            this.diggRightText = (TextView) this.diggArea.findViewById(R.id.digg_right_text);
            this.diggDivider = this.diggArea.findViewById(R.id.divider);
            this.diggRightIcon = (ImageView) this.diggArea.findViewById(R.id.digg_right_icon);
            this.diggText = (TextView) this.diggArea.findViewById(R.id.digg_text);

            ToastUtils.updateLayout(diggRightText, ToastUtils.getScreenWidthRatio(context, 0.1875F), ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
            int padding = ToastUtils.getScreenWidthRatio(context, 0.0625F);
            ToastUtils.updateMargins(diggLeft, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, padding, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
            ToastUtils.updateMargins(diggRight, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, padding, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);

            // refreshDiggLayout also sets the gray nightFilter on diggIcon.
            if (this.nightMode) {
                refreshDiggLayout();
            }
        }
    }

    /**
     * Recolors the inflated digg area for the current mode; in day mode the null nightFilter
     * clears the icon's filter.
     */
    protected void refreshDiggLayout() {
        if (this.diggArea != null) {
            this.diggIcon.setColorFilter(this.nightFilter);
            this.diggLeft.setNightMode(this.nightMode);
            this.diggRight.setNightMode(this.nightMode);
            this.diggRightText.setTextColor(ThemeResolver.getColorStateList(this.context, R.color.action_text, this.nightMode));
            
            int drawable = ThemeResolver.getResId(R.drawable.action_text_icon, this.nightMode);
            this.diggRightText.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
            this.diggDivider.setBackgroundResource(ThemeResolver.getResId(R.color.line_divider, this.nightMode));
            this.diggText.setTextColor(ThemeResolver.getColor(context, R.color.secondary_text, this.nightMode));
        }
    }

    /**
     * Inflates the video card once; ensureFooterLayout and ensureTopLayout both depend on it
     * having run.
     */
    protected void ensureVideoLayout() {
        if (this.videoCard == null) {
            this.videoCard = (ViewGroup) ((ViewStub) this.rootLayout.findViewById(R.id.video_stub)).inflate();

            this.videoImage = (AsyncImageView) this.videoCard.findViewById(R.id.video_image);
            this.videoPlayIcon = (ImageView) this.videoCard.findViewById(R.id.video_play_icon);
            this.videoGrayArea = (LargeVideoGrayAreaLayout) this.videoCard.findViewById(R.id.video_gray_area);
            this.videoButton = (DrawableButton) this.videoCard.findViewById(R.id.video_button);
            this.videoButton.setContentGravity(17, false);

            this.videoBottomLayout = (ViewGroup) this.videoCard.findViewById(R.id.video_bottom_layout);
            this.videoAdButton = (AdButtonLayout) this.videoCard.findViewById(R.id.video_ad_button);

            if (this.nightMode) {
                applyNightModeVideo();
            }
        }
    }

    /**
     * Final, so subclasses cannot override it; CellFooterHolder.bindViews resolves the footer's
     * views from the inflated stub.
     */
    protected final void ensureBottomHolder() {
        if (this.bottomHolder == null) {
            ViewStub bottomViewStub = (ViewStub) this.rootLayout.findViewById(R.id.bottom_holder_stub);
            this.bottomHolder = new CellFooterHolder();
            this.bottomHolder.bindViews(bottomViewStub.inflate());
            if (this.nightMode) {
                refreshBottomHolder();
            }
        }
    }

    /**
     * Colors the side views resolved by ensureTagViews: three texts with common_text and
     * sideSubtitle with side_subtitle.
     */
    protected void refreshTagColor() {
        if (this.sideLayout != null) {
            int textAreaTextColor = ThemeResolver.getColor(this.context, R.color.common_text,
                    this.nightMode);
            this.sideTitle.setTextColor(textAreaTextColor);
            this.sideTitle2.setTextColor(textAreaTextColor);
            this.sideSubtitle2.setTextColor(textAreaTextColor);
            
            textAreaTextColor = ThemeResolver.getColor(this.context, R.color.side_subtitle,
                    this.nightMode);
            this.sideSubtitle.setTextColor(textAreaTextColor);
        }
    }

    /**
     * Inflates the video card first, then the top layout, whose footer_layout becomes bottomArea,
     * the group for display type 2 with secondCache. refreshTopLayout then runs in either mode.
     */
    protected void ensureTopLayout() {
        if (this.topLayout == null) {
            ensureVideoLayout();
            topLayout = (ViewGroup) ((ViewStub) rootLayout.findViewById(R.id.top_layout_stub)).inflate();
            bottomArea = (ViewGroup) topLayout.findViewById(R.id.footer_layout);
            secondCache = new CellViewCache();
            refreshTopLayout();
        }
    }

    /**
     * Provides the display type 1 group: its footer_layout becomes footerLayout with firstCache.
     * It assigns the same user fields (nameText, avatar views, userInfoLayout) as
     * ensureSourceLayout, so whichever of the two inflated last owns them.
     */
    protected void ensureSecondaryLayout() {
        if (this.secondaryLayout == null) {
            secondaryLayout = (ViewGroup) ((ViewStub) rootLayout.findViewById(R.id.secondary_stub)).inflate();
            nameText = (TextView) secondaryLayout.findViewById(R.id.name_text);
            // refreshSecondaryLayout, called at the end, sets the mode's item_title color on
            // nameText.
            FeedCellStyleConfig.applyTextColor(nameText, null);

            userInfoLayout = (LinearLayout)secondaryLayout.findViewById(R.id.user_info_layout);
            avatarView = (AsyncImageView)secondaryLayout.findViewById(R.id.avatar);
            avatarContainer = (RelativeLayout)secondaryLayout.findViewById(R.id.avatar_container);
            avatarName = (TextView)secondaryLayout.findViewById(R.id.avatar_name);

            footerLayout = (ViewGroup)secondaryLayout.findViewById(R.id.footer_layout);
            firstCache = new CellViewCache();
            refreshSecondaryLayout();
        }
    }

    /**
     * Inflates the three-thumb row, guarded by thumbLayout, and separately the group for display
     * types 3 and 4. The thumbs are themed only on the call that inflated them.
     */
    protected void ensureThumbLayout() {
        boolean isThumbViewJustInflated;

        if (this.thumbLayout == null) {
            this.thumbLayoutView = ((ViewStub) this.rootLayout.findViewById(R.id.thumb_stub)).inflate();
            this.thumbLayout = (ViewGroup) this.thumbLayoutView;

            this.thumbOne = (AsyncImageView) this.thumbLayoutView.findViewById(R.id.thumb_one);
            this.thumbTwo = (AsyncImageView) this.thumbLayoutView.findViewById(R.id.thumb_two);
            this.thumbThree = (AsyncImageView) this.thumbLayoutView.findViewById(R.id.thumb_three);
            this.thumbs = new AsyncImageView[3];
            this.thumbs[0] = this.thumbOne;
            this.thumbs[1] = this.thumbTwo;
            this.thumbs[2] = this.thumbThree;

            for (AsyncImageView thumb : this.thumbs) {
                // Params are changed in place on the newly inflated thumbs, giving each imageWidth
                // by imageHeight.
                ViewGroup.LayoutParams params = thumb.getLayoutParams();
                params.width = this.imageWidth;
                params.height = this.imageHeight;
            }
            isThumbViewJustInflated = true;
        } else {
            isThumbViewJustInflated = false;
        }

        // Shared with ensureSourceLayout: whichever runs first inflates extraLayout and creates
        // thirdCache, and the other then skips it.
        if (this.extraLayout == null) {
            this.extraLayout = (ViewGroup) ((ViewStub) this.rootLayout.findViewById(R.id.extra_layout_stub)).inflate();
            this.thirdCache = new CellViewCache();
        }

        if (isThumbViewJustInflated) {
            applyNightModeThumbs();
        }
    }

    /**
     * Inflates the source row with its own InfoLayout, set up like infoLayout with the icon limits
     * and commonTypeface, and ensures the type 3 and 4 group. Its source view gets the id
     * info_source, as the card's info layout does.
     */
    protected void ensureSourceLayout() {
        if (sourceLayout == null) {
            ViewStub viewStub = (ViewStub)rootLayout.findViewById(R.id.source_stub);
            sourceLayout = (ViewGroup)viewStub.inflate();

            userInfoLayout = (LinearLayout)sourceLayout.findViewById(R.id.user_info_layout);
            nameText = (TextView)sourceLayout.findViewById(R.id.name_text);
            avatarView = (AsyncImageView)sourceLayout.findViewById(R.id.avatar);
            avatarContainer = (RelativeLayout)sourceLayout.findViewById(R.id.avatar_container);
            avatarName = (TextView) sourceLayout.findViewById(R.id.avatar_name);

            bottomInfoLayout = (InfoLayout)sourceLayout.findViewById(R.id.cell_info_layout);
            bottomInfoLayout.setSourceIconHeight(sourceIconHeight);
            bottomInfoLayout.setSourceIconMaxWidth(sourceIconMaxWidth);
            bottomInfoLayout.setCommonTxtPaintTypeFace(commonTypeface);
            bottomInfoLayout.sourceView.setId(R.id.info_source);
        }
        if (extraLayout == null) {
            ViewStub viewStub = (ViewStub)rootLayout.findViewById(R.id.extra_layout_stub);
            extraLayout = (ViewGroup)viewStub.inflate();
            thirdCache = new CellViewCache();
        }
    }

    /**
     * Sets up the image grid at thumbnail size. Gallery mode is switched on only when cellData's
     * list name equals the literal compared below; the check runs once, at inflation, so the mode
     * stays for the life of these views.
     */
    protected void ensureGridLayout() {
        if (this.groupLayout == null) {
            this.groupLayout = (ViewGroup) ((ViewStub) this.rootLayout.findViewById(R.id.grid_stub)).inflate();
            this.groupTitle = (TextView) this.groupLayout.findViewById(R.id.grid_title);
            FeedCellStyleConfig.applyTextColor(this.groupTitle, null);

            this.gridImages = (GridImageLayout) this.groupLayout.findViewById(R.id.grid_images);
            this.gridImages.setOptions(false, false);
            this.gridImages.setImageSize(this.imageWidth, this.imageHeight);
            final String cellCategory = this.cellData.getListName();
            if ("组图".equals(cellCategory)) {
                this.gridImages.setGalleryMode();
            }

            if (this.nightMode) {
                refreshGridColor();
            }
        }
    }

    /**
     * Recolors the grid title and lets gridImages refresh its own theme.
     */
    protected void refreshGridColor() {
        if (this.groupLayout != null) {
            FeedCellStyleConfig.applyTextColor(this.groupTitle,
                    this.resources.getColorStateList(ThemeResolver.getResId(R.color.item_title, this.nightMode)));
            this.gridImages.refreshTheme();
        }
    }

    /**
     * Both digg buttons get the width from getDiggWidth, the same width CellFooterHolder gives its
     * digg buttons.
     */
    protected void ensureSlideDiggLayout() {
        if (this.slideDiggLayout == null) {
            this.slideDiggLayout = ((ViewStub) this.rootLayout.findViewById(R.id.slide_digg_stub)).inflate();
            this.diggLeftLayout = (DiggLayout) this.slideDiggLayout.findViewById(R.id.slide_digg_left);
            this.diggRightLayout = (DiggLayout) this.slideDiggLayout.findViewById(R.id.slide_digg_right);

            int width = ToastUtils.getDiggWidth(this.rootLayout.getContext());
            this.diggLeftLayout.getLayoutParams().width = width;
            this.diggRightLayout.getLayoutParams().width = width;

            this.diggLabel = (TextView) this.slideDiggLayout.findViewById(R.id.slide_digg_label);
            this.diggLabelIcon = (ImageView) this.slideDiggLayout.findViewById(R.id.slide_digg_label_icon);

            if (this.nightMode) {
                applyNightModeSlideDigg();
            }
        }
    }

    /**
     * bottomSubtitle is handed to rootLayout's addDuplicatePressedView right after inflation, once
     * per holder, since the field guard keeps this block from running again.
     */
    protected void ensureBottomBar() {
        if (this.bottomBar == null) {
            this.bottomBar = (ViewGroup) ((ViewStub) this.rootLayout.findViewById(R.id.bottom_bar_stub)).inflate();
            this.bottomTitle = (TextView) this.bottomBar.findViewById(R.id.bottom_title);
            this.bottomSubtitle = (TextView) this.bottomBar.findViewById(R.id.bottom_subtitle);
            this.bottomDivider = this.bottomBar.findViewById(R.id.bottom_divider);
            this.rootLayout.addDuplicatePressedView(this.bottomSubtitle);
            if (this.nightMode) {
                applyNightModeBottomBar();
            }
        }
    }

    /**
     * Inflates the tag row; refreshTagLayout recolors its background, title, divider, text with
     * its icon, and the tag icon.
     */
    protected void ensureTagLayout() {
        if (this.tagLayout == null) {
            this.tagLayout = (ViewGroup) ((ViewStub) this.rootLayout.findViewById(R.id.tag_stub)).inflate();
            this.tagTitle = (TextView) this.tagLayout.findViewById(R.id.tag_title);
            this.tagDivider = this.tagLayout.findViewById(R.id.divider);
            this.tagText = (TextView) this.tagLayout.findViewById(R.id.tag_text);
            this.tagIcon = (ImageView) this.tagLayout.findViewById(R.id.tag_icon);

            if (this.nightMode) {
                refreshTagLayout();
            }
        }
    }

    protected void refreshTagLayout() {
        if (this.tagLayout != null) {
            this.tagLayout.setBackgroundResource(
                    ThemeResolver.getResId(R.drawable.tag_layout_bg, this.nightMode));
            this.tagTitle.setTextColor(ThemeResolver.getColorStateList(this.context, R.color.tag_title, this.nightMode));
            this.tagDivider.setBackgroundResource(ThemeResolver.getResId(R.color.tag_divider, this.nightMode));
            
            ColorStateList color = ThemeResolver.getColorStateList(this.context, R.color.secondary_text, this.nightMode);
            this.tagText.setTextColor(color);
            
            int drawable = ThemeResolver.getResId(R.drawable.tag_text_icon, this.nightMode);
            this.tagText.setCompoundDrawablesWithIntrinsicBounds(
                    drawable, 0, 0, 0);
            drawable = ThemeResolver.getResId(R.drawable.tag_icon, this.nightMode);
            this.tagIcon.setImageResource(drawable);
        }
    }

    /**
     * Alternative to ensureThumbLayout that inflates a different stub into the same thumb fields
     * but sets neither thumbLayout nor extraLayout. Its guard is thumbLayoutView, so after either
     * thumb method has run this one does nothing.
     */
    protected void ensureThumbLayoutVariant() {
        if (this.thumbLayoutView == null) {
            this.thumbLayoutView = ((ViewStub) this.rootLayout.findViewById(R.id.thumb_variant_stub)).inflate();
            this.thumbOne = (AsyncImageView) this.thumbLayoutView.findViewById(R.id.thumb_one);
            this.thumbTwo = (AsyncImageView) this.thumbLayoutView.findViewById(R.id.thumb_two);
            this.thumbThree = (AsyncImageView) this.thumbLayoutView.findViewById(R.id.thumb_three);
            this.thumbs = new AsyncImageView[3];
            this.thumbs[0] = this.thumbOne;
            this.thumbs[1] = this.thumbTwo;
            this.thumbs[2] = this.thumbThree;

            for (AsyncImageView image : this.thumbs) {
                ViewGroup.LayoutParams params = image.getLayoutParams();
                params.width = this.imageWidth;
                params.height = this.imageHeight;
            }

            if (this.nightMode) {
                applyNightModeThumbs();
            }
        }
    }

    /**
     * Pads the four action views so the row's outer edges get a fixed 15 dp and every inner gap
     * gets 0.0427 of the screen width: the left digg has 15 dp on its left and the ratio on its
     * right, the right button the reverse.
     */
    protected void ensureActionLayout() {
        if (this.actionArea == null) {
            this.actionArea = (ViewGroup) ((ViewStub) this.rootLayout.findViewById(R.id.action_stub)).inflate();
            this.actionTop = (ViewGroup) this.actionArea.findViewById(R.id.action_top);
            this.actionIcon = (ImageView) this.actionTop.findViewById(R.id.action_icon);
            this.actionTitle = (TextView) this.actionTop.findViewById(R.id.action_title);
            
            this.actionLeftDigg = (DiggLayout) this.actionArea.findViewById(R.id.action_left_digg);
            this.actionRightDigg = (DiggLayout) this.actionArea.findViewById(R.id.action_right_digg);
            this.actionLeftButton = (DrawableButton) this.actionArea.findViewById(R.id.action_left_button);
            this.actionRightButton = (DrawableButton) this.actionArea.findViewById(R.id.action_right_button);

            int padding = ToastUtils.getScreenWidthRatio(this.context, 0.0427F);
            int offset = (int) ToastUtils.dip2Px(this.context, 15.0F);
            this.actionLeftDigg.setPadding(offset, 0, padding, 0);
            this.actionRightDigg.setPadding(padding, 0, padding, 0);
            this.actionLeftButton.setPadding(padding, 0, padding, 0);
            this.actionRightButton.setPadding(padding, 0, offset, 0);

            if (nightMode) {
                refreshActionLayout();
            }
        }
    }

    /**
     * The tip stub sits inside adFooterLayout, so ensureFooterLayout, and before it
     * ensureVideoLayout, must have run.
     */
    protected void ensureTipLayout() {
        if (this.tipArea == null) {
            this.tipArea = (ViewGroup) ((ViewStub) this.adFooterLayout.findViewById(R.id.tip_stub)).inflate();
            this.tipOne = (TextView) this.tipArea.findViewById(R.id.tip_one);
            this.tipTwo = (TextView) this.tipArea.findViewById(R.id.tip_two);
            this.tipThree = (TextView) this.tipArea.findViewById(R.id.tip_three);

            if (this.nightMode) {
                refreshTipLayout();
            }
        }
    }

    /**
     * Gives the tip area the mode's background and all three tips the common_text color.
     */
    protected void refreshTipLayout() {
        if (this.tipArea != null) {
            this.tipArea.setBackgroundResource(ThemeResolver.getResId(R.color.tip_bg, this.nightMode));
            int color = ThemeResolver.getColor(this.context, R.color.common_text, this.nightMode);
            this.tipOne.setTextColor(color);
            this.tipTwo.setTextColor(color);
            this.tipThree.setTextColor(color);
        }
    }

    /**
     * nightFilter grays actionIcon at night and clears it by day; both DrawableButtons share one
     * common_text state list.
     */
    protected void refreshActionLayout() {
        if (this.actionArea != null) {
            this.actionArea.setBackgroundResource(ThemeResolver.getResId(R.color.action_bar_bg, this.nightMode));
            this.actionIcon.setColorFilter(this.nightFilter);
            this.actionTitle.setTextColor(
                    ThemeResolver.getColorStateList(this.context, R.color.action_title, this.nightMode));

            ColorStateList stateList = ThemeResolver.getColorStateList(this.context, R.color.common_text, this.nightMode);

            this.actionLeftDigg.setNightMode(this.nightMode);
            this.actionRightDigg.setNightMode(this.nightMode);
            this.actionLeftButton.setIcon(ThemeResolver.getDrawable(this.context, R.drawable.action_text_icon, this.nightMode), true);
            this.actionRightButton.setIcon(ThemeResolver.getDrawable(this.context, R.drawable.action_more_icon, this.nightMode), true);
            this.actionLeftButton.setTextColor(stateList, true);
            this.actionRightButton.setTextColor(stateList, true);
        }
    }

    /**
     * A null view or a null listener is ignored, so this method cannot clear a listener.
     */
    public void setClickListenerSafe(View view, View.OnClickListener onClickListener) {
        if (view != null && onClickListener != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * Takes over another holder's view references rather than copies; both holders then drive the
     * same views. Groups and caches are shared, but per-type fields such as boxLayout, statLayout,
     * sideLayout, extraText, loadingContainer and userInfoLayout are not copied; those kept in a
     * CellViewCache come back on the next ensure call for their display type.
     */
    protected void copyViewsFrom(FeedCellHolder other) {
        rootLayout = other.rootLayout;
        parentLayout = other.parentLayout;
        headerDivider = other.headerDivider;
        dividerView = other.dividerView;
        titleText = other.titleText;
        infoLayout = other.infoLayout;
        cardInfoLayout = other.cardInfoLayout;
        bottomInfoLayout = other.bottomInfoLayout;
        newInfoLayout = other.newInfoLayout;
        cardLayout = other.cardLayout;
        cardTitle = other.cardTitle;
        cardSubtitle = other.cardSubtitle;
        cardImage = other.cardImage;
        cardButton = other.cardButton;
        videoBottomLayout = other.videoBottomLayout;
        cardLeftLayout = other.cardLeftLayout;
        cardRightLayout = other.cardRightLayout;
        bottomBar = other.bottomBar;
        bottomTitle = other.bottomTitle;
        bottomSubtitle = other.bottomSubtitle;
        bottomDivider = other.bottomDivider;
        videoCard = other.videoCard;
        videoImage = other.videoImage;
        videoPlayIcon = other.videoPlayIcon;
        videoGrayArea = other.videoGrayArea;
        videoButton = other.videoButton;
        videoAdButton = other.videoAdButton;
        thumbLayoutView = other.thumbLayoutView;
        thumbOne = other.thumbOne;
        thumbTwo = other.thumbTwo;
        thumbThree = other.thumbThree;
        thumbs = other.thumbs;
        topLayout = other.topLayout;
        secondaryLayout = other.secondaryLayout;
        nameText = other.nameText;
        avatarView = other.avatarView;
        avatarContainer = other.avatarContainer;
        avatarName = other.avatarName;
        footerLayout = other.footerLayout;
        bottomArea = other.bottomArea;
        sourceLayout = other.sourceLayout;
        thumbLayout = other.thumbLayout;
        firstCache = other.firstCache;
        secondCache = other.secondCache;
        thirdCache = other.thirdCache;
        extraLayout = other.extraLayout;
        loadingDivider = other.loadingDivider;
        loadingIcon = other.loadingIcon;
        adFooterLayout = other.adFooterLayout;
        adFooterButton = other.adFooterButton;
        adFooterIcon = other.adFooterIcon;
        adFooterSubtitle = other.adFooterSubtitle;
        adFooterTitle = other.adFooterTitle;
        adFooterDividerTop = other.adFooterDividerTop;
        adFooterDividerBottom = other.adFooterDividerBottom;
        adFooterAdButton = other.adFooterAdButton;
        bottomHolder = other.bottomHolder;
        gridImages = other.gridImages;
        groupLayout = other.groupLayout;
        groupTitle = other.groupTitle;
        diggLeftLayout = other.diggLeftLayout;
        diggRightLayout = other.diggRightLayout;
        diggLabel = other.diggLabel;
        diggLabelIcon = other.diggLabelIcon;
        extraTitle = other.extraTitle;
        extraSubtitle = other.extraSubtitle;
        extraTag = other.extraTag;
        extraButton = other.extraButton;
        slideDiggLayout = other.slideDiggLayout;
        extraView = other.extraView;
        diggArea = other.diggArea;
        diggMiddle = other.diggMiddle;
        diggIcon = other.diggIcon;
        diggCount = other.diggCount;
        diggLeft = other.diggLeft;
        diggRight = other.diggRight;
        diggText = other.diggText;
        diggRightText = other.diggRightText;
        diggDivider = other.diggDivider;
        diggRightIcon = other.diggRightIcon;
        actionArea = other.actionArea;
        actionTop = other.actionTop;
        actionIcon = other.actionIcon;
        actionTitle = other.actionTitle;
        actionLeftDigg = other.actionLeftDigg;
        actionRightDigg = other.actionRightDigg;
        actionLeftButton = other.actionLeftButton;
        actionRightButton = other.actionRightButton;
        tipArea = other.tipArea;
        tipOne = other.tipOne;
        tipTwo = other.tipTwo;
        tipThree = other.tipThree;
        headerLayout = other.headerLayout;
        headerImage = other.headerImage;
        headerText = other.headerText;
        headerSubText = other.headerSubText;
        tagLayout = other.tagLayout;
        tagTitle = other.tagTitle;
        tagDivider = other.tagDivider;
        tagText = other.tagText;
        tagIcon = other.tagIcon;
    }

    /**
     * Picks one label for the info line unless the cell is custom styled: stickLabel when
     * stickStyle is positive and stickLabel non-empty, else adLabel, else label. Example:
     * stickStyle 0 with empty adLabel uses label; stickStyle 2 with an empty stickLabel falls back
     * to adLabel.
     */
    protected void fillSourceInfo(InfoLayout.Builder builder) {
        String source = null;
        if (!this.article.isCustomStyle()) {
            if (this.article.stickStyle <= 0 || StringUtils.isEmpty(this.article.stickLabel)) {
                if (!StringUtils.isEmpty(this.article.adLabel)) {
                    source = this.article.adLabel;
                } else if (!StringUtils.isEmpty(this.article.label)) {
                    source = this.article.label;
                }
            } else {
                source = this.article.stickLabel;
            }

            if (!StringUtils.isEmpty(source)) {
                int style = this.article.labelStyle;
                // 0x20 is OR'd in, so flags already set by other fill methods survive; the label's
                // style travels with it.
                builder.flags |= 0x20;
                builder.label = source;
                builder.labelStyle = style;
            }
        }
    }

    /**
     * A null cell is ignored and leaves any earlier binding in place.
     */
    public void bindArticle(CellRef cell, int position) {
        if (cell != null) {
            // A holder still bound from an earlier cell is unbound first, so the pre-draw listener
            // is never registered twice.
            if (this.bound) {
                Logger.e("status dirty ! This should not occur !");
                onRefreshRequested();
            }

            this.bound = true;
            // article must be set before refreshNightMode, which reads its layout.
            this.article = cell;
            this.position = position;

            // refreshNightMode recolors only on a theme change; applyArticleState then syncs
            // nightMode and nightFilter with the setting again.
            refreshNightMode();
            applyArticleState();
            applyTextSizes();

            // Needs parentLayout from findViews; onRefreshRequested removes this same listener.
            this.parentLayout.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
        }
    }

    /**
     * Resolves the box views for a display type: 1 uses footerLayout, 2 bottomArea, 3 and 4
     * extraLayout. The first call for a group inflates its box stub and stores the views in that
     * group's cache; later calls find no stub and reload them from the cache. Other types, or a
     * group not yet inflated, leave the box fields as the previous call set them.
     */
    protected void applyCacheStyle(boolean checkExistingViews, int displayType) {
        ViewGroup group = null;
        CellViewCache cache = null;

        switch (displayType) {
            case 1:
                group = footerLayout;
                cache = firstCache;
                break;
            case 2:
                group = bottomArea;
                cache = secondCache;
                break;
            case 3:
            case 4:
                group = extraLayout;
                cache = thirdCache;
                break;
        }

        if (group != null && cache != null) {
            ViewStub viewStub = (ViewStub) group.findViewById(R.id.box_stub);
            if (viewStub != null) {
                boxLayout = (ViewGroup) viewStub.inflate();
                boxTitle = (TextView) boxLayout.findViewById(R.id.box_title);
                boxSubtitle = (TextView) boxLayout.findViewById(R.id.box_subtitle);
                cache.boxLayout = boxLayout;
                cache.boxTitle = boxTitle;
                cache.boxSubtitle = boxSubtitle;
            } else {
                boxLayout = cache.boxLayout;
                boxTitle = cache.boxTitle;
                boxSubtitle = cache.boxSubtitle;
            }

            // checkExistingViews also resolves the stat views, and refreshExtraColors at the end
            // then restyles their progress bar.
            if (checkExistingViews) {
                ensureStatsViews(displayType);
            }

            if (boxLayout != null) {
                switch (displayType) {
                    // Type 1 gets smaller text (15 and 12 sp); type 2 keeps the layout's sizes;
                    // types 3 and 4 turn the whole group into a gray inset box with 17 sp texts.
                    case 1:
                        boxTitle.setTextSize(15.0f);
                        boxSubtitle.setTextSize(12.0f);
                        break;
                    case 3:
                    case 4:
                        group.setBackgroundColor(ThemeResolver.getColor(this.context, R.color.gray_area_bg, this.nightMode));
                        // Params are rebuilt on every call with MATCH_PARENT width, WRAP_CONTENT
                        // height and the box margins, replacing whatever margins the group had.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(
                                this.context.getResources().getDimensionPixelOffset(R.dimen.box_margin_left),
                                this.context.getResources().getDimensionPixelOffset(R.dimen.box_margin_top),
                                this.context.getResources().getDimensionPixelOffset(R.dimen.box_margin_right),
                                this.context.getResources().getDimensionPixelOffset(R.dimen.box_margin_bottom)
                        );
                        group.setLayoutParams(params);
                        group.setPadding(
                                this.context.getResources().getDimensionPixelOffset(R.dimen.box_padding_left),
                                this.context.getResources().getDimensionPixelOffset(R.dimen.box_padding_top),
                                this.context.getResources().getDimensionPixelOffset(R.dimen.box_padding_right),
                                this.context.getResources().getDimensionPixelOffset(R.dimen.box_padding_bottom)
                        );
                        // Only the title gets an explicit color here; the subtitle's color comes
                        // from refreshExtraColors at the end.
                        boxTitle.setTextColor(ThemeResolver.getColor(this.context, R.color.common_text, this.nightMode));
                        boxTitle.setTextSize(17.0f);
                        boxSubtitle.setTextSize(17.0f);
                        break;
                }
            }
        }
        // Runs even when no box was resolved; it does nothing while boxLayout is null.
        refreshExtraColors(checkExistingViews);
    }

    /**
     * Inflates the header once; headerText is drawn with fake bold on its paint.
     */
    protected void ensureHeaderLayout() {
        if (this.headerLayout == null) {
            this.headerLayout = (LinearLayout) ((ViewStub) this.rootLayout.findViewById(R.id.header_stub)).inflate();

            this.headerImage = (ForeGroundImageView) this.headerLayout.findViewById(R.id.header_image);
            this.headerText = (TextView) this.headerLayout.findViewById(R.id.header_text);
            this.headerText.getPaint().setFakeBoldText(true);
            this.headerSubText = (TextView) this.headerLayout.findViewById(R.id.header_subtext);

            if (this.nightMode) {
                refreshHeaderLayout();
            }
        }
    }

    /**
     * Sets the header image background, foreground and nightFilter, and the colors of both header
     * texts, for the current mode.
     */
    protected void refreshHeaderLayout() {
        if (this.headerLayout != null) {
            this.headerImage.setBackgroundResource(ThemeResolver.getResId(R.drawable.header_image_bg, this.nightMode));
            Drawable d = ThemeResolver.getDrawable(
                    this.context, R.drawable.header_image_foreground, this.nightMode);
            this.headerImage.setForeGroundDrawable(d);
            this.headerImage.setColorFilter(this.nightFilter);
            
            int drawable = ThemeResolver.getResId(R.drawable.header_text_bg, this.nightMode);
            this.headerText.setBackgroundResource(drawable);
            int color = ThemeResolver.getColor(this.context, R.color.header_text, this.nightMode);
            this.headerText.setTextColor(color);
            color = ThemeResolver.getColor(this.context, R.color.common_text, this.nightMode);
            this.headerSubText.setTextColor(color);
        }
    }

    /**
     * Needs a bound cell, displayMode 0 and bit 0x80 of cellFlag. Example: cellFlag 0x81 gives
     * true, 0x01 false, and any displayMode other than 0 gives false.
     */
    protected boolean isCardVisible() {
        return this.article != null &&
                this.displayMode == 0 &&
                (this.article.cellFlag & 0x80) == 128;
    }

    /**
     * Same group and cache lookup as applyCacheStyle, here for the single extraText view. Type 1
     * sets 15 sp; types 3 and 4 box the group as applyCacheStyle does. The closing
     * refreshLoadingStyle colors extraText and the loading bar.
     */
    protected void ensureExtraTextView(int displayType) {
        ViewGroup group = null;
        CellViewCache cache = null;

        switch (displayType) {
            case 1:
                group = footerLayout;
                cache = firstCache;
                break;
            case 2:
                group = bottomArea;
                cache = secondCache;
                break;
            case 3:
            case 4:
                group = extraLayout;
                cache = thirdCache;
                break;
        }

        if (group != null && cache != null) {
            ViewStub viewStub = (ViewStub) group.findViewById(R.id.extra_text_stub);
            if (viewStub != null) {
                // The stub inflates straight into a TextView, which becomes this group's
                // extraText.
                extraText = (TextView) viewStub.inflate();
                cache.extraText = extraText;
            } else {
                extraText = cache.extraText;
            }

            if (extraText != null) {
                switch (displayType) {
                    case 1:
                        extraText.setTextSize(15.0f);
                        break;
                    case 3:
                    case 4:
                        group.setBackgroundColor(ThemeResolver.getColor(this.context, R.color.gray_area_bg, this.nightMode));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(
                                this.context.getResources().getDimensionPixelOffset(R.dimen.box_margin_left),
                                this.context.getResources().getDimensionPixelOffset(R.dimen.box_margin_top),
                                this.context.getResources().getDimensionPixelOffset(R.dimen.box_margin_right),
                                this.context.getResources().getDimensionPixelOffset(R.dimen.box_margin_bottom)
                        );
                        group.setLayoutParams(params);
                        group.setPadding(
                                this.context.getResources().getDimensionPixelOffset(R.dimen.box_padding_left),
                                this.context.getResources().getDimensionPixelOffset(R.dimen.box_padding_top),
                                this.context.getResources().getDimensionPixelOffset(R.dimen.box_padding_right),
                                this.context.getResources().getDimensionPixelOffset(R.dimen.box_padding_bottom)
                        );
                        extraText.setTextColor(ThemeResolver.getColor(this.context, R.color.common_text, this.nightMode));
                        extraText.setTextSize(17.0f);
                        break;
                }
            }
        }
        refreshLoadingStyle();
    }

    /**
     * Binds a freshly inflated feed_cell (findViews); the list calls it once per new row view.
     */
    public void bindViews(View view) {
        findViews(view);
    }

    @Override
    public FeedAdapterCallback getAdapterCallback() {
        return cellData;
    }

    @Override
    public int getBindPosition() {
        return position;
    }

    /**
     * Resolves the views every row has, with no null checks, so the inflated row must contain all
     * of them. It must run before any ensure method, since each inflates from rootLayout, and
     * before the card or source info layouts are set up, since they reuse commonTypeface.
     */
    public void findViews(View view) {
        rootLayout = (DuplicatePressedRelativeLayout) view.findViewById(R.id.root_layout);
        parentLayout = (ViewGroup) view.findViewById(R.id.parent_layout);
        dividerView = (ImageView) view.findViewById(R.id.divider);
        titleText = (TextView) view.findViewById(R.id.title);
        FeedCellStyleConfig.applyTextColor(titleText, null);
        commonTypeface = titleText.getTypeface();
        headerDivider = view.findViewById(R.id.header_divider);
        infoLayout = (InfoLayout) view.findViewById(R.id.main_info_layout);
        infoLayout.setSourceIconHeight(sourceIconHeight);
        infoLayout.setSourceIconMaxWidth(sourceIconMaxWidth);
        infoLayout.setCommonTxtPaintTypeFace(commonTypeface);
        // Clears any long-click listener the root carried.
        rootLayout.setOnLongClickListener(null);
    }

    /**
     * nightMode is taken over with the views, so the next bind recolors only if the setting
     * differs from the theme those shared views already carry.
     */
    public void copyStateFrom(FeedCellHolder other) {
        nightMode = other.nightMode;
        copyViewsFrom(other);
    }

    /**
     * A source icon takes precedence over any text label: it sets flag 0x10 with the icon;
     * otherwise fillSourceInfo may add flag 0x20 with a label.
     */
    protected void fillLabelInfo(InfoLayout.Builder builder) {
        if (this.article.sourceIcon != null) {
            builder.flags |= 0x10;
            builder.sourceIcon = this.article.sourceIcon;
        } else {
            fillSourceInfo(builder);
        }
    }

    /**
     * Same group lookup as applyCacheStyle for the stat title, subtitle and progress bar. The stub
     * is inflated by the first call for a group; later calls copy the views back from the cache.
     * Unlike the other lookups it recolors nothing.
     */
    protected void ensureStatsViews(int displayType) {
        ViewGroup group = null;
        CellViewCache cache = null;

        switch (displayType) {
            case 1:
                group = this.footerLayout;
                cache = this.firstCache;
                break;
            case 2:
                group = this.bottomArea;
                cache = this.secondCache;
                break;
            case 3:
            case 4:
                group = this.extraLayout;
                cache = this.thirdCache;
                break;
        }

        if (group != null && cache != null) {
            ViewStub viewStub = (ViewStub) group.findViewById(R.id.stat_stub);
            if (viewStub != null) {
                this.statLayout = (ViewGroup) viewStub.inflate();
                this.statTitle = (TextView) this.statLayout.findViewById(R.id.stat_title);
                this.statSubtitle = (TextView) this.statLayout.findViewById(R.id.stat_subtitle);
                this.statProgress = (ProgressBar) this.statLayout.findViewById(R.id.stat_progress);
                
                cache.statLayout = this.statLayout;
                cache.statTitle = this.statTitle;
                cache.statSubtitle = this.statSubtitle;
                cache.statProgress = this.statProgress;
            } else {
                this.statLayout = cache.statLayout;
                this.statTitle = cache.statTitle;
                this.statSubtitle = cache.statSubtitle;
                this.statProgress = cache.statProgress;
            }
        }
    }

    /**
     * Only types 1 and 2 have side views; any other type just recolors whatever sideLayout already
     * holds. Once a stub is gone, the side fields are reloaded from the cache kept for that group.
     */
    protected void ensureTagViews(int displayType) {
        ViewGroup group = null;
        CellViewCache cache = null;
        switch (displayType) {
            case 1:
                group = this.footerLayout;
                cache = this.firstCache;
                break;
            
            case 2:
                group = this.bottomArea;
                cache = this.secondCache;
                break;
        }

        if (group != null && cache != null) {
            ViewStub viewStub = (ViewStub) group.findViewById(R.id.side_stub);
            if (viewStub != null) {
                this.sideLayout = (ViewGroup) viewStub.inflate();
                this.sideTitle = (TextView) this.sideLayout.findViewById(R.id.side_title);
                this.sideTitle2 = (TextView) this.sideLayout.findViewById(R.id.side_title2);
                this.sideSubtitle2 = (TextView) this.sideLayout.findViewById(R.id.side_subtitle2);
                this.sideSubtitle = (TextView) this.sideLayout.findViewById(R.id.side_subtitle);
                cache.sideLayout = this.sideLayout;
                cache.sideTitle = this.sideTitle;
                cache.sideTitle2 = this.sideTitle2;
                cache.sideSubtitle2 = this.sideSubtitle2;
                cache.sideSubtitle = this.sideSubtitle;
            } else {
                this.sideLayout = cache.sideLayout;
                this.sideTitle = cache.sideTitle;
                this.sideTitle2 = cache.sideTitle2;
                this.sideSubtitle2 = cache.sideSubtitle2;
                this.sideSubtitle = cache.sideSubtitle;
            }
        }
        refreshTagColor();
    }

    /**
     * Loading views are plain children of the group, found by id rather than through a stub. The
     * cache is filled on the first call that finds loadingContainer; if a group has none, the
     * cache stays empty, the lookup repeats on every call and the fields end up null.
     */
    protected void ensureLoadingViews(int displayType) {
        ViewGroup group = null;
        CellViewCache cache = null;
        switch (displayType) {
            case 1:
                group = this.footerLayout;
                cache = this.firstCache;
                break;
            
            case 2:
                group = this.bottomArea;
                cache = this.secondCache;
                break;
            
            case 3:
            case 4:
                group = this.extraLayout;
                cache = this.thirdCache;
                break;
        }

        if (group != null && cache != null) {
            if (cache.loadingContainer == null) {
                this.loadingContainer = (RelativeLayout) group.findViewById(R.id.loading_container);
                this.loadingText = (TextView) group.findViewById(R.id.loading_text);
                this.loadingIcon = (ImageView) group.findViewById(R.id.loading_icon);
                this.loadingBar = (ProgressBar) group.findViewById(R.id.loading_bar);
                this.loadingDivider = group.findViewById(R.id.loading_divider);
                cache.loadingContainer = this.loadingContainer;
                cache.loadingText = this.loadingText;
                cache.loadingIcon = this.loadingIcon;
                cache.loadingBar = this.loadingBar;
                cache.loadingDivider = this.loadingDivider;
            } else {
                this.loadingContainer = cache.loadingContainer;
                this.loadingText = cache.loadingText;
                this.loadingIcon = cache.loadingIcon;
                this.loadingBar = cache.loadingBar;
                this.loadingDivider = cache.loadingDivider;
            }
        }
        refreshLoadingColors();
    }

    /**
     * Modes 1, 2 and 3 never get flag 0x40; mode 0 or any other value gets it when cellStyle is 1
     * or 3.
     */
    protected void fillNoticeFlag(InfoLayout.Builder builder) {
        switch (this.displayMode) {
            case 1:
            case 2:
            case 3:
                break;
            default:
                if (isListOrGridStyle()) {
                    builder.flags |= 0x40;
                }
                break;
        }
    }

    /**
     * includeProgress also restyles the progress views. Nothing happens until box views have been resolved.
     */
    protected void refreshExtraColors(boolean includeProgress) {
        if (this.boxLayout != null) {
            int res = ThemeResolver.getColor(this.context, R.color.common_text,
                    this.nightMode);
            this.boxTitle.setTextColor(res);
            res = ThemeResolver.getColor(this.context, R.color.box_subtitle,
                    this.nightMode);
            this.boxSubtitle.setTextColor(res);
            if (includeProgress) {
                refreshProgressStyle();
            }
        }
    }

    /**
     * Only cells that show an abstract get a time. behotTime is multiplied by 1000L, turning
     * seconds into milliseconds in long arithmetic so large values do not overflow int; for
     * example 90 becomes 90000.
     */
    protected void fillTimeInfo(InfoLayout.Builder builder) {
        if (this.article.showAbstract()) {
            builder.flags |= 8;
            builder.timeText = this.timeFormatter.formatTime(this.article.behotTime * 1000L);
        }
    }

    /**
     * An enabled cell hides the divider: layout-four cells use INVISIBLE, which keeps its space,
     * other layouts GONE, which removes it; a disabled cell shows it.
     */
    protected void applyArticleState() {
        int visibility = View.VISIBLE;
        if (this.article.isLayoutFour()) {
            if (this.article.enabled) {
                visibility = View.INVISIBLE;
            }
            this.dividerView.setVisibility(visibility);
        } else {
            if (this.article.enabled) {
                visibility = View.GONE;
            }
            this.dividerView.setVisibility(visibility);
        }

        // Re-reads the night setting on every bind so nightMode and nightFilter match it
        // afterwards.
        this.nightMode = this.appSettings.isSystemDialogEnabled();
        this.nightFilter = this.nightMode ? MediaUtils.getGrayColorFilter() : null;
    }

    /**
     * Colors extraText and swaps the loading bar's progress drawable for the current mode; each is
     * skipped while null.
     */
    protected void refreshLoadingStyle() {
        if (this.extraText != null) {
            int res = ThemeResolver.getColor(this.context, R.color.common_text,
                    this.nightMode);
            this.extraText.setTextColor(res);
        }
        if (this.loadingBar != null) {
            Drawable d = this.resources.getDrawable(
                    ThemeResolver.getResId(R.drawable.loading_progress, this.nightMode));
            this.loadingBar.setProgressDrawable(d);
            Rect bounds = this.loadingBar.getProgressDrawable().getBounds();
            this.loadingBar.getProgressDrawable().setBounds(bounds);
        }
    }

    /**
     * The container must exist; each child is then checked on its own because a group may lack
     * some of them.
     */
    protected void refreshLoadingColors() {
        if (this.loadingContainer != null) {
            this.loadingContainer.setBackgroundResource(
                    ThemeResolver.getResId(R.drawable.loading_container_bg, this.nightMode));
            if (this.loadingText != null) {
                this.loadingText.setTextColor(
                        resources.getColorStateList(ThemeResolver.getResId(R.color.loading_text, this.nightMode)));
            }
            if (this.loadingDivider != null) {
                this.loadingDivider.setBackgroundResource(
                        ThemeResolver.getResId(R.color.line_divider, this.nightMode));
            }
            if (this.loadingIcon != null) {
                this.loadingIcon.setImageResource(
                        ThemeResolver.getResId(R.drawable.loading_icon, this.nightMode));
            }
        }
    }

    /**
     * The card's info layout is set up like infoLayout in findViews and uses commonTypeface, so
     * findViews must have run first.
     */
    protected void ensureCardLayout() {
        if (this.cardLayout == null) {
            this.cardLayout = (ViewGroup) ((ViewStub) this.rootLayout.findViewById(R.id.card_stub)).inflate();
            this.cardTitle = (TextView) this.cardLayout.findViewById(R.id.card_title);
            FeedCellStyleConfig.applyTextColor(this.cardTitle, null);
            this.cardLeftLayout = (ViewGroup) this.cardLayout.findViewById(R.id.card_left);
            this.cardRightLayout = (ViewGroup) this.cardLayout.findViewById(R.id.card_right);
            this.cardImage = (AsyncImageView) this.cardLayout.findViewById(R.id.card_image);
            this.cardButton = (DrawableButton) this.cardLayout.findViewById(R.id.card_button);
            this.cardSubtitle = (TextView) this.cardLayout.findViewById(R.id.card_subtitle);
            this.cardButton.setContentGravity(17, false);

            this.cardInfoLayout = (InfoLayout) this.cardLayout.findViewById(R.id.cell_info_layout);
            this.cardInfoLayout.setSourceIconHeight(sourceIconHeight);
            this.cardInfoLayout.setSourceIconMaxWidth(sourceIconMaxWidth);
            this.cardInfoLayout.setCommonTxtPaintTypeFace(commonTypeface);
            this.cardInfoLayout.sourceView.setId(R.id.info_source);

            if (this.nightMode) {
                applyNightModeCard();
            }
        }
    }

    /**
     * Unbinds the holder: clears bound, removes the pre-draw listener added in bindArticle and
     * drops any touch delegate on parentLayout. bindArticle calls it on a holder still bound, and
     * the list reaches it through FeedRefreshListener.
     */
    @Override
    public void onRefreshRequested() {
        this.bound = false;
        this.parentLayout.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
        this.parentLayout.setTouchDelegate(null);
    }

    /**
     * videoImage exists whenever ensureTopLayout inflated the top layout, since it inflates the
     * video card first, but it is still checked.
     */
    protected final void refreshTopLayout() {
        if (this.topLayout != null) {
            if (this.videoImage != null) {
                this.videoImage.setColorFilter(this.nightFilter);
            }
            ToastUtils.setViewBackground(this.topLayout, ThemeResolver.getResId(R.drawable.top_layout_bg,
                    this.nightMode));
            refreshAllStyles();
        }
    }

    /**
     * Source and secondary layouts theme the same avatar and name fields; whichever ensure method
     * ran last decides which views those are.
     */
    protected final void refreshSourceLayout() {
        if (this.sourceLayout != null) {
            avatarView.setColorFilter(nightFilter);
            FeedCellStyleConfig.applyTextColor(nameText, resources.getColorStateList(ThemeResolver.getResId(R.color.item_title, nightMode)));
            refreshAllStyles();
        }
    }

    /**
     * Same theming as refreshSourceLayout, run when the secondary layout exists.
     */
    protected void refreshSecondaryLayout() {
        if (this.secondaryLayout != null) {
            avatarView.setColorFilter(nightFilter);
            FeedCellStyleConfig.applyTextColor(nameText, resources.getColorStateList(ThemeResolver.getResId(R.color.item_title, nightMode)));
            refreshAllStyles();
        }
    }

    /**
     * Recolors whatever per-group views the fields currently point to: extraText and loading bar,
     * box views with progress, side views, then the loading container. Each step checks its own
     * view, so it does nothing for views not yet resolved.
     */
    protected void refreshAllStyles() {
        refreshLoadingStyle();
        refreshExtraColors(true);
        refreshTagColor();
        refreshLoadingColors();
    }

    protected final void refreshBottomHolder() {
        if (this.bottomHolder != null) {
            this.bottomHolder.applyNightMode(this.context, this.nightMode);
        }
    }

    /**
     * A font size mode outside 0 to 3 falls back to 0 (for example 5 reads index 0), so only
     * indexes 0 to 3 are read. Layout-four cells take the title size from fontSizeTable3 instead
     * of fontSizeTable1.
     */
    protected void applyTextSizes() {
        int textSize;
        int mode = this.appSettings.getFontSizeMode();
        if (mode < 0 || mode > 3) {
            mode = 0;
        }

        textSize = ApiUrls.fontSizeTable1[mode];
        if(article.isLayoutFour()){
            textSize = ApiUrls.fontSizeTable3[mode];
        }

        // The title size goes to all four title-like views, including stub views that may not be
        // inflated yet.
        FeedCellStyleConfig.applyTextSize(this.titleText, textSize);
        FeedCellStyleConfig.applyTextSize(this.cardTitle, textSize);
        FeedCellStyleConfig.applyTextSize(this.nameText, textSize);
        FeedCellStyleConfig.applyTextSize(this.groupTitle, textSize);

        if (this.bottomTitle != null) {
            this.bottomTitle.setTextSize(ApiUrls.fontSizeTable4[mode]);
        }

        if (this.bottomSubtitle != null) {
            this.bottomSubtitle.setTextSize(ApiUrls.fontSizeTable12[mode]);
        }
    }

    /**
     * Static holder for the footer row inflated by ensureBottomHolder: digg buttons, a click area,
     * dividers, a title, and a container of tag TextViews that are pooled across all footers.
     */
    public static class CellFooterHolder {
        public ViewGroup root;
        public DiggLayout leftDigg;
        public DiggLayout rightDigg;
        public ImageView tagIcon;
        public TextView tagText;
        public LinearLayout tagContainer;
        public ArrayList<TextView> tagViews = new ArrayList<TextView>(0);
        public ViewGroup clickArea;
        public View dividerBottom;
        public View dividerTop;
        public TextView titleText;
        public ViewGroup spacerLayout;

        /**
         * One pool shared by every footer: recycleTags fills it and obtainTitleView draws from it.
         */
        private static final ObjectPool<TextView> recycledTextViews = new ObjectPool<>();

        /**
         * Reuses a pooled view when there is one, otherwise builds a 12 sp, at most three-line,
         * end-ellipsized view from the application context. Either way the text color is set from
         * the current night setting, since a pooled view may still carry the previous theme.
         */
        public static TextView obtainTitleView(Context context) {
            TextView titleView = recycledTextViews.acquire();
            if (titleView == null) {
                titleView = new TextView(context.getApplicationContext());
                titleView.setTextSize(12.0f);
                titleView.setLineSpacing(ToastUtils.dip2Px(context, 5.0f), 1.0f);
                titleView.setMaxLines(3);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setTextColor(ThemeResolver.getColorStateList(context, R.color.common_text, AppData.getInstance().isSystemDialogEnabled()));
                LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleView.setLayoutParams(viewParams);
            } else {
                titleView.setTextColor(ThemeResolver.getColorStateList(context, R.color.common_text, AppData.getInstance().isSystemDialogEnabled()));
            }

            return titleView;
        }

        /**
         * Removes children from last to first so each removeViewAt index stays valid, and releases
         * each to the pool. Every child is cast to TextView, so the container must hold only
         * those. tagViews is cleared only when the container had children.
         */
        public static void recycleTags(CellFooterHolder holder) {
            int tagCount = holder.tagContainer.getChildCount();
            if (tagCount > 0) {
                for (int i = tagCount - 1; i >= 0; i--) {
                    TextView tagView = (TextView) holder.tagContainer.getChildAt(i);
                    holder.tagContainer.removeViewAt(i);
                    recycledTextViews.release(tagView);
                }
                holder.tagViews.clear();
            }
        }

        /**
         * Resets the footer for reuse: listeners off, both dividers visible, tags recycled into
         * the pool. Needs the views from bindViews.
         */
        public void clearListeners() {
            leftDigg.setOnClickListener(null);
            clickArea.setOnClickListener(null);
            tagIcon.setOnClickListener(null);
            rightDigg.setOnClickListener(null);
            dividerBottom.setVisibility(View.VISIBLE);
            dividerTop.setVisibility(View.VISIBLE);
            recycleTags(this);
        }

        /**
         * Recolors background, title, dividers, digg buttons, tag text with its icon, and the more
         * icon for the given mode.
         */
        public void applyNightMode(Context context, boolean nightMode) {
            int color = ThemeResolver.getColor(context, R.color.action_bar_bg, nightMode);
            this.root.setBackgroundColor(color);

            FeedCellStyleConfig.applyTextColor(this.titleText, context.getResources().getColorStateList(
                    ThemeResolver.getResId(R.color.item_title, nightMode)));
            this.dividerTop.setBackgroundColor(ThemeResolver.getColor(context, R.color.footer_divider_top, nightMode));
            this.dividerBottom.setBackgroundColor(ThemeResolver.getColor(context, R.color.footer_divider_bottom, nightMode));

            ThemeResolver.getResId(R.drawable.footer_action_bg, nightMode);

            DiggLayout item = this.leftDigg;
            item.setNightMode(nightMode);
            item = this.rightDigg;
            item.setNightMode(nightMode);

            ThemeResolver.getResId(R.drawable.footer_action_bg_plain, nightMode);
            
            int drawable = ThemeResolver.getResId(R.drawable.action_text_icon, nightMode);
            this.tagText.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
            
            drawable = ThemeResolver.getResId(R.color.action_text, nightMode);
            this.tagText.setTextColor(context.getResources().getColorStateList(
                    drawable));
            
            drawable = ThemeResolver.getResId(R.drawable.footer_more_icon, nightMode);
            this.tagIcon.setImageResource(drawable);
        }

        /**
         * Resolves the footer views from the inflated stub; both digg buttons get getDiggWidth,
         * matching the slide digg bar.
         */
        public void bindViews(View view) {
            this.root = (ViewGroup) view;
            this.titleText = (TextView) view.findViewById(R.id.footer_title);
            this.spacerLayout = (ViewGroup) view.findViewById(R.id.footer_spacer);
            this.leftDigg = (DiggLayout) view.findViewById(R.id.footer_left_digg);
            this.rightDigg = (DiggLayout) view.findViewById(R.id.footer_right_digg);

            int width = ToastUtils.getDiggWidth(view.getContext());
            this.leftDigg.getLayoutParams().width = width;
            this.rightDigg.getLayoutParams().width = width;

            this.clickArea = (ViewGroup) view.findViewById(R.id.footer_click_area);
            this.tagText = (TextView) view.findViewById(R.id.footer_tag_text);
            this.tagIcon = (ImageView) view.findViewById(R.id.footer_tag_icon);
            this.dividerTop = view.findViewById(R.id.footer_divider_top);
            this.dividerBottom = view.findViewById(R.id.footer_divider_bottom);
            this.tagContainer = (LinearLayout) view.findViewById(R.id.footer_tag_container);
        }
    }

    /**
     * Inner class, so each instance keeps a reference to its holder. There is one per group,
     * remembering the views inflated from that group's stubs: the ensure methods treat a missing
     * stub as already inflated and read these fields instead.
     */
    public class CellViewCache {
        public RelativeLayout loadingContainer;
        public ImageView loadingIcon;
        public TextView loadingText;
        public ProgressBar loadingBar;
        public View loadingDivider;

        public TextView extraText;
        public ViewGroup boxLayout;
        public TextView boxTitle;
        public TextView boxSubtitle;

        public ViewGroup statLayout;
        public TextView statTitle;
        public TextView statSubtitle;
        public ProgressBar statProgress;

        public ViewGroup sideLayout;
        public TextView sideTitle;
        public TextView sideSubtitle;
        public TextView sideTitle2;
        public TextView sideSubtitle2;
    }
}
