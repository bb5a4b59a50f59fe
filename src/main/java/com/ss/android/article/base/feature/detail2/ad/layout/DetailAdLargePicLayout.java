/*
 * Renders one ad on the article detail page, as a large card in layoutMode 0 or a small one in any
 * other mode, and keeps its action button in step with an app download. bindData stores the ad id,
 * log extra, package name and a DownloadStatusTracker, then picks a binder by the model's runtime
 * type. Download ads get a DetailAdPresenter, call ads a dial button, and video cards an extra
 * container in mode 1. The presenter is attached and detached with the view, and the
 * ActionListener callbacks set the button's status and progress. Click listeners and the progress
 * runnable read the package-private fields directly.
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
import com.ss.android.ad.open.AdModel;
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
import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.image.Image;
import com.ss.android.res.R;
import com.ss.android.theme.ThemeResolver;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailAdLargePicLayout extends BaseItemView implements ActionListener {
    private NightModeAsyncImageView imageView;
    private TextView titleView;
    private EllipsisTextView descView;
    /**
     * LargePicDownloadProgressRunnable sets status and progress on this button from the UI thread.
     */
    ProgressTextView actionButton;
    private View bottomBar;
    private TextView sourceView;
    /**
     * Set as a side effect of computeImageHeight and passed to setImageSize by the binders.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * tagView, labelView and extraContainer are looked up only in bindSpecialModel, so they stay
     * null for other models and modes.
     */
    private TextView tagView;
    private TextView labelView;
    private ViewGroup extraContainer;
    /**
     * Created only by bindAdModel, so it is null until a VideoArticle is bound; while null, taps
     * open the ad URL and the attach, detach and secondary-click paths do nothing.
     */
    DetailAdPresenter adHandler;
    /**
     * adId, logExtra and packageName are copied from the model in bindData for the listeners and
     * the progress runnable.
     */
    long adId;
    JSONObject logExtra;
    String packageName;
    /**
     * onDataLoaded notifies this tracker when a finished download's package is found installed.
     */
    private DownloadStatusTracker adInfo;

    public DetailAdLargePicLayout(Context context) {
        super(context);
    }

    public DetailAdLargePicLayout(Context context, int mode) {
        super(context, mode);
    }

    private void bindSpecialModel(final VideoAdCard model) {
        // Returns before touching any view unless the layout is in mode 1 and has an image URL, so
        // a VideoAdCard in mode 0 gets only what bindData sets itself.
        if (layoutMode != 1 || model.imageUrl == null) {
            return;
        }
        imageView.setUrl(model.imageUrl);
        imageHeight = computeImageHeight(model.imageWidth, model.imageHeight);
        setImageSize(imageWidth, imageHeight);
        // In this mode the bottom bar is hidden and the extra action container is shown instead.
        bottomBar.setVisibility(GONE);
        extraContainer = (ViewGroup) findViewById(R.id.extra_action_container);
        extraContainer.setVisibility(VISIBLE);
        tagView = (TextView) findViewById(R.id.ad_tag);
        labelView = (TextView) findViewById(R.id.label_module_ad);
        descView.setText(model.title);
        // An empty label2 leaves the tag view's existing text in place.
        if (!StringUtils.isEmpty(model.label2)) {
            tagView.setText(model.label2);
        }
        labelView.setText(model.sourceName);
    }

    private void bindDetailModel(final CallAdCard model) {
        bottomBar.setVisibility(VISIBLE);
        if (!StringUtils.isEmpty(model.label3)) {
            sourceView.setText(model.label3);
        }
        imageHeight = computeImageHeight(model.imageWidth, model.imageHeight);
        setImageSize(imageWidth, imageHeight);
        titleView.setText(model.sourceName);
        descView.setText(model.title);
        imageView.setUrl(model.imageUrl);
        // The call button needs both a number to dial and a label; if either is missing it is
        // hidden.
        if (TextUtils.isEmpty(model.phoneNumber) || TextUtils.isEmpty(model.buttonText)) {
            actionButton.setVisibility(GONE);
        } else {
            actionButton.setText(model.buttonText);
            actionButton.setOnClickListener(new AdCallClickListener(this, model));
        }
    }

    private void bindAdModel(final VideoArticle model) {
        // A new presenter is made per bind; it receives this view only in onAttachedToWindow, so
        // it has to exist before the view is attached.
        adHandler = new DetailAdPresenter(getContext(), model);
        actionButton.setVisibility(VISIBLE);
        descView.setText(model.description);
        if (!StringUtils.isEmpty(model.label)) {
            sourceView.setText(model.label);
        }
        // Falls back to the download_ad string when the model has no button text.
        actionButton.setText(StringUtils.isEmpty(model.buttonText) ? this.getResources()
                .getString(R.string.download_ad) : model.buttonText);
        actionButton.setOnClickListener(new AdDownloadClickListener(this));
        titleView.setText(model.title);
        // Without an image, the size and picture are left as they were.
        if (model.image != null) {
            imageHeight = computeImageHeight(model.image.mWidth, model.image.mHeight);
            setImageSize(imageWidth, imageHeight);
            setAdImage(ImageLoadHelper.toImage(model.image));
        }
    }

    // Fits the image to the screen width minus the side paddings, keeping its aspect ratio.
    private int computeImageHeight(int width, int height) {
        // Returns 0 if either dimension is 0 and leaves imageWidth unchanged; setImageSize then
        // ignores the zero height.
        int imageHeight = 0;
        if (width != 0 && height != 0) {
            float paddingLeft = getResources().getDimension(R.dimen.content_padding_left_2line_gallery);
            // The padding is truncated to an int before doubling, and the result is stored in the
            // field as well as used below.
            imageWidth = getResources().getDisplayMetrics().widthPixels - (int) paddingLeft * 2;
            // Integer math: with a 1080px screen, 15px padding and a 640x360 image, the width is
            // 1050 and the height is 1050*360/640 = 590, rounded down.
            imageHeight = imageWidth * height / width;
        }
        return imageHeight;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Mode 0 uses the list-item selector and mode 1 the small-ad selector color; no background
        // is set here for other modes.
        if (layoutMode == 0) {
            this.setBackgroundResource(R.drawable.selector_listitem_bg);
        } else if (layoutMode == 1) {
            this.setBackgroundResource(R.color.ad_small_selector);
        }
        imageView = (NightModeAsyncImageView) findViewById(R.id.image_ad);
        titleView = (TextView) findViewById(R.id.title);
        descView = (EllipsisTextView) findViewById(R.id.desc);
        actionButton = (ProgressTextView) findViewById(R.id.ad_action);
        sourceView = (TextView) findViewById(R.id.source);
        bottomBar = findViewById(R.id.bottom_action);
    }

    public void setImageSize(int width, int height) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Non-positive sizes keep the current layout value, so a 0 from computeImageHeight does
        // not collapse the image; without layout params nothing changes.
        if (params != null) {
            if (width > 0) {
                params.width = width;
            }
            if (height > 0) {
                params.height = height;
            }
            imageView.setLayoutParams(params);
        }
    }

    public void bindData(final AdModel data) {
        // A null model is ignored, leaving everything from the previous bind in place.
        if (data == null) {
            return;
        }
        adId = data.adId;
        try {
            // The ad's log extra is wrapped under the log_extra key; a JSONException leaves an
            // empty object.
            logExtra = new JSONObject();
            logExtra.put("log_extra", data.logExtra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        packageName = data.packageName;
        adInfo = new DownloadStatusTracker(data);
        // At most one binder runs, chosen by runtime type in this order; a model of none of these
        // types gets only the fields above and the click listener.
        if (data instanceof VideoArticle) {
            bindAdModel((VideoArticle) data);
        } else if (data instanceof VideoAdCard) {
            bindSpecialModel((VideoAdCard) data);
        } else if (data instanceof CallAdCard) {
            bindDetailModel((CallAdCard) data);
        }
        // Set for every non-null model; AdClickListener reads adHandler only when tapped.
        setOnClickListener(new AdClickListener(this, data));
    }

    @Override
    public void onDataLoaded(DownloadInfo downloadInfo) {
        // A null DownloadInfo puts the button back in its idle state.
        if (downloadInfo == null) {
            actionButton.setStatus(ProgressTextView.Status.IDLE);
        } else {
            // The fraction of bytes done, e.g. 3,000,000 of 12,000,000 gives 0.25, is applied only
            // in the running and paused states.
            final float progress = (float) downloadInfo.currentBytes / downloadInfo.totalBytes;
            // 1 and 2: running, 4: paused, 8: finished, 16: failed
            switch (downloadInfo.status) {
                case 1:
                case 2:
                    actionButton.setStatus(ProgressTextView.Status.DOWNLOADING);
                    actionButton.setProgress(progress);
                    break;
                case 4:
                    actionButton.setStatus(ProgressTextView.Status.PAUSING);
                    actionButton.setProgress(progress);
                    break;
                case 8:
                    // A finished download becomes FINISH_OPEN, and the tracker is told, only once
                    // the package is installed; otherwise the button offers FINISH_INSTALL.
                    if (IntentUtils.isPackageInstalled(getContext(),packageName)) {
                        actionButton.setStatus(ProgressTextView.Status.FINISH_OPEN);
                        adInfo.onInstallFinished("detail_download_ad");
                    } else {
                        actionButton.setStatus(ProgressTextView.Status.FINISH_INSTALL);
                    }
                    break;
                case 16:
                    actionButton.setStatus(ProgressTextView.Status.FAILURE);
                    break;
                default:
                    Logger.error("DetailAdLargePicLayout", "download short info error!");
                    break;
            }
        }
    }

    @Override
    public void onDataLoadedWithCounts(DownloadInfo info, int updateCount, long totalBytes, long loadedBytes) {
        // View.post moves the update to the UI thread; updateCount becomes the runnable's status
        // code, and loadedBytes and totalBytes give its progress.
        post(new LargePicDownloadProgressRunnable(this, loadedBytes, totalBytes, updateCount, info));
    }

    @Override
    public void applyTheme(boolean isNightMode) {
        Resources res = getResources();
        // Colors and backgrounds differ between mode 0 and all other modes, and drawables go
        // through ThemeResolver for night mode.
        titleView.setTextColor(res.getColorStateList(
                layoutMode == 0 ? R.color.ssxinzi2 : R.color.ssxinzi15));
        descView.setTextColor(res.getColorStateList(R.color.ssxinzi9));
        sourceView.setTextColor(res.getColorStateList(
                layoutMode == 0 ? R.color.ssxinzi3 : R.color.ssxinzi17));
        int bgColorId = layoutMode == 0 ? R.drawable.selector_listitem_bg : R.drawable.ad_new_small_selector;
        setBackgroundResource(ThemeResolver.resolve(bgColorId, isNightMode));
        int bottomBgId = layoutMode == 0 ? R.drawable.ssxinmian6 : R.drawable.ad_new_small_bottom_bg;
        bottomBar.setBackgroundResource(ThemeResolver.resolve(bottomBgId, isNightMode));
        actionButton.refreshStyle();
        imageView.applyNightMode(isNightMode);
        // tagView and labelView exist only after bindSpecialModel has bound a video card in mode
        // 1.
        if (tagView != null) {
            tagView.setTextColor(res.getColorStateList(R.color.ssxinzi17));
        }
        if (labelView != null) {
            labelView.setTextColor(res.getColorStateList(R.color.ssxinzi14));
        }
    }

    public void performAdAction() {
        // No-op until a VideoArticle has been bound, since only then does a presenter exist.
        if (adHandler != null) {
            adHandler.refreshDownloadInfo();
        }
    }

    @Override
    protected int getLayoutRes() {
        // Mode 0 inflates the large layout, and any other mode the small one.
        return layoutMode == 0 ? R.layout.detail_ad_layout : R.layout.detail_ad_small_layout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach and detach are forwarded to the presenter, which gets this view on attach; both
        // are skipped when no presenter exists.
        if (adHandler != null) {
            adHandler.onAttach(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adHandler != null) {
            adHandler.onDetach();
        }
    }

    public void setAdImage(Image image) {
        imageView.setImage(image);
    }
}
