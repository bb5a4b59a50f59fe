package com.ss.android.article.base.feature.feed.cell;

import android.content.Context;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.action.ActionListener;
import com.ss.android.article.base.feature.feed.activity.InfoLayout;
import com.ss.android.article.base.feature.feedlist.FeedAdapterCallback;
import com.ss.android.article.base.feature.model.VideoArticle;
import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.util.NetworkStatusMonitor;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.adbrowser.RelativeTimeFormatter;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The download-app ad cell (cell type 10, CellRef.feedAd): the ad's image(s), title and source
 * in the layout its displayType picks (as FeedAdCell does for call ads), and a download button
 * that starts (or continues) the app download through the ad model.
 */
public class DownloadAdCellHolder extends BaseAdViewHolder {

    public VideoArticle item;
    // the download record of the ad's app; the list clears it when the view shows another cell
    public DownloadInfo downloadInfo;

    // the button downloads the app (or opens it once installed); the rest of the cell opens
    // the ad's landing page
    final View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (item != null) {
                item.handleAdClick(context, true, 2, downloadInfo, null, 1);
            }
        }
    };

    public DownloadAdCellHolder(Context context, NetworkStatusMonitor imageHelper, FeedAdapterCallback callback,
            ActionListener listener, int layout, RelativeTimeFormatter formatter, int cardWidth,
            int cardHeight, int infoGravity, int infoWidth, int coverMode, AtomicBoolean imageLoaderReady) {
        super(context, imageHelper, callback, listener, layout, formatter, cardWidth, cardHeight, infoGravity,
                infoWidth, coverMode, imageLoaderReady);
    }

    /**
     * A tap on the cell handles the ad click: its landing page, or the download once it is done
     * (AppAdModel.handleAdClick, logged as an embedded ad).
     */
    @Override
    protected void onItemClick(View view) {
        if (item != null) {
            item.handleAdClick(context, true, 1, downloadInfo, null, 1);
        }
    }

    @Override
    protected void applyArticleState() {
        super.applyArticleState();
        item = article != null ? article.feedAd : null;
        if (item == null) {
            return;
        }
        switch (item.displayType) {
            case 1:
                ensureSecondaryLayout();
                break;
            case 2:
                ensureTopLayout();
                break;
            case 3:
                ensureThumbLayout();
                break;
            case 4:
                ensureSourceLayout();
                break;
            default:
                break;
        }
        applyNightModeCard();
        bindImage(item.image);
        ensureExtraTextView(item.displayType);
        ensureLoadingViews(item.displayType);
        selectViews(item.displayType);
        bindInfo();
        bindTitle(item.title, item.displayType);
        applyNightModeVideo();

        // the button: the ad's own text, else "download"; app size and download count beside it
        if (loadingText != null) {
            String text = !StringUtils.isEmpty(item.buttonText) ? item.buttonText
                    : resources.getString(com.ss.android.res.R.string.app_ad_btn_download);
            loadingText.setText(text);
        }
        if (extraText != null) {
            StringBuilder extra = new StringBuilder();
            if (!StringUtils.isEmpty(item.appSize)) {
                extra.append(item.appSize);
            }
            if (!StringUtils.isEmpty(item.downloadCount)) {
                if (extra.length() > 0) {
                    extra.append("  ");
                }
                extra.append(item.downloadCount);
            }
            extraText.setText(extra.length() > 0 ? extra.toString() : item.description);
        }
        setClickListenerSafe(loadingContainer, downloadClickListener);
        ToastUtils.setViewVisibility(sideLayout, View.GONE);
        ToastUtils.setViewVisibility(boxLayout, View.GONE);
        ToastUtils.setViewVisibility(extraText, View.VISIBLE);
        ToastUtils.setViewVisibility(loadingContainer, View.VISIBLE);
        ToastUtils.setViewVisibility(loadingBar, View.GONE);
    }

    private void bindInfo() {
        InfoLayout target = item.displayType == 4 ? bottomInfoLayout : infoLayout;
        if (target == null) {
            return;
        }
        target.setVisibility(View.VISIBLE);
        InfoLayout.Builder builder = InfoLayout.Builder.obtain();
        fillInfo(builder);
        target.setDislikeOnClickListener(dislikeListener);
        target.bind(builder);
    }

    @Override
    protected void addLabelInfo(InfoLayout.Builder builder) {
        if (item != null && !StringUtils.isEmpty(item.source) && !StringUtils.isEmpty(item.source.trim())) {
            builder.flags |= 1;
            builder.sourceText = item.source.trim();
        }
    }

    @Override
    protected List<ImageInfo> getThumbImages() {
        return item != null ? item.imageList : null;
    }

    @Override
    protected void refreshNightMode() {
        if (videoImage != null && item != null && item.image != null && item.image.isValid()) {
            setViewSize(videoImage, 0, coverWidth * item.image.mHeight / item.image.mWidth);
        }
    }

    @Override
    public void onRefreshRequested() {
        super.onRefreshRequested();
        setClickListenerSafe(loadingContainer, null);
        ToastUtils.setViewVisibility(extraText, View.GONE);
    }

    @Override
    protected int applyNightModeThumbs() {
        return item != null ? item.displayType : 0;
    }

    @Override
    protected String applyNightModeThumbsRefresh() {
        return item != null ? item.label : null;
    }

    /**
     * The action code AdDislikeClickListener passes: the cell type of download ads.
     */
    @Override
    protected int applyNightModeSlideDigg() {
        return 10;
    }

    @Override
    protected void resizeCover() {
        if (avatarView != null && item != null && item.image != null && item.image.isValid()) {
            android.view.ViewGroup.LayoutParams params = avatarView.getLayoutParams();
            params.width = coverWidth;
            params.height = coverWidth * item.image.mHeight / item.image.mWidth;
        }
    }
}
