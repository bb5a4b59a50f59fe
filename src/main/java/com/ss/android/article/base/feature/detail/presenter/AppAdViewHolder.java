/*
 * Binds an app ad (a VideoArticle, cast to AppAdModel for sizing) into an inflated card. The card
 * shows a cover, name, description, a rating or download count, and an action button whose text
 * and colors follow the app's download state. Call the constructor first, then inflate to find the
 * views and attach the click listeners, then bindCommentAd, which runs bindData, then
 * syncNightMode (and applyTheme on a change), then bindAppAd. When downloading is enabled,
 * bindAppAd starts a QueryDownloadInfoTask that reads the stored download record off the main
 * thread and either shows progress and registers downloadListener, or falls back to the plain
 * button. Later progress arrives through downloadListener, which posts a DownloadStatusUpdater
 * onto rootView; that path, the query task, applyTheme and the click listeners all share
 * downloadInfo and nightMode.
 */
package com.ss.android.article.base.feature.detail.presenter;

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
import android.view.LayoutInflater;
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
import com.ss.android.ad.open.AdModel;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail.model.AppAd;
import com.ss.android.article.base.feature.model.AppAdModel;
import com.ss.android.article.base.feature.model.VideoArticle;
import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.download.DownloadStatusListener;
import com.ss.android.common.download.DownloadManager;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.image.loader.ImageLoader2;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.resources.R;
import com.ss.android.theme.ThemeResolver;

public class AppAdViewHolder {
    public View rootView;
    public LinearLayout appInfoLayout;
    public ImageView coverImage;
    public TextView titleText;
    public TextView descriptionText;
    public RatingBar ratingBar;
    public TextView scoreText;
    public TextView actionButton;
    public ViewGroup tagContainer;
    public View progressLayout;
    public View downloadInfoLayout;
    public TextView progressText;
    public TextView infoText;
    public ProgressBar progressBar;
    public View dividerView;
    protected Context context;
    protected AppData appConfig;
    protected final Resources resources;
    ColorFilter colorFilter;
    protected AccountManager2 accountManager;
    /**
     * The ad being shown. It is set by bindData and read by the click listeners (which check it
     * for null), the query task and DownloadStatusUpdater (which do not).
     */
    public VideoArticle adModel;
    private ImageLoader2 imageLoader;
    /**
     * Cover width in pixels, fixed at construction. It is only used to scale the cover height,
     * because setCoverSize is given width 0.
     */
    private int coverWidth;
    /**
     * Theme currently applied to the views. syncNightMode compares it with AppData so applyTheme
     * runs only when the theme changes.
     */
    public boolean nightMode = false;
    private int sourceType;
    private String logTag;
    /**
     * When true, every bindAppAd call sends a show event tagged with logTag.
     */
    private boolean sendShowLog;
    /**
     * Last known download record for this ad, or null when none is tracked. The query task and
     * DownloadStatusUpdater write it; applyTheme reads it to pick button colors, and the click
     * listeners hand it on.
     */
    public DownloadInfo downloadInfo;
    /**
     * One listener per holder, kept across rebinds. Unregistering it with an earlier download's id
     * detaches it from that download.
     */
    public final DownloadStateListener downloadListener = new DownloadStateListener();

    public AppAdViewHolder(Context context, ImageLoader2 imageLoader) {
        this.context = context;
        accountManager = AccountManager2.getInstance();
        appConfig = AppData.getInstance3();
        resources = this.context.getResources();
        colorFilter = MediaUtils.getGrayColorFilter();
        this.imageLoader = imageLoader;
        // Truncated to an int: a 1080-pixel-wide screen gives 669.6, stored as 669.
        coverWidth = (int) (0.62 * resources.getDisplayMetrics()
            .widthPixels);
    }

    /**
     * Scales the image's height to coverWidth, keeping the aspect ratio: with coverWidth 669 and a
     * 600x400 image it returns 669*400/600 = 446. It returns 0 when there is no model, no image,
     * or a width of 0 or less; this avoids dividing by zero, and setCoverSize then keeps the
     * current height.
     */
    private int calcCoverHeight(AppAdModel appYiAd) {
        if (appYiAd == null || appYiAd.image == null || appYiAd.image == null || appYiAd.image.mWidth <= 0) {
            return 0;
        }
        return coverWidth * appYiAd.image.mHeight / appYiAd.image.mWidth;
    }

    /**
     * Stores the ad, brings the theme in line with AppData, sizes and loads the cover, then fills
     * the text and download state through bindAppAd. A null ad returns at once and leaves the
     * previous ad's content on screen.
     */
    private void bindData(VideoArticle ad) {
        if (ad == null) {
            return;
        }
        this.adModel = ad;
        // Runs before any view is filled, so colors picked later from nightMode match the current
        // theme.
        syncNightMode();
        if (adModel == null) {
            return;
        }
        // Width 0 keeps the layout width; only the height is set from the image's aspect ratio.
        int coverHeight = calcCoverHeight((AppAdModel)adModel);
        setCoverSize(coverImage, 0, coverHeight);
        // Without a loader or an image, the cover is not rebound and keeps whatever it showed
        // before.
        if (imageLoader != null) {
            if (adModel.image != null) {
                imageLoader.bindImage(coverImage, adModel.image, false);
            }
        }
        bindAppAd();
    }

    /**
     * nightMode starts false, so a first bind while the app is in day mode does not call
     * applyTheme, and the views keep their inflated look.
     */
    private void syncNightMode() {
        if (nightMode != appConfig.isNightMode()) {
            nightMode = appConfig.isNightMode();
            applyTheme();
        }
    }

    /**
     * Latest lookup started by bindAppAd, kept so a rebind can cancel one still running.
     */
    public QueryDownloadInfoTask queryTask;

    /**
     * Looks up the stored download record for the ad's download URL on a background thread, then
     * applies it to the views in onPostExecute on the UI thread.
     */
    class QueryDownloadInfoTask extends AsyncTask<String, Integer, DownloadInfo> {

        @Override
        protected DownloadInfo doInBackground(String... urls) {
            DownloadInfo result = null;
            // A null array, an empty first URL or a null context all give a null result, which
            // onPostExecute treats as having no download record.
            if (urls == null || (urls.length >= 1 && TextUtils.isEmpty(urls[0]))) {

            } else if (context == null) {

            } else {
                String url = urls[0];
                result = DownloadManager.getInstance()
                    .queryDownloadInfo(context, url);
            }
            return result;
        }

        @Override
        protected void onPostExecute(DownloadInfo result) {
            super.onPostExecute(result);
            // A rebind cancels the earlier task; returning here stops an old lookup from painting
            // its download over the newly bound ad.
            if (isCancelled()) {
                return;
            }

            String downloadSpeedStr = null;
            String actionString = null;
            // Computed once, before the try. It decides the branch and also the fallback button
            // text.
            boolean isAppInstalled = AppUtil.isAppInstalled(context,
                    adModel.packageName, adModel.appVersion);

            try {
                // The progress branch needs downloading enabled, a record, and a record id above
                // -1. Anything else falls to the plain-button branch at the end.
                if (AppData.getInstance3().isAppAdDownloadEnabled() && result != null && result.id > -1L) {
                    // A download that succeeded but whose file no longer exists, or an app that is
                    // already installed, is handled like no download: the holder stops tracking
                    // it.
                    if (!DownloadManager.getInstance().isDownloadSuccessAndFileNotExist(context, result) && !isAppInstalled) {
                        if (result != null) {
                            Logger.d("AppAdViewHolder QueryDownloadInfoTask",
                                    "result.id = " + result.id + " appName = " + adModel.appName);
                            DownloadManager.getInstance().registerDownloadListener(context,
                                    result.id, downloadListener, String.valueOf(adModel.adId), 3,
                                    adModel.logExtra);
                        }
                        // Kept so that applyTheme, the click listeners and the next bindAppAd's
                        // unregister all see this download.
                        downloadInfo = result;
                        // Default layout for a tracked download: rating hidden, progress bar and
                        // download-info row shown. The switch below may swap in progressLayout
                        // instead.
                        ratingBar.setVisibility(View.GONE);
                        scoreText.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                        downloadInfoLayout.setVisibility(View.VISIBLE);
                        // Status 1 or 2 gets the running label with the current and total sizes,
                        // and 4 the paused label. Status 16 gets the stopped label with the total
                        // size only, and 8 the installed or finished label. For 16 and 8 the card
                        // also switches to progressLayout and hides the bar.
                        switch (result.status) {
                            case 1:
                            case 2:
                                downloadSpeedStr = StringUtils
                                        .formatFileSize(result.currentBytes)
                                        + "/"
                                        + StringUtils.formatFileSize(result.totalBytes);
                                actionString = resources
                                        .getString(R.string.download_status_running);
                                ToastUtils.setViewBackground(
                                        actionButton,
                                        ThemeResolver.getThemedResId(R.drawable.action_button_downloading_bg, nightMode));
                                actionButton.setTextColor(resources.getColor(
                                        ThemeResolver.getThemedResId(R.color.action_button_downloading_text, nightMode)));
                                DownloadManager.getInstance()
                                        .registerDownloadListener(context,
                                                result.id, downloadListener, String.valueOf(adModel.adId), 3,
                                                adModel.logExtra);
                                break;
                            case 4:
                                downloadSpeedStr = StringUtils
                                        .formatFileSize(result.currentBytes)
                                        + "/"
                                        + StringUtils.formatFileSize(result.totalBytes);
                                actionString = resources
                                        .getString(R.string.download_status_paused);
                                ToastUtils.setViewBackground(
                                        actionButton,
                                        ThemeResolver.getThemedResId(R.drawable.action_button_paused_bg, nightMode));
                                actionButton.setTextColor(resources.getColor(
                                        ThemeResolver.getThemedResId(R.color.action_button_active_text, nightMode)));
                                break;
                            case 16:
                                progressLayout.setVisibility(View.VISIBLE);
                                downloadInfoLayout.setVisibility(View.GONE);
                                downloadSpeedStr = StringUtils
                                        .formatFileSize(result.totalBytes);
                                actionString = resources
                                        .getString(R.string.download_status_stopped);
                                progressBar.setVisibility(View.GONE);
                                ToastUtils.setViewBackground(actionButton,
                                        ThemeResolver.getThemedResId(R.drawable.action_button_paused_bg, nightMode));
                                actionButton.setTextColor(resources
                                        .getColor(ThemeResolver.getThemedResId(R.color.action_button_paused_text, nightMode)));
                                break;
                            case 8:
                                if (IntentUtils.isInstalled(context,
                                                result.packageName)) {
                                    actionString = resources
                                            .getString(R.string.download_status_installed);
                                } else {
                                    actionString = resources
                                            .getString(R.string.download_status_finished);
                                }
                                actionButton.setTextColor(resources.getColor(
                                        ThemeResolver.getThemedResId(R.color.action_button_finished_text, nightMode)));
                                ToastUtils.setViewBackground(actionButton,
                                        ThemeResolver.getThemedResId(R.drawable.action_button_finished_bg, nightMode));
                                progressLayout.setVisibility(View.VISIBLE);
                                downloadInfoLayout.setVisibility(View.GONE);
                                downloadSpeedStr = StringUtils
                                        .formatFileSize(result.currentBytes);
                                progressBar.setVisibility(View.GONE);
                                break;
                            // An unlisted status leaves both strings null, so the visible row and
                            // the button get null text, which a TextView shows as empty.
                            default:
                                break;
                        }
                        // Whole-number percentage: 3,000,000 of 12,000,000 bytes gives 300,000,000
                        // / 12,000,000 = 25. A total of 0 or less is shown as 0, which also avoids
                        // dividing by zero.
                        if (result.totalBytes > 0) {
                            int progress = (int) (result.currentBytes * 100 / result.totalBytes);
                            progressBar.setProgress(progress);
                        } else {
                            progressBar.setProgress(0);
                        }
                        // After the switch only one of the two rows is visible. The text goes into
                        // that row, and the button label is set in either case.
                        if (downloadInfoLayout.getVisibility() == View.VISIBLE) {
                            progressText.setText(downloadSpeedStr);
                            actionButton.setText(actionString);
                        }
                        if (progressLayout.getVisibility() == View.VISIBLE) {
                            infoText.setText(downloadSpeedStr);
                            actionButton.setText(actionString);
                        }
                    } else {
                        // Detaches the listener from the previously tracked download so its
                        // updates stop reaching this card.
                        if (downloadInfo != null) {
                            DownloadManager.getInstance().unregisterDownloadListener(context, downloadInfo.id, downloadListener);
                        }
                        downloadInfo = null;
                        // The ad's own button text takes priority; otherwise the label says
                        // whether the app is installed.
                        if (StringUtils.isEmpty(adModel.buttonText)) {
                            int actionTextId = isAppInstalled ? R.string.app_status_installed : R.string.app_status_not_installed;
                            actionButton.setText(resources.getString(actionTextId));
                        } else {
                            actionButton.setText(adModel.buttonText);
                        }
                        actionButton.setBackgroundResource(ThemeResolver.getThemedResId(R.drawable.action_button_bg, nightMode));
                        actionButton.setTextColor(resources.getColor(ThemeResolver.getThemedResId(R.color.action_button_text, nightMode)));
                        progressBar.setVisibility(View.GONE);
                        downloadInfoLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        // Restores the rating or download-count row that the progress views had
                        // replaced.
                        bindRatingAndInfo();
                    }
                } else {
                    // Same reset as above, for when downloading is off or no usable record exists.
                    if (downloadInfo != null) {
                        DownloadManager.getInstance().unregisterDownloadListener(context, downloadInfo.id, downloadListener);
                    }
                    downloadInfo = null;
                    if (StringUtils.isEmpty(adModel.buttonText)) {
                        int actionTextId = isAppInstalled ? R.string.app_status_installed : R.string.app_status_not_installed;
                        actionButton.setText(resources.getString(actionTextId));
                    } else {
                        actionButton.setText(adModel.buttonText);
                    }
                    actionButton.setBackgroundResource(ThemeResolver.getThemedResId(R.drawable.action_button_bg, nightMode));
                    actionButton.setTextColor(resources.getColor(ThemeResolver.getThemedResId(R.color.action_button_text, nightMode)));
                    progressBar.setVisibility(View.GONE);
                    downloadInfoLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    bindRatingAndInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives updates from DownloadManager for the download registered with this holder and
     * forwards each one to the UI thread.
     */
    class DownloadStateListener implements DownloadStatusListener {
        /**
         * Id of the download task whose updates this holder shows.
         */
        long downloadId;

        /**
         * Outer instance, which DownloadStatusUpdater uses to reach the views and the model.
         */
        final AppAdViewHolder holder = AppAdViewHolder.this;

        @Override
        public void onDownloadCreated(long id) {
            // This is the only place downloadId is set; DownloadStatusUpdater drops any update
            // whose info.id differs from it.
            this.downloadId = id;
        }

        @Override
        public void onDownloadStatusChanged(final DownloadInfo info, final int action, final long totalBytes, final long currentBytes, long speed) {
            // View.post queues the update on the UI thread, so the views are only touched from
            // that thread, in order with other queued view work.
            rootView.post(new DownloadStatusUpdater(this, info, action, currentBytes, totalBytes));
        }

    }

    /**
     * Shows the download count when the ad has it, otherwise a star rating. The score is capped at 10 and
     * halved for the five-star bar: 7 gives 3.5 and 14 gives 5.0. A negative score hides the bar
     * and shows scoreText instead.
     */
    private void bindRatingAndInfo() {
        float rating = (adModel.rate <= 10 ? adModel.rate
                : 10) / 2.0f;
        if (Logger.debug()) {
            Logger.d("ratingBar", "rating = " + rating
                    + " appName = " + adModel.appName);
        }

        if (!StringUtils.isEmpty(adModel.downloadCount)) { // the extra info text takes the place of the rating
            // progressLayout hosts infoText, so it is shown as well, and the rating views are
            // hidden in favor of the count.
            ToastUtils.setViewVisibility(progressLayout, View.VISIBLE);
            ToastUtils.setViewVisibility(infoText, View.VISIBLE);
            ToastUtils.setViewVisibility(ratingBar, View.GONE);
            ToastUtils.setViewVisibility(scoreText, View.GONE);
            infoText.setText(adModel.downloadCount);
        } else {
            // No count: the shared row is hidden, and the rating bar or scoreText takes its place.
            ToastUtils.setViewVisibility(progressLayout, View.GONE);

            if (rating < 0) {
                ratingBar.setVisibility(View.GONE);
                scoreText.setVisibility(View.VISIBLE);
            } else {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(rating);
                scoreText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Recolors every part of the card for the current nightMode. bindViews must have run first,
     * since every view except dividerView is used without a null check.
     */
    public void applyTheme() {
        ToastUtils.setViewBackground(rootView,
                ThemeResolver.getThemedResId(R.drawable.app_ad_bg, nightMode));

        // A RatingBar's progress drawable holds background, secondary-progress and progress layers
        // at 0, 1 and 2. At night the empty and filled stars are tinted with SRC_IN; in day mode
        // the filters are cleared so the drawable's own colors return.
        LayerDrawable layerDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
        if (nightMode) {
            layerDrawable.getDrawable(0).setColorFilter(resources.getColor(R.color.rating_star_empty_night), PorterDuff.Mode.SRC_IN);
            layerDrawable.getDrawable(1).setColorFilter(resources.getColor(R.color.rating_star_filled_night), PorterDuff.Mode.SRC_IN);
            layerDrawable.getDrawable(2).setColorFilter(resources.getColor(R.color.rating_star_filled_night), PorterDuff.Mode.SRC_IN);
        } else {
            layerDrawable.getDrawable(0).clearColorFilter();
            layerDrawable.getDrawable(1).clearColorFilter();
            layerDrawable.getDrawable(2).clearColorFilter();
        }

        appInfoLayout.setBackgroundResource(ThemeResolver.getThemedResId(R.drawable.app_ad_bg, nightMode));
        tagContainer.setBackgroundResource(ThemeResolver.getThemedResId(R.drawable.tag_container_bg, nightMode));
        descriptionText.setBackgroundResource(ThemeResolver.getThemedResId(R.drawable.description_bg, nightMode));
        descriptionText.setTextColor(ThemeResolver.getThemedColor(context, R.color.description_text, nightMode));
        scoreText.setTextColor(resources.getColor(
                ThemeResolver.getThemedResId(R.color.score_text, nightMode)));
        scoreText.setCompoundDrawablesWithIntrinsicBounds(
                ThemeResolver.getThemedResId(R.drawable.score_icon, nightMode), 0,
                0, 0);
        progressText.setTextColor(resources
                .getColor(ThemeResolver.getThemedResId(R.color.progress_text, nightMode)));
        infoText.setTextColor(resources.getColor(
                ThemeResolver.getThemedResId(R.color.progress_text, nightMode)));
        // A new drawable is loaded for the theme rather than recoloring the current one.
        Drawable progressDrawable = resources
                .getDrawable(ThemeResolver.getThemedResId(R.drawable.download_progress, nightMode));
        progressBar.setProgressDrawable(progressDrawable);
        Rect bounds = progressBar.getProgressDrawable()
                .getBounds();
        progressBar.getProgressDrawable().setBounds(bounds);

        // Button colors follow the tracked download's status, and a status not listed leaves them
        // unchanged. With no download, the default button look is used.
        if (downloadInfo != null) {
            switch (downloadInfo.status) {
                case 2:
                case 1:
                case 16:
                    ToastUtils.setViewBackground(actionButton,
                            ThemeResolver.getThemedResId(R.drawable.action_button_active_bg, nightMode));
                    actionButton.setTextColor(resources.getColor(
                            ThemeResolver.getThemedResId(R.color.action_button_active_text, nightMode)));
                    break;
                case 4:
                    ToastUtils.setViewBackground(actionButton,
                            ThemeResolver.getThemedResId(R.drawable.action_button_downloading_bg, nightMode));
                    actionButton.setTextColor(resources.getColor(
                            ThemeResolver.getThemedResId(R.color.action_button_downloading_text, nightMode)));
                    break;
                case 8:
                    // For status 8 the look depends on whether the package is installed at the
                    // moment the theme is applied.
                    if (IntentUtils.isInstalled(context,
                            downloadInfo.packageName)) {
                        ToastUtils.setViewBackground(actionButton,
                                ThemeResolver.getThemedResId(R.drawable.action_button_installed_bg, nightMode));
                        actionButton.setTextColor(resources.getColor(
                                ThemeResolver.getThemedResId(R.color.action_button_installed_text, nightMode)));
                    } else {
                        ToastUtils.setViewBackground(actionButton,
                                ThemeResolver.getThemedResId(R.drawable.action_button_install_bg, nightMode));
                        actionButton.setTextColor(resources.getColor(
                                ThemeResolver.getThemedResId(R.color.action_button_install_text, nightMode)));
                    }
                    break;
            }
        } else {
            ToastUtils.setViewBackground(actionButton,
                    ThemeResolver.getThemedResId(R.drawable.action_button_default_bg, nightMode));
            // Loaded as a ColorStateList, so the text color can vary with the button's state as
            // the resource defines.
            actionButton.setTextColor(resources.getColorStateList(
                    ThemeResolver.getThemedResId(R.color.action_button_active_text, nightMode)));
        }
        titleText
                .setTextColor(
                        resources.getColor(
                                ThemeResolver.getThemedResId(R.color.title_text, nightMode)));
        // The divider may be missing from the layout, in which case findViewById returns null.
        if (dividerView != null) {
            dividerView.setBackgroundResource(ThemeResolver.getThemedResId(R.color.divider, nightMode));
        }
    }

    /**
     * Finds each view in the inflated card. The casts assume the layout uses these view types, and
     * every later method assumes these fields are set.
     */
    protected void bindViews(View view) {
        rootView = view;
        appInfoLayout = (LinearLayout) view.findViewById(R.id.app_info_layout);
        tagContainer = (ViewGroup) view.findViewById(R.id.tag_container);
        coverImage = (ImageView) view.findViewById(R.id.cover_image);
        titleText = (TextView) view.findViewById(R.id.title_text);
        descriptionText = (TextView) view.findViewById(R.id.description_text);
        ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        scoreText = (TextView) view.findViewById(R.id.score_text);
        actionButton = (TextView) view
                .findViewById(R.id.action_button);
        progressBar = (ProgressBar) view
                .findViewById(R.id.progress_bar);
        progressLayout = view.findViewById(R.id.progress_layout);
        infoText = (TextView) view.findViewById(R.id.info_text);
        downloadInfoLayout = view
                .findViewById(R.id.download_info_layout);
        progressText = (TextView) view
                .findViewById(R.id.progress_text);
        dividerView = view.findViewById(R.id.divider);
    }

    protected void bindListeners() {
        rootView.setOnClickListener(rootClickListener);
        actionButton
                .setOnClickListener(actionClickListener);
    }

    /**
     * Must run before any bind: it creates rootView and all child views, then attaches the click
     * listeners. The card is not attached to parent; the caller adds rootView.
     */
    public void inflate(ViewGroup parent) {
        bindViews(LayoutInflater.from(context).inflate(R.layout.app_ad_item,
                parent, false));
        bindListeners();
    }

    /**
     * Both listeners are created with the holder and reused for every bind. They read adModel and
     * downloadInfo at click time, so they act on the ad bound last.
     */
    final View.OnClickListener rootClickListener = new PrimaryClickListener(this);
    final View.OnClickListener actionClickListener = new SecondaryClickListener(this);

    /**
     * A size of 0 or less leaves that dimension as the layout set it. Without layout params
     * nothing changes.
     */
    protected void setCoverSize(ImageView coverImage, int width, int height) {
        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
        if (layoutParams != null) {
            if (width > 0) {
                layoutParams.width = width;
            }
            if (height > 0) {
                layoutParams.height = height;
            }
            coverImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * Entry point for an ad shown among comments. It sets the log tag and the show-log flag before
     * bindData, so bindAppAd sends the show event with them.
     */
    public void bindCommentAd(AppAd ad, boolean sendShowLog) {
        if (ad == null || ad.appAd == null) {
            return;
        }
        sourceType = 1;
        logTag = "comment_ad";
        this.sendShowLog = sendShowLog;
        bindData(ad.appAd);
        // INVISIBLE hides the divider for the ad with index 2 while keeping its space in the
        // layout.
        dividerView.setVisibility(ad.index == 2 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Fills the name, description and action button, then either starts a download-state lookup or
     * shows the plain state with no download. A null adModel hides the app info block.
     */
    public void bindAppAd() {
        if (adModel == null) {
            ToastUtils.setViewVisibility(appInfoLayout, View.GONE);
            return;
        }
        ToastUtils.setViewVisibility(appInfoLayout, View.VISIBLE);

        // Sent on every call, so each rebind with sendShowLog true logs another show.
        if (sendShowLog) {
            AdModel.sendShowEvent(context, logTag, adModel);
        }

        titleText.setText(adModel.appName);
        String description = adModel.description;
        if (StringUtils.isEmpty(description)) {
            description = context.getString(R.string.app_ad_default_description);
        }
        descriptionText.setText(description);

        // Clears any icon and centers the label before the download state sets the text.
        actionButton.setCompoundDrawables(null, null, null, null);
        actionButton.setGravity(Gravity.CENTER);
        if (AppData.getInstance3().isAppAdDownloadEnabled()) {
            // A download is still tracked from the previous bind, so the listener is detached from
            // it and the rating is hidden while the new lookup decides what to show. The lookup's
            // result later replaces or clears downloadInfo.
            if (downloadInfo != null && downloadListener != null) {
                Logger.d("AppAdViewHolder bindAppAd unregisterDownloadListener",
                        "downloadShortInfo.id = " + downloadInfo.id
                                + " appName = " + adModel.appName);
                DownloadManager.getInstance().unregisterDownloadListener(context, downloadInfo.id, downloadListener);
                ratingBar.setVisibility(View.GONE);
                scoreText.setVisibility(View.GONE);
            } else {
                // No tracked download yet: the rating or count shows now, and the lookup may later
                // swap in the progress views.
                bindRatingAndInfo();
            }
            // look up the stored download state for this app's download url
            if (queryTask != null && queryTask.getStatus() != AsyncTask.Status.FINISHED) {
                // Only a task that has not finished needs cancelling; cancel(true) also interrupts
                // its background thread.
                queryTask.cancel(true);
            }
            queryTask = new QueryDownloadInfoTask();
            // Runs the lookup through AsyncTaskUtils with the ad's download URL as its only
            // parameter. An empty URL gives a null record and therefore the plain button.
            AsyncTaskUtils.executeAsyncTask(queryTask, new String[]{adModel.downloadUrl});
        } else {
            // Downloading off: no lookup runs, so the progress views are hidden here and the
            // button gets its default background.
            bindRatingAndInfo();
            progressLayout.setVisibility(View.GONE);
            downloadInfoLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            ToastUtils.setViewBackground(actionButton,
                    ThemeResolver.getThemedResId(R.drawable.action_button_default_bg, nightMode));
        }
    }

}
