/*
 * Binds a nearby-shop ad into the shared ad-cell views through the hooks of BaseAdViewHolder.
 * applyArticleState takes the ad from article.lbsAd and always uses the layout for display type 1.
 * It then fills the image, the title, a joined line of price, value and distance, and the info bar
 * with the dislike button. A tap logs the click, sends the tracking URLs and opens the shop URL,
 * in that order. The resize and refresh hooks keep the cover height in proportion to the image.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.content.Context;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.action.ActionListener;
import com.ss.android.article.base.feature.feed.activity.InfoLayout;
import com.ss.android.article.base.feature.feedlist.FeedAdapterCallback;
import com.ss.android.article.base.feature.model.ShopAd;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.util.NetworkStatusMonitor;
import com.ss.android.newmedia.adbrowser.RelativeTimeFormatter;
import com.ss.android.newmedia.util.AppUtil;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The nearby-shop ad cell (cell type 30, CellRef.lbsAd): the shop's picture, its offer as the
 * title, the price line and distance, and the shop name in the info bar (display type 1 layout).
 * A tap opens the shop's page.
 */
public class LbsAdCellHolder extends BaseAdViewHolder {

    /**
     * Set on every bind and null when the article has no shop ad; every hook checks it before use.
     */
    public ShopAd item;

    public LbsAdCellHolder(Context context, NetworkStatusMonitor imageHelper, FeedAdapterCallback callback,
            ActionListener listener, int layout, RelativeTimeFormatter formatter, int cardWidth,
            int cardHeight, int infoGravity, int infoWidth, int coverMode, AtomicBoolean imageLoaderReady) {
        super(context, imageHelper, callback, listener, layout, formatter, cardWidth, cardHeight, infoGravity,
                infoWidth, coverMode, imageLoaderReady);
    }

    @Override
    protected void onItemClick(View view) {
        // Without an open URL the tap does nothing, and no click is logged either.
        if (item == null || StringUtils.isEmpty(item.openUrl)) {
            return;
        }
        JSONObject extra = new JSONObject();
        // A failure in put is swallowed, so the event is still logged with an empty extra object.
        try {
            if (!StringUtils.isEmpty(item.logExtra)) {
                extra.put("log_extra", item.logExtra);
            }
        } catch (Exception ignored) {
        }
        AdEventLogger.logUmengAdEvent(context, "embeded_ad", "click", item.adId, 0L, extra, 2);
        AppUtil.sendUrls(item.clickTrackUrls, context);
        AppUtil.openUrl(context, item.openUrl);
    }

    @Override
    protected void applyArticleState() {
        // super runs first, so article is up to date before item is read from it.
        super.applyArticleState();
        item = article != null ? article.lbsAd : null;
        if (item == null) {
            return;
        }
        // Shop ads have a single layout, so 1 is passed to every display-type step below.
        ensureSecondaryLayout();
        applyNightModeCard();
        bindImage(item.image);
        ensureExtraTextView(1);
        ensureLoadingViews(1);
        selectViews(1);

        // The offer text (description) is used as the title, and the shop title is the fallback.
        String title = !StringUtils.isEmpty(item.description) ? item.description : item.title;
        bindTitle(title, 1);
        if (extraText != null) {
            // Non-empty parts are joined by two spaces. With price "30", an empty value and
            // distance "1.2km", the line is "30  1.2km".
            StringBuilder line = new StringBuilder();
            if (!StringUtils.isEmpty(item.price)) {
                line.append(item.price);
            }
            if (!StringUtils.isEmpty(item.value)) {
                line.append(line.length() > 0 ? "  " : "").append(item.value);
            }
            if (!StringUtils.isEmpty(item.distance)) {
                line.append(line.length() > 0 ? "  " : "").append(item.distance);
            }
            extraText.setText(line.toString());
        }
        if (infoLayout != null) {
            infoLayout.setVisibility(View.VISIBLE);
            InfoLayout.Builder builder = InfoLayout.Builder.obtain();
            fillInfo(builder);
            infoLayout.setDislikeOnClickListener(dislikeListener);
            infoLayout.bind(builder);
        }
        applyNightModeVideo();
        // The download button area stays hidden because this cell has no button, while the extra
        // line is shown.
        ToastUtils.setViewVisibility(sideLayout, View.GONE);
        ToastUtils.setViewVisibility(boxLayout, View.GONE);
        ToastUtils.setViewVisibility(loadingContainer, View.GONE);
        ToastUtils.setViewVisibility(extraText, View.VISIBLE);
    }

    @Override
    protected void addLabelInfo(InfoLayout.Builder builder) {
        // The source is the shop name, with the merchant area added after a space if there is one,
        // e.g. "Cafe Downtown".
        if (item != null && !StringUtils.isEmpty(item.shop)) {
            builder.flags |= 1;
            builder.sourceText = !StringUtils.isEmpty(item.merchantArea) ? item.shop + " " + item.merchantArea : item.shop;
        }
    }

    @Override
    protected void refreshNightMode() {
        // The height follows the image's aspect ratio at cover width: a 400x200 image at width 300
        // gives 300*200/400 = 150.
        if (videoImage != null && item != null && item.image != null && item.image.isValid()) {
            setViewSize(videoImage, 0, coverWidth * item.image.mHeight / item.image.mWidth);
        }
    }

    @Override
    public void onRefreshRequested() {
        super.onRefreshRequested();
        ToastUtils.setViewVisibility(extraText, View.GONE);
    }

    @Override
    protected int applyNightModeThumbs() {
        // Reports display type 1 to match the fixed layout, or 0 when no ad is bound.
        return item != null ? 1 : 0;
    }

    @Override
    protected String applyNightModeThumbsRefresh() {
        return item != null ? item.adLabel : null;
    }

    /**
     * The action code AdDislikeClickListener passes: the cell type of shop ads.
     */
    @Override
    protected int applyNightModeSlideDigg() {
        return 30;
    }

    @Override
    protected void resizeCover() {
        // Uses the same ratio as refreshNightMode, applied to the avatar view's layout params.
        if (avatarView != null && item != null && item.image != null && item.image.isValid()) {
            android.view.ViewGroup.LayoutParams params = avatarView.getLayoutParams();
            params.width = coverWidth;
            params.height = coverWidth * item.image.mHeight / item.image.mWidth;
        }
    }
}
