/*
 * Binds one article's video detail header and keeps it current. It covers the title, the
 * expandable summary with publish date, the view count, digg and bury counts, the media account
 * row with its subscribe state, an optional partner banner, the names of commenting users and a
 * separate top info block. The constructor looks up the header views and registers with
 * SubscribeManager, so later subscribe changes come back through onSubscribeChanged. bindView must
 * supply the top block before bindArticle is called with a non-null article, because bindTopInfo
 * uses those views directly. Click and press handling is given to VideoControlClickListener and
 * PressAlphaTouchListener, which both receive this header; the bound article, account, callback
 * and night mode flag are shared state read across the methods.
 */
package com.ss.android.article.base.feature.detail2.video.controls;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.action.ActionListener;
import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.ad.open.AdModel;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail.model.ExternalLinkInfo;
import com.ss.android.article.base.feature.detail2.config.DetailViewStyler;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.MediaAccount;
import com.ss.android.article.base.feature.subscribe.entry.SubscribeManager;
import com.ss.android.article.common.share.entry.EntryItem;
import com.ss.android.article.base.feature.subscribe.model.SubscribeResult;
import com.ss.android.article.base.feature.video.ThirdVideoPartnerData;
import com.ss.android.article.base.imageutil.FeedStrings;
import com.ss.android.article.base.imageutil.ImageHelper;
import com.ss.android.article.base.imageutil.link.LinkClickSpan;
import com.ss.android.article.base.imageutil.link.TextLinkMovement;
import com.ss.android.article.base.ui.DiggLayout;
import com.ss.android.article.base.ui.DrawableButton;
import com.ss.android.article.base.ui.MarginDrawableSpan;
import com.ss.android.article.base.ui.ScaleBadgeImageView;
import com.ss.android.article.common.LazyValue;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.app.LifecycleUtils;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.ImageLoader;
import com.ss.android.image.loader.ImageLoader2;
import com.ss.android.model.BaseItem;
import com.ss.android.model.digg.DiggInfo;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.res.R;
import com.ss.android.theme.ThemeResolver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class VideoDetailHeader implements LinkClickSpan.Listener, SubscribeManager.SubscribeCallback {
    public View itemView;
    public ImageView avatarImage;
    public AsyncImageView bannerImage;
    private ImageView verifiedIcon;
    public TextView  subscribeText;
    public TextView nameText;
    public TextView titleText;
    public TextView summaryText;
    public ImageView expandIcon;
    public TextView countText;
    public ProgressBar loadingBar;
    public DiggLayout diggLayout;
    public DiggLayout buryLayout;
    public TextView followText;

    public ImageView subscribeIcon;
    public View bottomBarLeft;
    public View bottomBarRight;
    public ImageView coverImage;
    public View bannerContainer;
    /**
     * Host callback stored by bindArticle; it stays null until then, so every use is null-checked.
     */
    Callback listener;
    public ScaleBadgeImageView diggAnimView;
    /**
     * Whether the summary is shown; toggleExpanded and reset are the only writers.
     */
    boolean expanded;
    /**
     * Created on first need by ensureVideoController and reused afterwards; it stays null if
     * bindVideoData is never called.
     */
    public VideoDetailController videoController;
    /**
     * Night mode flag read at construction. onThemeChanged compares it with the current setting
     * and restyles only when the two differ.
     */
    private boolean nightMode;
    public TextView commentCountText;
    private AppData appConfig;
    private ImageLoader2 imageLoader;
    private ImageLoader imageBinder;
    private ActionListener actionCallback;
    Context context;
    /**
     * Article from the last bindArticle call. updateDiggCounts, onDiggClick and logEvent all read
     * its counts and flags.
     */
    Article article;
    /**
     * Media account from the last bindArticleInfo call; it decides whether the subscribe row is
     * shown and which item onSubscribeChanged matches against.
     */
    MediaAccount videoInfo;
    /**
     * Views of the top info block, found by bindView; they are null until that method runs.
     */
    public TextView titleView;
    public ImageView actionIcon;
    public DrawableButton followButton;
    public TextView sourceText;
    public TextView actionText;
    /**
     * Root of the top info block; onThemeChanged uses its null check to skip the block when
     * bindView was never called.
     */
    public View container;
    TextView tagText;
    private View tagContainer;

    /**
     * Set by updateLabelMode; when true, the subscribe labels and toasts use their compact string
     * variants.
     */
    public boolean compactMode = false;

    /**
     * One click listener is shared by every clickable view here, so it must tell the views apart
     * on its own.
     */
    private View.OnClickListener clickListener = new VideoControlClickListener(this);

    /**
     * Press feedback shared by the avatar and banner images.
     */
    private View.OnTouchListener touchListener = new PressAlphaTouchListener(this);

    /**
     * Finds every header view under rootView and wires listeners. Nothing is bound until
     * bindArticle and bindArticleInfo are called.
     */
    public VideoDetailHeader(Context context, View rootView, ImageLoader2 imageLoader, ImageLoader imageBinder, ActionListener actionListener, ScaleBadgeImageView diggAnimView) {
        // init runs before getInstance, and this header is added as a subscribe listener so
        // account subscribe changes reach onSubscribeChanged.
        SubscribeManager.init(context.getApplicationContext());
        SubscribeManager.getInstance().addListener(this);
        this.context = context;
        this.appConfig = AppData.getInstance3();
        this.nightMode = this.appConfig.isSystemDialogEnabled();
        this.imageLoader = imageLoader;
        this.imageBinder = imageBinder;
        this.actionCallback = actionListener;
        this.diggAnimView = diggAnimView;
        this.itemView = rootView;
        // The argument 1 selects the styling slot in DetailViewStyler, and the detail background
        // color is used when that slot has no value.
        DetailViewStyler.applyBackgroundColorWithDefault(1, rootView, this.context.getResources().getColor(R.color.detail_bg));
        this.titleText = (TextView)rootView.findViewById(R.id.video_title);
        this.titleText.setOnClickListener(this.clickListener);
        this.summaryText = (TextView)rootView.findViewById(R.id.video_summary);
        this.expandIcon = (ImageView)rootView.findViewById(R.id.expand_icon);
        this.expandIcon.setOnClickListener(this.clickListener);
        this.countText = (TextView)rootView.findViewById(R.id.watch_count);
        this.tagText = (TextView)rootView.findViewById(R.id.tag_text);
        this.tagContainer = rootView.findViewById(R.id.tag_container);
        this.diggLayout = (DiggLayout)rootView.findViewById(R.id.digg_layout);
        this.diggLayout.setOnClickListener(this.clickListener);
        this.buryLayout = (DiggLayout)rootView.findViewById(R.id.bury_layout);
        this.buryLayout.setOnClickListener(this.clickListener);
        // Digg and bury share one animation view, so both play their animation in the same place.
        this.diggLayout.setDiggAnimationView(diggAnimView);
        this.buryLayout.setDiggAnimationView(diggAnimView);
        // The bury layout gets its own selected and unselected icons, taken from the night mode
        // state at construction.
        this.buryLayout.setIconResources(R.drawable.bury_icon_selected, R.drawable.bury_icon, this.appConfig.isSystemDialogEnabled());
        this.followText = (TextView)rootView.findViewById(R.id.follow_text);
        this.followText.setOnClickListener(this.clickListener);
        this.bottomBarLeft = rootView.findViewById(R.id.bottom_bar_left);
        this.bottomBarRight = rootView.findViewById(R.id.bottom_bar_right);
        this.bannerContainer = rootView.findViewById(R.id.banner_container);
        this.avatarImage = (ImageView)rootView.findViewById(R.id.avatar_image);
        this.avatarImage.setOnClickListener(this.clickListener);
        this.avatarImage.setOnTouchListener(this.touchListener);
        this.bannerImage = (AsyncImageView)rootView.findViewById(R.id.banner_image);
        this.bannerImage.setOnClickListener(this.clickListener);
        this.bannerImage.setOnTouchListener(this.touchListener);
        this.nameText = (TextView)rootView.findViewById(R.id.name_text);
        this.nameText.setOnClickListener(this.clickListener);
        this.verifiedIcon = (ImageView)rootView.findViewById(R.id.verified_icon);
        this.subscribeText = (TextView)rootView.findViewById(R.id.subscribe_text);
        this.subscribeIcon = (ImageView)rootView.findViewById(R.id.subscribe_icon);
        this.subscribeText.setOnClickListener(this.clickListener);
        this.loadingBar = (ProgressBar)rootView.findViewById(R.id.loading_bar);
        this.commentCountText = (TextView)rootView.findViewById(R.id.comment_count);
        // Runs last because it writes to subscribeText, which must already be found.
        this.updateLabelMode();
    }

    /**
     * Appends a four-character placeholder to the text and covers it with an icon span placed 6dp
     * to the right of the text. Empty text gives null.
     */
    SpannableString createTitleWithIcon(String text, int iconRes) {
        SpannableString result;
        if (StringUtils.isEmpty(text)) {
            result = null;
        } else {
            // "icon" is a placeholder replaced by the drawable span
            SpannableString spannable = new SpannableString(text + "icon");

            try {
                MarginDrawableSpan span = new MarginDrawableSpan(this.context, iconRes);
                span.setLeftPadding((int)ToastUtils.dipToPx(this.context, 6.0F));
                // The span must cover exactly the four characters of the appended placeholder. For
                // "Hi" the string becomes "Hiicon" and the span runs from 2 to 6. The flag is
                // SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge is not drawn as the icon.
                spannable.setSpan(span, text.length(), text.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                result = spannable;
            } catch (Exception e) {
                // If the span cannot be built, the text is returned without the placeholder, so no
                // literal placeholder text is ever shown.
                result = new SpannableString(text);
            }
        }

        return result;
    }

    /**
     * The toast helper takes the text resource before the icon, the reverse of this method's
     * parameter order.
     */
    private void showMessage(int iconRes, int textRes) {
        com.ss.android.common.util.ToastUtils.showToast(this.context, textRes, iconRes);
    }

    /**
     * Moves a clickable span onto the exact range and flags of an existing URL span, then removes
     * the URL span so that only the new span handles taps.
     */
    private void replaceSpan(SpannableStringBuilder builder, URLSpan urlSpan, ClickableSpan clickableSpan) {
        builder.setSpan(clickableSpan, builder.getSpanStart(urlSpan), builder.getSpanEnd(urlSpan), builder.getSpanFlags(urlSpan));
        builder.removeSpan(urlSpan);
    }

    /**
     * Parses HTML into text and swaps each link for a LinkClickSpan in the link and pressed
     * colors, with this header as the span listener.
     */
    private void setHtmlText(TextView textView, String html) {
        int linkColor = this.context.getResources().getColor(R.color.link_text);
        int pressedColor = this.context.getResources().getColor(R.color.link_text_pressed);
        CharSequence text = Html.fromHtml(html);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The spans are collected into an array before the loop, so changing the builder inside
        // the loop does not affect which spans are visited.
        URLSpan[] spans = builder.getSpans(0, text.length(), URLSpan.class);
        int count = spans.length;

        for(int index = 0; index < count; ++index) {
            URLSpan span = spans[index];
            this.replaceSpan(builder, span, new LinkClickSpan(span.getURL(), this, linkColor, pressedColor));
        }

        textView.setText(builder);
        // A TextView dispatches taps to clickable spans only when a movement method is set.
        textView.setMovementMethod(new TextLinkMovement());
        textView.setLineSpacing(0.0F, 1.0F);
    }

    /**
     * Fills the top info block from the article and hides the block when the article is null.
     */
    private void bindTopInfo(Article topArticle) {
        if (topArticle == null) {
            ToastUtils.setViewVisibility(this.container, View.GONE);
        } else {
            ToastUtils.setViewVisibility(this.container, View.VISIBLE);
            ToastUtils.setTextSafely(this.titleView, topArticle.title);
            String duration = ImageHelper.formatDuration(topArticle.videoDuration);
            // A duration of zero hides the duration button instead of showing a formatted zero.
            if (topArticle.videoDuration == 0) {
                this.followButton.setVisibility(View.GONE);
            } else {
                this.followButton.setVisibility(View.VISIBLE);
                this.followButton.setText(duration, true);
            }

            ToastUtils.setTextSafely(this.sourceText, topArticle.source);
            // Both the action icon and its text use the shared click listener.
            this.actionIcon.setOnClickListener(this.clickListener);
            this.actionText.setOnClickListener(this.clickListener);
            this.imageLoader.bindImage(this.coverImage, topArticle.detailVideoLargeImage, false);
        }

    }

    private void bindPartnerBanner(ThirdVideoPartnerData partnerData) {
        // The banner shows only when partner data has a package name, an open URL and a download
        // URL, and night mode is off. In any other case the method changes nothing, so a banner
        // shown earlier stays on screen.
        if (partnerData != null && !TextUtils.isEmpty(partnerData.packageName) && !TextUtils.isEmpty(partnerData.androidOpenUrl) && !TextUtils.isEmpty(partnerData.androidDownloadUrl) && !this.nightMode) {
            ToastUtils.setViewVisibility(this.bannerContainer, View.VISIBLE);
            // The banner takes the place of the account row, so the avatar, name, subscribe
            // controls and loading bar are all hidden.
            this.avatarImage.setVisibility(View.GONE);
            this.nameText.setVisibility(View.GONE);
            this.subscribeText.setVisibility(View.GONE);
            this.subscribeIcon.setVisibility(View.GONE);
            this.loadingBar.setVisibility(View.GONE);
            this.layoutBanner();
            // An installed partner app gets the open image and the event "subscribe_show_jump";
            // otherwise the download image and "subscribe_show_download" are used.
            if (IntentUtils.isAppInstalled(this.context, partnerData.packageName)) {
                if (this.listener != null) {
                    this.listener.onEvent("subscribe_show_jump");
                }

                this.bannerImage.setUrl(partnerData.belowBannerOpenImgUrl);
            } else {
                if (this.listener != null) {
                    this.listener.onEvent("subscribe_show_download");
                }

                this.bannerImage.setUrl(partnerData.belowBannerDownloadImgUrl);
            }

            this.bannerImage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Marks the item as digged or buried, raises the matching count by one, then publishes the new
     * totals and an action code: 1 for digg, 2 for bury. Example: with diggCount 10, a digg sets
     * userDigg, makes the count 11 and dispatches userDigg 1 with diggCount 11. The method does
     * not check for an earlier vote; onDiggClick does that.
     */
    private void recordDigg(BaseItem item, long adId, boolean digg) {
        int action;
        if (digg) {
            item.userDigg = true;
            ++item.diggCount;
            action = 1;
        } else {
            item.userBury = true;
            ++item.buryCount;
            action = 2;
        }

        DiggInfo stats = new DiggInfo();
        stats.userDigg = item.userDigg ? 1 : 0;
        stats.diggCount = item.diggCount;
        stats.userBury = item.userBury ? 1 : 0;
        stats.buryCount = item.buryCount;
        // The stats are dispatched under the item's groupId, carrying the flags as 0 or 1 and the
        // raw counts.
        StatTracker.dispatch(BaseAppData.TYPE_DIGG_STAT, BaseAppData.TYPE_DIGG_STAT, item.groupId, stats);
        if (this.actionCallback != null) {
            this.actionCallback.onAction(action, item, adId);
        }

    }

    /**
     * Shows the tag row and defers writing the names to CommentNamesLayoutListener, which runs on
     * the next global layout with the records and the format string. A null or empty list changes
     * nothing.
     */
    private void showTagList(List<ActionRecord> records) {
        if (records != null && !records.isEmpty()) {
            this.tagContainer.setVisibility(View.VISIBLE);
            this.tagText.setVisibility(View.VISIBLE);
            String format = this.context.getResources().getString(R.string.comment_users_format);
            this.tagText.getViewTreeObserver().addOnGlobalLayoutListener(new CommentNamesLayoutListener(this, records, format));
        }

    }

    /**
     * Redraws both counts and selected states from the bound article. The digg flag picks which
     * layout plays the animation, and only when animate is true.
     */
    private void updateDiggCounts(boolean digg, DiggLayout diggView, DiggLayout buryView, boolean animate) {
        DiggLayout target = digg ? diggView : buryView;
        if (this.article != null && diggView != null && buryView != null && target != null) {
            diggView.setText(FeedStrings.formatCount(this.article.diggCount));
            buryView.setText(FeedStrings.formatCount(this.article.buryCount));
            if (animate) {
                target.playDiggAnimation();
            }

            if (diggView != null) {
                diggView.setSelected(this.article.userDigg);
            }

            if (buryView != null) {
                buryView.setSelected(this.article.userBury);
            }
        }

    }

    /**
     * Compact labels are used when LazyValue.getValue() returns 2; in that case the subscribe text
     * switches to the compact follow string right away.
     */
    private void updateLabelMode() {
        boolean compact;
        if (LazyValue.getValue() == 2) {
            compact = true;
        } else {
            compact = false;
        }

        this.compactMode = compact;
        if (this.compactMode) {
            this.subscribeText.setText(R.string.follow_compact);
        }

    }

    /**
     * Rotates the arrow over 200ms, from 0 to 180 degrees when expanding and from 180 back to 0
     * when collapsing, then shows or hides the summary to match.
     */
    void toggleExpanded(boolean expand) {
        ImageView arrow = this.expandIcon;
        float endRotation = 0.0F;
        float startRotation;
        if (expand) {
            startRotation = 0.0F;
        } else {
            startRotation = 180.0F;
        }

        if (expand) {
            endRotation = 180.0F;
        }

        ObjectAnimator.ofFloat(arrow, "rotation", new float[]{startRotation, endRotation}).setDuration(200L).start();
        this.expanded = expand;
        ToastUtils.setViewVisibility(this.summaryText, expand ? View.VISIBLE : View.GONE);
    }

    /**
     * Each call registers a new pre-draw listener on the title; TitleEllipsizeListener receives
     * this header.
     */
    private void observeTitleLayout() {
        this.titleText.getViewTreeObserver().addOnPreDrawListener(new TitleEllipsizeListener(this));
    }

    /**
     * The comment count sits 23dp right of the follow text when that is
     * visible, otherwise flush right of the bury button. addRule replaces the earlier anchor for
     * the same verb.
     */
    private void layoutCommentCount() {
        RelativeLayout.LayoutParams params;
        if (this.followText != null && this.followText.getVisibility() == View.VISIBLE) {
            params = (RelativeLayout.LayoutParams)this.commentCountText.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, R.id.follow_text);
            params.leftMargin = (int)ToastUtils.dipToPx(this.context, 23.0F);
            this.commentCountText.setLayoutParams(params);
        } else {
            params = (RelativeLayout.LayoutParams)this.commentCountText.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, R.id.bury_layout);
            // The margin is reset to zero because the same layout params object may still hold the
            // 23dp margin from the follow text case.
            params.leftMargin = 0;
            this.commentCountText.setLayoutParams(params);
        }

    }

    /**
     * Shows the subscribe section only when an account with an entry item is bound and the article
     * allows PGC subscribe; otherwise the banner container and both bottom bars are hidden.
     */
    final void updateSubscribeState() {
        if (this.videoInfo != null && this.videoInfo.entryItem != null && this.article != null && this.article.showPgcSubscribe) {
            ToastUtils.setViewVisibility(this.bannerContainer, View.VISIBLE);
            ToastUtils.setViewVisibility(this.bottomBarLeft, View.VISIBLE);
            ToastUtils.setViewVisibility(this.bottomBarRight, View.VISIBLE);
            boolean loading = this.videoInfo.isLoading();
            ToastUtils.setViewVisibility(this.loadingBar, loading ? View.VISIBLE : View.GONE);
            boolean subscribed = this.videoInfo.isSubscribed();
            // While a request is loading, the label always reads as not subscribed and uses the
            // subscribed color, whatever the current state is.
            if (loading) {
                TextView loadingLabel = this.subscribeText;
                int loadingText;
                if (this.compactMode) {
                    loadingText = R.string.follow_compact;
                } else {
                    loadingText = R.string.subscribe;
                }

                loadingLabel.setText(loadingText);
                this.subscribeText.setTextColor(ThemeResolver.getColorStateList(this.context, R.color.subscribed_text, this.nightMode));
                this.subscribeIcon.setVisibility(View.GONE);
            }

            // Once loading ends, the label, color and icon image follow the subscribed flag. For
            // example, when subscribed in compact mode the label is the followed compact string.
            if (!loading) {
                if (this.compactMode) {
                    TextView compactLabel = this.subscribeText;
                    int compactText;
                    if (subscribed) {
                        compactText = R.string.followed_compact;
                    } else {
                        compactText = R.string.follow_compact;
                    }

                    compactLabel.setText(compactText);
                } else {
                    TextView label = this.subscribeText;
                    int labelText;
                    if (subscribed) {
                        labelText = R.string.subscribed;
                    } else {
                        labelText = R.string.subscribe;
                    }

                    label.setText(labelText);
                }

                int textColor;
                if (subscribed) {
                    textColor = R.color.subscribed_text;
                } else {
                    textColor = R.color.subscribe_text;
                }

                this.subscribeText.setTextColor(ThemeResolver.getColorStateList(this.context, textColor, this.nightMode));
                // The icon view is set to GONE before its image is chosen, so the themed image is
                // kept but not shown here.
                this.subscribeIcon.setVisibility(View.GONE);
                ImageView icon = this.subscribeIcon;
                int iconRes;
                if (subscribed) {
                    iconRes = R.drawable.subscribed_icon;
                } else {
                    iconRes = R.drawable.subscribe_icon;
                }

                int themedIcon = ThemeResolver.getResId(iconRes, this.nightMode);
                icon.setImageResource(themedIcon);
            }
        } else {
            // No account, no entry item, or subscribe turned off for this article hides the whole
            // section.
            ToastUtils.setViewVisibility(this.bannerContainer, View.GONE);
            ToastUtils.setViewVisibility(this.bottomBarLeft, View.GONE);
            ToastUtils.setViewVisibility(this.bottomBarRight, View.GONE);
        }

    }

    /**
     * The container wraps its content under the left bar, and the banner fills the width at a
     * fixed height from resources.
     */
    private void layoutBanner() {
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.BELOW, R.id.bottom_bar_left);
        this.bannerContainer.setLayoutParams(containerParams);
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.context.getResources().getDimensionPixelOffset(R.dimen.banner_height));
        // The top and bottom margins come from dimension resources.
        bannerParams.setMargins(0, this.context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_top), 0, this.context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_bottom));
        this.bannerImage.setLayoutParams(bannerParams);
    }

    /**
     * Creates the controller at most once and attaches it to the header's root view; with no
     * context it stays null.
     */
    private void ensureVideoController() {
        if (this.videoController == null && this.context != null) {
            this.videoController = new VideoDetailController(this.context);
            this.videoController.attachView(this.itemView);
        }

    }

    /**
     * Collapses the summary, which also plays the arrow rotation, and clears the cover image of
     * the top block if one exists.
     */
    public void reset() {
        this.expanded = false;
        this.toggleExpanded(false);
        if (this.coverImage != null) {
            this.coverImage.setImageBitmap(null);
        }

    }

    /**
     * Sets up the top block that bindTopInfo and onThemeChanged fill. It stays hidden (GONE)
     * until an article is bound.
     */
    public void bindView(View view) {
        this.container = view;
        this.titleView = (TextView)view.findViewById(R.id.top_title);
        this.actionIcon = (ImageView)view.findViewById(R.id.top_action_icon);
        this.followButton = (DrawableButton)view.findViewById(R.id.top_duration);
        this.sourceText = (TextView)view.findViewById(R.id.top_source);
        this.coverImage = (ImageView)view.findViewById(R.id.top_cover);
        this.actionText = (TextView)view.findViewById(R.id.top_action_text);
        view.setVisibility(View.GONE);
    }

    /**
     * Binds the media account and the extra article info. A null info clears the stored account,
     * which then hides the subscribe section.
     */
    public void bindArticleInfo(ArticleInfo info) {
        MediaAccount account;
        if (info != null) {
            account = info.mediaAccount;
        } else {
            account = null;
        }

        this.videoInfo = account;
        if (this.videoInfo != null) {
            this.nameText.setText(this.videoInfo.name);
            this.imageBinder.bindImage(this.avatarImage, this.videoInfo.avatarUrl);
            if (this.videoInfo.userVerified) {
                // A verified account shows the verified icon, and the name's padding is cleared.
                this.nameText.setPadding(0, 0, 0, 0);
                ToastUtils.setViewVisibility(this.verifiedIcon, View.VISIBLE);
            } else {
                ToastUtils.setViewVisibility(this.verifiedIcon, View.GONE);
            }
        }

        // Runs even when no account is bound, so that a previous account's subscribe row is
        // hidden.
        this.updateSubscribeState();
        // Runs after updateSubscribeState, so a qualifying banner can override the visibilities
        // just set and hide the account row.
        this.bindPartnerBanner(info != null ? info.thirdVideoPartner : null);
        // Tags from actionRecords are added through a second layout listener, on top of any added
        // by bindArticle for the article's comments.
        if (info != null && info.actionRecords != null) {
            this.showTagList(info.actionRecords);
        }

    }

    /**
     * Binds the article and the host callback. A null article hides the whole header and leaves
     * the old views untouched.
     */
    public void bindArticle(Article newArticle, ArticleDetail detail, Callback callback) {
        this.article = newArticle;
        this.listener = callback;
        if (this.article == null) {
            ToastUtils.setViewVisibility(this.itemView, View.GONE);
        } else {
            ToastUtils.setViewVisibility(this.itemView, View.VISIBLE);
            this.titleText.setText(newArticle.title);
            DetailViewStyler.applyTextSize(2, this.titleText);
            DetailViewStyler.updateTextColor(2, this.titleText);
            Context ctx = this.context;
            int countFormat;
            if (newArticle.isVideoType()) {
                countFormat = R.string.video_play_count;
            } else {
                countFormat = R.string.read_count;
            }

            // Video articles use the play count format and other articles use the read count
            // format; in both cases the value is videoWatchCount.
            String countLabel = ctx.getString(countFormat, new Object[]{newArticle.videoWatchCount});
            ToastUtils.setTextSafely(this.countText, countLabel);
            this.showTagList(newArticle.comments);
            String summary = newArticle.abstractText;
            // A summary that is only "..." after trimming is treated as empty.
            if (!StringUtils.isEmpty(summary) && "...".equals(summary.trim())) {
                summary = "";
            }

            if (newArticle.publishTime > 0L) {
                // publishTime is in seconds and Date needs milliseconds, so 1000 seconds becomes
                // 1000000 ms before formatting with the publish date pattern.
                String date = (new SimpleDateFormat(this.context.getString(R.string.publish_date_format))).format(new Date(1000L * newArticle.publishTime));
                if (StringUtils.isEmpty(summary)) {
                    summary = date;
                } else {
                    // The date and summary are joined with a middle dot, for example
                    // "date·summary"; with no summary, the date stands alone.
                    summary = date + "\u00b7" + summary;
                }
            }

            this.summaryText.setText(summary);
            boolean summaryEmpty = StringUtils.isEmpty(summary);
            ImageView icon = this.expandIcon;
            int iconVisibility;
            // With no summary there is nothing to expand, so the arrow is hidden and the title
            // gets its bottom margin back.
            if (summaryEmpty) {
                iconVisibility = View.GONE;
            } else {
                iconVisibility = View.VISIBLE;
            }

            ToastUtils.setViewVisibility(icon, iconVisibility);
            TextView title = this.titleText;
            int bottomMargin;
            if (summaryEmpty) {
                bottomMargin = this.context.getResources().getDimensionPixelOffset(R.dimen.title_margin_bottom);
            } else {
                bottomMargin = 0;
            }

            ToastUtils.updateMargins(title, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, bottomMargin, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
            this.diggLayout.setText(FeedStrings.formatCount(this.article.diggCount));
            this.buryLayout.setText(FeedStrings.formatCount(this.article.buryCount));
            // Sets the selected states as well as the counts, with no animation.
            this.updateDiggCounts(false, this.diggLayout, this.buryLayout, false);
            TextView follow = this.followText;
            int followVisibility;
            // The follow text is shown only when the detail says the article can be praised.
            if (detail != null && detail.canBePraised) {
                followVisibility = View.VISIBLE;
            } else {
                followVisibility = View.GONE;
            }

            ToastUtils.setViewVisibility(follow, followVisibility);
            // Must run after the follow text visibility is set, because the comment count's anchor
            // depends on it.
            this.layoutCommentCount();
            this.bindTopInfo(newArticle);
        }

    }

    @Override
    public void onSubscribeChanged(SubscribeResult result) {
        if (result != null && (result.type == 3 || result.type == 1) && LifecycleUtils.isContextViewValid(this.context)) {
            EntryItem entry = null;
            if (result.data instanceof EntryItem) {
                entry = (EntryItem)result.data;
            }

            if (this.videoInfo != null && this.videoInfo.entryItem != null && entry != null && entry.mId == this.videoInfo.entryItem.mId) {
                boolean sameItem = false;
                // When the result carries the very same entry object, that object already holds
                // the new state, so it is redrawn and a toast is shown.
                if (this.videoInfo.entryItem == entry) {
                    sameItem = true;
                } else {
                    // A different object with the same id only copies its subscribed flag; if the
                    // flags already match, nothing is redrawn.
                    if (this.videoInfo.entryItem.isSubscribed() == entry.isSubscribed()) {
                        return;
                    }

                    this.videoInfo.entryItem.setSubscribed(entry.isSubscribed());
                }

                this.updateSubscribeState();
                if (sameItem) {
                    // An error code of 0 means success: a stat is dispatched and a subscribe or
                    // unsubscribe toast is shown in compact or normal wording. Any other code
                    // shows the failure toast.
                    if (result.errorCode == 0) {
                        if (entry.isSubscribed()) {
                            StatTracker.dispatch(BaseAppData.TYPE_SUBSCRIBE_STAT, BaseAppData.TYPE_SUBSCRIBE_STAT, true, entry.mId);
                            this.showMessage(ThemeResolver.getResId(R.drawable.toast_done_icon, this.nightMode), this.compactMode ? R.string.follow_success_compact : R.string.subscribe_success);
                        } else {
                            StatTracker.dispatch(BaseAppData.TYPE_SUBSCRIBE_STAT, BaseAppData.TYPE_SUBSCRIBE_STAT, false, entry.mId);
                            this.showMessage(R.drawable.toast_warn_icon, this.compactMode ? R.string.unfollow_success_compact : R.string.unsubscribe_success);
                        }
                    } else {
                        this.showMessage(R.drawable.toast_warn_icon, R.string.subscribe_failed);
                    }
                }
            }
        }

    }

    /**
     * Creates the video controller if needed, then passes it the ad model and link info.
     */
    public void bindVideoData(AdModel adModel, ExternalLinkInfo linkInfo) {
        this.ensureVideoController();
        if (this.videoController != null) {
            this.videoController.bindData(adModel, linkInfo);
        }

    }

    /**
     * Logs the label under the "video" category with no extra data.
     */
    void onEvent(String label) {
        AdEventTracker.onEvent(this.context, "video", label);
    }

    /**
     * Only a shown window registers the title pre-draw listener; hiding does nothing.
     */
    public void onWindowShown(boolean shown) {
        if (shown) {
            this.observeTitleLayout();
        }

    }

    /**
     * Restyles the header only when the night mode setting has changed since the last check, then
     * updates the stored flag before drawing.
     */
    public void onThemeChanged() {
        boolean night = this.appConfig.isSystemDialogEnabled();
        if (this.nightMode != night) {
            this.nightMode = night;
            int dividerColor = ThemeResolver.getColor(this.context, R.color.divider, night);
            DetailViewStyler.updateTextColorWithDefault(2, this.titleText, ThemeResolver.getColor(this.context, R.color.title_text, night));
            this.summaryText.setTextColor(ThemeResolver.getColor(this.context, R.color.secondary_text, night));
            this.expandIcon.setImageResource(ThemeResolver.getResId(R.drawable.expand_arrow, night));
            this.countText.setTextColor(ThemeResolver.getColor(this.context, R.color.secondary_text, night));
            this.tagContainer.setBackgroundColor(this.context.getResources().getColor(R.color.tag_bg));
            this.tagText.setTextColor(this.context.getResources().getColor(R.color.secondary_text));
            this.bottomBarLeft.setBackgroundColor(dividerColor);
            this.bottomBarRight.setBackgroundColor(dividerColor);
            ImageView avatar = this.avatarImage;
            ColorFilter avatarFilter;
            // In night mode the avatar is drawn through a gray color filter; in day mode the
            // filter is cleared with null.
            if (night) {
                avatarFilter = MediaUtils.getGrayColorFilter();
            } else {
                avatarFilter = null;
            }

            avatar.setColorFilter(avatarFilter);
            this.nameText.setTextColor(ThemeResolver.getColorStateList(this.context, R.color.name_text, night));
            this.verifiedIcon.setImageResource(ThemeResolver.getResId(R.drawable.verified_icon, night));
            this.subscribeText.setTextColor(ThemeResolver.getColorStateList(this.context, R.color.subscribe_text, night));
            this.subscribeIcon.setImageResource(ThemeResolver.getResId(R.drawable.subscribe_icon, night));
            this.followText.setCompoundDrawablesWithIntrinsicBounds(ThemeResolver.getResId(R.drawable.follow_icon, night), 0, 0, 0);
            this.followText.setTextColor(ThemeResolver.getColorStateList(this.context, R.color.follow_text, night));
            this.diggLayout.setNightMode(night);
            this.buryLayout.setNightMode(night);
            Drawable progressDrawable = ThemeResolver.getDrawable(this.context, R.drawable.loading_progress, night);
            this.loadingBar.setIndeterminateDrawable(progressDrawable);
            this.commentCountText.setCompoundDrawablesWithIntrinsicBounds(ThemeResolver.getResId(R.drawable.comment_icon, night), 0, 0, 0);
            // The top info block is restyled only after bindView has supplied it.
            if (this.container != null) {
                this.titleView.setTextColor(ThemeResolver.getColor(this.context, R.color.top_info_text, this.nightMode));
                this.sourceText.setTextColor(ThemeResolver.getColor(this.context, R.color.top_info_text, this.nightMode));
                this.followButton.setTextColor(ThemeResolver.getColorStateList(this.context, R.color.duration_text, this.nightMode), false);

                this.followButton.setBackgroundResource(ThemeResolver.getResId(R.drawable.duration_bg, this.nightMode));
                this.actionIcon.setImageResource(ThemeResolver.getResId(R.drawable.action_icon,this.nightMode));
                ImageView cover = this.coverImage;
                ColorFilter coverFilter;
                if (night) {
                    coverFilter = MediaUtils.getGrayColorFilter();
                } else {
                    coverFilter = null;
                }

                cover.setColorFilter(coverFilter);
                this.actionText.setCompoundDrawablesWithIntrinsicBounds(ThemeResolver.getResId(R.drawable.action_text_icon, this.nightMode), 0, 0, 0);
            }

            // The video controller, if one exists, is restyled too.
            if (this.videoController != null) {
                this.videoController.onThemeChanged();
            }
        }

    }

    /**
     * Logs the label with the article's item_id as extra data and the media id. If the article has
     * no media info, nothing is logged.
     */
    void logEvent(String label) {
        if (this.article.mediaInfo != null) {
            JSONObject extra = new JSONObject();

            try {
                extra.put("item_id", this.article.itemId);
            } catch (Exception e) {
                // A failure to add item_id is printed, and the event is still sent without it.
                e.printStackTrace();
            }

            AdEventTracker.onEventWithExtra(this.context, "video", label, this.article.mediaInfo.mediaId, 0L, extra);
        }

    }

    /**
     * A second vote is refused with a warning toast: an earlier digg is checked first, then an
     * earlier bury, and the counts are redrawn without animation. A first vote is recorded, logged
     * and animated.
     */
    void onDiggClick(boolean digg) {
        Article current = this.article;
        if (current != null) {
            if (current.userDigg) {
                this.updateDiggCounts(digg, this.diggLayout, this.buryLayout, false);
                this.showMessage(R.drawable.toast_warn_icon, R.string.already_digged);
            } else if (current.userBury) {
                this.updateDiggCounts(digg, this.diggLayout, this.buryLayout, false);
                this.showMessage(R.drawable.toast_warn_icon, R.string.already_buried);
            } else {
                this.recordDigg(current, 0L, digg);
                String label;
                if (digg) {
                    label = "video_detail_digg";
                } else {
                    label = "video_detail_bury";
                }

                AdEventTracker.onEvent(this.context, "xiangping", label);
                this.updateDiggCounts(digg, this.diggLayout, this.buryLayout, true);
            }
        }

    }

    @Override
    public void onStatEvent(String url) {
        if (this.listener != null) {
            this.listener.onStatEvent(url);
        }

    }

    /**
     * Replaces the summary with linked HTML, shows the expand arrow and clears the title's bottom
     * margin. Empty input changes nothing.
     */
    public void showSourceText(String html) {
        if (!TextUtils.isEmpty(html)) {
            this.setHtmlText(this.summaryText, html);
            ToastUtils.setViewVisibility(this.expandIcon, View.VISIBLE);
            ToastUtils.updateMargins(this.titleText, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
        }

    }

    /**
     * Host-side hooks. In this class, only onEvent and onStatEvent are called.
     */
    public interface Callback {
        void onEvent(String event);

        void onHide();

        void onRefresh();

        void onShow();

        void onStatEvent(String url);

        void onViewBound(View view);

        void onFavorClick();

        void onShareClick();

        void onMoreClick(View view);

        void onReportClick();
    }
}
