/*
 * Shows a video ad card in the article detail page: it binds one of three AdModel kinds, sizes the
 * cover to the screen width, starts and releases the video, and renders download state on its
 * progress button. initViews picks one player, an EmbeddedAdController when the AB setting asks
 * for it and otherwise an IVideoController; playVideo and releaseVideo check both. bindData stores
 * ids and log extras, dispatches by runtime type, and sets the card, title and video-area
 * listeners. Download updates come through onDataLoaded or a posted AdVideoProgressTask, and both
 * write downloadStatus.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail.model.CallAdCard;
import com.ss.android.article.base.feature.detail.model.VideoAdCard;
import com.ss.android.article.base.feature.detail2.ad.DownloadStatusTracker;
import com.ss.android.article.base.feature.detail2.ad.presenter.DetailAdPresenter;
import com.ss.android.article.base.feature.detail2.widget.ProgressTextView;
import com.ss.android.article.base.feature.detail2.widget.cards.BaseItemView;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.VideoArticle;
import com.ss.android.article.base.feature.statistics.EmbeddedAdController;
import com.ss.android.article.base.feature.video.IMediaViewLayout;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.IVideoFullscreen;
import com.ss.android.article.base.imageutil.ImageHelper;
import com.ss.android.article.base.ui.DrawableButton;
import com.ss.android.article.base.ui.EllipsisTextView;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.article.common.module.VideoDependManager;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.ad.open.AdModel;
import com.ss.android.image.Image;
import com.ss.android.res.R;
import com.ss.android.theme.DialogFactory;
import com.ss.android.theme.ThemeResolver;

import java.util.EnumSet;

import org.json.JSONException;
import org.json.JSONObject;

public class AdVideoView extends BaseItemView implements ActionListener {

    private NightModeAsyncImageView imageView;
    private EllipsisTextView titleView;
    private ImageView iconView;
    private DrawableButton actionButton;

    private View clickArea;
    private View infoLayout;
    private TextView descView;
    private TextView appNameView;
    /**
     * Progress button for feed ads and call button for call cards; package-private so that
     * AdVideoProgressTask can update it.
     */
    ProgressTextView downloadButton;

    private EmbeddedAdController videoAdController;
    private IVideoController videoController;
    // set in initViews, which runs before field initializers
    private IVideoFullscreen videoFullscreen;
    // the page, told when the video enters or leaves full screen (its bars go)
    IVideoFullscreen pageFullscreen;

    AppData appData;
    private Article article;

    /**
     * Passed to the net-alert event and to both players.
     */
    long adId;
    String packageName;
    // a web ad has nothing to download: its button does what the card does and keeps its text
    boolean webAd;
    DetailAdPresenter adBinder;
    /**
     * The raw log extra wrapped under the key log_extra; logExtra below keeps the raw string for
     * the players.
     */
    JSONObject logExtraJson;

    private String videoUrl;
    private String logExtra;

    /**
     * imageWidth changes only when computeImageHeight gets two non-zero dimensions, while
     * imageHeight takes its result on every bind, 0 included.
     */
    private int imageWidth;
    private int imageHeight;

    private DownloadStatusTracker adEventTracker;
    /**
     * Starts at 1; onDataLoaded and AdVideoProgressTask set it to 2 while downloading, 4 when
     * paused, 16 on failure, 8 when finished but not installed and 32 when installed, and
     * onDataLoaded also stores any other raw status it receives.
     */
    int downloadStatus = 1;

    public AdVideoView(Context context) {
        super(context);
    }

    private void findViews() {
        clickArea = findViewById(R.id.ad_video_click_area);
        imageView = (NightModeAsyncImageView) findViewById(R.id.ad_illustration_image_view);
        titleView = (EllipsisTextView) findViewById(R.id.ad_title);
        iconView = (ImageView) findViewById(R.id.ad_icon);
        actionButton = (DrawableButton) findViewById(R.id.ad_action_button);
        appNameView = (TextView) findViewById(R.id.app_name);
        infoLayout = findViewById(R.id.ad_info_layout);
        descView = (TextView) findViewById(R.id.ad_subtitle);
        downloadButton = (ProgressTextView) findViewById(R.id.detail_action_button);

        // The base background is set here; applyTheme later replaces it with the themed variant.
        setBackgroundResource(R.drawable.ad_detail_bg_small_selector);
    }

    private void bindDetailModel(VideoAdCard model) {
        // Plain video cards hide the info row that the feed and call bindings show.
        infoLayout.setVisibility(View.GONE);

        if (!StringUtils.isEmpty(model.label2)) {
            appNameView.setText(model.label2);
        }

        // imageHeight takes the result even when it is 0, and setImageSize then leaves the height
        // alone.
        imageHeight = computeImageHeight(model.videoWidth, model.videoHeight);
        setImageSize(imageWidth, imageHeight);

        imageView.setUrl(model.coverUrl);

        titleView.setText(model.title2);
        // Holds the video id, which playVideo passes to whichever player exists.
        videoUrl = model.videoId;

        String duration = ImageHelper.formatDuration(model.videoDuration);
        // A zero duration hides actionButton, which otherwise shows the formatted duration.
        if (model.videoDuration == 0) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(duration, true);
        }
    }

    private void bindDetailCallModel(final CallAdCard model) {
        infoLayout.setVisibility(View.VISIBLE);

        if (!StringUtils.isEmpty(model.label3)) {
            appNameView.setText(model.label3);
        }

        imageHeight = computeImageHeight(model.videoWidth, model.videoHeight);
        setImageSize(imageWidth, imageHeight);

        imageView.setUrl(model.coverUrl);

        titleView.setText(model.title3);
        videoUrl = model.videoId;
        descView.setText(model.sourceName);

        String duration = ImageHelper.formatDuration(model.videoDuration);
        if (model.videoDuration == 0) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(duration, true);
        }

        // The progress button doubles as a call button only when both a number and a label exist.
        if (TextUtils.isEmpty(model.phoneNumber) || TextUtils.isEmpty(model.buttonText)) {
            downloadButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setText(model.buttonText);
            downloadButton.setOnClickListener(new AdVideoCallClickListener(this, model));
        }
    }

    private void bindFeedAdModel(VideoArticle model) {
        infoLayout.setVisibility(View.VISIBLE);
        adBinder = new DetailAdPresenter(getContext(), model);
        // webAd decides two things: the button's listener here and, in onDataLoaded, whether
        // missing download info resets the button to idle.
        webAd = model.adType == AdModel.AD_TYPE_WEB;

        // Falls back to the stock go-to-detail label when the ad has no button text.
        downloadButton.setText(StringUtils.isEmpty(model.buttonText) ? getResources().getString(R.string.ss_ad_btn_go_detail) : model.buttonText);
        downloadButton.setOnClickListener(webAd ? new CallAdClickListener(this, model) : new RetryClickListener(this));
        descView.setText(model.description);

        if (!StringUtils.isEmpty(model.label)) {
            appNameView.setText(model.label);
        }

        imageHeight = computeImageHeight(model.width, model.height);
        setImageSize(imageWidth, imageHeight);

        imageView.setUrl(model.coverUrl);
        titleView.setText(model.title4);
        videoUrl = model.videoId;

        String duration = ImageHelper.formatDuration(model.videoDuration);
        if (model.videoDuration == 0) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(duration, true);
        }
    }

    final void showWifiAlert() {
        ThemedDialog.Builder dialogBuilder = DialogFactory.createBuilder(getContext());
        // groupId stays 0 when setArticle was never called, and both listeners and the event get
        // that value.
        long groupId = 0L;
        if (article != null) {
            groupId = article.groupId;
        }

        dialogBuilder.setMessage(R.string.video_middle_alert_message);
        dialogBuilder.setPositiveButton(R.string.video_middle_alert_ok, new NetAlertConfirmListener(this, groupId));
        dialogBuilder.setNegativeButton(R.string.video_middle_alert_cancel, new NetAlertCancelListener(this, groupId));
        // The show event is logged before the dialog appears.
        AdEventTracker.onEvent(getContext(), "video", "net_alert_show", groupId, adId);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }

    /**
     * Width is the screen width less twice the padding, with the padding truncated before
     * doubling, and height keeps the source ratio: for widthPixels 1080, padding 16.5 px and a
     * 1280 by 720 video, 1080 - 16 * 2 = 1048 and 1048 * 720 / 1280 = 589 after integer division.
     * A zero dimension returns 0 and leaves imageWidth as it was.
     */
    private int computeImageHeight(int width, int height) {
        if (width == 0 || height == 0) {
            return 0;
        }

        float padding = getResources().getDimension(R.dimen.spacing_card_larger);
        imageWidth = getResources().getDisplayMetrics().widthPixels - (int) padding * 2;
        return imageWidth * height / width;
    }

    /**
     * initViews sets at most one controller, so only one branch plays. The embedded path reads
     * article.itemId, so setArticle must be called first.
     */
    final void playVideo() {
        // ad embedded video playing
        if (videoAdController != null) {
            // Attaches this card, then hands over the raw log extra and the size before loadVideo,
            // which takes the video id, the article's itemId and the ad id.
            videoAdController.attachView(this);
            videoAdController.setLogExtra(logExtra);
            videoAdController.setVideoSize(imageWidth, imageHeight);
            videoAdController.loadVideo(0, videoUrl, article.itemId, null, 1, adId);
        }

        if (videoController != null) {
            // Plays with the article object itself, the video id, the cover size and the raw log
            // extra.
            videoController.play(null, null, null, adId, article, videoUrl, 0,
                    imageWidth, imageHeight, null, 0L, null, false, null, true, logExtra);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.ad_detail_video_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViews();

        appData = AppData.getInstance3();
        // Only one player is created per card; videoController stays null on the embedded path, so
        // isFullScreen returns false there.
        if (appData.getAbSettings().videoRecForDetailAd()) {
            videoAdController = new EmbeddedAdController(getContext());
        } else {
            // A controller paused from the list is reused and given this card as its media view,
            // instead of building a new one with a hidden close button and a fixed size.
            if (VideoDependManager.getInstance().getController().isPauseFromList()) {
                videoController = VideoDependManager.getInstance().getController();
                VideoDependManager.getInstance().getController().initMediaView(getContext(), this, false, null);
            } else {
                videoController = VideoDependManager.getInstance().createControllerWithFlags(getContext(), this, false, EnumSet.of(IMediaViewLayout.CtrlFlag.hideCloseBtn, IMediaViewLayout.CtrlFlag.fixedSize));
            }
            // the controller holds its full-screen listener weakly: the card keeps it
            videoFullscreen = new AdFullscreenListener(this);
            videoController.setFullScreenListener(videoFullscreen);
        }
    }

    /**
     * Changes only the dimensions that are positive, and does nothing when the image has no layout
     * params yet.
     */
    public void setImageSize(int width, int height) {
        ViewGroup.LayoutParams imageLP = imageView.getLayoutParams();

        if (imageLP != null) {
            if (width > 0) {
                imageLP.width = width;
            }

            if (height > 0) {
                imageLP.height = height;
            }

            imageView.setLayoutParams(imageLP);
        }
    }

    public void bindData(AdModel model) {
        if (model != null) {
            adId = model.adId;

            try {
                logExtraJson = new JSONObject();
                logExtraJson.put("log_extra", model.logExtra);
            } catch (JSONException e) {
                // A failing put is only printed, which leaves logExtraJson without the key.
                e.printStackTrace();
            }
            logExtra = model.logExtra;

            packageName = model.packageName;
            adEventTracker = new DownloadStatusTracker(model);

            // Models of other types bind nothing type-specific but still get the listeners below.
            if (model instanceof VideoArticle) {
                bindFeedAdModel((VideoArticle) model);
            } else if (model instanceof VideoAdCard) {
                bindDetailModel((VideoAdCard) model);
            } else if (model instanceof CallAdCard) {
                bindDetailCallModel((CallAdCard) model);
            }

            // One listener object serves both the whole card and the title.
            CallAdClickListener adClickListener = new CallAdClickListener(this, model);
            setOnClickListener(adClickListener);
            titleView.setOnClickListener(adClickListener);

            // The video area gets its own listener, built from the same model and separate from
            // the card-wide one.
            clickArea.setOnClickListener(new NetworkCheckClickListener(this, model));
        }
    }

    @Override
    public void onDataLoaded(DownloadInfo info) {
        // With no download info, a web ad keeps its call-to-action text and other ads reset to
        // idle.
        if(info == null){
            if (!webAd) {
                downloadButton.setStatus(ProgressTextView.Status.IDLE);
            }
        } else {
            // Fraction of bytes received: 512 of 2048 gives 0.25.
            float progress = (float)info.currentBytes / info.totalBytes;
            downloadStatus = info.status;
            switch (downloadStatus) {
                case 1:
                case 2: // 下载中
                    // Status 1 is stored as 2, the same code that AdVideoProgressTask uses for
                    // state 1.
                    downloadStatus = 2;
                    downloadButton.setStatus(ProgressTextView.Status.DOWNLOADING);
                    downloadButton.setProgress(progress);
                    break;
                case 4: // 暂停
                    downloadButton.setStatus(ProgressTextView.Status.PAUSING);
                    downloadButton.setProgress(progress);
                    break;
                case 16: // 下载失败
                    downloadButton.setStatus(ProgressTextView.Status.FAILURE);
                    break;
                case 8: // 下载完毕
                    if (IntentUtils.isInstalledApp(getContext(), packageName)) {
                        // An installed app gets code 32, and onInstallFinished is called on every
                        // such report.
                        downloadStatus = 32;
                        downloadButton.setStatus(ProgressTextView.Status.FINISH_OPEN);
                        adEventTracker.onInstallFinished("detail_download_ad");
                    } else {
                        downloadButton.setStatus(ProgressTextView.Status.FINISH_INSTALL);
                    }
                    break;
                default:
                    // do nothing
                    break;
            }
        }
    }

    @Override
    public void onDataLoadedWithCounts(DownloadInfo downloadInfo, final int status, final long total, final long current) {
        // Posts the task so that it updates downloadButton and downloadStatus on the UI thread.
        post(new AdVideoProgressTask(this, current, total, status, downloadInfo));
    }

    @Override
    public void applyTheme(boolean isNightMode) {
        Resources resources = getResources();
        int popLayoutBg = ThemeResolver.resolve(R.drawable.ad_detail_bg_small_selector, isNightMode);
        descView.setTextColor(resources.getColorStateList(R.color.ssxinzi3));
        titleView.setTextColor(resources.getColorStateList(R.color.ssxinzi2_selector));
        downloadButton.refreshStyle();

        // Layout mode 0 picks the small info background and any other value the large one, each
        // resolved for night mode.
        int backgroundRes = layoutMode == 0 ? R.drawable.ad_detail_info_bg_small
                : R.drawable.ad_detail_info_bg_large;
        backgroundRes = ThemeResolver.resolve(backgroundRes, isNightMode);

        infoLayout.setBackgroundResource(backgroundRes);
        setBackgroundResource(popLayoutBg);
        imageView.applyNightMode(isNightMode);
    }

    public void onHide() {
        // Only feed ads have a presenter to refresh.
        if (adBinder != null) {
            adBinder.refreshDownloadInfo();
        }
    }

    public void releaseVideo() {
        // ad embedded video releasing
        if (videoAdController != null) {
            // The embedded controller is released only when updateSessionId returns false.
            if (!videoAdController.updateSessionId())
                videoAdController.release();
        }

        // The shared controller's media is released only while its video is visible.
        if (videoController != null && videoController.isVideoVisible()) {
            videoController.releaseMedia();
        }
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public void setFullScreenListener(IVideoFullscreen fullscreen) {
        pageFullscreen = fullscreen;
    }

    public boolean isFullScreen() {
        // Always false on the embedded path, where videoController is null.
        return videoController != null && videoController.isFullScreen();
    }

    // back leaves the video's full screen first
    public void exitFullScreen() {
        // Check isFullScreen first, which also ensures videoController is non-null; getContext
        // must return an Activity or the cast throws.
        videoController.backPress((Activity) getContext());
    }

    /**
     * Ignored here: the cover loads from coverUrl in the bind methods.
     */
    public void setAdImage(Image image) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Hands this view, an ActionListener, to the presenter while the card is attached, paired
        // with onDetach below.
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

        // Leaving the window also releases the video, under the conditions in releaseVideo.
        releaseVideo();
    }
}
