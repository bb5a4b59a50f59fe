/*
 * Shows an ad card with three pictures, a title, a description and an action button, bound from
 * one of three ad model types. bindModel records logging and package data, then dispatches on the
 * model's class. Each bind method requires three valid images and some text; on failure the card
 * is hidden and the model is marked unbound. Only a bound VideoArticle gets a DetailAdPresenter,
 * which is attached when the view attaches to the window and detached when it detaches. The
 * presenter reports download state back through onDataLoaded and through onDataLoadedWithCounts,
 * which posts a DownloadProgressRunnable to the view's thread. layoutMode picks the layout
 * resource, the background, the image widths and which text fields are used.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.detail.model.CallAdCard;
import com.ss.android.article.base.feature.detail.model.VideoAdCard;
import com.ss.android.article.base.feature.detail2.ad.DownloadStatusTracker;
import com.ss.android.article.base.feature.detail2.ad.presenter.DetailAdPresenter;
import com.ss.android.article.base.feature.detail2.widget.ProgressTextView;
import com.ss.android.article.base.feature.detail2.widget.cards.BaseItemView;
import com.ss.android.article.base.feature.model.VideoArticle;
import com.ss.android.article.base.imageutil.ImageLoadHelper;
import com.ss.android.article.base.ui.EllipsisTextView;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.ad.open.AdModel;
import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.image.Image;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.res.R;
import com.ss.android.theme.ThemeResolver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdGroupPicLayout extends BaseItemView implements ActionListener {
    private NightModeAsyncImageView firstImage, secondImage, thirdImage;

    private TextView titleView;

    private TextView subtitleView;

    private EllipsisTextView descView;

    private TextView extraTitleView;

    private TextView extraDescView;

    private View divider;

    private ViewGroup extraContainer;

    /**
     * Created only when a VideoArticle binds; the click listeners and lifecycle callbacks all
     * check it for null.
     */
    DetailAdPresenter presenter;

    /**
     * Package-visible so that DownloadProgressRunnable can change its status and progress.
     */
    ProgressTextView actionButton;

    /**
     * Wraps the model's logExtra under the key log_extra; it is rebuilt on every bindModel.
     */
    JSONObject logExtra;

    long logId;

    /**
     * Package name that the download callbacks check to choose between the open state and the
     * install state.
     */
    String appPackage;

    /**
     * Recreated on every bindModel; onDataLoaded reports install completion through it.
     */
    private DownloadStatusTracker adEventHelper;

    public AdGroupPicLayout(Context context) {
        super(context);
    }

    public AdGroupPicLayout(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Only modes 0 and 1 get a background here; any other value leaves the background
        // unchanged.
        if (layoutMode == 0) {
            setBackgroundResource(R.drawable.ad_feed_group_pic_bg);
        } else if (layoutMode == 1) {
            setBackgroundResource(R.color.ssxinzi19);
        }
        firstImage = (NightModeAsyncImageView) findViewById(R.id.group_pic_1);
        secondImage = (NightModeAsyncImageView) findViewById(R.id.group_pic_2);
        thirdImage = (NightModeAsyncImageView) findViewById(R.id.group_pic_3);
        titleView = (TextView) findViewById(R.id.group_pic_title);
        descView = (EllipsisTextView) findViewById(R.id.group_pic_desc);
        actionButton = (ProgressTextView) findViewById(R.id.group_pic_progress);
        subtitleView = (TextView) findViewById(R.id.group_pic_subtitle);
        // The extra container and its two text views are not looked up here; bindDetailModel
        // fetches them only in mode 1, which is why applyTheme null-checks them.
        divider = findViewById(R.id.line_top);
    }

    public void setAdImage(Image image) {
    }

    /**
     * All three images get the same size. A non-positive width or height is ignored: a layoutMode
     * other than 0 or 1 leaves width at 0 in bindImages, so the sizes from the layout file remain.
     */
    public void setImageSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }

        ViewGroup.LayoutParams params = firstImage.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            firstImage.setLayoutParams(params);
        }

        params = secondImage.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            secondImage.setLayoutParams(params);
        }

        params = thirdImage.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            thirdImage.setLayoutParams(params);
        }
    }

    public void bindModel(AdModel model) {
        if (model == null) {
            return;
        }
        // The id, log extra and package are recorded before type dispatch, so they are updated
        // even when binding then fails.
        logId = model.adId;
        try {
            logExtra = new JSONObject();
            logExtra.put("log_extra", model.logExtra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        appPackage = model.packageName;
        // A fresh tracker per bind, so install events refer to the model bound last.
        adEventHelper = new DownloadStatusTracker(model);

        // A model of none of the three types keeps bindResult false, so the card is hidden.
        boolean bindResult = false;
        if (model instanceof VideoArticle) {
            bindResult = bindAdModel((VideoArticle)model);
        } else if (model instanceof VideoAdCard) {
            bindResult = bindDetailModel((VideoAdCard)model);
        } else if (model instanceof CallAdCard) {
            bindResult = bindDetailAdModel((CallAdCard)model);
        }

        if (!bindResult) {
            setVisibility(View.GONE);
            model.isBound = false;
        } else {
            model.isBound = true;
            // The whole card opens the ad on tap; AdItemClickListener goes through the presenter
            // when one exists.
            setOnClickListener(new AdItemClickListener(this, model));
        }
    }

    private boolean bindDetailAdModel(CallAdCard model) {
        // Needs three valid images plus a title, web URL and source name. bindImages runs before
        // the text check, so the images are already set even when the card is then hidden for
        // missing text.
        if (model.hasThreeImages() && bindImages(model.imageList)) {
            if (StringUtils.isEmpty(model.title) || StringUtils.isEmpty(model.webUrl)
                    || StringUtils.isEmpty(model.sourceName)) {
                return false;
            }
            divider.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(model.label3)) {
                subtitleView.setText(model.label3);
            }
            titleView.setText(model.sourceName);
            descView.setText(model.title);
            // The button is shown only when both a phone number and button text exist, and only
            // then does it get a click handler.
            if (TextUtils.isEmpty(model.phoneNumber) || TextUtils.isEmpty(model.buttonText)) {
                actionButton.setVisibility(View.GONE);
            } else {
                actionButton.setText(model.buttonText);
                actionButton.setOnClickListener(new ArticleCallClickListener(this, model));
            }
            return true;
        }
        return false;
    }

    /**
     * The only bind path that creates a presenter. Button taps become secondary clicks, and the
     * label falls back to the ss_detail_check string when the model has no button text.
     */
    private boolean bindAdModel(VideoArticle model) {
        if (model.hasThreeImages() && bindImages(model.imageList)) {
            if (StringUtils.isEmpty(model.title) || StringUtils.isEmpty(model.webUrl)) {
                return false;
            }
            presenter = new DetailAdPresenter(getContext(), model);
            if (!StringUtils.isEmpty(model.label)) {
                subtitleView.setText(model.label);
            }
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(StringUtils.isEmpty(model.buttonText) ?
                    getResources().getString(R.string.ss_detail_check) : model.buttonText);
            descView.setText(model.title);
            actionButton.setOnClickListener(new AdActionClickListener(this));
            titleView.setText(model.appName);
            divider.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Neither mode sets button text or a button handler here. Mode 1 also reveals the extra
     * container with label2 and the source name; any other mode binds only the images yet still
     * reports success.
     */
    private boolean bindDetailModel(VideoAdCard model) {
        if (model.hasThreeImages() && bindImages(model.imageList)) {
            if (StringUtils.isEmpty(model.title) || StringUtils.isEmpty(model.webUrl)) {
                return false;
            }
            if (layoutMode == 0) {
                descView.setText(model.title);
                if (!StringUtils.isEmpty(model.label2)) {
                    subtitleView.setText(model.label2);
                }
                divider.setVisibility(View.GONE);
            } else if (layoutMode == 1) {
                descView.setText(model.title);
                divider.setVisibility(View.GONE);
                extraContainer = (ViewGroup) findViewById(R.id.extra_container);
                extraContainer.setVisibility(View.VISIBLE);
                extraTitleView = (TextView) findViewById(R.id.video_ad_title);
                extraDescView = (TextView) findViewById(R.id.video_ad_source_copy);
                if (!StringUtils.isEmpty(model.label2)) {
                    extraTitleView.setText(model.label2);
                }
                extraDescView.setText(model.sourceName);
            }
            return true;
        }
        return false;
    }

    /**
     * Reads the first three entries without a size check; each caller tests hasThreeImages first.
     */
    private boolean bindImages(List<ImageInfo> imageInfo) {
        ImageInfo first = imageInfo.get(0);
        ImageInfo second = imageInfo.get(1);
        ImageInfo third = imageInfo.get(2);
        boolean bound = false;
        if (first.isValid() && second.isValid() && third.isValid()) {
            float padding = getResources().getDimension(R.dimen.ad_horizontal_padding);
            float gap = getResources().getDimension(R.dimen.ad_image_gap);
            float imageBorder = getResources().getDimension(R.dimen.ad_2dp_border);
            int width = 0, height = 0;
            if (layoutMode == 0) {
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                // Three columns after subtracting two paddings, two borders and, in mode 0 only,
                // two gaps; each dimension is truncated to int first. For example, a 1080 px
                // screen with padding 30, gap 6 and border 2 gives (1080 - 60 - 12 - 4) / 3 = 334.
                width = (screenWidth - ((int) padding) * 2 - ((int) gap) * 2
                        - ((int) imageBorder) * 2) / 3;
            } else if (layoutMode == 1) {
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                width = (screenWidth - ((int) padding) * 2 - ((int) imageBorder) * 2) / 3;
            }
            Image firstImage = ImageLoadHelper.toImage(first);
            // Height keeps the first image's aspect ratio and is applied to all three: a 600x400
            // first image at width 334 gives 400 * 334 / 600 = 222.
            height = (int) ((double) firstImage.height * width / firstImage.width);
            this.firstImage.setImage(firstImage);
            Image secondImage = ImageLoadHelper.toImage(second);
            this.secondImage.setImage(secondImage);
            Image thirdImage = ImageLoadHelper.toImage(third);
            this.thirdImage.setImage(thirdImage);
            setImageSize(width, height);
            bound = true;
        }
        return bound;
    }

    @Override
    public void applyTheme(boolean isNightMode) {
        Resources resources = getResources();
        titleView.setTextColor(resources.getColorStateList(
                layoutMode == 0 ? R.color.ssxinzi3 : R.color.ssxinzi4));
        descView.setTextColor(resources.getColorStateList(R.color.ssxinzi3));
        subtitleView.setTextColor(resources.getColorStateList(
                layoutMode == 0 ? R.color.ssxinzi24 : R.color.ssxinzi9));
        // Mode 1 switches to the ad_group_pic_full_bg drawable here, unlike the colour set in
        // initViews.
        setBackgroundResource(ThemeResolver.resolve(layoutMode == 0
                ? R.drawable.ad_feed_group_pic_bg : R.drawable.ad_group_pic_full_bg, isNightMode));
        actionButton.refreshStyle();
        this.firstImage.applyNightMode(isNightMode);
        this.secondImage.applyNightMode(isNightMode);
        this.thirdImage.applyNightMode(isNightMode);
        // These views exist only after a mode-1 video card bind.
        if (extraTitleView != null) {
            extraTitleView.setTextColor(resources.getColorStateList(R.color.ssxinzi9));
        }
        if (extraDescView != null) {
            extraDescView.setTextColor(resources.getColorStateList(R.color.ssxinzi15));
        }
    }

    /**
     * Lets the host re-query download state; it has no effect without a presenter.
     */
    public void refreshDownloadInfo() {
        if (presenter != null) {
            presenter.refreshDownloadInfo();
        }
    }

    @Override
    protected int getLayoutRes() {
        return layoutMode == 0 ?
                R.layout.ss_video_ad_group_pic_layout : R.layout.ss_call_ad_group_pic_layout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching registers the presenter and triggers a fresh download query. Detaching
        // unregisters it and drops this view as its listener, so presenter callbacks stop reaching
        // the view.
        if (presenter != null) {
            presenter.onAttach(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.onDetach();
        }
    }

    @Override
    public void onDataLoaded(DownloadInfo info) {
        if (info == null) {
            actionButton.setStatus(ProgressTextView.Status.IDLE);
        } else {
            float progress = (float)info.currentBytes / info.totalBytes;
            // status 1/2: downloading, 4: paused, 8: finished, 16: failed
            switch (info.status) {
                case 1:
                case 2:
                    actionButton.setStatus(ProgressTextView.Status.DOWNLOADING);
                    actionButton.setProgress(progress);
                    return;
                case 8:
                    // Install completion is reported every time a finished download is seen with
                    // the app installed.
                    if (IntentUtils.isAppInstalled(getContext(), appPackage)) {
                        actionButton.setStatus(ProgressTextView.Status.FINISH_OPEN);
                        adEventHelper.onInstallFinished("detail_download_ad");
                    } else {
                        actionButton.setStatus(ProgressTextView.Status.FINISH_INSTALL);
                    }
                    return;
                case 4:
                    actionButton.setStatus(ProgressTextView.Status.PAUSING);
                    actionButton.setProgress(progress);
                    return;
                case 16:
                    actionButton.setStatus(ProgressTextView.Status.FAILURE);
                    return;
                default:
                    Logger.d("DetailAdGroupPicLayout", "download short info error!");
            }
        }
    }

    @Override
    public void onDataLoadedWithCounts(DownloadInfo baseInfo, int downloadStatus,
            long totalBytes, long downloadedBytes) {
        // The coarse download status becomes the runnable's action, and the update is posted so
        // the button changes on the view's thread.
        post(new DownloadProgressRunnable(
                this, downloadedBytes, totalBytes, downloadStatus, baseInfo));
    }
}
