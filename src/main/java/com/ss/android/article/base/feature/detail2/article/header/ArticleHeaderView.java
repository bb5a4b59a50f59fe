/*
 * Builds the block of sections shown above an article's detail content, and keeps the views it
 * made so later calls can re-theme, stop or measure them. bindArticle clears parentLayout and
 * walks articleInfo.headerSections in order. It hands each known key to a builder that creates its
 * view once, or clears and reuses it, and adds it back. Ad card clicks return through
 * handleAdClick via small listener classes, and events go out through sendEvent with the stored
 * enterTime. When related news is shown for a new article, startMonitor sets up an impression
 * monitor, and updateVisibleRange turns a visible window range into the first and last seen rows
 * for it.
 */
package com.ss.android.article.base.feature.detail2.article.header;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.ad.open.AdModel;
import com.ss.android.ad.open.AdOpener;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.app.impression.CommonImpressionAdapter;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail.model.CallAdCard;
import com.ss.android.article.base.feature.detail.model.LinkShareInfo;
import com.ss.android.article.base.feature.detail.model.VideoAdCard;
import com.ss.android.article.base.feature.detail2.ad.holder.AppAdViewHolder;
import com.ss.android.article.base.feature.detail2.ad.layout.AdBannerView;
import com.ss.android.article.base.feature.detail2.ad.layout.AdGroupPicLayout;
import com.ss.android.article.base.feature.detail2.ad.layout.AdVideoView;
import com.ss.android.article.base.feature.detail2.ad.layout.ArticleCardLayout;
import com.ss.android.article.base.feature.detail2.ad.layout.DetailAdLargePicLayout;
import com.ss.android.article.base.feature.detail2.widget.AdmireBarView;
import com.ss.android.article.base.feature.detail2.widget.ReplierListView;
import com.ss.android.article.base.feature.detail2.widget.cards.ImageItemView;
import com.ss.android.article.base.feature.detail2.widget.cards.ImageTextView;
import com.ss.android.article.base.feature.detail2.widget.cards.InfoItemView;
import com.ss.android.article.base.feature.detail2.widget.cards.SectionTitleView;
import com.ss.android.article.base.feature.detail2.widget.cards.SourceInfoView;
import com.ss.android.article.base.feature.detail2.widget.cards.TextImageView;
import com.ss.android.article.base.feature.detail2.widget.tagview.TagLayout;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.VideoArticle;
import com.ss.android.article.base.feature.update.model.ReplyDraft;
import com.ss.android.article.base.ui.ScaleBadgeImageView;
import com.ss.android.article.base.imageutil.ArticleUrlBuilder;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.app.LifecycleMonitorHost;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.res.R;

import im.quar.autolayout.utils.AutoUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleHeaderView {
    /**
     * Package-visible so the click listener classes can pass it to ad openers, event trackers and
     * URL handlers.
     */
    final Activity activity;

    private final AppData appConfig;
    public final LinearLayout parentLayout;
    public final View rootView;
    public View headerView;
    public View contentContainer;
    public TextView countView;


    //同一个类型的View放在一起，方便手动折叠父节点
    private TextView labelTextView;
    public TagLayout tagLayout;
    public AdmireBarView admireView;
    public ScaleBadgeImageView diggAnimationView; //喜欢按钮的动画
    /**
     * Reset to false each time addLikeAndRewards rebinds the like bar.
     */
    public boolean rewardsShown;

    public ReplierListView relatedNewsView;

    /**
     * Holds every ad card. It is created on first use, then cleared and re-added on later binds,
     * and its non-null state is also a guard in both video visibility checks.
     */
    public LinearLayout container;
    /**
     * Each card view field below keeps the most recently created view of its kind, so when several
     * cards use the same view type, applyTheme and stopCards reach only the last one.
     */
    public ImageItemView adView;
    private AppAdViewHolder adCardHolder;
    public TextImageView mixedCardView;
    public SourceInfoView actionCardView;
    public ImageTextView textCardView;
    public AdVideoView articleCardView;
    public AdBannerView rewardsView;
    public DetailAdLargePicLayout cardView;
    public AdGroupPicLayout cardWebView;
    public InfoItemView labelCardView;
    public SectionTitleView titleCardView;
    public ArticleCardLayout adCardView;

    /**
     * Impression monitor for related news; startMonitor replaces it, flushing and unregistering
     * the previous one first.
     */
    private CommonImpressionAdapter monitor;

    /**
     * Passed as the extra value of every detail event sent by sendEvent.
     */
    private long enterTime;
    /**
     * Set by startMonitor. updateVisibleRange maps only 9 to a container, so other values report
     * nothing.
     */
    private int monitorType;

    public Article extraInfo;
    /**
     * Current header data. The listener classes read it on click, so it has to stay the article
     * whose cards are on screen.
     */
    public ArticleInfo articleInfo;

    /**
     * Reused by updateVisibleRange for window positions, so scrolling does not allocate an array
     * on each call.
     */
    private int[] locationBuffer = new int[2];

    /**
     * rootView must contain header_view and content_container, and count_text must sit inside
     * content_container; these lookups run once here.
     */
    public ArticleHeaderView(Activity activity, LinearLayout parentLayout, View rootView) {
        this.activity = activity;
        this.appConfig = AppData.inst();
        this.parentLayout = parentLayout;

        this.rootView = rootView;
        headerView = rootView.findViewById(R.id.header_view);
        contentContainer = rootView.findViewById(R.id.content_container);
        countView = (TextView) contentContainer.findViewById(R.id.count_text);
    }

    /**
     * Sets up impression tracking for itemCount rows of one list, and does nothing for zero or
     * negative counts or before an article is bound. An earlier monitor first has its impressions
     * packed and cleared and is unregistered from the activity, so each tracked list is flushed
     * once before the next starts.
     */
    private void startMonitor(int itemCount, int monitorType) {
        if (itemCount <= 0) {
            return;
        }
        if (articleInfo == null) {
            return;
        }

        if (monitor != null) {
            monitor.packAndClearImpressions();
            if (activity instanceof LifecycleMonitorHost) {
                ((LifecycleMonitorHost) activity).unregisterLifeCycleMonitor(monitor);
            }
        }

        // Type 8 marks a video list: only then is the extra info's video id part of the category
        // name, and the impression builder gets 36 instead of 37.
        boolean isVideo = monitorType == 8;
        String monitorCategoryName = ArticleUrlBuilder.build(articleInfo.groupId, articleInfo.itemId,
                (isVideo && extraInfo != null) ? extraInfo.videoId : null);
        monitor = new RelatedReadMonitor(this, monitorCategoryName, monitorType);
        // The monitor follows the activity's lifecycle only when the activity implements
        // LifecycleMonitorHost.
        if (activity instanceof LifecycleMonitorHost) {
            ((LifecycleMonitorHost) activity).registerLifeCycleMonitor(monitor);
        }

        monitor.buildImpressions(itemCount, isVideo ? 36 : 37);
        // Stored last, so updateVisibleRange knows which container holds the monitor's rows.
        this.monitorType = monitorType;
    }

    /**
     * Renders ad cards into one vertical container in a fixed order: download ad, brand card, call
     * card, text card, mixed card, article card. Each card shows only when it is present and
     * valid, and a card whose subtype has no matching view gets isBound set to false instead. Null
     * input leaves the ad section out entirely.
     */
    private void addAdCards(ArticleInfo.AdCards adCards) {
        if (adCards == null) {
            return;
        }
        // The container is built once with a 60 unit scaled top margin; later binds clear its old
        // cards rather than making a new one.
        if (container == null) {
            container = new LinearLayout(activity);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setLayoutParams(createTopMarginParams(AutoUtils.scaleValue(60)));
        } else {
            container.removeAllViews();
        }

        // Re-adding works because bindArticle has already removed every view from parentLayout;
        // adding a view that still has a parent would make addView throw.
        parentLayout.addView(container);

        // 广告布局，底部间距
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This one params object is shared by every card, giving each an 8dp bottom margin.
        itemParams.bottomMargin = (int) ToastUtils.dip2Px(activity, 8);
        // 下载类广告
        VideoArticle article = adCards.downloadAd;
        if (article != null && article.isValid()) {
            // An installed app whose ad shouldFilter accepts gets no card; only a hide event
            // carrying its log_extra is logged.
            if (IntentUtils.isAppInstalled(activity, article.packageName)
                    && article.shouldFilter(activity)) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("log_extra", article.logExtra);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdEventLogger.logUmengAdEvent(activity, "detail_ad",
                        "hide", article.adId, 0, jsonObj, 1);
            } else {
                // displayType picks the view: 0 is an image item driven by an app ad holder, 1 a
                // banner, 2 a video, 3 a large picture, 4 a group picture.
                if (article.displayType == 0) {
                    adView = new ImageItemView(activity);
                    adView.setLayoutParams(itemParams);
                    container.addView(adView);
                    adCardHolder = new AppAdViewHolder(activity);
                    adCardHolder.setupWithView(adView);
                    adCardHolder.bindData(article);
                } else if (article.displayType == 1) {
                    rewardsView = new AdBannerView(activity);
                    rewardsView.bindData(article);
                    rewardsView.setLayoutParams(itemParams);
                    container.addView(rewardsView);
                } else if (article.displayType == 2) {
                    articleCardView = new AdVideoView(activity);
                    articleCardView.setArticle(extraInfo);
                    articleCardView.bindData(article);
                    articleCardView.setLayoutParams(itemParams);
                    container.addView(articleCardView);
                } else if (article.displayType == 3) {
                    cardView = new DetailAdLargePicLayout(activity);
                    cardView.bindData(article);
                    cardView.setLayoutParams(itemParams);
                    container.addView(cardView);
                } else if (article.displayType == 4) {
                    cardWebView = new AdGroupPicLayout(activity);
                    cardWebView.bindModel(article);
                    cardWebView.setLayoutParams(itemParams);
                    container.addView(cardWebView);
                } else {
                    article.isBound = false;
                }
                // Tracking URLs are sent for every download ad that is not hidden, including one
                // whose display type matched no view.
                AppUtil.sendUrls(article.trackUrls, activity);
            }
        }

        // 品牌信息
        if (adCards.brandCard != null && adCards.brandCard.isValid()) {
            VideoAdCard brandCard = adCards.brandCard;
            // Subtype 3 is drawn from the card's own fields, with clicks going to AdClickListener;
            // subtypes 1, 2 and 4 bind articleInfo.brandAd instead.
            if (brandCard.displaySubtype == 3) {
                actionCardView = new SourceInfoView(activity);
                actionCardView.setLayoutParams(itemParams);
                container.addView(actionCardView);
                actionCardView.setInfo(adCards.brandCard);
                actionCardView.setImageWithRatio(brandCard.imageUrl, brandCard.imageWidth, brandCard.imageHeight);
                actionCardView.setVisibility(View.VISIBLE);
                actionCardView.setOnClickListener(new AdClickListener(this));
            } else if (brandCard.displaySubtype == 1) {
                rewardsView = new AdBannerView(activity);
                rewardsView.bindData(articleInfo.brandAd);
                rewardsView.setLayoutParams(itemParams);
                container.addView(rewardsView);
            } else if (brandCard.displaySubtype == 2) {
                articleCardView = new AdVideoView(activity);
                articleCardView.setArticle(extraInfo);
                articleCardView.bindData(articleInfo.brandAd);
                articleCardView.setLayoutParams(itemParams);
                container.addView(articleCardView);
            } else if (brandCard.displaySubtype == 4) {
                cardWebView = new AdGroupPicLayout(activity);
                cardWebView.bindModel(articleInfo.brandAd);
                cardWebView.setLayoutParams(itemParams);
                container.addView(cardWebView);
            } else {
                adCards.brandCard.isBound = false;
            }
        }
        // 电话信息
        if (adCards.callCard != null && adCards.callCard.isValid()) {
            CallAdCard callAdCard = adCards.callCard;
            // Call card subtypes 1 to 4 map to banner, video, large picture and group picture, all
            // bound from articleInfo.callAd.
            if (callAdCard.displaySubtype == 1) {
                rewardsView = new AdBannerView(activity);
                rewardsView.bindData(articleInfo.callAd);
                rewardsView.setLayoutParams(itemParams);
                container.addView(rewardsView);
            } else if (callAdCard.displaySubtype == 2) {
                articleCardView = new AdVideoView(activity);
                articleCardView.setArticle(extraInfo);
                articleCardView.bindData(articleInfo.callAd);
                articleCardView.setLayoutParams(itemParams);
                container.addView(articleCardView);
            } else if (callAdCard.displaySubtype == 3) {
                cardView = new DetailAdLargePicLayout(activity);
                cardView.bindData(articleInfo.callAd);
                cardView.setLayoutParams(itemParams);
                container.addView(cardView);
            } else if (callAdCard.displaySubtype == 4) {
                cardWebView = new AdGroupPicLayout(activity);
                cardWebView.bindModel(articleInfo.callAd);
                cardWebView.setLayoutParams(itemParams);
                container.addView(cardWebView);
            } else {
                adCards.callCard.isBound = false;
            }
        }
        // 文本icon广告
        if (adCards.textCard != null && adCards.textCard.isValid()) {
            // Text card clicks go to ActionClickListener, which hands articleInfo.textAd to
            // handleAdClick.
            textCardView = new ImageTextView(activity);
            textCardView.setLayoutParams(itemParams);
            container.addView(textCardView);
            textCardView.setImageWithRatio(adCards.textCard.imageUrl, adCards.textCard.imageWidth, adCards.textCard.imageHeight);
            textCardView.setText(adCards.textCard.label);
            textCardView.setVisibility(View.VISIBLE);
            textCardView.setOnClickListener(new ActionClickListener(this));
        }
        // 综合图文广告
        if (adCards.mixedCard != null && adCards.mixedCard.isValid()) {
            // Mixed card clicks go to NewsClickListener, which hands articleInfo.mixedAd to
            // handleAdClick.
            labelCardView = new InfoItemView(activity);
            labelCardView.setLayoutParams(itemParams);
            container.addView(labelCardView);
            labelCardView.setImageWithRatio(adCards.mixedCard.imageUrl, adCards.mixedCard.imageWidth, adCards.mixedCard.imageHeight);
            labelCardView.setTitleText(adCards.mixedCard.title);
            labelCardView.setDescText(adCards.mixedCard.description);
            labelCardView.setLabelText(adCards.mixedCard.label);
            labelCardView.setVisibility(View.VISIBLE);
            labelCardView.setOnClickListener(new NewsClickListener(this));
        }
        // 文章卡片广告
        if (adCards.articleCard != null && adCards.articleCard.isValid()) {
            // The article card is bound to the whole articleInfo, not to the card model.
            adCardView = new ArticleCardLayout(activity);
            adCardView.setLayoutParams(itemParams);
            adCardView.bindArticle(articleInfo);
            adCardView.setVisibility(View.VISIBLE);
            container.addView(adCardView);
        }
        // The last card gets fresh params without the 8dp bottom margin. A new object is needed
        // because the shared itemParams also sets every other card's margin; with no cards the
        // container stays attached but empty.
        if (container != null && container.getChildCount() > 0) {
            View view = container.getChildAt(container.getChildCount() - 1);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Adds the like bar, building it once with a 60 unit top margin and reusing it afterwards;
     * diggAnimationView is attached only if it is set before that first build. Each call resets
     * the admire count, avatars and rewardsShown, so reward state from another article never
     * carries over. likeClickListener handles likes and rewardsClickListener becomes the report
     * listener.
     */
    private void addLikeAndRewards(ArticleInfo.LikeAndRewards likeAndRewards, View.OnClickListener likeClickListener, View.OnClickListener rewardsClickListener) {
        if (admireView == null) {
            admireView = new AdmireBarView(activity);
            admireView.setLayoutParams(createTopMarginParams(AutoUtils.scaleValue(60)));
            if (diggAnimationView != null) {
                admireView.setDiggAnimationView(diggAnimationView);
            }
        }
        parentLayout.addView(admireView);

        rewardsShown = false;
        admireView.setAdmireButtonVisible(false);
        admireView.setAdmireNum(0);
        admireView.setRewardUserAvatars(Collections.emptyList());
        admireView.setOnLikeClickListener(likeClickListener);
        admireView.setOnReportClickListener(rewardsClickListener);

        admireView.setLiked(likeAndRewards.liked);
        admireView.setLikeNum(likeAndRewards.likeNum);
        // The admire button ends hidden, so addDiggAvatar changes nothing until it is shown.
        admireView.setAdmireButtonVisible(false);
    }

    /**
     * Adds a new title view with 8dp top and bottom margins on each call; null adds nothing. Title
     * clicks go to LinkClickListener with this share info.
     */
    private void addAdminDebug(LinkShareInfo linkShareInfo) {
        if (linkShareInfo != null) {
            titleCardView = new SectionTitleView(activity);

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 底部间距
            itemParams.bottomMargin = (int) ToastUtils.dip2Px(activity, 8);
            itemParams.topMargin = (int) ToastUtils.dip2Px(activity, 8);
            // 通栏标题
            titleCardView.setLayoutParams(itemParams);
            parentLayout.addView(titleCardView);
            titleCardView.setTitleText(linkShareInfo.title);
            titleCardView.setVisibility(View.VISIBLE);
            titleCardView.setTitleOnClickListener(new LinkClickListener(this, linkShareInfo));
        }
    }

    /**
     * Static bridges that let the listener classes in this package reach the private event
     * methods.
     */
    static void sendItemEvent(ArticleHeaderView header, String label) {
        header.sendEventWithItemId(label);
    }

    static void sendDetailEvent(ArticleHeaderView header, String label, JSONObject extra) {
        header.sendEvent(label, extra);
    }

    /**
     * Shows the header label, building its TextView once; an empty label adds nothing. The text
     * color is set only at creation, and applyTheme later switches it to the theme color.
     */
    private void addTextHeader(String labelText) {
        if (!TextUtils.isEmpty(labelText)) {
            if (labelTextView == null) {
                labelTextView = new TextView(activity);
                labelTextView.setTextColor(activity.getResources().getColor(R.color.detail_label_text));
                // Font size modes outside 0 to 3 fall back to 0 before indexing fontSizeTable6.
                int textSize = appConfig.getFontSizeMode();
                if (textSize < 0 || textSize > 3) {
                    textSize = 0;
                }
                labelTextView.setTextSize(ApiUrls.fontSizeTable6[textSize]);
                labelTextView.setLineSpacing(labelTextView.getTextSize() * 1.5f, 0f);
                labelTextView.setLayoutParams(createTopMarginParams(AutoUtils.scaleValue(60)));
            }
            parentLayout.addView(labelTextView);
            labelTextView.setText(labelText);
        }
    }

    /**
     * Sends a detail event tagged with the group id and enterTime, skipped before binding or when
     * the group id is 0.
     */
    private void sendEvent(String label, JSONObject extra) {
        if (articleInfo == null || articleInfo.groupId == 0) {
            return;
        }
        AdEventTracker.onEvent(activity, "detail", label, articleInfo.groupId, enterTime, extra);
    }

    /**
     * Lays out concern word tags within one width budget: screen width minus twice the detail
     * horizontal padding. Old tags are always cleared, but the layout is added back only for a
     * non-empty list. Tags go in order until the first one that would overflow, and every later
     * word is dropped even if it is shorter.
     */
    private void addLabels(List<ArticleInfo.ConcernWord> concernWords) {
        if (tagLayout != null) {
            tagLayout.removeAllViews();
        }
        if (concernWords != null && !concernWords.isEmpty()) {
            int hInterval = AutoUtils.scaleValue(12);
            int vInterval = hInterval;

            if (tagLayout == null) {
                tagLayout = new TagLayout(activity);
                tagLayout.setHorizontalSpacing(hInterval);
                tagLayout.setVerticalSpacing(vInterval);
                tagLayout.setLayoutParams(createTopMarginParams(AutoUtils.scaleValue(60)));
            }

            parentLayout.addView(tagLayout);

            int maxWidth = ToastUtils.getScreenWidth(activity) - activity.getResources().getDimensionPixelSize(R.dimen.detail_horizontal_padding) * 2;
            int usedWidth = 0;
            for (int i = 0; i < concernWords.size(); i++) {
                ArticleInfo.ConcernWord concernWord = concernWords.get(i);
                // 1-based position sent with the tag's click event.
                int position = i + 1;
                View tag = TagLayout.createTag(activity, concernWord.word);
                // measure(0, 0) passes unspecified specs, so the measured width is the tag's
                // natural width.
                tag.measure(0, 0);
                usedWidth += tag.getMeasuredWidth();
                // Spacing counts only between tags. Example: budget 1000, tags 300 wide, spacing
                // 12 gives totals 300, 612 and 924, and a fourth tag would reach 1236, so three
                // are shown.
                if (i > 0) {
                    usedWidth += hInterval;
                }
                if (usedWidth > maxWidth) {
                    break;
                }
                tagLayout.addTagView(tag, new ConcernWordClickListener(this, position, concernWord));
            }
        }
    }

    /**
     * Returns the avatar limit for an admire count: 9 up to 999 and 8 above that at extra-high
     * density or more, and one lower in each case below extra-high density.
     */
    private int calcDiggStep(int likeNum) {
        boolean lowDpi = activity.getResources().getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_XHIGH;
        if (likeNum <= 999) {
            return lowDpi ? 7 : 9;
        } else {
            return lowDpi ? 6 : 8;
        }
    }

    /**
     * Sends a detail event carrying the extra info's item id, so extraInfo has to be set before
     * this runs.
     */
    private void sendEventWithItemId(String label) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("item_id", extraInfo.itemId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent(label, jsonObj);
    }

    /**
     * Built once with a 60 unit top margin and cleared on later binds; rows are bound with the
     * extra info's group id, or 0 when none is set.
     */
    private void addRelatedNews(List<ArticleInfo.RelatedItem> relatedNewsList) {
        if (relatedNewsView == null) {
            relatedNewsView = new ReplierListView(activity);
            relatedNewsView.setLayoutParams(createTopMarginParams(AutoUtils.scaleValue(60)));
        } else {
            relatedNewsView.removeAllViews();
        }
        parentLayout.addView(relatedNewsView);
        relatedNewsView.bindItems(relatedNewsList, extraInfo != null ? extraInfo.groupId : 0);
    }

    /**
     * Returns fresh params on each call, so no two views share one margin object.
     */
    private LinearLayout.LayoutParams createTopMarginParams(int topMargin) {
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.topMargin = topMargin;
        return itemParams;
    }

    /**
     * Releases the card video once the view lies wholly above the screen top or below its bottom,
     * using screen coordinates and the measured height; not while its video is in full screen (out
     * of the card, as the screen turns).
     */
    private void checkArticleVisibility() {
        if (articleCardView != null && container != null && !articleCardView.isFullScreen()) {
            int[] location = new int[2];
            articleCardView.getLocationOnScreen(location);
            int viewTop = location[1];
            int viewBottom = viewTop + articleCardView.getMeasuredHeight();
            // The screen height in pixels is the lower bound; a view that is even partly on screen
            // keeps its video.
            if (viewBottom < 0 || viewTop > activity.getResources().getDisplayMetrics().heightPixels) {//view already not visible
                articleCardView.releaseVideo();
            }
        }
    }

    /**
     * Copies the liked flag and like count from articleInfo into the like bar; does nothing before
     * binding or before the bar exists.
     */
    public void refreshLikeCount() {
        ArticleInfo articleInfo = this.articleInfo;
        if (articleInfo != null) {
            if (admireView != null) {
                admireView.setLiked(articleInfo.isDigged());
                admireView.setLikeNum(articleInfo.getLikeNum());
            }
        }
    }

    public void setHeaderVisibility(int visibility) {
        headerView.setVisibility(visibility);
    }

    /**
     * 广告点击响应
     */
    protected void handleAdClick(Context context, final AdModel ad) {
        if (ad != null) {
            // Action type 1 goes through AdOpener.onAdClick with the download URL and a download
            // confirmation using confirmMessage. Type 2 opens the ad's URL with a callback that
            // logs a detail_ad click. Null ads and other types do nothing.
            if (ad.actionType == 1) {
                AdOpener.onAdClick(context, ad.openUrl, null, ad.downloadUrl,
                        ad.webUrl, ad.adId, ad.appName, true, true, "detail_ad", null, "download_confirm", ad.appName, "", ad.confirmMessage, true, ad.logExtra);
            } else if (ad.actionType == 2) {
                AdOpener.ClickCallback callback = new AdOpener.ClickCallback(activity, "detail_ad", "click",
                        ad.adId, ad.logExtra);

                AdOpener.openUrl(context, ad.openUrl, ad.webUrl, ad.webTitle, ad.webOrientation, true, callback);

            }
        }
    }

    /**
     * Rebuilds the whole header for articleInfo; a null argument is ignored and keeps the current
     * views and data. After the optional label, sections follow headerSections iteration order,
     * which LinkedHashMap keeps as insertion order, and unknown keys are skipped. Each value is
     * cast to the type its key implies, so a mismatched value throws ClassCastException.
     */
    public void bindArticle(ArticleInfo articleInfo, long enterTime, View.OnClickListener likeClickListener, View.OnClickListener rewardsClickListener) {
        if (articleInfo != null) {
            // Computed before articleInfo is replaced. It is true on the first bind or when the
            // group id changes, so rebinding the same article keeps its impression monitor.
            boolean itemChanged = (this.articleInfo == null && articleInfo != null) ||
                    (this.articleInfo != null && articleInfo != null && this.articleInfo.groupId != articleInfo.groupId);
            this.articleInfo = articleInfo;
            this.enterTime = enterTime;
            // Clearing first detaches every reused view so the builders can add them again.
            parentLayout.removeAllViews();
            if (!TextUtils.isEmpty(articleInfo.headerLabel)) {
                addTextHeader(articleInfo.headerLabel);
            }

            LinkedHashMap<String, Object> headerInfoMap = articleInfo.headerSections;
            Set<String> keySet = headerInfoMap.keySet();
            for (String k : keySet) {
                switch (k) {
                    case "ad": //广告
                        addAdCards((ArticleInfo.AdCards) headerInfoMap.get(k));
                        break;
                    case "admin_debug":
                        addAdminDebug((LinkShareInfo) headerInfoMap.get(k));
                        break;
                    case "like_and_rewards": //赞数量和打赏
                        addLikeAndRewards((ArticleInfo.LikeAndRewards) headerInfoMap.get(k), likeClickListener, rewardsClickListener);
                        break;
                    case "labels": //关注词
                        addLabels((List<ArticleInfo.ConcernWord>) headerInfoMap.get(k));
                        break;
                    case "related_news"://相关新闻
                        List<ArticleInfo.RelatedItem> relatedNewsList = (List<ArticleInfo.RelatedItem>) headerInfoMap.get(k);
                        // An empty list adds no view and starts no monitor; 9 is the type that
                        // updateVisibleRange maps to relatedNewsView.
                        if (!relatedNewsList.isEmpty()) {
                            if (itemChanged) {
                                startMonitor(relatedNewsList.size(), 9);
                            }
                            addRelatedNews(relatedNewsList);
                        }
                        break;
                    default:
                        break;
                }
            }

            // The top child gets fresh params with a 44 unit top margin in place of its own, so
            // any other margins it had are dropped too.
            if (parentLayout.getChildCount() > 0) {
                View topView = parentLayout.getChildAt(0);
                topView.setLayoutParams(createTopMarginParams(AutoUtils.scaleValue(44)));
            }
        }
    }

    /**
     * Stores the extra info and hides the content container when either value is null or the group
     * ids differ; it never shows the container, which is left to setContainerVisible.
     */
    public void setExtraInfo(Article extraInfo) {
        this.extraInfo = extraInfo;
        if (articleInfo == null || extraInfo == null || articleInfo.groupId != extraInfo.groupId) {
            //当前无数据，或是上一篇文章的data，不显示
            contentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Counts one more admirer when the admire button is visible and a draft is given, and adds its
     * avatar only while the new avatar count stays under calcDiggStep of the new total. Example at
     * extra-high density: 999 becomes 1000, so the step is 8. With 6 avatars the new count 7 is
     * under 8 and the avatar is added; with 7 the count is 8 and only the number grows.
     */
    public void addDiggAvatar(ReplyDraft replyDraft) {
        if (admireView != null && admireView.isAdmireButtonVisible()) {
            if (replyDraft != null) {
                final int newDiggNum = admireView.getAdmireNum() + 1;
                int avatarCount = admireView.getAvatarCount() + 1;
                int cloudDispStep = calcDiggStep(newDiggNum);
                admireView.setAdmireNum(newDiggNum);
                if (avatarCount < cloudDispStep) {
                    admireView.addRewardUser(replyDraft);
                }
            }
        }
    }

    public void setContainerVisible(boolean visible) {
        contentContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 记录文章可见范围
     */
    public void updateVisibleRange(int[] range) {
        // The video card's release check runs on every call, even when no monitor exists.
        checkArticleVisibility();
        if (monitor != null && range != null ) {
            ViewGroup container = null;
            switch (monitorType) {
                case 9:
                    container = relatedNewsView;
                    break;
                default:
                    break;
            }
            if (container != null) {
                int childCount = container.getChildCount();
                if (childCount > 0) {
                    int minSeen = -1;
                    int maxSeen = -1;
                    // Every row is assumed to be as tall as the first child. A hidden list or an
                    // empty range reports -1 to -1.
                    if (container.getVisibility() == View.VISIBLE && range[1] > range[0]) {
                        View firstChild = container.getChildAt(0);
                        View lastChild = container.getChildAt(childCount - 1);
                        int pitch = firstChild.getHeight();
                        if (pitch <= 0) {
                            // layout not finished
                            return;
                        }
                        final int safetyInterval = 0; // interval between 2 items?
                        pitch += safetyInterval;
                        firstChild.getLocationInWindow(locationBuffer);
                        // The list spans from the first row's top to the last row's top plus one
                        // row height, in window coordinates, which range must use too.
                        int containerTop = locationBuffer[1];
                        lastChild.getLocationInWindow(locationBuffer);
                        int containerBottom = locationBuffer[1] + pitch;
                        if (containerTop > range[1] || containerBottom < range[0]) {
                            minSeen = -1;
                            maxSeen = -1;
                        } else {
                            // Example: top 1000, row height 100 and five rows, so the bottom is
                            // 1500. Range 1150 to 1320 gives first seen 150 / 100 = 1 and last
                            // seen 320 / 100 = 3. With the range ending at 1300 the division is
                            // exact, so last seen becomes 2, since row 3 only starts at the edge.
                            if (containerTop >= range[0]) {
                                minSeen = 0;
                            } else {
                                minSeen = (range[0] - containerTop) / pitch;
                            }
                            if (containerBottom < range[1]) {
                                maxSeen = childCount - 1;
                            } else {
                                maxSeen = (range[1] - containerTop) / pitch;
                                if ((range[1] - containerTop) % pitch == 0) {
                                    maxSeen -= 1;
                                }
                            }
                            maxSeen = Math.min(maxSeen, childCount - 1);
                        }
                    }
                    monitor.onScrollChange(minSeen, maxSeen);
                }
            }
        }
    }

    /**
     * True when the article has any valid ad card, miscCard included; the download ad counts only
     * when its app is not installed.
     */
    public boolean hasAnyCard() {
        if (articleInfo == null || articleInfo.adCards == null) {
            return false;
        }
        ArticleInfo.AdCards adCards = articleInfo.adCards;
        return (adCards.mixedCard != null && adCards.mixedCard.isValid())
                || (adCards.brandCard != null && adCards.brandCard.isValid())
                || (adCards.textCard != null && adCards.textCard.isValid())
                || (adCards.callCard != null && adCards.callCard.isValid())
                || (adCards.articleCard != null && adCards.articleCard.isValid())
                || (adCards.downloadAd != null && adCards.downloadAd.isValid() && !IntentUtils.isAppInstalled(activity, adCards.downloadAd.packageName))
                || (adCards.miscCard != null && adCards.miscCard.isValid());
    }

    /** Stops the card views. */
    public void stopCards() {
        if (articleInfo == null || articleInfo.adCards == null) {
            return;
        }
        // The app ad holder refreshes its download state only when articleInfo.appAd is valid.
        if (articleInfo.appAd != null && articleInfo.appAd.isValid()) {
            if (adCardHolder != null) {
                adCardHolder.bindDownloadState();
            }
        }
        if (articleCardView != null) {
            articleCardView.onHide();
        }
        if (cardView != null) {
            cardView.performAdAction();
        }
        if (rewardsView != null) {
            rewardsView.onHide();
        }
        if (cardWebView != null) {
            cardWebView.refreshDownloadInfo();
        }

    }

    /**
     * Re-themes each view that has been built, passing the isSystemDialogEnabled flag as night
     * mode; the label view and the app ad holder change without using that flag.
     */
    public void applyTheme() {
        boolean isNightMode = appConfig.isSystemDialogEnabled();
        if (labelTextView != null) {
            labelTextView.setTextColor(
                    activity.getResources().getColor(R.color.detail_label_text_theme));
        }
        if (tagLayout != null) {
            tagLayout.refreshTagStyles();
        }
        if (admireView != null) {
            admireView.applyTheme(isNightMode);
        }
        if (relatedNewsView != null) {
            relatedNewsView.refreshTheme();
        }
        if (adView != null){
            adView.applyTheme(isNightMode);
        }//追加的广告图片
        if (adCardHolder != null){
            adCardHolder.applyTheme();
        }//app广告
        if (mixedCardView != null) {
            mixedCardView.applyTheme(isNightMode);
        }
        if (actionCardView != null) {
            actionCardView.applyTheme(isNightMode);
        }
        if (articleCardView != null) {
            articleCardView.applyTheme(isNightMode);
        }
        if (rewardsView != null) {
            rewardsView.applyTheme(isNightMode);
        }
        if (cardView != null) {
            cardView.applyTheme(isNightMode);
        }
        if (textCardView != null) {
            textCardView.applyTheme(isNightMode);
        }
        if (labelCardView != null) {
            labelCardView.applyTheme(isNightMode);
        }
        if (titleCardView != null) {
            titleCardView.applyTheme(isNightMode);
        }
        if (adCardView != null) {
            adCardView.applyTheme(isNightMode);
        }

        if (cardWebView != null) {
            cardWebView.applyTheme(isNightMode);
        }
    }

    /**
     * Unlike checkArticleVisibility, this releases the card video without checking its position or
     * full screen.
     */
    public void recheckArticleVisibility() {
        if (articleCardView != null && container != null) {
            articleCardView.releaseVideo();
        }
    }
}
