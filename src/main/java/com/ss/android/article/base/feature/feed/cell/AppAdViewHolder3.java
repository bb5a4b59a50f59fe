/*
 * Feed cell holder for an app ad that picks one of three layouts from the article's ad data, loads
 * the ad image, and binds the action button text and the info row with its dislike and more-action
 * listeners. applyArticleState reads the ad from article.ugcCell, then applyNightModeThumbsRefresh
 * chooses layoutMode and sets the image, and only after that refreshNightMode binds text and info
 * for that mode, so the order matters. onRefreshRequested undoes a bind: it drops the root click
 * listener, clears imageLoaded, hides mode-specific views and restores margins through
 * applyNightModeVideo, and clears image tags through applyNightModeThumbs. The shared canLoadImage
 * flag and the FeedHeaderController methods track whether the ad image counts as shown.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.action.ActionListener;
import com.ss.android.article.base.feature.app.constants.ScreenDimens;
import com.ss.android.article.base.feature.feed.FeedHeaderController;
import com.ss.android.article.base.feature.feed.activity.InfoLayout;
import com.ss.android.article.base.feature.feedlist.FeedAdapterCallback;
import com.ss.android.article.base.feature.model.ArticleMeta;
import com.ss.android.article.base.imageutil.FeedStrings;
import com.ss.android.article.base.imageutil.ImageHelper;
import com.ss.android.article.base.imageutil.ImageLoadHelper;
import com.ss.android.common.util.NetworkStatusMonitor;
import com.ss.android.feedui.res.DimenRes;
import com.ss.android.feedui.res.TagRes;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.adbrowser.RelativeTimeFormatter;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppAdViewHolder3 extends FeedCellHolder implements FeedHeaderController {

    /**
     * Layout modes stored in layoutMode: plain text cell, top card image with its own info row,
     * and a sized ad image.
     */
    private static final int STYLE_NORMAL = 0;
    private static final int STYLE_TOP_IMAGE = 1;
    private static final int STYLE_VIDEO = 2;

    /**
     * Reset to STYLE_NORMAL at the start of every applyNightModeThumbsRefresh, so a rebind never
     * keeps the previous mode.
     */
    private int layoutMode;
    /**
     * Reported by isHeaderShown; set during image binding, overwritten by setHeaderVisible and
     * cleared on refresh.
     */
    private boolean imageLoaded;
    /**
     * Shared flag handed in by the constructor; it is read, never written, here.
     */
    private AtomicBoolean canLoadImage;
    /**
     * The ad payload taken from article.ugcCell; when null, applyArticleState stops after the base
     * class work.
     */
    private ArticleMeta adData;
    /**
     * Single instance so it can be removed before being added, and removed again on refresh.
     */
    private ViewTreeObserver.OnPreDrawListener lineCountPreDrawListener = new LineCountPreDrawListener(this);

    /**
     * Same as the full constructor with a feed indicator width of 0.
     */
    public AppAdViewHolder3(Context context, NetworkStatusMonitor imageManager, FeedAdapterCallback callback,
            ActionListener adapter, int displayMode, RelativeTimeFormatter timeFormatter,
            int dislikeTextSize, int space, int titlePadding, int uglyNotchMargin, AtomicBoolean canLoadImage) {
        this(context, imageManager, callback, adapter, displayMode, timeFormatter, dislikeTextSize, space,
                titlePadding, uglyNotchMargin, 0, canLoadImage);
    }

    public AppAdViewHolder3(Context context, NetworkStatusMonitor imageManager, FeedAdapterCallback callback,
            ActionListener adapter, int displayMode, RelativeTimeFormatter timeFormatter,
            int dislikeTextSize, int space, int titlePadding, int uglyNotchMargin, int feedIndicatorWidth,
            AtomicBoolean canLoadImage) {
        super(context, imageManager, callback, adapter, displayMode, timeFormatter, dislikeTextSize, space,
                titlePadding, uglyNotchMargin, feedIndicatorWidth);
        this.canLoadImage = canLoadImage;
    }

    /**
     * Adds source info only for ads with a non-empty logExtra, setting flag 0x20 and copying
     * logExtra and the article's groupId.
     */
    @Override
    protected void fillSourceInfo(InfoLayout.Builder info) {
        if (adData != null && !StringUtils.isEmpty(adData.logExtra)) {
            info.flags |= 0x20;
            info.logExtra = adData.logExtra;
            info.groupId = article.groupId;
        }
    }

    final View.OnClickListener itemClickListener = new AdClickListener(this);

    /**
     * Uses the ad's openUrl as the button text; with no URL the view is hidden, otherwise it is
     * disabled once the article's ad has expired.
     */
    private void bindButtonText(TextView button) {
        String openUrl = adData.openUrl;
        if (StringUtils.isEmpty(openUrl)) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(openUrl);
            button.setEnabled(!article.adHasExpire);
        }
    }

    /**
     * Dislike taps are reported with the fixed action code 9.
     */
    final View.OnClickListener dislikeClickListener = new DislikeClickListener(this, 9);

    final View.OnClickListener moreClickListener = new MoreActionClickListener(this);

    /**
     * Adds the ad label only when the article shows a top tag and the label is non-blank after
     * trimming; the trimmed text is stored and flag bit 1 set.
     */
    void fillAdLabelInfo(InfoLayout.Builder info) {
        if (article.showTopTag()) {
            String label = adData.label;
            if (!StringUtils.isEmpty(label) && !StringUtils.isEmpty(label.trim())) {
                info.flags |= 1;
                info.label = label.trim();
            }
        }
    }

    /**
     * Binds the text and info row for the mode chosen in applyNightModeThumbsRefresh. The
     * top-image mode puts the button text on cardTitle, fills cardInfoLayout without time info and
     * arms the line-count listener; the other modes use titleText and infoLayout with time info,
     * then adjust margins per mode.
     */
    private void refreshNightMode() {
        if (layoutMode == STYLE_TOP_IMAGE) {
            titleText.setVisibility(View.GONE);

            bindButtonText(cardTitle);
            cardInfoLayout.setVisibility(View.VISIBLE);
            cardInfoLayout.setDislikeOnClickListener(dislikeClickListener);
            cardInfoLayout.setMoreActionClickListener(moreClickListener);

            InfoLayout.Builder info = InfoLayout.Builder.obtain();
            fillNoticeFlag(info);
            fillLabelInfo(info);
            fillAdLabelInfo(info);
            cardInfoLayout.bind(info);

            // Removing first keeps the listener registered at most once when the cell is bound
            // repeatedly.
            cardTitle.getViewTreeObserver().removeOnPreDrawListener(lineCountPreDrawListener);
            cardTitle.getViewTreeObserver().addOnPreDrawListener(lineCountPreDrawListener);
        } else {
            bindButtonText(titleText);
            infoLayout.setVisibility(View.VISIBLE);
            infoLayout.setDislikeOnClickListener(dislikeClickListener);
            infoLayout.setMoreActionClickListener(moreClickListener);

            InfoLayout.Builder info = InfoLayout.Builder.obtain();
            fillNoticeFlag(info);
            fillTimeInfo(info);
            fillLabelInfo(info);
            fillAdLabelInfo(info);
            // Normal mode gets a 16dp bottom margin and a two-line title; video mode gets an 8dp
            // top margin instead.
            if (layoutMode == STYLE_NORMAL) {
                ((ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams()).bottomMargin =
                        (int) ToastUtils.dip2Px(context, 16f);
                titleText.setMaxLines(2);
            } else if (layoutMode == STYLE_VIDEO) {
                ((ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams()).topMargin =
                        (int) ToastUtils.dip2Px(context, 8f);
            }
            infoLayout.bind(info);
        }
    }

    /**
     * Undoes the mode-specific changes before reuse: the normal mode returns to the resource
     * bottom margin and a three-line title, the video mode hides its card, and every mode hides
     * and resets its info row.
     */
    private void applyNightModeVideo() {
        ToastUtils.setViewVisibility(titleText, View.VISIBLE);

        if (layoutMode == STYLE_NORMAL) {
            infoLayout.reset();
            infoLayout.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams()).bottomMargin = context.getResources().
                    getDimensionPixelSize(DimenRes.infoBottomMargin);
            if (titleText != null) {
                titleText.setMaxLines(3);
            }
        } else if (layoutMode == STYLE_TOP_IMAGE) {
            cardTitle.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.GONE);
            cardInfoLayout.reset();
            cardInfoLayout.setVisibility(View.GONE);

            // Drops a listener that has not fired yet so it cannot move the info row after the
            // cell is cleared.
            cardTitle.getViewTreeObserver().removeOnPreDrawListener(lineCountPreDrawListener);

            // A title still wider than two lines means the line-count listener moved the info row
            // into infoLayout, so that row is hidden and both margins go back to their resource
            // values.
            if (cardTitle.getLineCount() > 2 && infoLayout != null) {
                infoLayout.reset();
                infoLayout.setVisibility(View.GONE);

                ((ViewGroup.MarginLayoutParams) cardLayout.getLayoutParams()).bottomMargin = context.getResources().
                        getDimensionPixelSize(DimenRes.titleBottomMargin);
                ((ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams()).topMargin = context.getResources().
                        getDimensionPixelSize(DimenRes.infoTopMargin);
            }
        } else if (layoutMode == STYLE_VIDEO) {
            videoCard.setVisibility(View.GONE);

            infoLayout.reset();
            infoLayout.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams()).topMargin = context.getResources()
                    .getDimensionPixelSize(DimenRes.infoTopMargin);
        }
    }

    /**
     * Clears the TagRes.tagKey tag on the image used by the current mode; the normal mode has no
     * image to clear.
     */
    private void applyNightModeThumbs() {
        if (layoutMode == STYLE_TOP_IMAGE) {
            if (cardImage != null) {
                cardImage.setTag(TagRes.tagKey, null);
            }
        } else if (layoutMode == STYLE_VIDEO) {
            videoImage.setTag(TagRes.tagKey, null);
        }
    }

    /**
     * Picks the layout mode and sets the image; the ad's summary serves as the image address in
     * every case.
     */
    private void applyNightModeThumbsRefresh() {
        layoutMode = 0;

        // outArgs[0] allows the ad image, outArgs[1] allows the card.
        // The ad image needs a network (it is not cached ahead); the card needs nothing.
        boolean showAdImage = displayHelper != null && displayHelper.isNetworkAvailable();
        boolean showAdCard = true;

        // A TYPE_VIDEO ad with a summary gets the top card image, whether or not a network is
        // available.
        if (showAdCard && adData.displayType == ArticleMeta.TYPE_VIDEO && !StringUtils.isEmpty(adData.summary)) {
            layoutMode = STYLE_TOP_IMAGE;

            ensureCardLayout();

            cardLayout.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params = cardImage.getLayoutParams();
            // On tablets the image takes the fixed ScreenDimens sizes, otherwise the holder's
            // imageWidth and imageHeight.
            boolean hasCardSize = FeedStrings.isTablet(context);
            if (hasCardSize) {
                params.width = ScreenDimens.actionBarHeight;
                params.height = ScreenDimens.gapSize;
            } else {
                params.width = imageWidth;
                params.height = imageHeight;
            }

            cardImage.setLayoutParams(params);
            final ImageInfo imageInfo = new ImageInfo(adData.summary, null);
            ImageHelper.setImage(cardImage, imageInfo);

            // When images may not load yet, refreshHeader runs at once and imageLoaded is false;
            // otherwise imageLoaded is simply set true.
            if (!canLoadImage.get()) {
                refreshHeader();
                imageLoaded = false;
            } else {
                imageLoaded = true;
            }
        } else if (showAdImage && adData.displayType == ArticleMeta.TYPE_AD) {
            boolean showImage;
            int finalWidth;

            finalWidth = 3000;
            // The sized image needs positive spacing, subtype and position plus a summary; the
            // width scales gridSpacing by position over displaySubtype, for example 720 * 9 / 16 =
            // 405, capped at 3000.
            showImage = gridSpacing > 0 && !StringUtils.isEmpty(adData.summary)
                    && adData.displaySubtype > 0 && adData.position > 0;
            if(showImage){
                finalWidth = gridSpacing * adData.position / adData.displaySubtype;
                if (finalWidth > 3000) {
                    finalWidth = 3000;
                }
            }

            // Spacing below 40 leaves the ad in STYLE_NORMAL even when the image could be sized.
            if (gridSpacing >= 40 && showImage) {
                layoutMode = STYLE_VIDEO;

                ensureVideoLayout();

                videoCard.setVisibility(View.VISIBLE);
                ToastUtils.updateLayout(videoImage, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, finalWidth);

                final ImageInfo imageInfo = new ImageInfo(adData.summary, null);
                ImageHelper.setImage(videoImage, imageInfo);

                if (!canLoadImage.get()) {
                    refreshHeader();
                    imageLoaded = false;
                } else {
                    imageLoaded = true;
                }
            }
        }
    }

    @Override
    public boolean isHeaderShown() {
        return imageLoaded;
    }

    /**
     * Displays the image already attached to the current mode's view and clears its tag; a missing
     * image info or the normal mode does nothing.
     */
    @Override
    public void refreshHeader() {
        if (layoutMode == STYLE_TOP_IMAGE) {
            final ImageInfo imageInfo = ImageHelper.getImageInfo(cardImage);
            if (imageInfo == null) {
                return;
            }
            ImageLoadHelper.display(cardImage, imageInfo);
            cardImage.setTag(TagRes.tagKey, null);
        } else if (layoutMode == STYLE_VIDEO) {
            final ImageInfo imageInfo = ImageHelper.getImageInfo(videoImage);
            if (imageInfo == null) {
                return;
            }
            ImageLoadHelper.display(videoImage, imageInfo);
            videoImage.setTag(TagRes.tagKey, null);
        }

    }

    @Override
    public void setHeaderVisible(boolean visible) {
        this.imageLoaded = visible;
    }

    @Override
    protected void applyArticleState() {
        super.applyArticleState();

        adData = article.ugcCell;
        if (adData == null) {
            return;
        }

        // The root click listener is set only when ad data exists, and onRefreshRequested removes
        // it again.
        rootLayout.setOnClickListener(itemClickListener);

        applyNightModeThumbsRefresh();

        refreshNightMode();
    }

    @Override
    public void onRefreshRequested() {
        super.onRefreshRequested();
        rootLayout.setOnClickListener(null);
        imageLoaded = false;
        applyNightModeVideo();
        applyNightModeThumbs();
    }
}
