/*
 * Binds an app-download ad into a card showing its name, description, a cover scaled from the
 * screen width, a rating or download count, and an action button whose text and style follow the
 * ad's download state. setupWithView must run first, because every view field is filled by
 * findViews. bindData then refreshes the theme, sizes the cover and calls bindDownloadState. When
 * the inside download manager is allowed, bindDownloadState starts a background query for the ad's
 * download URL. On the UI thread, that result either resets the card to a plain open/download
 * button or shows progress and registers the shared downloadListener so later updates reach the
 * card.
 */
package com.ss.android.article.base.feature.detail2.ad.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.concurrent.AsyncTaskUtils;
import com.ss.android.account.AccountManager2;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.model.AppAdModel;
import com.ss.android.article.base.feature.model.VideoArticle;
import com.ss.android.article.base.imageutil.ImageLoadHelper;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.download.DownloadStatusListener;
import com.ss.android.common.download.DownloadManager;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.image.Image;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.res.R;
import com.ss.android.theme.ThemeResolver;

public class AppAdViewHolder {
    protected Context context;
    /**
     * Holds the isSystemDialogEnabled() value that applyTheme last applied. checkNightModeChanged
     * compares against it so the card is restyled only when that value flips.
     */
    public boolean nightMode = false;
    protected final Resources resources;
    protected AccountManager2 accountManager;
    protected AppData appConfig;
    ColorFilter colorFilter;
    /**
     * Set once in the constructor to 62% of the screen width in pixels and used as the cover width
     * when computing its height; a 1080 px wide screen gives 669.
     */
    private int imageWidth;
    public View itemView;
    public LinearLayout appInfoContainer;
    public NightModeAsyncImageView coverImage;
    public TextView descriptionText;
    public TextView nameText;
    public RatingBar ratingBar;
    public TextView ratingHintText;
    public TextView actionButton;
    public ProgressBar progressBar;
    public View progressContainer;
    public TextView titleText;
    public View downloadInfoView;
    public TextView versionText;
    public View bottomDivider;
    /**
     * Set by bindData and read by the query task and by both click listeners.
     */
    public VideoArticle adModel;
    /**
     * The download the card currently tracks. The query task sets it and clears it to null
     * whenever the card falls back to the plain button. applyTheme and the click listeners read
     * it.
     */
    public DownloadInfo downloadInfo;
    /**
     * The latest query. bindDownloadState cancels it if it has not finished before starting
     * another, so a late result from an earlier binding is not applied.
     */
    public QueryDownloadInfoTask queryTask;

    public AppAdViewHolder(Context context) {
        this.context = context;
        accountManager = AccountManager2.getInstance();
        appConfig = AppData.getInstance3();
        resources = this.context.getResources();
        colorFilter = MediaUtils.getGrayColorFilter();
        imageWidth = (int) (resources.getDisplayMetrics().widthPixels * 0.62);
    }

    /**
     * Keeps the image's aspect ratio at imageWidth using integer math: a 600x300 image with
     * imageWidth 669 gives 669*300/600 = 334. Returns 0 when there is no image or its width is not
     * positive, and setImageSize then leaves the height alone.
     */
    private int computeCoverHeight(AppAdModel adModel) {
        if (adModel != null && adModel.image != null && adModel.image != null &&
                adModel.image.mWidth > 0) {
            return (imageWidth * adModel.image.mHeight / adModel.image.mWidth);
        }
        return 0;
    }


    /**
     * Restyles only on a change, so repeated binds with the same setting skip the drawable and
     * colour work in applyTheme.
     */
    private void checkNightModeChanged() {
        if (nightMode != appConfig.isSystemDialogEnabled()) {
            applyTheme();
        }
    }

    /**
     * The rate is capped at 10 and halved into a 0–5 star value: rate 8 gives 4 stars, and 14 is
     * capped to 5.
     */
    private void bindRatingAndName() {
        float rating = adModel.rate <= 10 ? adModel.rate : 10;
        rating /= 2f;
        if (Logger.isDebugEnabled()) {
            Logger.debug("ratingBar", "rating = " + rating + " appName = " + adModel.appName);
        }
        // A non-empty download count takes precedence over the rating: it is shown in titleText
        // inside progressContainer and the rating views are hidden.
        if (!StringUtils.isEmpty(adModel.downloadCount)) {
            ToastUtils.setVisibility(progressContainer, View.VISIBLE);
            ToastUtils.setVisibility(titleText, View.VISIBLE);
            ToastUtils.setVisibility(ratingBar, View.GONE);
            ToastUtils.setVisibility(ratingHintText, View.GONE);
            titleText.setText(adModel.downloadCount);
        } else {
            ToastUtils.setVisibility(progressContainer, View.GONE);
            // A negative rate shows the hint text in place of the bar.
            if (rating < 0) {
                ratingBar.setVisibility(View.GONE);
                ratingHintText.setVisibility(View.VISIBLE);
            } else {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(rating);
                ratingHintText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs findViews to have run. The rating bar's progress drawable must be a LayerDrawable with
     * at least three layers, or the cast or the layer lookups fail. When the setting is on, all
     * three layers are tinted; otherwise their filters are cleared.
     */
    public void applyTheme() {
        nightMode = appConfig.isSystemDialogEnabled();
        ToastUtils.setBackgroundRes(itemView, ThemeResolver.resolve(R.drawable.ss_card_bg, nightMode));

        LayerDrawable layerDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
        if (nightMode) {
            layerDrawable.getDrawable(0).setColorFilter(resources.getColor(R.color.ssxinxian10),
                    PorterDuff.Mode.SRC_IN);
            layerDrawable.getDrawable(1).setColorFilter(resources.getColor(R.color.ssxinxian3),
                    PorterDuff.Mode.SRC_IN);
            layerDrawable.getDrawable(2).setColorFilter(resources.getColor(R.color.ssxinxian3),
                    PorterDuff.Mode.SRC_IN);
        } else {
            layerDrawable.getDrawable(0).clearColorFilter();
            layerDrawable.getDrawable(1).clearColorFilter();
            layerDrawable.getDrawable(2).clearColorFilter();
        }
        ratingHintText.setTextColor(resources.getColor(ThemeResolver.resolve(
                R.color.ssxinxian2, nightMode)));
        ratingHintText.setCompoundDrawablesWithIntrinsicBounds(
                ThemeResolver.resolve(R.drawable.ic_rate_hint, nightMode), 0, 0,
                0);
        versionText.setTextColor(resources.getColor(ThemeResolver.resolve(
                R.color.ssxinzi5, nightMode)));
        titleText.setTextColor(resources.getColor(ThemeResolver.resolve(
                R.color.ssxinzi5, nightMode)));
        // Swaps in the progress track drawable for the current theme.
        Drawable progressDrawable = resources.getDrawable(ThemeResolver.resolve(
                R.drawable.track, nightMode));

        progressBar.setProgressDrawable(progressDrawable);
        Rect rect = progressBar.getProgressDrawable().getBounds();
        progressBar.getProgressDrawable().setBounds(rect);

        // The button's look follows the tracked download. Pending, running and failed share the
        // downloading selector, paused gets the downloading button, and any other status leaves
        // the button as it was.
        if (downloadInfo != null) {
            // 1/2/4/8/16: pending, running, paused, succeeded, failed
            switch (downloadInfo.status) {
                case 1:
                case 2:
                case 16:
                    ToastUtils.setBackgroundRes((View) actionButton, ThemeResolver.resolve(R.drawable.bg_downloading_selector,
                            nightMode));
                    actionButton.setTextColor(resources.getColor(ThemeResolver.resolve(R.color
                            .ssxinmian6, nightMode)));
                    break;
                case 4:
                    ToastUtils.setBackgroundRes((View) actionButton, ThemeResolver.resolve(R.drawable.bg_downloading_button,
                            nightMode));
                    actionButton.setTextColor(resources.getColor(ThemeResolver.resolve(R.color
                            .download_progress_text, nightMode)));
                    break;

                case 8:
                    // A succeeded download is styled as success if its package is already
                    // installed, and as install otherwise.
                    if (IntentUtils.isPackageInstalled(context, downloadInfo.packageName)) {
                        ToastUtils.setBackgroundRes((View) actionButton, ThemeResolver.resolve(R.drawable.bg_success_selector,
                                nightMode));
                        actionButton.setTextColor(resources.getColor(ThemeResolver.resolve(R.color
                                .ssxinmian2, nightMode)));
                        break;
                    }
                    ToastUtils.setBackgroundRes((View) actionButton, ThemeResolver.resolve(R.drawable.bg_install_selector,
                            nightMode));
                    actionButton.setTextColor(resources.getColor(ThemeResolver.resolve(R.color
                            .ssxinmian8, nightMode)));
                    break;

                default:
                    break;

            }
        } else {
            // With no tracked download, the button takes the default selector, and its text takes
            // a colour state list so it can change with the pressed state.
            ToastUtils.setBackgroundRes((View) actionButton, ThemeResolver.resolve(R.drawable.bg_default_selector,
                    nightMode));
            actionButton.setTextColor(resources.getColorStateList(ThemeResolver.resolve(R.color
                    .ssxinmian6, nightMode)));
        }
        nameText.setTextColor(resources.getColor(ThemeResolver.resolve(
                R.color.ssxinzi2, nightMode)));
        bottomDivider.setBackgroundResource(ThemeResolver.resolve(R.color.divider_color,
                nightMode));
    }

    /**
     * Must be called before bindData or applyTheme, since those dereference the view fields found
     * here.
     */
    public void setupWithView(View view) {
        findViews(view);
        setClickListeners();
    }

    /**
     * A dimension of zero or less leaves that side of the current layout unchanged. Nothing
     * happens if the view has no layout params yet.
     */
    protected void setImageSize(ImageView imageView, int width, int height) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams != null) {
            if (width > 0) {
                layoutParams.width = width;
            }

            if (height > 0) {
                layoutParams.height = height;
            }

            imageView.setLayoutParams(layoutParams);
        }
    }


    /**
     * Registered with DownloadManager under a download id so the manager reports progress for that
     * download to this card.
     */
    class AppAdDownloadListener implements DownloadStatusListener {
        final AppAdViewHolder owner = AppAdViewHolder.this;
        long downloadId;

        @Override
        public void onDownloadCreated(long id) {
            downloadId = id;
        }

        /**
         * Hands the update to AdDownloadProgressUpdater, which takes current bytes before total
         * bytes, the reverse of this callback's parameter order.
         */
        @Override
        public void onDownloadStatusChanged(DownloadInfo downloadInfo, int status,
                                     long totalBytes, long curBytes,
                                     long speed) {
            // Posting to itemView runs the update on the UI thread.
            itemView.post(new AdDownloadProgressUpdater(this, downloadInfo,
                    status, curBytes, totalBytes));
        }
    }

    /**
     * One listener per holder, so the register and unregister calls in bindDownloadState and the
     * query task all refer to the same object.
     */
    public final AppAdDownloadListener downloadListener = new AppAdDownloadListener();

    /**
     * Looks up the download state for the ad's URL off the UI thread, then applies it to the views
     * in onPostExecute.
     */
    class QueryDownloadInfoTask extends
            AsyncTask<String, Void, DownloadInfo> {
        /**
         * Returns null when params is null, when the first URL is empty or when there is no
         * context; otherwise it returns what DownloadManager finds for that URL, which may itself
         * be null.
         */
        protected DownloadInfo queryInfo(String... params) {
            DownloadInfo queryResult = null;
            if (params != null && (params.length < 1 || !TextUtils.isEmpty
                    (params[0]))) {
                if (context != null) {
                    String downloadUrl = params[0];
                    queryResult = DownloadManager.getInstance()
                            .queryDownloadInfo(
                                    context, downloadUrl);
                }
            }
            return queryResult;
        }

        /**
         * Does nothing once the task is cancelled. Otherwise it either resets to the plain button
         * or shows the download state.
         */
        protected void updateViews(DownloadInfo result) {
            super.onPostExecute(result);
            if (!isCancelled()) {
                // True when the ad's app can already be opened through its package name or open
                // URL.
                boolean isOpenable = AppUtil.canOpenUrl(context,
                        adModel.packageName, adModel.openUrl);
                try {
                    downloadInfo = result;
                    // The plain button wins when the inside download manager is off, there is no
                    // download, its id is -1 or lower, the download succeeded but its file is
                    // gone, or the app is openable. The last case applies even when a download
                    // record exists.
                    if (!AppData.getInstance3().isAllowInsideDownloadManager() || (result == null ||
                            result.id <= -1 || DownloadManager.getInstance()
                            .isDownloadSuccessAndFileNotExist(context, result) || isOpenable)) {
                        // Stops progress for a download the card will no longer show from reaching
                        // this holder.
                        if (downloadInfo != null) {
                            DownloadManager.getInstance()
                                    .unregisterDownloadListener(context, downloadInfo.id,
                                            downloadListener);
                        }
                        downloadInfo = null;
                        // The ad's own buttonText is used if it is set; otherwise the text reads
                        // open or download depending on isOpenable.
                        if (StringUtils.isEmpty(adModel.buttonText)) {
                            actionButton.setText(resources.getString(isOpenable ? R.string.ss_detail_app_open : R.string.ss_detail_app_download));
                        } else {
                            actionButton.setText(adModel.buttonText);
                        }
                        actionButton.setBackgroundResource(ThemeResolver.resolve(R.drawable.bg_normal_selector,
                                nightMode));
                        actionButton.setTextColor(resources.getColor(ThemeResolver.resolve(R.color.ssxinmian10,
                                nightMode)));
                        progressBar.setVisibility(View.GONE);
                        downloadInfoView.setVisibility(View.GONE);
                        progressContainer.setVisibility(View.GONE);

                        // Brings back the rating or download-count row that the download views
                        // replace.
                        bindRatingAndName();
                    } else {
                        String status = null;
                        String progress = null;
                        // Subscribes so that later progress for this download reaches the card
                        // through downloadListener.
                        if (result != null) {
                            Logger.debug("AppAdViewHolder QueryDownloadInfoTask", "result.id = " + result.id + " appName = " + adModel.appName);
                            DownloadManager.getInstance()
                                    .registerDownloadListener(context, result.id,
                                            downloadListener, String.valueOf(adModel.adId), 2 ,adModel.logExtra);
                        }
                        ratingBar.setVisibility(View.GONE);
                        ratingHintText.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        progressContainer.setVisibility(View.GONE);
                        downloadInfoView.setVisibility(View.VISIBLE);
                        // result cannot be null here, because a null result always takes the first
                        // branch.
                        switch (result.status) {
                            case 1:
                            case 2:
                                // Shows current and total size, for example "1.2MB/5.0MB"
                                // depending on formatSize.
                                progress = StringUtils.formatSize(result.currentBytes) + "/" +
                                        StringUtils.formatSize(result.totalBytes);
                                status = resources.getString(R.string.ss_app_download_downloading);
                                ToastUtils.setBackgroundRes((View) actionButton, ThemeResolver.resolve(R.drawable.bg_downloading_button, nightMode));
                                actionButton.setTextColor(resources.getColor(ThemeResolver.resolve(R.color
                                        .download_progress_text, nightMode)));
                               DownloadManager.getInstance()
                                       .registerDownloadListener(
                                               context,
                                               result.id,
                                               downloadListener,
                                               String.valueOf(adModel.adId), 2 ,adModel.logExtra);
                                break;
                            case 4:
                                progress = StringUtils.formatSize(result.currentBytes) + "/" +
                                        StringUtils.formatSize(result.totalBytes);
                                status = resources.getString(R.string.ss_app_download_paused);
                                ToastUtils.setBackgroundRes((View) actionButton, ThemeResolver.resolve(R.drawable.bg_pause_selector, nightMode));
                                actionButton.setTextColor(resources.getColor(ThemeResolver.resolve(R.color
                                        .ssxinmian6, nightMode)));
                                break;

                            // A failed download moves to the titleText row with the total size and
                            // hides the progress bar.
                            case 16:
                                progressContainer.setVisibility(View.VISIBLE);
                                downloadInfoView.setVisibility(View.GONE);
                                progress = StringUtils.formatSize(result.totalBytes);
                                status = resources.getString(R.string.ss_app_download_failed);
                                progressBar.setVisibility(View.GONE);
                                ToastUtils.setBackgroundRes((View) actionButton, ThemeResolver.resolve(R.drawable.bg_pause_selector, nightMode));
                                actionButton.setTextColor(resources.getColor(ThemeResolver.resolve(R.color.download_failed_text,
                                        nightMode)));
                                break;
                            // A finished download reads installed or succeeded depending on
                            // whether the package is present, and shows the downloaded size with
                            // no bar.
                            case 8:
                                boolean isInstalled = IntentUtils.isPackageInstalled(context, result.packageName);
                                if (isInstalled) {
                                    status = resources.getString(R.string.ss_detail_app_installed);

                                } else {
                                    status = resources.getString(R.string.ss_app_download_succeeded);

                                }
                                actionButton.setTextColor(resources.getColor(ThemeResolver.resolve(R.color
                                        .download_finished_text, nightMode)));
                                ToastUtils.setBackgroundRes((View) actionButton, ThemeResolver.resolve(R.drawable.bg_finished_selector,
                                        nightMode));
                                progressContainer.setVisibility(View.VISIBLE);
                                downloadInfoView.setVisibility(View.GONE);
                                progress = StringUtils.formatSize(result.currentBytes);
                                progressBar.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }

                        // Multiplying before dividing, in long, keeps the percent exact: 3,000,000
                        // of 12,000,000 bytes gives 25. A total of zero or less shows 0 and avoids
                        // a division by zero.
                        if (result.totalBytes > 0) {
                            int professPercent =
                                    (int) (result.currentBytes * 100 / result.totalBytes);
                            progressBar.setProgress(professPercent);
                        } else {
                            progressBar.setProgress(0);
                        }

                        // Only one of the two rows is visible, and the size text goes into that
                        // one. For a status outside the switch, progress and status stay null, so
                        // the visible texts are cleared.
                        if (downloadInfoView.getVisibility() == View.VISIBLE) {
                            versionText.setText(progress);
                            actionButton.setText(status);
                        }

                        if (progressContainer.getVisibility() == View.VISIBLE) {
                            titleText.setText(progress);
                            actionButton.setText(status);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

        /**
         * Runs off the UI thread and touches no view.
         */
        @Override
        protected DownloadInfo doInBackground(String... params) {
            return queryInfo(params);
        }

        /**
         * Runs on the UI thread. AsyncTask calls onCancelled instead of this after a cancel, and
         * updateViews checks isCancelled as well.
         */
        @Override
        protected void onPostExecute(DownloadInfo result) {
            updateViews(result);
        }
    }

    /**
     * A tap on the whole card goes to the primary listener and a tap on the action button to the
     * secondary one; both are created once per holder.
     */
    final View.OnClickListener primaryClickListener = new PrimaryClickListener(this);
    final View.OnClickListener secondaryClickListener = new SecondaryClickListener(this);

    protected void setClickListeners() {
        itemView.setOnClickListener(primaryClickListener);
        actionButton.setOnClickListener(secondaryClickListener);
    }

    /**
     * Every view comes from fixed ids in the given layout. A missing id leaves its field null, and
     * a view of another type makes the cast throw.
     */
    protected void findViews(View view) {
        itemView = view;
        appInfoContainer = (LinearLayout) view.findViewById(R.id
                .ss_app_info_container);
        coverImage = (NightModeAsyncImageView) view
                .findViewById(R.id.app_ad_cover);
        nameText = (TextView) view.findViewById(R.id.app_ad_name);
        descriptionText = (TextView) view.findViewById(R.id.app_ad_description);
        ratingBar = (RatingBar) view.findViewById(R.id.app_ad_average_rating);
        ratingHintText = (TextView) view.findViewById(R.id.ss_detail_app_rate_hint);
        actionButton = (TextView) view.findViewById(R.id.app_ad_action);

        progressBar = (ProgressBar) view.findViewById(R.id.ss_pb_download_progress);
        progressContainer = view.findViewById(R.id
                .ss_app_download_status_with_progress);
        titleText = (TextView) view.findViewById(R.id.ss_app_download_apk_title);

        downloadInfoView = view.findViewById(R.id
                .ss_app_download_status_with_info);
        versionText = (TextView) view.findViewById(R.id.ss_app_download_apk_version);
        bottomDivider = view.findViewById(R.id.app_info_divider);

    }

    /**
     * The app info block stays hidden when no ad is bound.
     */
    public void bindDownloadState() {
        ToastUtils.setVisibility(appInfoContainer, View.GONE);
        if (adModel != null) {
            ToastUtils.setVisibility(appInfoContainer, View.VISIBLE);
            nameText.setText(adModel.appName);
            String description = adModel.label;
            if (!StringUtils.isEmpty(description)) {
                descriptionText.setText(description);
            }
            // Removes any icon from the button and centres its text before the state decides the
            // label.
            actionButton.setCompoundDrawables(null, null, null, null);
            actionButton.setGravity(Gravity.CENTER);
            if (AppData.getInstance3().isAllowInsideDownloadManager()) {
                // Detaches the previously tracked download before querying again, and hides the
                // rating until the query result decides what to show.
                if (downloadInfo != null && downloadListener != null) {
                    Logger.debug("AppAdViewHolder bindAppAd unregisterDownloadListener", "downloadShortInfo.id = " + downloadInfo.id + " appName = " + adModel.appName);
                    DownloadManager.getInstance()
                            .unregisterDownloadListener(
                                    context, downloadInfo.id, downloadListener);
                    ratingBar.setVisibility(View.GONE);
                    ratingHintText.setVisibility(View.GONE);
                } else {
                    bindRatingAndName();
                }
                // Cancelling lets the new query's result be the only one applied to the views.
                if (queryTask != null
                        && queryTask.getStatus() != AsyncTask.Status.FINISHED) {
                    queryTask.cancel(true);
                }
                queryTask = new QueryDownloadInfoTask();
                // The query is keyed by the ad's download URL.
                AsyncTaskUtils.execute(queryTask, new String[]{adModel.downloadUrl});

            } else {
                // Without the inside download manager, no query runs: the card shows the rating
                // row and the default button with every download view hidden.
                bindRatingAndName();
                progressContainer.setVisibility(View.GONE);
                downloadInfoView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                ToastUtils.setBackgroundRes((View) actionButton, ThemeResolver.resolve(R.drawable.bg_default_selector, nightMode));
            }
        }
    }

    public void bindData(VideoArticle adArticle) {
        // A null article is ignored, so the previous binding stays on screen.
        if (adArticle == null) {
            return;
        }

        adModel = adArticle;

        // Runs before binding so that the download state is styled with the current theme.
        checkNightModeChanged();

        if (adModel != null) {
            // The bound article must actually be an AppAdModel, or this cast throws.
            int height = computeCoverHeight((AppAdModel) adModel);
            // Width 0 keeps the layout's width, and a height of 0 keeps the layout's height.
            setImageSize(coverImage, 0, height);

            // With no image, the cover view's current image is left as it is.
            if (adModel.image != null) {
                Image image = ImageLoadHelper.toImage(adModel.image);
                coverImage.setImage(image);
            }
            bindDownloadState();
        }
    }
}
