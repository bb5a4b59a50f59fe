/*
 * Builds and refreshes the related-content section of a video detail page: a related title, album
 * rows, a list of related rows, a cover banner, ad cards and a link title, all inside one
 * container. bindArticle drives the work. It renders each part from an ArticleInfo and reuses row
 * views that are already in the layout. When the group changes, it starts a fresh impression
 * adapter through loadDetailAd, and updateVisibleRange later feeds that adapter with scroll
 * positions. setArticle supplies the Article whose groupId the rows are bound with, and
 * onNightModeChanged pushes theme changes into every view this class has created.
 */
package com.ss.android.article.base.feature.detail2.video.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.ad.open.AdModel;
import com.ss.android.ad.open.AdOpener;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.impression.CommonImpressionAdapter;
import com.ss.android.article.base.feature.detail.model.AppAdCard;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail.model.CallAdCard;
import com.ss.android.article.base.feature.detail.model.LinkShareInfo;
import com.ss.android.article.base.feature.detail.presenter.AlbumHeaderViewHolder;
import com.ss.android.article.base.feature.detail2.ad.holder.AppAdViewHolder;
import com.ss.android.article.base.feature.detail2.ad.layout.AdBannerView;
import com.ss.android.article.base.feature.detail2.ad.layout.AdGroupPicLayout;
import com.ss.android.article.base.feature.detail2.ad.layout.ArticleCardLayout;
import com.ss.android.article.base.feature.detail2.ad.layout.DetailAdLargePicLayout;
import com.ss.android.article.base.feature.detail2.config.DetailViewStyler;
import com.ss.android.article.base.feature.detail2.view.NewDetailActivity;
import com.ss.android.article.base.feature.detail2.widget.cards.ImageItemView;
import com.ss.android.article.base.feature.detail2.widget.cards.ImageTextView;
import com.ss.android.article.base.feature.detail2.widget.cards.InfoItemView;
import com.ss.android.article.base.feature.detail2.widget.cards.SectionTitleView;
import com.ss.android.article.base.feature.detail2.widget.cards.SourceInfoView;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.VideoArticle;
import com.ss.android.article.base.imageutil.ArticleUrlBuilder;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.app.LifecycleMonitorHost;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.NetworkStatusMonitor;
import com.ss.android.image.loader.ImageLoader2;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.adbrowser.AdsAppBaseActivity;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.resource.R;
import com.ss.android.theme.ThemeResolver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds references to the views it finds or creates, so that later calls can re-theme, pause or
 * reorder them. Ad views such as adBannerView or largePicLayout keep only the instance created
 * last, even when several cards make the same kind of view.
 */
public class RelatedVideoController {
    private AdBannerView adBannerView;
    private AdGroupPicLayout groupPicLayout;
    private AppAdViewHolder appAdViewHolder;
    final Activity activity;
    final int cellHeight;
    final int cellWidth;
    private final LinearLayout container;
    private CommonImpressionAdapter impressionAdapter;
    /**
     * Reusable two-slot buffer for getLocationInWindow, read only as index 1 (the y coordinate) in
     * updateVisibleRange.
     */
    private int[] location;
    /**
     * cellWidth, cellHeight, imageWidth and imageHeight are not used directly here; they are
     * passed unchanged to every row holder this class creates.
     */
    final int imageWidth;
    final int imageHeight;
    final LayoutInflater inflater;
    private boolean nightMode;
    private final View rootView;
    private final ImageLoader2 imageLoader;
    ImageLoader2 coverLoader;
    ImageLoader2 avatarLoader;
    final NetworkStatusMonitor imageHelper;
    private ArticleCardLayout articleCardLayout;
    private ImageItemView imageItemView;
    private DetailAdLargePicLayout largePicLayout;
    private ImageTextView imageTextView;
    private SectionTitleView sectionTitleView;
    private InfoItemView infoItemView;
    private SourceInfoView sourceInfoView;
    /**
     * Mode given to the last loadDetailAd call; updateVisibleRange switches on it to pick the
     * child group it measures.
     */
    private int adMode;
    /**
     * Created on the first non-null card set and then reused: cleared and moved to the end of
     * container on every bindAdViews call.
     */
    public LinearLayout adContainer;
    public ArticleInfo articleInfo;
    public Article article;
    private final AppData appData;
    public TextView labelView;
    private TextView titleView;
    public RelativeLayout videoCoverLayout;
    private ImageView coverImage;
    private TextView coverTitleText;
    public ViewGroup itemsGroup;
    private LinearLayout itemList;
    private ViewGroup adGroup;
    public LinearLayout relatedVideoList;
    LinearLayout moreLayout;
    private TextView moreText;
    public View dividerView;
    private View headerView;
    /**
     * Pixel width the cover image is shown at; calcCoverHeight scales the image's height to this
     * width.
     */
    private final int coverWidth;

    /**
     * Every view lookup happens here, so the container layout must hold the related ids and
     * rootView must hold the divider and a header with a label. nightMode starts at the current
     * flag, so onNightModeChanged reacts only to a later change.
     */
    public RelatedVideoController(Activity activity, NetworkStatusMonitor imageHelper, LayoutInflater inflater, LinearLayout container, View rootView, ImageLoader2 imageLoader, ImageLoader2 coverLoader, ImageLoader2 avatarLoader, int cellWidth, int cellHeight, int imgWidth, int imgHeight, int coverWidth) {
        this.nightMode = false;
        this.location = new int[2];
        this.activity = activity;
        this.appData = AppData.getInstance3();
        this.inflater = inflater;
        this.container = container;
        this.rootView = rootView;
        this.imageLoader = imageLoader;
        this.coverWidth = coverWidth;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.imageWidth = imgWidth;
        this.imageHeight = imgHeight;
        this.coverLoader = coverLoader;
        this.avatarLoader = avatarLoader;
        this.imageHelper = imageHelper;
        // The flag from isSystemDialogEnabled is what this class treats as night mode throughout.
        this.nightMode = this.appData.isSystemDialogEnabled();
        this.titleView = (TextView) container.findViewById(R.id.related_title);
        this.videoCoverLayout = (RelativeLayout) container.findViewById(R.id.video_cover_layout);
        this.coverImage = (ImageView) container.findViewById(R.id.video_cover_image);
        this.coverTitleText = (TextView) container.findViewById(R.id.video_cover_title);
        this.itemsGroup = (ViewGroup) container.findViewById(R.id.album_group);
        this.itemList = (LinearLayout) container.findViewById(R.id.album_list);
        this.adGroup = (ViewGroup) container.findViewById(R.id.related_video_group);
        this.relatedVideoList = (LinearLayout) container.findViewById(R.id.related_video_list);
        this.moreLayout = (LinearLayout) container.findViewById(R.id.related_more_layout);
        this.moreText = (TextView) container.findViewById(R.id.related_more_text);
        this.dividerView = rootView.findViewById(R.id.detail_divider);
        this.headerView = rootView.findViewById(R.id.detail_header);
        this.labelView = (TextView) this.headerView.findViewById(R.id.detail_header_label);
        // Styles the container background with style code 1, the same code onNightModeChanged
        // passes when it re-colours the container.
        DetailViewStyler.updateBackgroundColor(1, this.container);
    }

    /**
     * Returns the cover height that keeps the image's aspect ratio at coverWidth, or -1 when there
     * is no cover view or no valid image info. Example: coverWidth 720 with an image 1280 wide and
     * 720 high gives 720 * 720 / 1280 = 405. Integer division rounds down.
     */
    private int calcCoverHeight(ImageInfo imageInfo) {
        if (this.coverImage == null || imageInfo == null || !imageInfo.isValid()) {
            return -1;
        }
        return (this.coverWidth * imageInfo.mHeight) / imageInfo.mWidth;
    }

    /**
     * Replaces the impression adapter for the current articleInfo and does nothing when count is
     * not positive or no info is bound. bindArticle calls it only when the group changed, so
     * scrolling within one group keeps the same adapter and its collected impressions.
     */
    private void loadDetailAd(int count, int adMode) {
        if (count > 0 && this.articleInfo != null) {
            // The old adapter's impressions are packed before it is dropped, and it is
            // unregistered from the activity's lifecycle, so it stops receiving lifecycle
            // callbacks.
            if (this.impressionAdapter != null) {
                this.impressionAdapter.packAndClearImpressions();
                if (this.activity instanceof LifecycleMonitorHost) {
                    ((LifecycleMonitorHost) this.activity).unregisterLifeCycleMonitor(this.impressionAdapter);
                }
            }
            // Mode 8 is the related-video list. Only in that mode does the article's replacedHost
            // go into the URL built from the group and item ids.
            boolean isRelatedVideo = adMode == 8;
            String replacedHost = null;
            if (isRelatedVideo && this.article != null) {
                replacedHost = this.article.replacedHost;
            }
            this.impressionAdapter = new RelatedItemTextProvider(this, ArticleUrlBuilder.build(this.articleInfo.groupId, this.articleInfo.itemId, replacedHost), adMode, adMode, isRelatedVideo);
            if (this.activity instanceof LifecycleMonitorHost) {
                ((LifecycleMonitorHost) this.activity).registerLifeCycleMonitor(this.impressionAdapter);
            }
            // The second argument is a type code chosen by mode: 36 for the related-video mode and
            // 37 otherwise.
            this.impressionAdapter.buildImpressions(count, isRelatedVideo ? 36 : 37);
            // Stored after the adapter is built, so updateVisibleRange always pairs the new
            // adapter with its mode.
            this.adMode = adMode;
        }
    }

    /**
     * Opens a related item and acts only when both groupId and fromGid are positive. The order of
     * checks matters: a non-empty extra that the external package can open wins, then a non-empty
     * postback, and only then the in-app detail screen. Any Throwable thrown along the way is
     * printed and swallowed, so a failed open leaves the user where they were.
     */
    final void openRelatedVideo(long groupId, long itemId, int adId, long fromGid, String postback, String extra) {
        if (groupId > 0 && fromGid > 0) {
            try {
                logEvent("click_large_video");
                // StringUtils.isEmpty short-circuits first, so canOpenUrl is never asked about an
                // empty extra.
                if (StringUtils.isEmpty(extra) || !AppUtil.canOpenUrl(this.activity, "com.youku.phone", extra)) {
                    if (!StringUtils.isEmpty(postback)) {
                        // The postback may use a local scheme; replaceLocalScheme rewrites it
                        // before the scheme is opened. The early return skips the detail screen.
                        AppUtil.isSchemeSupported(this.activity, AdsAppBaseActivity.replaceLocalScheme(postback));
                        return;
                    }
                    // The detail screen gets the ids plus detail_source "click_related", so it can
                    // tell this entry path apart. adId is sent under the aggr_type key.
                    Intent intent = new Intent(this.activity, NewDetailActivity.class);
                    intent.putExtra("view_single_id", true);
                    intent.putExtra("group_id", groupId);
                    intent.putExtra("item_id", itemId);
                    intent.putExtra("aggr_type", adId);
                    intent.putExtra("detail_source", "click_related");
                    if (fromGid > 0) {
                        intent.putExtra("from_gid", fromGid);
                    }
                    this.activity.startActivity(intent);
                    return;
                }
                // Reached only when extra is non-empty and openable. It opens extra and logs a
                // separate detail event instead of starting the in-app screen.
                AppUtil.isSchemeSupported(this.activity, extra);
                AdEventTracker.logEvent(this.activity, "detail", "enter_youku");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the ad area from the card set. A null cardInfo only clears an existing adContainer
     * and adds nothing. Otherwise each card kind (app ad, app card, call card, image-text card,
     * info card) is checked on its own, so several views can stack in adContainer in that order.
     */
    private void bindAdViews(ArticleInfo.CardInfo cardInfo) {
        if (cardInfo == null && this.adContainer != null) {
            this.adContainer.removeAllViews();
        }
        if (cardInfo != null) {
            if (this.adContainer == null) {
                this.adContainer = new LinearLayout(this.activity);
                this.adContainer.setOrientation(LinearLayout.VERTICAL);
            } else {
                this.adContainer.removeAllViews();
            }
            // Removing before adding places adContainer as the last child of container exactly
            // once, whether or not it was attached before.
            this.container.removeView(this.adContainer);
            this.container.addView(this.adContainer);
            // Full-width params with an 8dp bottom margin are used for banner and picture layouts;
            // the second set adds 8dp top and 15dp side insets and is used for card-style item
            // views.
            LinearLayout.LayoutParams adViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            adViewParams.bottomMargin = (int) ToastUtils.dipToPx(this.activity, 8.0f);
            LinearLayout.LayoutParams adViewParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            adViewParams2.bottomMargin = (int) ToastUtils.dipToPx(this.activity, 8.0f);
            adViewParams2.topMargin = (int) ToastUtils.dipToPx(this.activity, 8.0f);
            adViewParams2.leftMargin = (int) ToastUtils.dipToPx(this.activity, 15.0f);
            adViewParams2.rightMargin = (int) ToastUtils.dipToPx(this.activity, 15.0f);
            VideoArticle appAd = cardInfo.appAd;
            if (appAd != null && appAd.isValid()) {
                JSONObject logExtraJson;
                // An app ad is hidden when its package is installed and shouldFilter agrees. A
                // hide event carrying log_extra is then logged, and no view or track-URL call
                // follows.
                if (IntentUtils.isAppInstalled(this.activity, appAd.packageName) && appAd.shouldFilter(this.activity)) {
                    logExtraJson = new JSONObject();
                    try {
                        logExtraJson.put("log_extra", appAd.logExtra);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdEventLogger.logUmengAdEvent(this.activity, "detail_ad", "hide", appAd.adId, 0, logExtraJson, 1);
                } else {
                    // displayType picks the layout: 0 adds an image item driven by an
                    // AppAdViewHolder, 1 a banner, 3 a large picture, 4 a group picture. Type 2
                    // adds nothing, and any other value marks the ad as not bound.
                    if (appAd.displayType == 0) {
                        this.imageItemView = new ImageItemView(this.activity);
                        this.imageItemView.setLayoutParams(adViewParams2);
                        this.adContainer.addView(this.imageItemView);
                        this.appAdViewHolder = new AppAdViewHolder(this.activity);
                        this.appAdViewHolder.setupWithView(this.imageItemView);
                        this.appAdViewHolder.bindData(appAd);
                    } else if (appAd.displayType == 1) {
                        this.adBannerView = new AdBannerView(this.activity, 1);
                        this.adBannerView.bindData(appAd);
                        this.adBannerView.setLayoutParams(adViewParams);
                        this.adContainer.addView(this.adBannerView);
                    } else if (appAd.displayType == 2) {
                        // type 2 adds no view here
                    } else if (appAd.displayType == 3) {
                        this.largePicLayout = new DetailAdLargePicLayout(this.activity, 1);
                        this.largePicLayout.bindData(appAd);
                        this.largePicLayout.setLayoutParams(adViewParams);
                        this.adContainer.addView(this.largePicLayout);
                    } else if (appAd.displayType == 4) {
                        this.groupPicLayout = new AdGroupPicLayout(this.activity, 1);
                        this.groupPicLayout.bindModel(appAd);
                        this.groupPicLayout.setLayoutParams(adViewParams);
                        this.adContainer.addView(this.groupPicLayout);
                    } else {
                        appAd.isBound = false;
                    }
                    // Track URLs are sent for every app ad that was not filtered, including types
                    // that added no view.
                    AppUtil.sendUrls(appAd.trackUrls, this.activity);
                }
            }
            if (cardInfo.appCard != null && cardInfo.appCard.isValid()) {
                AppAdCard adCard = cardInfo.appCard;
                // cardType 3 chooses between a large-picture layout and a clickable source-info
                // view by largePicStyle. Types 1 and 4 bind articleInfo.appCardModel, not the card
                // itself, which holds because bindArticle assigns articleInfo before calling this
                // method.
                if (adCard.cardType == 3) {
                    if (adCard.largePicStyle) {
                        this.largePicLayout = new DetailAdLargePicLayout(this.activity, 1);
                        this.largePicLayout.bindData(cardInfo.appCard);
                        this.largePicLayout.setLayoutParams(adViewParams);
                        this.adContainer.addView(this.largePicLayout);
                    } else {
                        this.sourceInfoView = new SourceInfoView(this.activity);
                        this.sourceInfoView.setLayoutParams(adViewParams2);
                        this.adContainer.addView(this.sourceInfoView);
                        this.sourceInfoView.setInfo(cardInfo.appCard);
                        this.sourceInfoView.setImageWithRatio(cardInfo.appCard.imageUrl, cardInfo.appCard.imageWidth, cardInfo.appCard.imageHeight);
                        this.sourceInfoView.setVisibility(View.VISIBLE);
                        // Each card view gets a listener built around this controller, so its
                        // click is handled with access to the controller's state.
                        this.sourceInfoView.setOnClickListener(new ShowOptionOneClickListener(this));
                    }
                } else if (adCard.cardType == 1) {
                    this.adBannerView = new AdBannerView(this.activity, 1);
                    this.adBannerView.bindData(this.articleInfo.appCardModel);
                    this.adBannerView.setLayoutParams(adViewParams);
                    this.adContainer.addView(this.adBannerView);
                } else if (adCard.cardType == 2) {
                    // type 2 adds no view here
                } else if (adCard.cardType == 4) {
                    this.groupPicLayout = new AdGroupPicLayout(this.activity, 1);
                    this.groupPicLayout.bindModel(this.articleInfo.appCardModel);
                    this.groupPicLayout.setLayoutParams(adViewParams);
                    this.adContainer.addView(this.groupPicLayout);
                } else {
                    cardInfo.appCard.isBound = false;
                }
            }
            // Call cards follow the same subtype mapping as app ads (1 banner, 3 large picture, 4
            // group picture, 2 nothing) but bind articleInfo.callCardModel. Unknown subtypes mark
            // the card as not bound.
            if (cardInfo.callCard != null && cardInfo.callCard.isValid()) {
                CallAdCard adCard = cardInfo.callCard;
                if (adCard.displaySubtype == 1) {
                    this.adBannerView = new AdBannerView(this.activity, 1);
                    this.adBannerView.bindData(this.articleInfo.callCardModel);
                    this.adBannerView.setLayoutParams(adViewParams);
                    this.adContainer.addView(this.adBannerView);
                } else if (adCard.displaySubtype == 2) {
                    // type 2 adds no view here
                } else if (adCard.displaySubtype == 3) {
                    this.largePicLayout = new DetailAdLargePicLayout(this.activity, 1);
                    this.largePicLayout.bindData(this.articleInfo.callCardModel);
                    this.largePicLayout.setLayoutParams(adViewParams);
                    this.adContainer.addView(this.largePicLayout);
                } else if (adCard.displaySubtype == 4) {
                    this.groupPicLayout = new AdGroupPicLayout(this.activity, 1);
                    this.groupPicLayout.bindModel(this.articleInfo.callCardModel);
                    this.groupPicLayout.setLayoutParams(adViewParams);
                    this.adContainer.addView(this.groupPicLayout);
                } else {
                    cardInfo.callCard.isBound = false;
                }
            }
            // Image-text and info cards carry their own image size, so setImageWithRatio can size
            // each image before it loads.
            if (cardInfo.imageTextCard != null && cardInfo.imageTextCard.isValid()) {
                this.imageTextView = new ImageTextView(this.activity);
                this.imageTextView.setLayoutParams(adViewParams2);
                this.adContainer.addView(this.imageTextView);
                this.imageTextView.setImageWithRatio(cardInfo.imageTextCard.imageUrl, cardInfo.imageTextCard.imageWidth, cardInfo.imageTextCard.imageHeight);
                this.imageTextView.setText(cardInfo.imageTextCard.label);
                this.imageTextView.setVisibility(View.VISIBLE);
                this.imageTextView.setOnClickListener(new ShowOptionTwoClickListener(this));
            }
            if (cardInfo.infoCard != null && cardInfo.infoCard.isValid()) {
                this.infoItemView = new InfoItemView(this.activity);
                this.infoItemView.setLayoutParams(adViewParams2);
                this.adContainer.addView(this.infoItemView);
                this.infoItemView.setImageWithRatio(cardInfo.infoCard.imageUrl, cardInfo.infoCard.imageWidth, cardInfo.infoCard.imageHeight);
                this.infoItemView.setTitleText(cardInfo.infoCard.title);
                this.infoItemView.setDescText(cardInfo.infoCard.description);
                this.infoItemView.setLabelText(cardInfo.infoCard.label);
                this.infoItemView.setVisibility(View.VISIBLE);
                this.infoItemView.setOnClickListener(new ShowOptionThreeClickListener(this));
            }
        }
    }

    /**
     * Replaces the link title view with a new one for each non-null share info. removeView runs
     * first so that only one title stays in container. A null share info leaves any earlier title
     * in place.
     */
    private void bindTitle(LinkShareInfo linkShareInfo) {
        if (linkShareInfo != null) {
            this.container.removeView(this.sectionTitleView);
            this.sectionTitleView = new SectionTitleView(this.activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = (int) ToastUtils.dipToPx(this.activity, 8.0f);
            params.topMargin = (int) ToastUtils.dipToPx(this.activity, 8.0f);
            params.rightMargin = (int) ToastUtils.dipToPx(this.activity, 15.0f);
            params.leftMargin = (int) ToastUtils.dipToPx(this.activity, 15.0f);
            this.sectionTitleView.setLayoutParams(params);
            this.container.addView(this.sectionTitleView);
            this.sectionTitleView.setTitleText(linkShareInfo.title);
            this.sectionTitleView.setVisibility(View.VISIBLE);
            // The click listener captures this linkShareInfo, so each rebuilt title opens the
            // share info it was created for.
            this.sectionTitleView.setTitleOnClickListener(new LinkClickListener(this, linkShareInfo));
        }
    }

    /**
     * setItemsVisible and setAdVisible use GONE rather than INVISIBLE, so a hidden group takes no
     * layout space.
     */
    private void setItemsVisible(boolean visible) {
        ToastUtils.setViewVisibility(this.itemsGroup, visible ? View.VISIBLE : View.GONE);
    }

    private void setAdVisible(boolean visible) {
        ToastUtils.setViewVisibility(this.adGroup, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Re-themes the ad and card views created so far and skips any that were never built. It reads
     * the flag fresh instead of using the nightMode field; onNightModeChanged calls it last, after
     * it has updated that field.
     */
    private void applyTheme() {
        boolean nightMode = this.appData.isSystemDialogEnabled();
        if (this.titleView != null) {
            this.titleView.setTextColor(this.activity.getResources().getColor(R.color.related_title_text));
        }
        if (this.imageItemView != null) {
            this.imageItemView.applyTheme(nightMode);
        }
        if (this.appAdViewHolder != null) {
            this.appAdViewHolder.applyTheme();
        }
        if (this.sourceInfoView != null) {
            this.sourceInfoView.applyTheme(nightMode);
        }
        if (this.adBannerView != null) {
            this.adBannerView.applyTheme(nightMode);
        }
        if (this.largePicLayout != null) {
            this.largePicLayout.applyTheme(nightMode);
        }
        if (this.imageTextView != null) {
            this.imageTextView.applyTheme(nightMode);
        }
        if (this.infoItemView != null) {
            this.infoItemView.applyTheme(nightMode);
        }
        if (this.sectionTitleView != null) {
            this.sectionTitleView.applyTheme(nightMode);
        }
        if (this.articleCardLayout != null) {
            this.articleCardLayout.applyTheme(nightMode);
        }
        if (this.groupPicLayout != null) {
            this.groupPicLayout.applyTheme(nightMode);
        }
    }

    /**
     * Refreshes the night mode of only the first album header found in the related list. It acts
     * only when that list has rows and the current article belongs to an album (albumId above
     * zero).
     */
    public void refreshAlbumHeader() {
        if (this.relatedVideoList != null && this.relatedVideoList.getChildCount() > 0 && this.article != null && this.article.albumId > 0) {
            AlbumHeaderViewHolder headerViewHolder = null;
            for (int i = 0; i < this.relatedVideoList.getChildCount(); i++) {
                View view = this.relatedVideoList.getChildAt(i);
                if (view.getTag() instanceof AlbumHeaderViewHolder) {
                    headerViewHolder = (AlbumHeaderViewHolder) view.getTag();
                    break;
                }
            }
            if (headerViewHolder != null) {
                headerViewHolder.refreshNightMode();
            }
        }
    }

    /**
     * dividerView comes from rootView in the constructor, so this call also affects views outside
     * container.
     */
    public void setDividerVisibility(int visibility) {
        this.dividerView.setVisibility(visibility);
    }

    /**
     * Handles an ad click by type: "app" goes through the opener with a download-confirmation
     * step, "web" opens the URL with a callback that logs a click. Any type, including an unknown
     * one, ends with a detail_selfad event tagged with the bound group id.
     */
    protected void handleDownloadAd(Context context, AdModel adModel) {
        if (adModel != null) {
            if ("app".equals(adModel.type)) {
                AdOpener.onAdClick(context, adModel.openUrl, null, adModel.downloadUrl, adModel.webUrl, adModel.adId, adModel.appName, true, true, "detail_ad", null, "download_confirm", adModel.appName, "", adModel.confirmMessage, true, adModel.logExtra);
            } else if ("web".equals(adModel.type)) {
                AdOpener.ClickCallback adClickCallback = new AdOpener.ClickCallback(context, "detail_ad", "click", adModel.adId, adModel.logExtra, 1);
                AdOpener.openUrl(context, adModel.openUrl, adModel.webUrl, adModel.webTitle, adModel.webOrientation, true, adClickCallback);
            }
            AdEventTracker.logEvent(context, "video", "detail_selfad", this.articleInfo.groupId, 0);
        }
    }

    /**
     * Renders everything for a new ArticleInfo, reusing row views already in both lists. The ad
     * group is hidden first and shown again only when related items exist. A null info is stored
     * but leaves all views as they were. Rows are bound with this.article's groupId, or 0 when no
     * article is set, so calling setArticle first gives them the real id.
     */
    public void bindArticle(ArticleInfo articleInfo) {
        boolean groupChanged = false;
        // groupChanged is true when an info arrives after none, or when the groupId differs.
        // Rebinding the same group, or binding null, keeps the current impression adapter.
        if ((this.articleInfo == null && articleInfo != null) || (this.articleInfo != null && articleInfo != null && this.articleInfo.groupId != articleInfo.groupId)) {
            groupChanged = true;
        }
        this.articleInfo = articleInfo;
        setAdVisible(false);
        if (articleInfo != null) {
            if (StringUtils.isEmpty(articleInfo.relatedTitle)) {
                this.titleView.setVisibility(View.GONE);
            } else {
                this.titleView.setVisibility(View.VISIBLE);
                this.titleView.setText(articleInfo.relatedTitle);
            }
            int albumItemCount = articleInfo.albums.size();
            int albumChildCount = this.itemList.getChildCount();
            if (albumItemCount > 0) {
                setItemsVisible(true);
                // Walks up to the larger of the existing child count and the album count. Example:
                // 3 existing rows and 1 album reuse row 0, then at i = 1 remove rows 1 and 2 in
                // one call and stop. With 1 row and 3 albums, rows 1 and 2 are inflated, tagged
                // with a new holder and appended.
                for (int i = 0; i < Math.max(albumChildCount, albumItemCount); i++) {
                    AlbumHeaderViewHolder viewHolder;
                    if (i < albumItemCount) {
                        View childView;
                        if (i < albumChildCount) {
                            childView = this.itemList.getChildAt(i);
                            View dividerView = childView.findViewById(R.id.item_divider);
                            // Only the first row has its divider hidden, so the list does not
                            // start with a line.
                            if (i == 0) {
                                dividerView.setVisibility(View.GONE);
                            }
                            childView.setVisibility(View.VISIBLE);
                            viewHolder = (AlbumHeaderViewHolder) childView.getTag();
                        } else {
                            childView = this.inflater.inflate(R.layout.album_item, this.itemList, false);
                            View dividerView = childView.findViewById(R.id.item_divider);
                            if (i == 0) {
                                dividerView.setVisibility(View.GONE);
                            }
                            this.itemList.addView(childView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            viewHolder = new AlbumHeaderViewHolder(this.activity, this.imageHelper, this.coverLoader, this.avatarLoader, this.cellWidth, this.cellHeight, this.imageWidth, this.imageHeight);
                            viewHolder.bindViews(childView);
                            childView.setTag(viewHolder);
                        }
                        if (viewHolder != null) {
                            viewHolder.bindAlbum(articleInfo.albums.get(i), this.article != null ? this.article.groupId : 0);
                        }
                    } else if (i < albumChildCount) {
                        this.itemList.removeViews(i, albumChildCount - i);
                        break;
                    }
                }
            } else {
                setItemsVisible(false);
                this.itemList.removeAllViews();
            }
            int itemChildCount = this.relatedVideoList.getChildCount();
            int itemCount = articleInfo.relatedItems.size();
            // relatedCount caps how many rows are shown, but only when it is positive and smaller
            // than the item count. Example: 6 items with relatedCount 4 show 4 rows and make the
            // "more" layout visible; relatedCount 0 or 6 shows all 6 and hides it.
            if (articleInfo.relatedCount > 0 && articleInfo.relatedCount < articleInfo.relatedItems.size()) {
                itemCount = articleInfo.relatedCount;
            }
            int flags = RelatedArticleItemHolder.defaultFlags;
            // adCount is the full item count before the cap, so it decides whether ads load and
            // whether the "more" row appears.
            int adCount = articleInfo.relatedItems.size();
            if (adCount > 0) {
                if(groupChanged){
                    loadDetailAd(adCount, 8);
                }
                setAdVisible(true);
                if (articleInfo.relatedCount > 0 && articleInfo.relatedCount < adCount) {
                    this.moreLayout.setVisibility(View.VISIBLE);
                } else {
                    this.moreLayout.setVisibility(View.GONE);
                }
                // Loops over the larger of the existing rows and the shown count. The first index
                // past the shown count removes every remaining old row at once and breaks.
                for (int i = 0; i < Math.max(itemChildCount, itemCount); i++) {
                    if (i >= itemCount || i >= adCount) {
                        if (i < itemChildCount) {
                            this.relatedVideoList.removeViews(i, itemChildCount - i);
                            break;
                        }
                    } else if (articleInfo.relatedItems.get(i).viewType == 0 || articleInfo.relatedItems.get(i).viewType == 2) {
                        RelatedArticleItemHolder viewHolder;
                        // A row is reused only when its tag is the holder type this item needs.
                        // Otherwise the old row is removed and a new one inserted at the same
                        // index, which keeps the child count equal to itemChildCount for later
                        // indices.
                        if (i < itemChildCount && this.relatedVideoList.getChildAt(i).getTag() instanceof RelatedArticleItemHolder) {
                            View child = this.relatedVideoList.getChildAt(i);
                            View dividerView = child.findViewById(R.id.item_divider);
                            if (i == 0) {
                                dividerView.setVisibility(View.GONE);
                            }
                            child.setVisibility(View.VISIBLE);
                            viewHolder = (RelatedArticleItemHolder) child.getTag();
                        } else {
                            if (i < itemChildCount) {
                                this.relatedVideoList.removeViewAt(i);
                            }
                            View itemView = this.inflater.inflate(R.layout.related_item, this.relatedVideoList, false);
                            View dividerView = itemView.findViewById(R.id.item_divider);
                            if (i == 0) {
                                dividerView.setVisibility(View.GONE);
                            }
                            this.relatedVideoList.addView(itemView, i, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            viewHolder = new RelatedArticleItemHolder(this.activity, this.imageHelper, this.coverLoader, this.avatarLoader, this.cellWidth, this.cellHeight, this.imageWidth, this.imageHeight);
                            viewHolder.bindViews(itemView);
                            itemView.setTag(viewHolder);
                        }
                        if (viewHolder != null) {
                            viewHolder.setTitle(articleInfo.relatedItems.get(i).title);
                            // flags is the holder class's default flag set, the same for every row
                            // in this pass.
                            viewHolder.bind(articleInfo.relatedItems.get(i).item, this.article != null ? this.article.groupId : 0, flags);
                            viewHolder.setExtra(articleInfo.relatedItems.get(i).tag);
                        }
                    } else if (articleInfo.relatedItems.get(i).viewType == 3) {
                        RelatedVideoItemHolder viewHolder;
                        if (i < itemChildCount && this.relatedVideoList.getChildAt(i).getTag() instanceof RelatedVideoItemHolder) {
                            View child = this.relatedVideoList.getChildAt(i);
                            View dividerView = child.findViewById(R.id.item_divider);
                            if (i == 0) {
                                dividerView.setVisibility(View.GONE);
                            }
                            child.setVisibility(View.VISIBLE);
                            viewHolder = (RelatedVideoItemHolder) child.getTag();
                        } else {
                            if (i < itemChildCount) {
                                this.relatedVideoList.removeViewAt(i);
                            }
                            View itemView = this.inflater.inflate(R.layout.related_item, this.relatedVideoList, false);
                            View dividerView = itemView.findViewById(R.id.item_divider);
                            if (i == 0) {
                                dividerView.setVisibility(View.GONE);
                            }
                            this.relatedVideoList.addView(itemView, i, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            viewHolder = new RelatedVideoItemHolder(this.activity, this.imageHelper, this.coverLoader, this.avatarLoader, this.cellWidth, this.cellHeight, this.imageWidth, this.imageHeight);
                            viewHolder.bindViews(itemView);
                            itemView.setTag(viewHolder);
                        }
                        if (viewHolder != null) {
                            viewHolder.setTitle(articleInfo.relatedItems.get(i).title);
                            viewHolder.setDescription(articleInfo.relatedItems.get(i).tag);
                            viewHolder.bindItem(articleInfo.relatedItems.get(i));
                        }
                    } else {
                        AlbumHeaderViewHolder viewHolder;
                        if (i < itemChildCount && this.relatedVideoList.getChildAt(i).getTag() instanceof AlbumHeaderViewHolder) {
                            View child = this.relatedVideoList.getChildAt(i);
                            View dividerView = child.findViewById(R.id.item_divider);
                            if (i == 0) {
                                dividerView.setVisibility(View.GONE);
                            }
                            child.setVisibility(View.VISIBLE);
                            viewHolder = (AlbumHeaderViewHolder) child.getTag();
                        } else {
                            if (i < itemChildCount) {
                                this.relatedVideoList.removeViewAt(i);
                            }
                            View itemView = this.inflater.inflate(R.layout.album_item, this.relatedVideoList, false);
                            this.relatedVideoList.addView(itemView, i, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            viewHolder = new AlbumHeaderViewHolder(this.activity, this.imageHelper, this.coverLoader, this.avatarLoader, this.cellWidth, this.cellHeight, this.imageWidth, this.imageHeight);
                            viewHolder.bindViews(itemView);
                            itemView.setTag(viewHolder);
                        }
                        if (viewHolder != null) {
                            viewHolder.bindAlbum(articleInfo.relatedItems.get(i).header, this.article != null ? this.article.groupId : 0);
                        }
                    }
                }
            }else{
                AdEventTracker.logEvent(this.activity, "video_detail", "related_video_stat", 2, 0);
            }
            // The "more" listener is replaced on every bind so that it captures the current info,
            // even while the layout is hidden.
            this.moreLayout.setOnClickListener(new RelatedLoadMoreClickListener(this, articleInfo));
            if (articleInfo.coverImage == null || !articleInfo.coverImage.isValid()) {
                ToastUtils.setViewVisibility(this.videoCoverLayout, View.GONE);
            } else {
                ToastUtils.setViewVisibility(this.videoCoverLayout, View.VISIBLE);
                // The height is applied only when positive, so an unusable image keeps whatever
                // height the layout already had.
                int heightMeasure = calcCoverHeight(articleInfo.coverImage);
                if (heightMeasure > 0) {
                    ViewGroup.LayoutParams params = this.coverImage.getLayoutParams();
                    if (params != null) {
                        params.height = heightMeasure;
                        this.coverImage.setLayoutParams(params);
                    }
                }
                if (this.imageLoader != null) {
                    this.imageLoader.bindImage(this.coverImage, articleInfo.coverImage, false);
                }
                this.coverTitleText.setText(articleInfo.coverTitle);
                this.videoCoverLayout.setOnClickListener(new ArticleActionClickListener(this, articleInfo));
            }
            // Ad cards and the link title are added after the lists and cover, which places them
            // below those parts in container.
            bindAdViews(articleInfo.cardInfo);
            bindTitle(articleInfo.linkShareInfo);
        }
    }

    /**
     * Stores the article. It hides the ad group and the header unless the bound info has the same
     * groupId, so views from another group are not shown. It never shows them again; bindArticle
     * and setHeaderVisible do that.
     */
    public void setArticle(Article article) {
        this.article = article;
        if (this.articleInfo == null || article == null || this.articleInfo.groupId != article.groupId) {
            this.adGroup.setVisibility(View.GONE);
            this.headerView.setVisibility(View.GONE);
        }
    }

    /**
     * Every event logged here goes under the "detail" category.
     */
    void logEvent(String tag) {
        AdEventTracker.logEvent(this.activity, "detail", tag);
    }

    public void setHeaderVisible(boolean visible) {
        this.headerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Reports the first and last related items inside the visible range to the impression tracker.
    public void updateVisibleRange(int[] visibilyRange) {
        int endPosition = -1;
        if (this.impressionAdapter != null && visibilyRange != null) {
            ViewGroup content = null;
            int extraBottomFromTop;
            int countPerRow;
            switch (this.adMode) {
                case 8:
                    content = this.relatedVideoList;
                    countPerRow = 1;
                    extraBottomFromTop = 0;
                    break;
                case 9:
                    extraBottomFromTop = 0;
                    countPerRow = 1;
                    break;
                case 10:
                    countPerRow = 2;
                    extraBottomFromTop = this.activity.getResources().getDimensionPixelOffset(R.dimen.related_grid_spacing);
                    break;
                case 11:
                    extraBottomFromTop = 0;
                    countPerRow = 1;
                    break;
                default:
                    extraBottomFromTop = 0;
                    countPerRow = 1;
                    break;
            }
            if (content != null) {
                int totalCount = content.getChildCount();
                if (totalCount > 0) {
                    int beginPosition;
                    if (content.getVisibility() == View.VISIBLE
                            && visibilyRange[1] > visibilyRange[0]) {
                        View firstChild = content.getChildAt(0);
                        View lastChild = content.getChildAt(totalCount - 1);
                        int itemHeight = firstChild.getHeight();
                        // A height of zero means the list has not been laid out yet. Returning
                        // early avoids dividing by zero below.
                        if (itemHeight <= 0) {
                            return;
                        }
                        itemHeight += extraBottomFromTop;
                        firstChild.getLocationInWindow(this.location);
                        int firstChildTop = this.location[1];
                        lastChild.getLocationInWindow(this.location);
                        // The bottom edge is the last child's top plus one item height, not that
                        // child's measured height.
                        int lastChildBottom = this.location[1] + itemHeight;
                        if (firstChildTop <= visibilyRange[1] && lastChildBottom >= visibilyRange[0]) {
                            // Worked example: first top 100, item height 200, range 500 to 1300,
                            // 10 rows. Begin is (500 - 100) / 200 = 2. Last is (1300 - 100) / 200
                            // = 6, and since the remainder is 0 the row starting exactly at 1300
                            // is dropped, giving 5. The end is min(5, 9) = 5.
                            beginPosition = firstChildTop < visibilyRange[0] ? (visibilyRange[0] - firstChildTop) / itemHeight : 0;
                            int lastPosition;
                            if (lastChildBottom < visibilyRange[1]) {
                                lastPosition = totalCount - 1;
                            } else {
                                lastPosition = (visibilyRange[1] - firstChildTop) / itemHeight;
                                if ((visibilyRange[1] - firstChildTop) % itemHeight == 0) {
                                    lastPosition--;
                                }
                            }
                            // For grids the row indices become item indices. Example with 2 per
                            // row: begin row 2 becomes item 4, and last row 5 becomes item (5 + 1)
                            // * 2 - 1 = 11.
                            if (countPerRow > 1) {
                                lastPosition = (lastPosition + 1) * countPerRow - 1;
                                beginPosition *= countPerRow;
                            }
                            endPosition = Math.min(lastPosition, totalCount - 1);
                        } else {
                            // -1 as the begin value, with endPosition still -1, tells the adapter
                            // nothing is visible: the list is hidden, the range is empty, or the
                            // list lies wholly outside it.
                            beginPosition = -1;
                        }
                    } else {
                        beginPosition = -1;
                    }
                    this.impressionAdapter.onScrollChange(beginPosition, endPosition);
                }
            }
        }
    }

    /**
     * True when any card in the bound info is valid. The app ad counts only while its package is
     * not installed, which is a looser test than the install-and-shouldFilter check bindAdViews
     * uses to hide it.
     */
    public boolean hasAdContent() {
        if (this.articleInfo == null || this.articleInfo.cardInfo == null) {
            return false;
        }
        ArticleInfo.CardInfo cardInfo = this.articleInfo.cardInfo;
        return (cardInfo.infoCard != null && cardInfo.infoCard.isValid()) || ((cardInfo.appCard != null && cardInfo.appCard.isValid()) || ((cardInfo.imageTextCard != null && cardInfo.imageTextCard.isValid()) || ((cardInfo.callCard != null && cardInfo.callCard.isValid()) || ((cardInfo.extraCard != null && cardInfo.extraCard.isValid()) || (cardInfo.appAd != null && cardInfo.appAd.isValid() && !IntentUtils.isAppInstalled(this.activity, cardInfo.appAd.packageName))))));
    }

    /**
     * Calls into the ad views created so far and acts only while a card set is bound. The app ad
     * holder is called only when the info's app ad is valid. The other views are called whenever
     * they exist, even if a later bind did not recreate them.
     */
    public void pauseAds() {
        if (this.articleInfo != null && this.articleInfo.cardInfo != null) {
            if (!(this.articleInfo.appAd == null || !this.articleInfo.appAd.isValid() || this.appAdViewHolder == null)) {
                this.appAdViewHolder.bindDownloadState();
            }
            if (this.largePicLayout != null) {
                this.largePicLayout.performAdAction();
            }
            if (this.adBannerView != null) {
                this.adBannerView.onHide();
            }
            if (this.groupPicLayout != null) {
                this.groupPicLayout.refreshDownloadInfo();
            }
        }
    }

    /**
     * Re-themes only when the flag differs from the stored nightMode, so repeated calls without a
     * change do nothing. Each resource id is passed through ThemeResolver with the new mode before
     * it is applied.
     */
    public void onNightModeChanged() {
        Resources resources = this.activity.getResources();
        boolean newMode = this.appData.isSystemDialogEnabled();
        if (this.nightMode != newMode) {
            this.nightMode = newMode;
            int listBgId = ThemeResolver.resolve(R.color.detail_background, newMode);
            int bgColor = this.activity.getResources().getColor(listBgId);
            DetailViewStyler.applyBackgroundColorWithDefault(1, this.container, bgColor);
            this.dividerView.setBackgroundResource(listBgId);
            ThemeResolver.resolve(R.drawable.item_background, newMode);
            listBgId = ThemeResolver.resolve(R.drawable.cover_background, newMode);
            this.videoCoverLayout.setBackgroundResource(listBgId);
            resources.getColorStateList(ThemeResolver.resolve(R.color.related_text, newMode));
            this.labelView.setTextColor(resources.getColor(ThemeResolver.resolve(R.color.header_label_text, newMode)));
            LinearLayout itemList = this.relatedVideoList;
            int childCount = itemList.getChildCount();
            // Article and album rows in the related list are refreshed by their holder type.
            for (int i = 0; i < childCount; i++) {
                Object tag = itemList.getChildAt(i).getTag();
                if (tag instanceof RelatedArticleItemHolder) {
                    ((RelatedArticleItemHolder) tag).refreshTheme();
                } else if (tag instanceof AlbumHeaderViewHolder) {
                    ((AlbumHeaderViewHolder) tag).refreshNightMode();
                }
            }
            this.moreText.setTextColor(resources.getColorStateList(ThemeResolver.resolve(R.color.more_text, newMode)));
            this.moreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, ThemeResolver.resolve(R.drawable.more_arrow, newMode), 0);
            // Every child of itemList gets a holder tag in bindArticle, which is what makes this
            // unchecked cast hold.
            itemList = this.itemList;
            childCount = itemList.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ((AlbumHeaderViewHolder) itemList.getChildAt(i).getTag()).refreshNightMode();
            }
            this.coverTitleText.setTextColor(resources.getColorStateList(ThemeResolver.resolve(R.color.cover_title_text, newMode)));
            if (this.sectionTitleView != null) {
                this.sectionTitleView.applyTheme(newMode);
            }
            // Runs last, after nightMode is updated, so the ad and card views get the same mode as
            // the rest of the section.
            applyTheme();
        }
    }

    /**
     * Moves adContainer to the end of its parent when the image item sits before adGroup there.
     * indexOfChild gives -1 for a view that is not a child, so this also happens when no image
     * item is attached but adGroup is in that parent.
     */
    public void reorderAdView() {
        if (this.adContainer != null && this.adGroup != null) {
            ViewParent parent = this.adContainer.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup parentView = (ViewGroup) parent;
                int albumPosition = parentView.indexOfChild(this.imageItemView);
                if (albumPosition < parentView.indexOfChild(this.adGroup)) {
                    parentView.removeView(this.adContainer);
                    parentView.addView(this.adContainer);
                }
            }
        }
    }
}
