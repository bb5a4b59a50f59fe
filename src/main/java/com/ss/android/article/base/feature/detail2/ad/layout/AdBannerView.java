/*
 * Renders an ad banner in the article detail page from one of three AdModel kinds and keeps its
 * title and action button in step with download progress. bindData records ids and log extras,
 * clears adBinder, then dispatches by runtime type: a VideoArticle gets a DetailAdPresenter and a
 * text button, a VideoAdCard hides the button, a CallAdCard makes it a call button, and any other
 * model hides it. Download updates arrive through onDataLoaded or a posted AdDownloadProgressTask,
 * which reads the package-private views, packageName and statusText.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.ad.open.AdModel;
import com.ss.android.article.base.feature.detail.model.CallAdCard;
import com.ss.android.article.base.feature.detail.model.VideoAdCard;
import com.ss.android.article.base.feature.detail2.ad.DownloadStatusTracker;
import com.ss.android.article.base.feature.detail2.ad.presenter.DetailAdPresenter;
import com.ss.android.article.base.feature.detail2.widget.cards.BaseItemView;
import com.ss.android.article.base.feature.model.VideoArticle;
import com.ss.android.article.base.imageutil.ImageLoadHelper;
import com.ss.android.article.base.ui.EllipsisTextView;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.image.Image;
import com.ss.android.res.R;
import com.ss.android.theme.ThemeResolver;

import org.json.JSONException;
import org.json.JSONObject;

public class AdBannerView extends BaseItemView implements ActionListener {

    private NightModeAsyncImageView adImage;
    private EllipsisTextView descView;
    private TextView appNameView;

    TextView actionButton;
    TextView titleView;
    /**
     * Read by onDataLoaded and AdDownloadProgressTask to tell an installed app from one that still
     * has to be installed.
     */
    String packageName;
    /**
     * Title text shown when no download is running or one has finished; bindFeedAdModel sets it to
     * the ad description, and other models leave it unchanged.
     */
    String statusText = "";
    long adId;
    /**
     * Non-null only after a VideoArticle was bound; bindData clears it first, so the click
     * listeners and the attach, detach and onHide hooks skip it for other models.
     */
    DetailAdPresenter adBinder;
    /**
     * The model's raw log extra wrapped under the key log_extra, passed to the call-click event
     * logs.
     */
    JSONObject logExtra;

    private int imageWidth;
    private int imageHeight;

    private DownloadStatusTracker adEventTracker;

    public AdBannerView(Context context, int layoutMode) {
        super(context, layoutMode);
    }

    public AdBannerView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        // Layout mode 0 picks the small-image layout; every other value picks the large one.
        return layoutMode == 0 ? R.layout.ad_detail_web_small_img_layout : R.layout.ad_detail_web_large_img_layout;
    }

    /**
     * Video ad cards show no action button; appNameView keeps its earlier text when label2 is
     * empty.
     */
    private void bindDetailModel(VideoAdCard model) {
        titleView.setText(model.sourceName);
        if (!StringUtils.isEmpty(model.label2)) {
            appNameView.setText(model.label2);
        }

        computeImageHeight(model.imageWidth, model.imageHeight);
        setImageSize(imageWidth, imageHeight);

        adImage.setUrl(model.imageUrl);

        descView.setText(model.description);
        actionButton.setVisibility(View.GONE);
    }

    private void bindDetailCallModel(final CallAdCard model) {
        actionButton.setVisibility(View.VISIBLE);
        // Drops the download icon that initViews puts on the button; applyTheme restores the icon
        // only when a left drawable exists, so the call button stays without one.
        actionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        titleView.setText(model.sourceName);
        if (!StringUtils.isEmpty(model.label3)) {
            appNameView.setText(model.label3);
        }

        computeImageHeight(model.imageWidth, model.imageHeight);
        setImageSize(imageWidth, imageHeight);

        adImage.setUrl(model.imageUrl);

        descView.setText(model.description);

        // A call button needs both a number and a label; missing either hides it, and
        // CallClickListener is then never set.
        if (TextUtils.isEmpty(model.phoneNumber) || TextUtils.isEmpty(model.buttonText)) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setText(model.buttonText);
            actionButton.setOnClickListener(new CallClickListener(this, model));
        }
    }

    private void bindFeedAdModel(VideoArticle article) {
        // A fresh presenter for each feed-ad bind; the window attach and detach hooks and onHide
        // drive it, and both click listeners hand taps to it.
        adBinder = new DetailAdPresenter(getContext(), article);
        actionButton.setVisibility(View.VISIBLE);

        if (!StringUtils.isEmpty(article.label)) {
            appNameView.setText(article.label);
        }

        // Falls back to the stock go-to-detail label when the ad has no button text.
        actionButton.setText(StringUtils.isEmpty(article.buttonText) ? getResources().getString(R.string.ss_ad_btn_go_detail) : article.buttonText);
        // The title shows the description too, and onDataLoaded puts statusText back when there is
        // no download info or a download has finished.
        statusText = article.description;
        descView.setText(article.description);
        titleView.setText(statusText);

        actionButton.setOnClickListener(new AdBannerActionClickListener(this));

        // Without an image, the size and picture keep whatever an earlier bind left.
        if (article.image != null) {
            computeImageHeight(article.image.mWidth, article.image.mHeight);
            setImageSize(imageWidth, imageHeight);
            setAdImage(ImageLoadHelper.toImage(article.image));
        }
    }

    public void setAdImage(Image image) {
        adImage.setImage(image);
    }

    /**
     * Sizes the image to a third of the screen width less 72 pixels and keeps the source aspect
     * ratio: for widthPixels 1080 and a 600 by 400 source, width is (1080 - 72) / 3 = 336 and
     * height is 336 * 400 / 600 = 224. A zero width or height leaves both fields as they were, and
     * setImageSize then skips values that are not positive.
     */
    private void computeImageHeight(int width, int height) {
        if (width != 0 && height != 0) {
            imageWidth = (getResources().getDisplayMetrics().widthPixels - 72) / 3;
            // The product is formed in double, and the cast drops the fraction.
            imageHeight = (int) ((double) imageWidth * height / width);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Layout modes other than 0 and 1 keep the default background until applyTheme runs.
        if (layoutMode == 0) {
            setBackgroundResource(R.drawable.ad_detail_bg_small_selector);
        } else if (layoutMode == 1) {
            setBackgroundResource(R.color.ad_detail_large_bg);
        }

        adImage = (NightModeAsyncImageView) findViewById(R.id.bottom_ad_img_desc);
        titleView = (TextView) findViewById(R.id.bottom_ad_desc);
        descView = (EllipsisTextView) findViewById(R.id.bottom_ad_details);
        appNameView = (TextView) findViewById(R.id.app_name);
        actionButton = (TextView) findViewById(R.id.detail_action_button);

        // Every layout starts with the download icon; only the call binding removes it.
        actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ad_detail_download, 0, 0, 0);
    }

    /**
     * Changes only the dimensions that are positive, and does nothing when the image has no layout
     * params yet.
     */
    public void setImageSize(int width, int height) {
        ViewGroup.LayoutParams imageLP = adImage.getLayoutParams();

        if (imageLP != null) {
            if (width > 0) {
                imageLP.width = width;
            }

            if (height > 0) {
                imageLP.height = height;
            }

            adImage.setLayoutParams(imageLP);
        }
    }

    public void bindData(AdModel model) {
        if (model != null) {
            adId = model.adId;

            try {
                // A failing put is only printed, which leaves logExtra as a new object without the
                // key.
                logExtra = new JSONObject();
                logExtra.put("log_extra", model.logExtra);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            packageName = model.packageName;
            adEventTracker = new DownloadStatusTracker(model);
            // Cleared before dispatch so that a presenter from an earlier feed-ad bind does not
            // carry over into a non-feed bind.
            adBinder = null;

            if (model instanceof VideoArticle) {
                bindFeedAdModel((VideoArticle) model);
            } else if (model instanceof VideoAdCard) {
                bindDetailModel((VideoAdCard) model);
            } else if (model instanceof CallAdCard) {
                bindDetailCallModel((CallAdCard) model);
            } else {
                actionButton.setVisibility(View.GONE);
            }

            // Every non-null model gets the whole-banner listener, including types that matched no
            // branch above.
            setOnClickListener(new AdBannerClickListener(this, model));
        }
    }

    @Override
    public void onDataLoaded(DownloadInfo info) {
        String titleDesc = "";
        String buttonDesc = "";

        // Fallback title, a zero-percent progress line, kept when info.status matches no case; the
        // button text then stays empty.
        titleDesc = getContext().getString(R.string.dlg_download_progress, 0);

        // With no download info, the button offers a download and the title shows statusText.
        if (info == null) {
            buttonDesc = getContext().getString(R.string.ss_btn_download);
            titleDesc = statusText;
        } else {
            // Percent of bytes received, truncated by the cast: 250 of 1000 bytes gives 25.0 and
            // pincent 25.
            double progress = (double)info.currentBytes / (double)info.totalBytes;
            progress *= 100d;
            int pincent = (int)progress;

            switch (info.status) {
                case 16: // 下载失败
                    buttonDesc = getResources().getString(R.string.ss_btn_download_failed);
                    titleDesc = getContext().getString(R.string.ss_btn_download_failed);
                    break;
                case 1:
                case 2: // 下载中
                    buttonDesc = getContext().getString(R.string.dlg_btn_cancel);
                    titleDesc = getContext().getString(R.string.dlg_download_progress, pincent);
                    break;
                case 4: // 暂停
                    buttonDesc = getResources().getString(R.string.ss_download_resume);
                    titleDesc = getContext().getString(R.string.ss_download_pause, pincent);
                    break;
                case 8: // 下载完毕
                    // onInstallFinished is called on every report with this status that finds the
                    // package installed.
                    if (IntentUtils.isInstalledApp(getContext(), packageName)) {
                        buttonDesc = getContext().getString(R.string.ss_download_open);
                        adEventTracker.onInstallFinished("detail_download_ad");
                    } else {
                        buttonDesc = getContext().getString(R.string.ss_download_install);
                    }

                    titleDesc = statusText;
                    break;
                default:
                    break;
            }
        }

        titleView.setText(titleDesc);
        actionButton.setText(buttonDesc);
    }

    @Override
    public void onDataLoadedWithCounts(DownloadInfo downloadInfo, final int status, final long total, final long current) {
        post(new AdDownloadProgressTask(this, current, total, status, downloadInfo));
    }

    @Override
    public void applyTheme(boolean isNightModeToggled) {
        Resources resources = getResources();

        // Layout mode 0 takes the small color set and any other mode takes the large one, here and
        // for the background and title.
        appNameView.setTextColor(resources.getColorStateList(layoutMode == 0 ?
                R.color.label_app_name_small_color : R.color.label_app_name_large_color));
        setBackgroundResource(ThemeResolver.resolve(layoutMode == 0 ? R.drawable.ad_detail_bg_small_selector : R.drawable.ad_detail_bg_large_selector, isNightModeToggled));
        titleView.setTextColor(resources.getColorStateList(layoutMode == 0 ? R.color.ssxinzi2 : R.color.ad_detail_large_title_color));
        descView.setTextColor(resources.getColorStateList(R.color.ssxinzi3));
        actionButton.setTextColor(resources.getColorStateList(R.color.label_app_name_large_color));

        // Restores the download icon only when a left drawable is present, so a call button
        // stripped in bindDetailCallModel stays bare.
        if (actionButton.getCompoundDrawables()[0] != null) {
            actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ad_detail_download, 0, 0, 0);
        }

        adImage.applyNightMode(isNightModeToggled);
    }

    public void onHide() {
        // Only feed ads have a presenter to refresh.
        if (adBinder != null) {
            adBinder.refreshDownloadInfo();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Hands this view, an ActionListener, to the presenter while the banner is attached,
        // paired with onDetach below.
        if (adBinder != null) {
            adBinder.onAttach(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (adBinder != null) {
            adBinder.onDetach();
        }
    }
}
