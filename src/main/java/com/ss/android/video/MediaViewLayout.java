/*
 * Drives the on-screen chrome of an embedded video player: it binds the views of one inflated
 * player layout, switches them between list-cell, inline detail and full-screen styles, and shows
 * loading, retry, cover, replay, ad-patch, splash and live-error states on request. Commands
 * arrive through the IMediaLayout and IMediaViewLayout methods, while user actions, surface
 * lifecycle and orientation changes go out to the IMediaCallback given to setCallback; hasCallback
 * guards most of those calls and only logs while none is set. Mode flags such as isFullScreen,
 * isPatchVideo, isSplashAd, directPlay and isLiveVideo are read by most methods to decide which
 * controls may appear, and releaseMediaPlayer resets them. A WeakHandler carries two delayed
 * messages: what 1 hides the tool bar, what 2 applies a debounced orientation change.
 * enterFullScreen saves the root's and container's layout state and the label styles so that
 * exitFullScreen can restore them, so the two are meant to be called in pairs.
 */
package com.ss.android.video;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bytedance.common.utility.collection.WeakHandler;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.picasso.Picasso;
import com.ss.android.ad.open.AdModel;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.app.ArticleBaseApplication;
import com.ss.android.image.ImageCache;
import com.ss.android.article.base.feature.model.AppAdModel;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.video.IMediaCallback;
import com.ss.android.article.base.feature.video.IMediaLayout;
import com.ss.android.article.base.feature.video.IMediaViewLayout;
import com.ss.android.article.base.feature.video.VideoInfo;
import com.ss.android.article.base.imageutil.ImageHelper;
import com.ss.android.article.base.imageutil.ImageLoadHelper;
import com.ss.android.article.base.ui.AdButtonLayout;
import com.ss.android.article.base.ui.DrawableButton;
import com.ss.android.article.common.OrientationManager;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.drawee.DraweeInitializer;
import com.ss.android.image.loader.ImageLoader2;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.theme.DialogFactory;
import com.ss.android.theme.ThemeResolver;
import com.ss.android.video.renderview.IRenderCallback;
import com.ss.android.video.renderview.RenderView;
import com.bytedance.article.common.metrics.StatsReporter;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.frameworks.baselib.network.http.util.TaskInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaViewLayout implements WeakHandler.IHandler, IMediaLayout, IMediaViewLayout,
		OrientationManager.OrientationListener, IRenderCallback {

	private static final String TAG = "MediaViewLayout";
	/**
	 * Read once per process; setSystemUiFlags picks its flag set for hiding the system bars from
	 * it.
	 */
	private static int sdkVersion = Build.VERSION.SDK_INT;
	/**
	 * Reassigned in the constructor to the application instance, so the battery receiver,
	 * resources and event calls here use the application context; the Activity passed to the
	 * constructor is used only for the window manager, the orientation helper and the image
	 * loader.
	 */
	Context context;
	/**
	 * Number of clarity items counted by restoreClaritySelectByCache; reset by
	 * resetClaritySelectors and sent as the num field of the clarity_show and clarity_select
	 * events.
	 */
	int clarityCount = 0;
	private View loadingBackground;//视频加载前封面
	private View loadingView;//视频加载等待展示
	View replayLayout;//视频播完后展示
	private View retryView;//视频加载等待失败重试
	private RenderView mediaSurface;
	private DrawableButton liveButton;
	// 全屏
	private ImageView fullScreenIcon;
	// 非ＵＩ相关
	IMediaCallback callback;
	/**
	 * Null when the constructor receives a non-Activity context, in which case getDisplayRotation
	 * returns -1.
	 */
	private WindowManager windowManager;
	/**
	 * Delivers to handleMsg: what 1 hides the tool bar after a delay, what 2 carries a target
	 * orientation in arg1.
	 */
	private WeakHandler handler = new WeakHandler(this);
	// state
	boolean isFullScreen = false;
	boolean isCellType = true;
	private boolean isPatchVideo = false;
	private boolean isSplashAd = false;
	boolean isLiveVideo = false;
	private boolean isDarkTheme = false;
	/**
	 * Set by showMediaPlayer; before that, setVisibility(View.VISIBLE) leaves screenListenEnabled
	 * false, so rotation cannot toggle full screen for a player that was never attached.
	 */
	private boolean hasBeenShown;
	/**
	 * Result of the last AdButtonLayout.bindAdModel; while true, showNewCover and showRelatedVideo
	 * return early and handleBtnAdShowOrHide may show the button text.
	 */
	private boolean btnAdShown = false;
	/**
	 * Restored to true by releaseMediaPlayer; setBtnAdInfo is the only place that clears it.
	 */
	private boolean relatedVisible = true;
	private final int defaultCellType = 3;
	// other
	private Dialog volumeDialog;
	private ProgressBar volumeProgressBar;
	private TextView volumeText;
	private ImageView volumeIcon;
	private Dialog touchProgressDialog;
	private ProgressBar touchProgressBar;
	private TextView touchProgressCurrentText;
	private TextView touchProgressTotalText;
	private ImageView touchProgressIcon;
	/**
	 * Root view margins and size saved by enterFullScreen and written back by exitFullScreen.
	 */
	private int savedTopMargin = 0;
	private int savedLeftMargin = 0;
	private int savedWidth = 0;
	private int savedHeight = 0;
	/**
	 * The container's RelativeLayout BELOW anchor id from before full screen, 0 if there was none;
	 * exitFullScreen restores it.
	 */
	private int savedRule = 0;
	/**
	 * Container margins saved for the same full-screen round trip.
	 */
	private Rect savedMargins = new Rect();
	/**
	 * Registered lazily by handleRootClick and unregistered when the surface or texture is
	 * destroyed or the player is released; non-null means registered.
	 */
	private BroadcastReceiver batteryReceiver = null;
	private ImageView rotateButton;
	/**
	 * Last dialog built by showNoWifiNoticeDialog; clearView drops the reference.
	 */
	private Dialog noWifiDialog = null;
	/**
	 * Pre-full-screen margins of positionText; applyFullScreenStyle fills this and the original*,
	 * height and margin fields below, and restoreNormalStyle reads them back.
	 */
	private Rect titleMargins = new Rect();
	private Rect timeMargins = new Rect();
	private float originalTitleTextSize;
	private ColorStateList originalTitleColors;
	private float originalTitleAlpha;
	private float originalTimeTextSize;
	private ColorStateList originalTimeColors;
	private float originalTimeAlpha;
	private int toolBarHeight = 0;
	private ColorStateList originalFullscreenTitleColors;
	private float originalFullscreenTitleAlpha;
	private Rect fullscreenTitleMargins = new Rect();
	private int topBarHeight = 0;
	/**
	 * Size last set by setContainerSize; outside full screen the surface is fitted into this box.
	 */
	private int containerWidth;
	private int containerHeight;
	/**
	 * Video frame size from setVideoSize; while either is 0, computeHeightForWidth returns 0 and
	 * setPlayerSurfaceViewSize leaves the surface alone.
	 */
	private int videoWidth;
	private int videoHeight;
	/**
	 * Grey SRC_IN tint for the no-sound tip, applied by showNoSoundTip only in night mode.
	 */
	private ColorFilter noSoundFilter;
	/**
	 * Set by setOuterVideoCellType; in cell mode the values 2 and 5 keep the small title hidden.
	 */
	private int outerCellType = 3;
	private View topBarLayout;
	private View toolBarLayout;
	private TextView backButton;
	private TextView titleText;
	private TextView fullscreenTitleText;
	private TextView clockText;
	private ImageView batteryIcon;
	private ImageView closeButton;
	private ImageView playButton;
	private ImageView fullScreenButton;
	private ImageView watermarkView;
	private TextView durationText;
	private TextView positionText;
	private SeekBar seekBar;
	private ProgressBar bottomProgressBar;
	private RelativeLayout coverLayoutHolder;
	private ImageView coverImage;
	private TextView replayView;
	private ImageView shareButton;
	private SimpleDraweeView noSoundTipView;
	RelativeLayout coverLayout;
	float touchDownX;
	float touchDownY;
	int touchLastX;
	int touchLastY;
	/**
	 * Checked by handleRootClick before it toggles the tool bar, and set back to true at the end
	 * of every click it handles.
	 */
	boolean clickEnabled = true;
	boolean isTouchSeeking = false;
	boolean isTouchVolume = false;
	/**
	 * 移动的坐标x
	 **/
	int touchStartX = 0;
	/**
	 * 移动的坐标y
	 **/
	int touchStartY = 0;
	/**
	 * Toggled by enableAutoRotate and disableAutoRotate; onOrientation ignores sensor events while
	 * it is false.
	 */
	private boolean autoRotateEnabled = true;
	/**
	 * True only while the player is visible and after the first showMediaPlayer; onOrientation and
	 * the what-2 message handler both require it.
	 */
	private boolean screenListenEnabled;
	/**
	 * Uptime of the last rotation or surface resize, used to hold back a new rotation by 500 ms
	 * when the previous one was less than 500 ms ago.
	 */
	private long lastRotateTime;
	/**
	 * Whether the SurfaceView or TextureView currently has a live surface; read through
	 * isSurfaceViewValid.
	 */
	private boolean surfaceValid;
	/**
	 * Last value passed to setVisibility, kept even when alwayShowMediaView stops the root view
	 * from actually being hidden.
	 */
	private int visibility;
	private DrawableButton replayOverlayButton;
	private DrawableButton replayShareButton;
	private AsyncImageView relatedImage;
	private TextView relatedTitle;
	private DrawableButton relatedButton;
	private RelativeLayout loadingCoverLayout;
	private AsyncImageView loadingCoverImage;
	private ImageView replayButton;
	private TextView adTipText;
	private TextView adGoLandingView;
	private AdButtonLayout adButtonLayout;
	// ad patch video
	View patchPanel;
	private TextView adCountdownText;
	private TextView adSkipText;
	private View patchSkipView;
	private View patchView;
	private View adTouchView;
	/**
	 * Field initializers run before the constructor body assigns windowManager, so this starts at
	 * -1; onOrientation then records each scheduled target so surfaceChanged can post it again.
	 */
	private int lastOrientation = getDisplayRotation();
	// screen size
	int screenWidth = 0;
	int screenHeight = 0;
	// the root view's size at its last layout (see LayoutChangeListener)
	int viewWidth;
	int viewHeight;
	private AsyncImageView thirdImageView;
	private String thirdImageUrl;
	private TextView clarityButton;
	ViewGroup clarityContainer;
	/**
	 * Both set true in the constructor to force the first showVolume and showTouchProgress calls
	 * to inflate a dialog; later calls reuse it until clearView drops it.
	 */
	private boolean volumeDialogFirst = false;
	private boolean touchDialogFirst = false;
	final OrientationManager orientationHelper;
	/**
	 * Set by setDirectPlay; hides the play button and cover, limits dismissToolBar to the tool bar
	 * and bottom bar, and stops root clicks from toggling the tool bar.
	 */
	private boolean directPlay = false;
	/**
	 * Last first argument given to setPlayIcon; applyFullScreenStyle and restoreNormalStyle pass
	 * it back in to pick the icon for the new style.
	 */
	private boolean isPlaying;
	/**
	 * originalView is the root given to the constructor and rootView the one currently bound;
	 * releaseMediaPlayer rebinds to originalView whenever the two differ.
	 */
	private View originalView;
	private View rootView;
	private FrameLayout surfaceContainer;
	private ImageView splashCoverImage;
	private TextView splashCoverText;
	private ImageView splashImage;
	ImageView splashImageSmall;
	private View liveLabelView;
	private ImageView lockButton;
	private View liveErrorLayout;
	private TextView liveErrorText;
	private View relatedView;
	private View liveErrorIcon;
	Article relatedVideo;
	private ImageLoader2 imageLoader;
	/**
	 * Never null: the constructor substitutes an empty set when null is passed.
	 */
	private EnumSet<IMediaViewLayout.CtrlFlag> controlFlags;
	private View.OnTouchListener rootTouchListener = new GestureTouchListener(this);
	private View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener(this);

	/**
	 * Builds the image loader from the display size, binds the views of rootView and wires their
	 * listeners; the player starts hidden until showMediaPlayer.
	 */
	public MediaViewLayout(Context context, View rootView, boolean isCellType, EnumSet<IMediaViewLayout.CtrlFlag> flags) {
		orientationHelper = new OrientationManager(context);
		windowManager = context instanceof Activity ? ((Activity) context).getWindowManager() : null;
		// From here on context is the application, not the caller's Activity.
		this.context = ArticleBaseApplication.getInstance();
		this.originalView = rootView;
		this.rootView = this.originalView;
		this.isCellType = isCellType;
		DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// The loader keeps the caller's context; releaseMediaPlayer stops it and showMediaPlayer
		// resumes it.
		imageLoader = new ImageLoader2(context, new TaskInfo(), 16, 20, 2, new ImageCache(context), screenWidth,
				screenHeight);
		controlFlags = flags == null ? EnumSet.noneOf(IMediaViewLayout.CtrlFlag.class) : flags;
		volumeDialogFirst = true;
		touchDialogFirst = true;
		noSoundFilter = new PorterDuffColorFilter(Color.parseColor("#CACACA"), PorterDuff.Mode.SRC_IN);
		// setVisibility reads controlFlags and rootView, which is why both are assigned above;
		// with accelerometer rotation enabled it also detaches the orientation listener at this
		// point.
		setVisibility(View.GONE);
		bindViews(this.rootView);
		setupListeners();
	}

	/**
	 * Whole percent of position over duration, truncated; e.g. 30000 of 120000 gives 25. A
	 * duration of 0 or less gives 0 instead of dividing.
	 */
	private int calcPercent(long position, long duration) {
		return duration > 0L ? (int) (position * 1.0 / duration * 100.0) : 0;
	}

	/**
	 * Inflates one clarity choice, tags it with its VideoInfo for getSelectClarity and
	 * setSelectClarityItem, and appends it to the container. Only the first child added gets zero
	 * margins; later ones keep the layout's margins. Items start unselected and callers choose the
	 * selection afterwards.
	 */
	private View addClarityItem(VideoInfo info, ViewGroup container) {
		TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.video_clarity_item, container, false);
		if (container.getChildCount() <= 0) {
			ToastUtils.updateLayoutMargin(view, 0, 0, 0, 0);
		}
		view.setSelected(false);
		// Three specific definition strings are shown under a different label; any other string is
		// shown unchanged.
		if (TextUtils.equals(info.mDefinitionStr, "\u9ad8\u6e05")) {
			view.setText("\u8d85\u6e05");
		} else if (TextUtils.equals(info.mDefinitionStr, "\u6d41\u7545")) {
			view.setText("\u9ad8\u6e05");
		} else if (TextUtils.equals(info.mDefinitionStr, "\u6781\u901f")) {
			view.setText("\u6807\u6e05");
		} else {
			view.setText(info.mDefinitionStr);
		}
		view.setTag(info);
		view.setOnClickListener(new ClaritySelectListener(this));
		container.addView(view);
		return view;
	}

	/**
	 * Formats milliseconds as mm:ss with two-digit fields and no hours, so minutes keep growing:
	 * 754000 gives 12:34, 65000 gives 01:05 and 3725000 gives 62:05. Parts that are zero or
	 * negative print as 00.
	 */
	public static String formatTime(long millis) {
		StringBuilder builder = new StringBuilder();
		long minutes = millis / 60000L;
		// Seconds within the current minute, e.g. 754000 % 60000 = 34000, / 1000 = 34.
		long seconds = millis % 3600000L % 60000L / 1000L;
		if (minutes >= 10L) {
			builder.append(minutes);
		} else if (minutes > 0L) {
			builder.append(0);
			builder.append(minutes);
		} else {
			builder.append(0);
			builder.append(0);
		}
		builder.append(":");
		if (seconds >= 10L) {
			builder.append(seconds);
		} else if (seconds > 0L) {
			builder.append(0);
			builder.append(seconds);
		} else {
			builder.append(0);
			builder.append(0);
		}
		return builder.toString();
	}

	/**
	 * Forwards an in-progress drag seek to the callback with false as the second argument; ignored
	 * outside full screen and for patch ads.
	 */
	private void notifyTouchProgressDrag(float offset) {
		if (isFullScreen && hasCallback() && !isPatchVideo) {
			callback.handleTouchProgress(offset, false);
		}
	}

	/**
	 * Looks up every child view once per root and caches the ViewHolder in the root's tag, so
	 * binding the same root again, as releaseMediaPlayer does, only copies references. The root's
	 * tag must be unset or a ViewHolder for the cast below.
	 */
	private void bindViews(View view) {
		ViewHolder holder = new ViewHolder();
		if (view.getTag() == null) {
			holder.mediaSurface = (RenderView) view.findViewById(R.id.video_surface);
			holder.backButton = (TextView) view.findViewById(R.id.back);
			holder.watermarkView = (ImageView) view.findViewById(R.id.watermark);
			holder.closeButton = (ImageView) view.findViewById(R.id.close);
			holder.topBarLayout = view.findViewById(R.id.top_bar);
			holder.fullScreenIcon = (ImageView) view.findViewById(R.id.shrink);
			holder.titleText = (TextView) view.findViewById(R.id.video_title);
			holder.fullscreenTitleText = (TextView) view.findViewById(R.id.video_title_fullscreen);
			holder.clockText = (TextView) view.findViewById(R.id.clock);
			holder.batteryIcon = (ImageView) view.findViewById(R.id.battery);
			holder.toolBarLayout = view.findViewById(R.id.tool_bar);
			holder.playButton = (ImageView) view.findViewById(R.id.play_btn);
			holder.seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
			holder.thirdImageView = (AsyncImageView) view.findViewById(R.id.third_image);
			holder.bottomProgressBar = (ProgressBar) view.findViewById(R.id.bottom_progress);
			holder.durationText = (TextView) view.findViewById(R.id.duration);
			holder.positionText = (TextView) view.findViewById(R.id.position);
			holder.loadingView = view.findViewById(R.id.loading_layout);
			holder.fullScreenButton = (ImageView) view.findViewById(R.id.fullscreen_btn);
			holder.loadingBackground = view.findViewById(R.id.loading_progress);
			holder.retryView = view.findViewById(R.id.retry_layout);
			holder.replayButton = (ImageView) view.findViewById(R.id.retry_btn);
			holder.adTipText = (TextView) view.findViewById(R.id.retry_tip);
			holder.coverLayout = (RelativeLayout) view.findViewById(R.id.cover_layout);
			holder.coverImage = (ImageView) view.findViewById(R.id.cover_image);
			holder.replayView = (TextView) view.findViewById(R.id.replay_text);
			holder.shareButton = (ImageView) view.findViewById(R.id.share_btn);
			holder.noSoundTipView = (SimpleDraweeView) view.findViewById(R.id.no_sound_tip);
			// Animated controller for the no-sound tip, built only when the holder is first
			// created, with autoplay on so it animates as soon as it is visible.
			DraweeController controller = DraweeInitializer.getControllerBuilder()
					.setImageRequest(Picasso.with(context).load(R.drawable.no_sound_tip_gif).tag(System.nanoTime()))
					.setAutoPlayAnimations(true)
					.build();
			holder.noSoundTipView.setController(controller);
			holder.adGoLandingView = (TextView) view.findViewById(R.id.txt_ad_go_landing);
			holder.loadingCoverLayout = (RelativeLayout) view.findViewById(R.id.rl_loading_cover);
			holder.loadingCoverImage = (AsyncImageView) view.findViewById(R.id.img_loading_cover);

			holder.replayLayout = view.findViewById(R.id.replay_layout);
			holder.replayOverlayButton = (DrawableButton) view.findViewById(R.id.replay_overlay_btn);
			holder.replayShareButton = (DrawableButton) view.findViewById(R.id.replay_overlay_btn2);
			holder.relatedImage = (AsyncImageView) view.findViewById(R.id.relate_video_img);
			holder.relatedTitle = (TextView) view.findViewById(R.id.relate_video_title);
			holder.relatedButton = (DrawableButton) view.findViewById(R.id.relate_video_btn);

			holder.patchPanel = view.findViewById(R.id.panel);
			holder.adCountdownText = (TextView) view.findViewById(R.id.countdown);
			holder.adSkipText = (TextView) view.findViewById(R.id.skip_time);
			holder.patchSkipView = view.findViewById(R.id.skip_click_area);
			holder.patchView = view.findViewById(R.id.patch_view);
			holder.adTouchView = view.findViewById(R.id.ad_click);
			holder.rotateButton = (ImageView) view.findViewById(R.id.rotate);
			holder.adButtonLayout = (AdButtonLayout) view.findViewById(R.id.btn_ad_layout);
			holder.splashCoverText = (TextView) view.findViewById(R.id.splash_cover);
			holder.surfaceContainer = (FrameLayout) view.findViewById(R.id.surface_container);
			holder.splashCoverImage = (ImageView) view.findViewById(R.id.splash_image_cover);
			holder.splashImage = (ImageView) view.findViewById(R.id.splash_image);
			holder.splashImageSmall = (ImageView) view.findViewById(R.id.splash_image_small);
			holder.liveLabelView = view.findViewById(R.id.live_label);
			holder.liveButton = (DrawableButton) view.findViewById(R.id.live_btn);
			holder.lockButton = (ImageView) view.findViewById(R.id.lock_fullscreen);
			holder.liveErrorLayout = view.findViewById(R.id.error_view);
			holder.liveErrorText = (TextView) view.findViewById(R.id.error_text);
			holder.relatedView = view.findViewById(R.id.related_view);
			holder.liveErrorIcon = view.findViewById(R.id.error_icon);
			holder.clarityButton = (TextView) view.findViewById(R.id.clarity_text);
			holder.clarityContainer = (ViewGroup) view.findViewById(R.id.clarity_sel_panel);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		mediaSurface = holder.mediaSurface;
		backButton = holder.backButton;
		watermarkView = holder.watermarkView;
		closeButton = holder.closeButton;
		topBarLayout = holder.topBarLayout;
		fullScreenIcon = holder.fullScreenIcon;
		titleText = holder.titleText;
		fullscreenTitleText = holder.fullscreenTitleText;
		clockText = holder.clockText;
		batteryIcon = holder.batteryIcon;

		toolBarLayout = holder.toolBarLayout;
		playButton = holder.playButton;
		seekBar = holder.seekBar;
		bottomProgressBar = holder.bottomProgressBar;
		durationText = holder.durationText;
		positionText = holder.positionText;

		thirdImageView = holder.thirdImageView;
		loadingView = holder.loadingView;
		fullScreenButton = holder.fullScreenButton;
		loadingBackground = holder.loadingBackground;
		retryView = holder.retryView;
		replayButton = holder.replayButton;
		adTipText = holder.adTipText;

		coverLayout = holder.coverLayout;
		coverImage = holder.coverImage;
		replayView = holder.replayView;
		shareButton = holder.shareButton;
		noSoundTipView = holder.noSoundTipView;
		adGoLandingView = holder.adGoLandingView;
		loadingCoverLayout = holder.loadingCoverLayout;
		loadingCoverImage = holder.loadingCoverImage;

		replayLayout = holder.replayLayout;
		replayOverlayButton = holder.replayOverlayButton;
		replayShareButton = holder.replayShareButton;
		relatedImage = holder.relatedImage;
		relatedTitle = holder.relatedTitle;
		relatedButton = holder.relatedButton;

		patchPanel = holder.patchPanel;
		adCountdownText = holder.adCountdownText;
		adSkipText = holder.adSkipText;
		patchSkipView = holder.patchSkipView;
		patchView = holder.patchView;
		adTouchView = holder.adTouchView;
		rotateButton = holder.rotateButton;
		adButtonLayout = holder.adButtonLayout;

		splashCoverText = holder.splashCoverText;
		surfaceContainer = holder.surfaceContainer;
		splashCoverImage = holder.splashCoverImage;
		// ViewGroups skip their own drawing by default; clearing willNotDraw lets the surface
		// container draw.
		surfaceContainer.setWillNotDraw(false);
		splashImage = holder.splashImage;
		splashImageSmall = holder.splashImageSmall;

		liveLabelView = holder.liveLabelView;
		liveButton = holder.liveButton;
		liveButton.setContentGravity(Gravity.CENTER, false);
		lockButton = holder.lockButton;
		liveErrorLayout = holder.liveErrorLayout;
		liveErrorText = holder.liveErrorText;
		relatedView = holder.relatedView;
		liveErrorIcon = holder.liveErrorIcon;
		clarityButton = holder.clarityButton;
		clarityContainer = holder.clarityContainer;
	}

	/**
	 * Slides the view horizontally over 200 ms: to offset when show is true, back to 0 otherwise.
	 */
	private void animateTranslationX(View view, float offset, boolean show) {
		ObjectAnimator.ofFloat(view, "translationX", show ? offset : 0.0F).setDuration(200L).start();
	}

	/**
	 * Static entry points that give other classes in the package access to the private methods
	 * below them.
	 */
	static void performRootClick(MediaViewLayout layout, View view) {
		layout.handleRootClick(view);
	}

	static void performTranslationAnimation(MediaViewLayout layout, View view, float offset, boolean show) {
		layout.animateTranslationX(view, offset, show);
	}

	static void performToggleClarityPanel(MediaViewLayout layout, boolean animate) {
		layout.toggleClarityPanel(animate);
	}

	/**
	 * Visible restores the normal system bars; otherwise it hides them with the richest flags the
	 * SDK offers: immersive full screen from KitKat, full screen plus low profile from Jelly Bean,
	 * and low profile alone before that.
	 */
	private void setSystemUiFlags(Boolean show) {
		if (show) {
			rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		} else if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
			rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
		} else {
			rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}

	// Moves the clarity panel out of sight when it is currently shown
	private void toggleClarityPanel(boolean animate) {
		// A translation of 0 or less means the panel is on screen; it is pushed right by its own
		// width, and an empty panel is left as it is.
		if (clarityContainer.getChildCount() >= 1 && ViewHelper.getTranslationX(clarityContainer) <= 0.0F) {
			if (animate) {
				animateTranslationX(clarityContainer, clarityContainer.getWidth(), true);
			} else {
				ViewHelper.setTranslationX(clarityContainer, clarityContainer.getWidth());
			}
		}
	}

	/**
	 * Height for an inline detail player: the aspect-fit height for the width, capped at
	 * single_media_view_height and raised to single_media_view_min_height. E.g. width 1080 for a
	 * 1920x1080 video gives 607, kept if within the bounds. Returns 0 while the video size is
	 * unknown.
	 */
	private int computeHeightForWidth(int width) {
		int height;
		if (videoWidth > 0 && videoHeight > 0) {
			height = context.getResources().getDimensionPixelSize(R.dimen.single_media_view_height);
			int minHeight = context.getResources().getDimensionPixelSize(R.dimen.single_media_view_min_height);
			int calcedHeight = (int) (width * 1.0F / videoWidth * videoHeight);
			if (calcedHeight <= height) {
				if (calcedHeight < minHeight) {
					height = minHeight;
				} else {
					height = calcedHeight;
				}
			}
		} else {
			height = 0;
		}
		return height;
	}

	/**
	 * Reports the end of a drag seek, with true as the second argument, under the same conditions
	 * as notifyTouchProgressDrag.
	 */
	private void notifyTouchProgressUp(float offset) {
		if (isFullScreen && hasCallback() && !isPatchVideo) {
			callback.handleTouchProgress(offset, true);
		}
	}

	/**
	 * Ignored while the replay layout is visible. The battery receiver is registered on the first
	 * click and stays registered until the surface or texture is destroyed or the player is
	 * released. Clock and battery are filled only in full screen.
	 */
	private void handleRootClick(View view) {
		if (replayLayout == null || replayLayout.getVisibility() != View.VISIBLE) {
			// Registers for the sticky battery broadcast on the first handled click;
			// BatteryReceiver then keeps the icon current.
			if (batteryReceiver == null) {
				batteryReceiver = new BatteryReceiver();
				IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
				context.registerReceiver(batteryReceiver, filter);
			}
			// The clock is refreshed on each click, not on a timer.
			if (isFullScreen()) {
				String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
				Logger.d(TAG, time);
				clockText.setText(time);
				batteryIcon.setVisibility(View.VISIBLE);
			} else {
				clockText.setText("");
				batteryIcon.setVisibility(View.GONE);
			}
			if (clickEnabled && !directPlay) {
				boolean showToolBar;
				// Splash and patch videos never get the tool bar here; for normal videos the click
				// toggles it and the small title follows.
				if (!isSplashAd && !isPatchVideo) {
					if (toolBarLayout.getVisibility() == View.VISIBLE) {
						dismissToolBar();
						trySetTitleVisiable(false);
						showToolBar = false;
					} else {
						// The small title only comes back for list cells outside full screen.
						trySetTitleVisiable(isCellType && !isFullScreen);
						showToolBar = true;
					}
				} else {
					showToolBar = false;
				}
				// For patch ads, the flag sent to the callback is the opposite of the play
				// button's visibility.
				if (isPatchVideo) {
					showToolBar = playButton.getVisibility() != View.VISIBLE;
				}
				// The last argument tells the callback whether the loading view is gone.
				if (hasCallback()) {
					callback.handleRootViewClick(this, view, showToolBar, loadingView.getVisibility() != View.VISIBLE);
				}
			}
			// Full-screen patch ads keep the top bar but never the full-screen title.
			if (isPatchVideo && isFullScreen) {
				topBarLayout.setVisibility(View.VISIBLE);
				fullscreenTitleText.setVisibility(View.GONE);
			}
			clickEnabled = true;
		}
	}

	/**
	 * Each switch saves or restores styling state, so calls must alternate: two applies in a row
	 * would store the full-screen look as the original.
	 */
	private void updateFullScreenStyle(boolean fullScreen) {
		if (fullScreen) {
			applyFullScreenStyle();
		} else {
			restoreNormalStyle();
		}
	}

	/**
	 * Reports whether the device's multi-window mode is active, caching the answer in AppData as 1
	 * (yes) or 0 (no), with -1 meaning not yet known. On the first check it runs getprop for two
	 * system properties and answers true only if both read exactly true. Any failure returns false
	 * without caching, so the probe runs again on the next call.
	 */
	public static boolean isVivoMultiWindow() {
		boolean result = true;
		if (AppData.getInstance3().getVivoMultiwindow() != -1) {
			if (AppData.getInstance3().getVivoMultiwindow() != 1) {
				result = false;
			}
		} else {
			BufferedReader reader = null;
			Process multiWindowProcess = null;
			Process activeProcess = null;
			try {
				multiWindowProcess = Runtime.getRuntime().exec("getprop persist.vivo.multiwindow");
				activeProcess = Runtime.getRuntime().exec("getprop persist.vivo.multiwindow_active");
				reader = new BufferedReader(new InputStreamReader(multiWindowProcess.getInputStream()), 1024);
				String multiWindow = reader.readLine();
				reader.close();
				reader = new BufferedReader(new InputStreamReader(activeProcess.getInputStream()), 1024);
				String active = reader.readLine();
				reader.close();
				// A missing line from either property counts as not active and is cached as 0.
				if (multiWindow != null && active != null && StringUtils.equal(multiWindow, "true")
						&& StringUtils.equal(active, "true")) {
					AppData.getInstance3().setVivoMultiwindow(1);
				} else {
					AppData.getInstance3().setVivoMultiwindow(0);
					result = false;
				}
			} catch (Throwable t) {
				result = false;
			} finally {
				// Both child processes are destroyed whether or not reading succeeded.
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
					}
				}
				if (multiWindowProcess != null) {
					multiWindowProcess.destroy();
				}
				if (activeProcess != null) {
					activeProcess.destroy();
				}
			}
		}
		return result;
	}

	/**
	 * Volume gestures are reported only in full screen, together with the dialog's current
	 * progress, or -1 if the volume dialog was never built.
	 */
	final void notifyVolumeUp(float offset) {
		if (isFullScreen && hasCallback()) {
			callback.handleVolume(offset, true, getVolumeProgress());
		}
	}

	final void notifyVolumeDown(float offset) {
		if (isFullScreen && hasCallback()) {
			callback.handleVolume(offset, false, getVolumeProgress());
		}
	}

	/**
	 * Logs an error when no callback is set; callers use it to skip their callback work quietly.
	 */
	final boolean hasCallback() {
		boolean result;
		if (callback == null) {
			Logger.e(TAG, "callback is null");
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Enlarges and recolours the time labels, swaps the button icons, moves the watermark and
	 * grows both bars to 49 dp, saving each original value first so restoreNormalStyle can undo
	 * it. Views that are null are skipped.
	 */
	@SuppressWarnings("deprecation")
	private void applyFullScreenStyle() {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		if (positionText != null) {
			// getTextSize returns pixels, which is why restoreNormalStyle writes it back with
			// COMPLEX_UNIT_PX.
			originalTitleTextSize = positionText.getTextSize();
			positionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
			originalTitleColors = positionText.getTextColors();
			if (originalTitleColors != null) {
				positionText.setTextColor(context.getResources().getColor(R.color.video_fullscreen_text));
			}
			originalTitleAlpha = positionText.getAlpha();
			positionText.setAlpha(0.85F);
			ViewGroup.LayoutParams lp = positionText.getLayoutParams();
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
				// positionText gets 16 dp on both sides; durationText below gets it only on the
				// left.
				titleMargins.set(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
				ToastUtils.updateLayoutMargin(positionText,
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, displayMetrics), titleMargins.top,
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, displayMetrics),
						titleMargins.bottom);
			}
		}
		if (durationText != null) {
			originalTimeTextSize = durationText.getTextSize();
			durationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
			originalTimeColors = durationText.getTextColors();
			if (originalTimeColors != null) {
				durationText.setTextColor(context.getResources().getColor(R.color.video_fullscreen_text));
			}
			originalTimeAlpha = durationText.getAlpha();
			durationText.setAlpha(0.85F);
			ViewGroup.LayoutParams lp = durationText.getLayoutParams();
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
				timeMargins.set(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
				ToastUtils.updateLayoutMargin(durationText,
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, displayMetrics), timeMargins.top,
						timeMargins.right, timeMargins.bottom);
			}
		}
		if (fullScreenButton != null) {
			fullScreenButton.setImageResource(ThemeResolver.getResId(R.drawable.video_shrink_fullscreen, isDarkTheme));
		}
		if (rotateButton != null) {
			rotateButton.setImageResource(ThemeResolver.getResId(R.drawable.video_shrink_fullscreen, isDarkTheme));
		}
		if (lockButton != null) {
			lockButton.setImageResource(ThemeResolver.getResId(R.drawable.video_shrink_fullscreen, isDarkTheme));
		}
		if (watermarkView != null) {
			ToastUtils.updateLayoutMargin(watermarkView, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, (int) ToastUtils.dip2Px(context, 35.0F),
					(int) ToastUtils.dip2Px(context, 20.0F), ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
		}
		if (toolBarLayout != null) {
			ViewGroup.LayoutParams lp = toolBarLayout.getLayoutParams();
			// The normal tool bar height, written back by restoreNormalStyle.
			toolBarHeight = lp.height;
			lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49.0F, displayMetrics);
			toolBarLayout.setLayoutParams(lp);
			toolBarLayout.setBackgroundResource(R.drawable.video_tool_bar_bg_fullscreen);
		}
		if (fullscreenTitleText != null) {
			originalFullscreenTitleColors = fullscreenTitleText.getTextColors();
			if (originalFullscreenTitleColors != null) {
				fullscreenTitleText.setTextColor(context.getResources().getColor(R.color.video_fullscreen_text));
			}
			originalFullscreenTitleAlpha = fullscreenTitleText.getAlpha();
			fullscreenTitleText.setAlpha(0.85F);
			ViewGroup.LayoutParams lp = fullscreenTitleText.getLayoutParams();
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
				fullscreenTitleMargins.set(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
				ToastUtils.updateLayoutMargin(fullscreenTitleText,
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, displayMetrics), fullscreenTitleMargins.top,
						fullscreenTitleMargins.right, fullscreenTitleMargins.bottom);
			}
		}
		if (topBarLayout != null) {
			ViewGroup.LayoutParams lp = topBarLayout.getLayoutParams();
			topBarHeight = lp.height;
			lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49.0F, displayMetrics);
			topBarLayout.setLayoutParams(lp);
			topBarLayout.setBackgroundResource(R.drawable.video_top_bar_bg_fullscreen);
		}
		// Picks the play icon again, since its drawable depends on isFullScreen.
		setPlayIcon(isPlaying, isLiveVideo);
	}

	static void performTouchProgressUp(MediaViewLayout layout, float offset) {
		layout.notifyTouchProgressUp(offset);
	}

	/**
	 * Undoes applyFullScreenStyle from the saved fields, so it needs that method to have run
	 * first; before that the saved sizes, heights and alpha values are all 0.
	 */
	private void restoreNormalStyle() {
		if (positionText != null) {
			positionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTitleTextSize);
			if (originalTitleColors != null) {
				positionText.setTextColor(originalTitleColors);
			}
			positionText.setAlpha(originalTitleAlpha);
			ToastUtils.updateLayoutMargin(positionText, titleMargins.left, titleMargins.top, titleMargins.right,
					titleMargins.bottom);
		}
		if (durationText != null) {
			durationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTimeTextSize);
			if (originalTimeColors != null) {
				durationText.setTextColor(originalTimeColors);
			}
			durationText.setAlpha(originalTimeAlpha);
			ToastUtils.updateLayoutMargin(durationText, timeMargins.left, timeMargins.top, timeMargins.right,
					timeMargins.bottom);
		}
		if (fullScreenButton != null) {
			fullScreenButton.setImageResource(ThemeResolver.getResId(R.drawable.video_fullscreen, isDarkTheme));
		}
		if (rotateButton != null) {
			rotateButton.setImageResource(ThemeResolver.getResId(R.drawable.video_fullscreen, isDarkTheme));
		}
		if (lockButton != null) {
			lockButton.setImageResource(ThemeResolver.getResId(R.drawable.video_fullscreen, isDarkTheme));
		}
		// The tool bar background returns to a plain colour rather than the full-screen drawable.
		if (toolBarLayout != null) {
			ViewGroup.LayoutParams lp = toolBarLayout.getLayoutParams();
			lp.height = toolBarHeight;
			toolBarLayout.setLayoutParams(lp);
			toolBarLayout.setBackgroundResource(R.color.video_tool_bar_bg);
		}
		if (fullscreenTitleText != null) {
			if (originalFullscreenTitleColors != null) {
				fullscreenTitleText.setTextColor(originalFullscreenTitleColors);
			}
			fullscreenTitleText.setAlpha(originalFullscreenTitleAlpha);
			ToastUtils.updateLayoutMargin(fullscreenTitleText, fullscreenTitleMargins.left, fullscreenTitleMargins.top, fullscreenTitleMargins.right,
					fullscreenTitleMargins.bottom);
		}
		if (watermarkView != null) {
			ToastUtils.updateLayoutMargin(watermarkView, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, (int) ToastUtils.dip2Px(context, 20.0F),
					(int) ToastUtils.dip2Px(context, 15.0F), ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
		}
		if (topBarLayout != null) {
			ViewGroup.LayoutParams lp = topBarLayout.getLayoutParams();
			lp.height = topBarHeight;
			topBarLayout.setLayoutParams(lp);
			topBarLayout.setBackgroundResource(R.drawable.video_top_bar_bg);
		}
		setPlayIcon(isPlaying, isLiveVideo);
	}

	static void performTouchProgressDrag(MediaViewLayout layout, float offset) {
		layout.notifyTouchProgressDrag(offset);
	}

	/**
	 * Keeps the orientation sensor active only while the player is visible, with this class
	 * registered as its listener; only called when accelerometer rotation is on.
	 */
	private void updateOrientationListener() {
		if (visibility == View.VISIBLE) {
			orientationHelper.addListener(this);
			orientationHelper.enable();
		} else {
			orientationHelper.disable();
			orientationHelper.removeListener(this);
		}
	}

	@SuppressWarnings("deprecation")
	private void updateClarityTextColor() {
		int colorRes = clarityContainer.getChildCount() >= 1 ? R.color.clarity_text_enabled : R.color.clarity_text_disabled;
		clarityButton.setTextColor(context.getResources().getColor(colorRes));
	}

	/**
	 * 0 when no callback is set.
	 */
	final long getGroupId() {
		return callback != null ? callback.getGroupId() : 0L;
	}

	// Maps the current display rotation to a screen orientation value
	private int getDisplayRotation() {
		if (windowManager != null) {
			// Rotation 0, 1, 2, 3 maps to 1, 0, 9, 8; any other rotation, or no window manager,
			// gives -1.
			switch (windowManager.getDefaultDisplay().getRotation()) {
			case 0:
				return 1;
			case 1:
				return 0;
			case 2:
				return 9;
			case 3:
				return 8;
			default:
				break;
			}
		}
		return -1;
	}

	/**
	 * Wires all click, touch and seek listeners and sets the initial close and back visibility
	 * from isCellType and controlFlags. The constructor calls it, and releaseMediaPlayer calls it
	 * again after rebinding, so each call replaces the listeners on the views currently bound.
	 */
	public void setupListeners() {
		mediaSurface.setRenderCallback(this);
		showNoSoundTip(false);
		// The layout change listener is added only when the multi-window setting is on and
		// isVivoMultiWindow reports true.
		if (AppData.getInstance3().getAbSettings().isPersistVivoMultiWindow() && isVivoMultiWindow()) {
			rootView.addOnLayoutChangeListener(layoutChangeListener);
		}
		rootView.setOnTouchListener(rootTouchListener);
		backButton.setVisibility(View.VISIBLE);
		toolBarLayout.setClickable(true);
		// Close shows only for inline detail players without hideCloseBtn; back shows for inline
		// detail players or with alwayShowBackBtn.
		closeButton.setVisibility(!isCellType && !controlFlags.contains(IMediaViewLayout.CtrlFlag.hideCloseBtn)
				? View.VISIBLE : View.GONE);
		closeButton.setOnClickListener(new CloseClickListener(this));
		backButton.setVisibility(!isCellType || controlFlags.contains(IMediaViewLayout.CtrlFlag.alwayShowBackBtn)
				? View.VISIBLE : View.GONE);
		backButton.setOnClickListener(new MediaViewBackClickListener(this));
		fullScreenIcon.setOnClickListener(new FullScreenBackListener(this));
		playButton.setOnClickListener(new PlayClickListener(this));
		replayButton.setOnClickListener(new RetryClickListener(this));
		adGoLandingView.setOnClickListener(new AdLandingClickListener(this));
		fullScreenButton.setOnClickListener(new FullScreenClickListener(this));
		rotateButton.setOnClickListener(new FullScreenAltClickListener(this));
		adTouchView.setOnClickListener(new AdLandingAltClickListener(this));
		splashCoverText.setOnClickListener(new SplashSkipClickListener(this));
		lockButton.setOnClickListener(new LockFullScreenClickListener(this));
		seekBar.setOnSeekBarChangeListener(new MediaViewSeekBarListener(this));
		replayView.setOnClickListener(new CoverReplayClickListener(this));
		shareButton.setOnClickListener(new ShareClickListener(this));
		thirdImageView.setOnClickListener(new ThirdPartnerClickListener(this));
		thirdImageView.setOnTouchListener(new PressAlphaTouchListener(this));
		// The global layout listener is attached to the clarity panel's tree observer, not to the
		// panel itself.
		clarityContainer.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
		clarityButton.setOnClickListener(new ClarityClickListener(this));
		patchPanel.setOnClickListener(new AdClickListener(this));
		replayOverlayButton.setOnClickListener(new ReplayStatsClickListener(this));
		replayShareButton.setOnClickListener(new ShareClickListener(this));
	}

	/**
	 * Turns sensor orientations into debounced what-2 messages. It acts only with accelerometer
	 * rotation on in AppData, auto rotate on and screen listening on; -1 and 9 cancel any pending
	 * change, and so does a target equal to the current rotation. Otherwise a change is scheduled
	 * when the system auto-rotate setting allows it, or when the current rotation and the target
	 * are both 0 or 8.
	 */
	@Override
	public void onOrientation(int orientation) {
		long delay = 500L;
		if (AppData.getInstance3().isVideoAccelerometerRotation() && autoRotateEnabled && screenListenEnabled) {
			if (orientation != -1 && orientation != 9) {
				int current = getDisplayRotation();
				if (orientation == current) {
					handler.removeMessages(2);
				} else if (orientationHelper.isAutoRotateEnabled()
						|| (current == 0 || current == 8) && (orientation == 0 || orientation == 8)) {
					handler.removeMessages(2);
					// Debounce: a rotation 200 ms after the previous one waits 500 ms, one 800 ms
					// after goes out at once; each new message replaces the pending one.
					long wait = SystemClock.uptimeMillis() - lastRotateTime >= 500L ? 0L : delay;
					lastRotateTime = SystemClock.uptimeMillis();
					handler.sendMessageDelayed(Message.obtain(handler, 2, orientation, 0), wait);
					this.lastOrientation = orientation;
				}
			} else {
				handler.removeMessages(2);
			}
		}
	}

	/**
	 * TextureView path: marks the surface valid and hands the callback a new Surface wrapping the
	 * texture.
	 */
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		surfaceValid = true;
		if (hasCallback()) {
			callback.textureViewCreated(this, new Surface(surface));
		}
	}

	/**
	 * SurfaceView path; events for any holder other than the media surface's are ignored, apart
	 * from cancelling a pending rotation.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		handler.removeMessages(2);
		if (holder == this.mediaSurface.getHolder()) {
			surfaceValid = true;
			if (hasCallback()) {
				callback.surfaceCreated(this, holder);
			}
		}
	}

	/**
	 * A resize counts as a rotation for the debounce timer. If a rotation was still pending it is
	 * dropped and the last scheduled target is posted again 500 ms later; lastOrientation is then
	 * cleared, so this happens once per scheduled target.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		lastRotateTime = SystemClock.uptimeMillis();
		if (handler.hasMessages(2)) {
			handler.removeMessages(2);
			if (lastOrientation != -1) {
				handler.sendMessageDelayed(Message.obtain(handler, 2, lastOrientation, 0), 500L);
				lastOrientation = -1;
			}
		}
		if (holder == this.mediaSurface.getHolder() && hasCallback()) {
			callback.surfaceChanged(this, holder, format, width, height);
		}
	}

	/**
	 * Returning false keeps the SurfaceTexture from being released by TextureView itself. The
	 * battery receiver is dropped here as well.
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		surfaceValid = false;
		unregisterBatteryReceiver();
		return false;
	}

	/**
	 * Does nothing when no receiver is registered. The field is cleared only after a successful
	 * unregister; if that throws it stays set, and handleRootClick then does not register a new
	 * one.
	 */
	private void unregisterBatteryReceiver() {
		if (batteryReceiver != null) {
			try {
				context.unregisterReceiver(batteryReceiver);
				batteryReceiver = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

	}

	/**
	 * Unlike surfaceCreated, the pending rotation and the battery receiver are dropped whichever
	 * holder is passed.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		handler.removeMessages(2);
		unregisterBatteryReceiver();
		if (holder == this.mediaSurface.getHolder()) {
			surfaceValid = false;
			if (hasCallback()) {
				callback.surfaceDestroyed(this, holder);
			}
		}
	}

	/**
	 * -1 until showVolume has built the volume dialog.
	 */
	public int getVolumeProgress() {
		if (volumeProgressBar != null) {
			return volumeProgressBar.getProgress();
		} else {
			return -1;
		}
	}

	@Override
	public void clearView() {
		volumeDialog = null;
		volumeProgressBar = null;
		touchProgressDialog = null;
		touchProgressBar = null;
		touchProgressIcon = null;
		touchProgressCurrentText = null;
		touchProgressTotalText = null;
		noWifiDialog = null;
	}

	/**
	 * Stops reacting to sensor rotation and cancels any pending what-2 message.
	 */
	@Override
	public void disableAutoRotate() {
		autoRotateEnabled = false;
		handler.removeMessages(2);
		orientationHelper.reset();
	}

	@Override
	public void dismissCover() {
		ToastUtils.setViewVisibility(coverLayout, View.GONE);
	}

	@Override
	public void dismissLoading() {
		loadingView.setVisibility(View.GONE);
		loadingBackground.setVisibility(View.GONE);
	}

	@Override
	public void dismissLoadingCover() {
		ToastUtils.setViewVisibility(loadingCoverLayout, View.GONE);
	}

	@Override
	public void dismissMediaPlayer() {
		this.setVisibility(View.GONE);
	}

	/**
	 * True only when a showing dialog was dismissed; exceptions from dismiss are swallowed and
	 * reported as false.
	 */
	@Override
	public boolean dismissNoWifiNoticeDialog() {
		try {
			if (noWifiDialog != null && noWifiDialog.isShowing()) {
				noWifiDialog.dismiss();
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public void dismissRetry() {
		loadingView.setVisibility(View.GONE);
		retryView.setVisibility(View.GONE);
	}

	@Override
	public void dismissToolBar() {
		dismissToolBar(true, false);
	}

	/**
	 * Hides the player controls. With directPlay only the tool bar and bottom progress bar change.
	 * Otherwise the top bar, tool bar, play button, title and partner image go, the bottom bar
	 * shows when showBottomProgress is true, and close and back follow the mode; forceHideBack
	 * hides both in any mode.
	 */
	@Override
	public void dismissToolBar(boolean showBottomProgress, boolean forceHideBack) {
		if (directPlay) {
			toolBarLayout.setVisibility(View.GONE);
			bottomProgressBar.setVisibility(View.GONE);
		} else {
			liveLabelView.setVisibility(View.GONE);
			topBarLayout.setVisibility(View.GONE);
			toolBarLayout.setVisibility(View.GONE);
			bottomProgressBar.setVisibility(showBottomProgress ? View.VISIBLE : View.GONE);
			playButton.setVisibility(View.GONE);
			// In cell or full-screen mode, close is hidden only when the hideCloseBtn flag asks
			// for it; inline detail players lose close, and back unless alwayShowBackBtn.
			if (isCellType || isFullScreen) {
				if (controlFlags.contains(IMediaViewLayout.CtrlFlag.hideCloseBtn)) {
					ToastUtils.setViewVisibility(closeButton, View.GONE);
				}
			} else {
				closeButton.setVisibility(View.GONE);
				if (!controlFlags.contains(IMediaViewLayout.CtrlFlag.alwayShowBackBtn)) {
					backButton.setVisibility(View.GONE);
				}
			}
			if (forceHideBack) {
				ToastUtils.setViewVisibility(closeButton, View.GONE);
				ToastUtils.setViewVisibility(backButton, View.GONE);
			}
			trySetTitleVisiable(false);
			thirdImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Same contract as dismissNoWifiNoticeDialog: true only when a showing dialog was dismissed.
	 */
	@Override
	public boolean dismissTouchProgress() {
		try {
			if (touchProgressDialog != null && touchProgressDialog.isShowing()) {
				touchProgressDialog.dismiss();
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Same contract as dismissTouchProgress, for the volume dialog.
	 */
	@Override
	public boolean dismissVolume() {
		try {
			if (volumeDialog != null && volumeDialog.isShowing()) {
				volumeDialog.dismiss();
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Re-enables sensor rotation and resets the orientation helper's state.
	 */
	@Override
	public void enableAutoRotate() {
		autoRotateEnabled = true;
		orientationHelper.reset();
	}

	/**
	 * Stretches the root to MATCH_PARENT with zero margins, clears fullScreenContainer's BELOW
	 * rule and margins, refits the surface and applies full-screen styling, saving everything
	 * exitFullScreen restores. When the root lacks margin layout parameters, only the isFullScreen
	 * flag changes.
	 */
	@Override
	public void enterFullScreen(ViewGroup fullScreenContainer) {
		isFullScreen = true;
		if (rootView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams llp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
			savedLeftMargin = llp.leftMargin;
			savedTopMargin = llp.topMargin;
			savedWidth = llp.width;
			savedHeight = llp.height;
			llp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			llp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			llp.topMargin = 0;
			llp.leftMargin = 0;
			rootView.setLayoutParams(llp);
			ViewGroup.LayoutParams lp = fullScreenContainer.getLayoutParams();
			if (lp instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) lp;
				int[] rules = rp.getRules();
				// Index 3 of getRules() is RelativeLayout.BELOW; adding BELOW with anchor 0
				// removes the rule.
				savedRule = rules.length > 0 ? rules[3] : 0;
				rp.addRule(RelativeLayout.BELOW, 0);
				fullScreenContainer.setLayoutParams(rp);
			}
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
				savedMargins.set(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
				ToastUtils.updateLayoutMargin(fullScreenContainer, 0, 0, 0, 0);
			}
			// isFullScreen is already true here, so the surface is fitted to the swapped screen
			// size.
			setPlayerSurfaceViewSize(true);

			fullScreenButton.setImageResource(ThemeResolver.getResId(R.drawable.video_exit_fullscreen, isDarkTheme));
			rotateButton.setImageResource(ThemeResolver.getResId(R.drawable.video_exit_fullscreen, isDarkTheme));
			lockButton.setImageResource(ThemeResolver.getResId(R.drawable.video_exit_fullscreen, isDarkTheme));

			this.setSystemUiFlags(false);
			this.updateFullScreenStyle(isFullScreen);
			topBarLayout.setVisibility(View.GONE);
			if (!isCellType) {
				closeButton.setVisibility(View.GONE);
				backButton.setVisibility(View.GONE);
			} else {
				if (controlFlags.contains(IMediaViewLayout.CtrlFlag.hideCloseBtn)) {
					ToastUtils.setViewVisibility(closeButton, View.GONE);
				}
			}
			// With multi-resolution enabled, non-ad videos show the clarity button and log a
			// clarity_show event carrying the item count.
			if (AppData.getInstance3().getAbSettings().isVideoMultiResolutionEnabled()) {
				if (!callback.isAd()) {
					try {
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("num", this.clarityCount);
						AdEventTracker.onEvent(context, "video", "clarity_show", getGroupId(), 0L, jsonObj);
					} catch (JSONException e) {
					}
					clarityButton.setVisibility(View.VISIBLE);
				} else {
					clarityButton.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Reverses enterFullScreen from the saved fields and hides the clarity panel without
	 * animation. Returns early, with isFullScreen still true, when the root is missing or lacks
	 * margin layout parameters.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void exitFullScreen(ViewGroup fullScreenContainer) {
		if (rootView == null || !(rootView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
			return;
		}
		this.toggleClarityPanel(false);
		isFullScreen = false;
		ViewGroup.MarginLayoutParams llp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
		llp.width = savedWidth;
		llp.height = savedHeight;
		llp.leftMargin = savedLeftMargin;
		llp.topMargin = savedTopMargin;

		// In the multi-window case, when the display's current area differs from the area read in
		// the constructor, the width falls back to the constructor's screen width.
		if (AppData.getInstance3().getAbSettings().isPersistVivoMultiWindow() && MediaViewLayout.isVivoMultiWindow()) {
			WindowManager vivoWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display vivoDisplay = vivoWindowManager.getDefaultDisplay();
			int width = vivoDisplay.getWidth();
			int height = vivoDisplay.getHeight();
			if (height * width != screenWidth * screenHeight) {
				llp.width = screenWidth;
			}
		}

		rootView.setLayoutParams(llp);
		ViewGroup.LayoutParams lp = fullScreenContainer.getLayoutParams();
		if (lp instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) lp;
			// Restores the BELOW anchor saved by enterFullScreen; 0 leaves none.
			rp.addRule(RelativeLayout.BELOW, savedRule);
			fullScreenContainer.setLayoutParams(rp);
		}
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			ToastUtils.updateLayoutMargin(fullScreenContainer, savedMargins.left, savedMargins.top, savedMargins.right,
					savedMargins.bottom);
		}
		// isFullScreen is false now, so this fits the surface to the container again.
		setPlayerSurfaceViewSize(true);
		fullScreenButton.setImageResource(ThemeResolver.getResId(R.drawable.video_fullscreen, isDarkTheme));
		rotateButton.setImageResource(ThemeResolver.getResId(R.drawable.video_fullscreen, isDarkTheme));
		lockButton.setImageResource(ThemeResolver.getResId(R.drawable.video_fullscreen, isDarkTheme));

		this.setSystemUiFlags(true);
		this.updateFullScreenStyle(isFullScreen);
		topBarLayout.setVisibility(View.GONE);
		// Inline detail players get back, and close unless hideCloseBtn, only while the tool bar
		// is visible.
		if (!isCellType && toolBarLayout != null && toolBarLayout.getVisibility() == View.VISIBLE) {
			if (!controlFlags.contains(IMediaViewLayout.CtrlFlag.hideCloseBtn)) {
				closeButton.setVisibility(View.VISIBLE);
			}
			backButton.setVisibility(View.VISIBLE);
		}
		if (controlFlags.contains(IMediaViewLayout.CtrlFlag.alwayShowBackBtn)) {
			backButton.setVisibility(View.VISIBLE);
		}
		clarityButton.setVisibility(View.GONE);
	}

	@Override
	public int getContainerHeight() {
		return containerHeight;
	}

	/**
	 * Null when the root's layout params are not FrameLayout params.
	 */
	@Override
	public FrameLayout.LayoutParams getLayoutParams() {
		if (rootView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
			return (FrameLayout.LayoutParams) rootView.getLayoutParams();
		}
		return null;
	}

	/**
	 * First selected child tagged with a VideoInfo, or null when nothing is selected or the panel
	 * is empty.
	 */
	@Override
	public VideoInfo getSelectClarity() {
		VideoInfo info = null;
		for (int i = 0; i < clarityContainer.getChildCount(); i++) {
			View child = clarityContainer.getChildAt(i);
			if (child.isSelected() && child.getTag() instanceof VideoInfo) {
				info = (VideoInfo) child.getTag();
				break;
			}
		}
		return info;
	}

	@Override
	public int getVisibility() {
		return visibility;
	}

	/**
	 * The button text shows only when show is true and the last bindAdModel succeeded.
	 */
	@Override
	public void handleBtnAdShowOrHide(Boolean show) {
		if (adButtonLayout != null) {
			if (show && btnAdShown) {
				adButtonLayout.setButtonTextVisible(true);
			} else {
				adButtonLayout.setButtonTextVisible(false);
			}
		}
	}

	/**
	 * what 1 hides the tool bar. For what 2 the target is checked again because the display may
	 * have turned while the message waited: it is ignored unless listening is on and the target
	 * still differs from the display. Target 1 only exits full screen; any other target changes
	 * the orientation while in full screen or enters full screen from inline, passing whether the
	 * target is 8.
	 */
	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		case 1:
			this.dismissToolBar();
			break;
		case 2:
			int orientation = msg.arg1;
			if (screenListenEnabled && orientation != getDisplayRotation() && orientation != -1) {
				if (orientation == 1) {
					if (isFullScreen() && hasCallback()) {
						callback.handleFullScreenBackClick(this, null, true);
					}
					lastRotateTime = SystemClock.uptimeMillis();
					break;
				}
				if (hasCallback()) {
					if (isFullScreen()) {
						callback.requestOrienation(orientation);
					} else {
						callback.handleFullScreenClick(this, null, orientation == 8, true);
					}
				}
				lastRotateTime = SystemClock.uptimeMillis();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isCellType() {
		return isCellType;
	}

	@Override
	public boolean isFullScreen() {
		return isFullScreen;
	}

	@Override
	public boolean isNoWifiDialogShowing() {
		return noWifiDialog != null && noWifiDialog.isShowing();
	}

	@Override
	public boolean isSurfaceViewValid() {
		return surfaceValid;
	}

	@Override
	public void onAccountRefresh(boolean connected) {

	}

	/**
	 * True when checkPos lies beyond the seek bar's buffered (secondary) progress; false without a
	 * seek bar.
	 */
	@Override
	public boolean outOfBuffer(int checkPos) {
		return seekBar != null && checkPos > seekBar.getSecondaryProgress();
	}

	/**
	 * Resets progress and time labels, hides every overlay, stops image loading, drops the battery
	 * receiver and clears the mode flags so the next video starts from a plain state. If the
	 * player was moved to another root, it is bound to the constructor's root again and its
	 * listeners rewired.
	 */
	@Override
	public void releaseMediaPlayer() {
		seekBar.setProgress(0);
		seekBar.setSecondaryProgress(0);
		bottomProgressBar.setProgress(0);
		bottomProgressBar.setSecondaryProgress(0);
		this.setVisibility(View.GONE);
		// alwayShowMediaView keeps the surface on screen after release.
		if (!controlFlags.contains(IMediaViewLayout.CtrlFlag.alwayShowMediaView)) {
			mediaSurface.setVisibility(View.GONE);
		}
		coverLayout.setVisibility(View.GONE);
		replayLayout.setVisibility(View.GONE);
		adGoLandingView.setVisibility(View.GONE);
		splashCoverText.setVisibility(View.INVISIBLE);
		surfaceContainer.setVisibility(View.GONE);
		splashCoverImage.setVisibility(View.GONE);
		splashImage.setVisibility(View.GONE);
		splashImageSmall.setVisibility(View.INVISIBLE);
		liveErrorLayout.setVisibility(View.GONE);
		this.showNoSoundTip(false);
		imageLoader.stop();
		unregisterBatteryReceiver();
		this.durationText.setText("00:00");
		this.positionText.setText("00:00");
		if (coverImage != null) {
			coverImage.setImageDrawable(null);
		}
		if (loadingCoverImage != null) {
			loadingCoverImage.setImageDrawable(null);
		}
		if (rootView != originalView) {
			rootView = originalView;
			bindViews(rootView);
			this.setupListeners();
		}
		// Called again because the first call hid the previous root; after rebinding this also
		// hides originalView.
		this.setVisibility(View.GONE);
		patchPanel.setVisibility(View.GONE);
		patchView.setVisibility(View.GONE);
		isPatchVideo = false;
		directPlay = false;
		isSplashAd = false;
		isLiveVideo = false;
		relatedVisible = true;
	}

	@Override
	public void removeDismissToolBarMsg() {
		handler.removeMessages(1);
	}

	/**
	 * Removes the constructor's root from its parent, not the currently bound rootView.
	 */
	@Override
	public void removeMediaView() {
		if (originalView != null && originalView.getParent() != null) {
			((ViewGroup) originalView.getParent()).removeView(originalView);
		}
	}

	/**
	 * Empties the clarity panel, so the clarity text switches to its disabled colour.
	 */
	@Override
	public void resetClaritySelectors() {
		clarityContainer.removeAllViews();
		clarityCount = 0;
		updateClarityTextColor();
	}

	/**
	 * Rebuilds the clarity items from videos, selecting the one whose definition string equals
	 * defFromCache. An empty cached value leaves the panel untouched; null entries are skipped and
	 * not counted, so three videos with one null give clarityCount 2.
	 */
	@Override
	public void restoreClaritySelectByCache(String defFromCache, VideoInfo... videos) {
		if (!TextUtils.isEmpty(defFromCache)) {
			if (clarityContainer.getChildCount() > 0) {
				clarityContainer.removeAllViews();
			}
			clarityCount = 0;
			for (VideoInfo video : videos) {
				if (video != null) {
					View view = addClarityItem(video, clarityContainer);
					view.setSelected(TextUtils.equals(defFromCache, video.mDefinitionStr));
					clarityCount++;
				}
			}
			updateClarityTextColor();
		}
	}

	/**
	 * Restarts the 2000 ms auto-hide timer: any pending hide is removed first, so repeated calls
	 * push the hide further back.
	 */
	@Override
	public void sendDismissToolBarMsg() {
		handler.removeMessages(1);
		Message msg = handler.obtainMessage(1);
		handler.sendMessageDelayed(msg, 2000L);
	}

	@Override
	public void setAdGoLanding(boolean isAdGoLanding) {
		adGoLandingView.setVisibility(isAdGoLanding ? View.VISIBLE : View.GONE);
	}

	/**
	 * Non-AppAdModel models hide the ad button. adType 1 also clears relatedVisible, which later
	 * keeps replayView hidden in showRelatedVideo.
	 */
	@Override
	public void setBtnAdInfo(AdModel adModel, WeakReference<Context> weakContext) {
		if (adButtonLayout != null) {
			adButtonLayout.setContextRef(weakContext);
			if (!(adModel instanceof AppAdModel)) {
				adButtonLayout.hideButton();
				btnAdShown = false;
				return;
			}

			if (((AppAdModel) adModel).adType == 1) {
				adButtonLayout.hideButton();
				btnAdShown = false;
				relatedVisible = false;
				return;
			}

			// Only a successful bind turns btnAdShown on; a failed one turns it off.
			btnAdShown = adButtonLayout.bindAdModel(adModel);
		}
	}

	@Override
	public void setCallback(IMediaCallback cb) {
		callback = cb;
	}

	/**
	 * Applies only sizes the framework understands: MATCH_PARENT, WRAP_CONTENT or a positive pixel
	 * count; 0 or other negative values leave that dimension unchanged.
	 */
	@Override
	public void setContainerLayoutParams(int width, int height) {
		ViewGroup.LayoutParams lp = rootView.getLayoutParams();
		if (width == ViewGroup.LayoutParams.MATCH_PARENT || width == ViewGroup.LayoutParams.WRAP_CONTENT || width > 0) {
			lp.width = width;
		}
		if (height == ViewGroup.LayoutParams.MATCH_PARENT || height == ViewGroup.LayoutParams.WRAP_CONTENT
				|| height > 0) {
			lp.height = height;
		}
		rootView.setLayoutParams(lp);
	}

	/**
	 * Records the container size and resizes the root. A MATCH_PARENT width becomes the display
	 * width; any other width of 0 or less is ignored entirely. Cell, full-screen and fixedSize
	 * players take the given height, inline detail players a height derived from the width by
	 * computeHeightForWidth.
	 */
	@Override
	public void setContainerSize(int width, int height) {
		if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
			width = context.getResources().getDisplayMetrics().widthPixels;
		}
		if (width > 0) {
			containerWidth = width;
			if (isCellType() || isFullScreen() || controlFlags.contains(IMediaViewLayout.CtrlFlag.fixedSize)) {
				containerHeight = height;
			} else {
				containerHeight = computeHeightForWidth(containerWidth);
			}
			setContainerLayoutParams(containerWidth, containerHeight);
		}
	}

	@Override
	public void setDirectPlay(boolean directPlay) {
		this.directPlay = directPlay;
	}

	/**
	 * Sets the live button's icon and label whatever the value of isLive.
	 */
	@Override
	public void setIsLiveVideo(boolean isLive) {
		this.isLiveVideo = isLive;
		liveButton.setIcon(ThemeResolver.getThemedDrawable(context, R.drawable.live_btn_icon, isDarkTheme), true);
		liveButton.setText(context.getString(R.string.live_label), true);
	}

	/**
	 * Patch ad mode hides the tool bar and shows the skip text and skip area unless hasJumpAd;
	 * leaving patch mode hides the patch panel and patch view.
	 */
	@Override
	public void setIsPatchVideo(boolean isPatch, boolean hasJumpAd) {
		this.isPatchVideo = isPatch;
		if (this.isPatchVideo) {
			toolBarLayout.setVisibility(View.GONE);
			adSkipText.setVisibility(hasJumpAd ? View.GONE : View.VISIBLE);
			patchSkipView.setVisibility(hasJumpAd ? View.GONE : View.VISIBLE);
		} else {
			patchPanel.setVisibility(View.GONE);
			patchView.setVisibility(View.GONE);
		}

	}

	/**
	 * Splash ad mode hides both bars and the loading background, then shows the splash image, the
	 * surface with its skip text, or both. Passing false only clears the flag; the splash views
	 * are hidden again by releaseMediaPlayer.
	 */
	@Override
	public void setIsSplashAdVideo(boolean isSplashAd, boolean showImage, boolean showSurface) {
		this.isSplashAd = isSplashAd;
		if (this.isSplashAd) {
			toolBarLayout.setVisibility(View.GONE);
			topBarLayout.setVisibility(View.GONE);
			loadingBackground.setVisibility(View.GONE);
			if (showImage) {
				splashImage.setVisibility(View.VISIBLE);
				splashCoverImage.setVisibility(View.VISIBLE);
			}
			if (showSurface) {
				surfaceContainer.setVisibility(View.VISIBLE);
				splashCoverText.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void setLayoutParams(FrameLayout.LayoutParams lp) {
		rootView.setLayoutParams(lp);
	}

	@Override
	public void setOuterVideoCellType(int cellType) {
		outerCellType = cellType;
	}

	/**
	 * Chooses the play button drawable from the pause flag, the live flag and isFullScreen, and
	 * records the pause flag in isPlaying. Direct play, splash ads and, with poster ad clicks
	 * enabled, patch ads also hide the cover and the play button first.
	 */
	@Override
	public void setPlayIcon(boolean isPause, boolean isLiveVideo) {
		if (directPlay || this.isSplashAd) {
			coverLayout.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
		}
		if (isPatchVideo && AppData.getInstance3().isPosterAdClickEnabled()) {
			coverLayout.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
		}
		this.isPlaying = isPause;
		if (playButton != null) {
			if (isPause) {
				if (isLiveVideo) {
					playButton.setImageResource(ThemeResolver.getResId(R.drawable.live_play_btn, isDarkTheme));
				} else if (this.isFullScreen) {
					playButton.setImageResource(ThemeResolver.getResId(R.drawable.video_pause_btn, isDarkTheme));
				} else {
					playButton.setImageResource(ThemeResolver.getResId(R.drawable.video_live_pause_btn, isDarkTheme));
				}
			} else {
				if (isLiveVideo) {
					playButton.setImageResource(ThemeResolver.getResId(R.drawable.video_stop_btn, isDarkTheme));
				} else if (this.isFullScreen) {
					playButton.setImageResource(ThemeResolver.getResId(R.drawable.video_play_btn, isDarkTheme));
				} else {
					playButton.setImageResource(ThemeResolver.getResId(R.drawable.video_stop_btn, isDarkTheme));
				}
			}
		}
	}

	/**
	 * Fits the video inside the available box keeping its aspect ratio and sets the render view to
	 * that size. The box is the container, or the swapped screen size in full screen; inline
	 * detail players cap its height at single_media_view_height. E.g. a 1920x1080 box with a
	 * 640x480 video gives height 1440, too tall, so width becomes 1080 / 480 * 640 = 1440 and
	 * height 1080. Nothing happens while the video size or box width is unknown.
	 */
	@Override
	public void setPlayerSurfaceViewSize(boolean fullSz) {
		int maxWidth;
		if (isFullScreen()) {
			maxWidth = screenHeight;
		} else {
			maxWidth = containerWidth;
		}
		int maxHeight;
		if (isFullScreen()) {
			maxHeight = screenWidth;
		} else {
			maxHeight = containerHeight;
		}
		if (videoHeight > 0 && videoWidth > 0 && maxWidth > 0) {
			int calcedHeight;
			int calcedWidth;
			if (!isCellType() && !isFullScreen() && !controlFlags.contains(IMediaViewLayout.CtrlFlag.fixedSize)) {
				maxHeight = context.getResources().getDimensionPixelSize(R.dimen.single_media_view_height);
			}
			calcedHeight = (int) (maxWidth * 1.0F / videoWidth * videoHeight);
			if (calcedHeight > maxHeight) {
				calcedWidth = (int) (maxHeight * 1.0F / videoHeight * videoWidth);
				calcedHeight = maxHeight;
			} else {
				calcedWidth = maxWidth;
			}

			// With fullSz false outside full screen, the surface simply fills the container.
			if (!fullSz && !isFullScreen()) {
				calcedWidth = containerWidth;
				calcedHeight = containerHeight;
			}

			// Multi-window override: in full screen the size comes from comparing the video's and
			// screen's height-to-width ratios; inline, only the width changes, to the full screen
			// width.
			if (AppData.getInstance3().getAbSettings().isPersistVivoMultiWindow() && MediaViewLayout.isVivoMultiWindow()) {
				if (isFullScreen()) {
					// E.g. a 1280x720 video on a 1080x1920 screen: video ratio 0.5625 is below the
					// screen's 1.78, so width is 1080 and height 0.5625 * 1080 = 607.
					double dScreenRatio = videoWidth == 0 ? 0 : ((double) videoHeight * 1.0) / ((double) videoWidth * 1.0);
					double dActualRatio = screenWidth == 0 ? 0 : ((double) screenHeight * 1.0) / ((double) screenWidth);
					if (dActualRatio < dScreenRatio) {
						if (dScreenRatio > 0)
							calcedWidth = (int) (screenHeight / dScreenRatio);
						calcedHeight = screenHeight;
					} else {
						calcedWidth = screenWidth;
						calcedHeight = (int) (dScreenRatio * screenWidth);
					}
				} else {
					calcedWidth = screenWidth;
				}
			}
			this.mediaSurface.setViewSize(calcedWidth, calcedHeight);
		}
	}

	/**
	 * While the tool bar is visible, or in direct play, patch or splash mode, the bottom bar is
	 * hidden and neither bar is updated; otherwise both get the progress.
	 */
	@Override
	public void setSeekProgress(int progress) {
		if (directPlay || isPatchVideo || isSplashAd) {
			bottomProgressBar.setVisibility(View.GONE);
		} else if (toolBarLayout != null && toolBarLayout.getVisibility() == View.VISIBLE) {
			bottomProgressBar.setVisibility(View.GONE);
		} else {
			bottomProgressBar.setVisibility(View.VISIBLE);
			this.seekBar.setProgress(progress);
			this.bottomProgressBar.setProgress(progress);
		}
	}

	/**
	 * Same rules as setSeekProgress, applied to the buffered amount.
	 */
	@Override
	public void setSeekSecondaryProgress(int progress) {
		if (directPlay || isPatchVideo || isSplashAd) {
			bottomProgressBar.setVisibility(View.GONE);
		} else if (toolBarLayout != null && toolBarLayout.getVisibility() == View.VISIBLE) {
			bottomProgressBar.setVisibility(View.GONE);
		} else {
			bottomProgressBar.setVisibility(View.VISIBLE);
			this.seekBar.setSecondaryProgress(progress);
			this.bottomProgressBar.setSecondaryProgress(progress);
		}
	}

	/**
	 * Selects the item whose definition string matches videoInfo and deselects the rest; a null
	 * videoInfo does nothing. A non-null view marks a user pick: it logs clarity_select and a
	 * status rate, calls handleClarityChange only when the selection actually changed, and slides
	 * the panel away.
	 */
	@Override
	public void setSelectClarityItem(VideoInfo videoInfo, View view) {
		if (videoInfo == null) {
			return;
		}
		if (view != null) {
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("num", this.clarityCount);
				jsonObj.put("definition", videoInfo.mDefinition);
				AdEventTracker.onEvent(context, "video", "clarity_select", getGroupId(), 0L, jsonObj);
				StatsReporter.reportStatusRate("video_clarity", 1, null);
			} catch (JSONException e) {
			}
		}
		// Read before the loop changes the selection, to tell whether the pick is new.
		VideoInfo oldVideoInfo = getSelectClarity();
		for (int i = 0; i < clarityContainer.getChildCount(); i++) {
			View child = clarityContainer.getChildAt(i);
			if (child.getTag() instanceof VideoInfo) {
				child.setSelected(
						TextUtils.equals(((VideoInfo) child.getTag()).mDefinitionStr, videoInfo.mDefinitionStr));
			}
		}
		if (view != null && (oldVideoInfo == null
				|| !TextUtils.equals(oldVideoInfo.mDefinitionStr, videoInfo.mDefinitionStr))) {
			this.callback.handleClarityChange();
		}
		updateClarityTextColor();
		if (view != null) {
			toggleClarityPanel(true);
		}
	}

	/**
	 * Makes the root visible whatever is passed; only the surface takes the given visibility.
	 */
	@Override
	public void setSurfaceViewVisible(int visible) {
		rootView.setVisibility(View.VISIBLE);
		if (mediaSurface != null) {
			mediaSurface.setVisibility(visible);
		}
	}

	/**
	 * Recolours texts and swaps themed icons only when the theme actually changes; the play icon
	 * is reset through setPlayIcon with a true first argument for a non-live video.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void setTheme(boolean isDarkTheme2) {
		if (this.isDarkTheme != isDarkTheme2) {
			this.isDarkTheme = isDarkTheme2;
			titleText.setTextColor(context.getResources()
					.getColor(ThemeResolver.getResId(R.color.ssxinzi12, isDarkTheme2)));
			positionText.setTextColor(context.getResources()
					.getColor(ThemeResolver.getResId(R.color.ssxinzi12, isDarkTheme2)));
			durationText.setTextColor(context.getResources()
					.getColor(ThemeResolver.getResId(R.color.ssxinzi12, isDarkTheme2)));
			this.setPlayIcon(true, false);
			fullScreenButton.setImageResource(ThemeResolver.getResId(R.drawable.video_fullscreen, isDarkTheme2));
			replayButton.setImageResource(ThemeResolver.getResId(R.drawable.retry, isDarkTheme2));
			adTipText.setTextColor(context.getResources()
					.getColor(ThemeResolver.getResId(R.color.ssxinzi16_video_ad, isDarkTheme2)));
			backButton.setCompoundDrawablesWithIntrinsicBounds(
					ThemeResolver.getResId(R.drawable.titlebar_back_mask_selector, isDarkTheme2), 0, 0, 0);
			fullScreenIcon.setImageResource(ThemeResolver.getResId(R.drawable.shrink_icon, isDarkTheme2));
			closeButton.setImageResource(ThemeResolver.getResId(R.drawable.titlebar_close, isDarkTheme2));
			adButtonLayout.setNightMode(isDarkTheme2);
		}
	}

	/**
	 * Empty or null URLs are ignored and the previous one is kept; showToolBar shows the image
	 * only when a URL is set.
	 */
	@Override
	public void setThirdImageUrl(String url) {
		if (!StringUtils.isEmpty(url)) {
			this.thirdImageUrl = url;
			if (thirdImageView != null) {
				thirdImageView.setUrl(this.thirdImageUrl);
			}
		}
	}

	/**
	 * Updates both time labels and the seek bar percent; e.g. 30000 of 120000 ms shows 00:30 and
	 * 02:00 and sets 25. Ignored for patch and splash ads.
	 */
	@Override
	public void setTimeDesc(long curPlaytime, long totalDuation) {
		if (this.isPatchVideo || this.isSplashAd) {
			return;
		}
		this.durationText.setText(formatTime(totalDuation));
		this.positionText.setText(formatTime(curPlaytime));
		int currentPercent = calcPercent(curPlaytime, totalDuation);
		this.seekBar.setProgress(currentPercent);
	}

	/**
	 * Patch and splash ads hide both titles instead of setting them.
	 */
	@Override
	public void setTitle(String title) {
		if (this.isPatchVideo || this.isSplashAd) {
			titleText.setVisibility(View.GONE);
			fullscreenTitleText.setVisibility(View.GONE);
		} else {
			if (titleText != null) {
				titleText.setText(title);
			}
			if (fullscreenTitleText != null) {
				fullscreenTitleText.setText(title);
			}
		}
	}

	@Override
	public void setTitleTextSize(int textSize) {
		if (titleText != null) {
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
	}

	/**
	 * Only stores the size; setPlayerSurfaceViewSize or setContainerSize must run afterwards for
	 * it to take effect.
	 */
	@Override
	public void setVideoSize(int videoWidth, int videoHeight) {
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
	}

	/**
	 * Stores the value and shows or hides the root unless alwayShowMediaView is set. Hiding stops
	 * rotation handling; showing restarts it only once showMediaPlayer has run. With accelerometer
	 * rotation on, the orientation listener follows the new value.
	 */
	@Override
	public void setVisibility(int value) {
		visibility = value;
		if (!controlFlags.contains(IMediaViewLayout.CtrlFlag.alwayShowMediaView)) {
			ToastUtils.setViewVisibility(rootView, visibility);
		}
		if (value != View.VISIBLE) {
			screenListenEnabled = false;
		} else if (hasBeenShown) {
			screenListenEnabled = true;
		}
		if (AppData.getInstance3().isVideoAccelerometerRotation()) {
			updateOrientationListener();
		}
	}

	/**
	 * The replay link appears only for covers taken from the video and outside full screen; the
	 * related view appears only for covers that are not from the video.
	 */
	@Override
	public void showCover(ImageInfo coverImageInfo, boolean isCoverFromVideo) {
		coverLayout.setVisibility(View.VISIBLE);
		imageLoader.bindImage(coverImage, coverImageInfo, false);
		replayView.setVisibility(isCoverFromVideo && !isFullScreen ? View.VISIBLE : View.GONE);
		ToastUtils.setViewVisibility(relatedView, isCoverFromVideo ? View.GONE : View.VISIBLE);
	}

	@Override
	public void showHideBottomLayout(boolean showBottom) {
	}

	/**
	 * The error icon is shown only when retry is true.
	 */
	@Override
	public void showLiveError(String error, boolean retry) {
		liveErrorLayout.setVisibility(View.VISIBLE);
		liveErrorText.setText(error);
		ToastUtils.setViewVisibility(liveErrorIcon, retry ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the spinner and its background, hides retry, and hides the play button and tool bar if
	 * they are showing.
	 */
	@Override
	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		loadingBackground.setVisibility(View.VISIBLE);
		retryView.setVisibility(View.GONE);
		if (playButton.getVisibility() == View.VISIBLE) {
			playButton.setVisibility(View.GONE);
		}
		if (toolBarLayout.getVisibility() == View.VISIBLE) {
			toolBarLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void showLoadingCover(ImageInfo info) {
		loadingCoverLayout.setVisibility(View.VISIBLE);
		ImageLoadHelper.display(loadingCoverImage, info);
	}

	/**
	 * Moves the root into mediaContainer, detaching it first because a view can have only one
	 * parent, then makes it visible and resumes image loading.
	 */
	@Override
	public void showMediaPlayer(ViewGroup mediaContainer) {
		if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		hasBeenShown = true;
		mediaContainer.addView(rootView);
		this.setVisibility(View.VISIBLE);
		if (!isSplashAd) {
			// releaseMediaPlayer hid it: a video (not a splash ad, which sets it) plays on it again
			surfaceContainer.setVisibility(View.VISIBLE);
		}
		coverLayout.setVisibility(View.GONE);
		this.showNoSoundTip(false);
		imageLoader.resume();
	}

	/**
	 * End-of-video screen for a related article: logs replay and share show events, hides the
	 * cover and all controls, fills in image, title and duration, and shows the replay layout.
	 * Skipped entirely while an ad button is shown; a null article still shows the layout.
	 */
	@Override
	public void showNewCover(Article related) {
		if (btnAdShown) {
			return;
		}
		this.relatedVideo = related;
		if (this.hasCallback() && related != null) {
			String reportTag = callback.getCategoryLabel("show");
			JSONObject extra = new JSONObject();
			try {
				if (isCellType) {
					extra.put("position", "list_video_over");
				} else {
					extra.put("position", "detail_video_over");
				}
			} catch (Exception e) {
			}
			AdEventTracker.onEvent(context, "replay", reportTag, related.groupId, 0L, extra);
			AdEventTracker.onEvent(context, "share", reportTag, related.groupId, 0L, extra);
		}
		ToastUtils.setViewVisibility(coverLayout, View.GONE);
		dismissToolBar(false, true);
		if (related != null) {
			// Image preference is large, then detail large, then middle; with none set, the view
			// keeps its previous image.
			if (related.largeImage != null) {
				ImageLoadHelper.display(relatedImage, related.largeImage);
			} else if (related.detailVideoLargeImage != null) {
				ImageLoadHelper.display(relatedImage, related.detailVideoLargeImage);
			} else if (related.middleImage != null) {
				ImageLoadHelper.display(relatedImage, related.middleImage);
			}

			ToastUtils.setText(relatedTitle, related.title);

			relatedButton.setText(ImageHelper.formatDuration(related.videoDuration), false);
		}
		// Inline detail players show only the image and the back button.
		if (!isCellType) {
			ToastUtils.setViewVisibility(relatedTitle, View.GONE);
			ToastUtils.setViewVisibility(relatedButton, View.GONE);
			ToastUtils.setViewVisibility(backButton, View.VISIBLE);
		}
		ToastUtils.setViewVisibility(playButton, View.GONE);
		ToastUtils.setViewVisibility(replayLayout, View.VISIBLE);
	}

	/**
	 * The tint is set only when showing; hiding leaves the last filter on the view.
	 */
	@Override
	public void showNoSoundTip(boolean show) {
		if (noSoundTipView != null) {
			noSoundTipView.setVisibility(show ? View.VISIBLE : View.GONE);
			if (show) {
				if (DialogFactory.isNightMode()) {
					noSoundTipView.setColorFilter(this.noSoundFilter);
				} else {
					noSoundTipView.setColorFilter(null);
				}
			}
		}
	}

	/**
	 * Builds a new non-cancelable dialog on every call and shows it; returns true only if it was
	 * shown. Exceptions from create or show are swallowed and reported as false.
	 */
	@Override
	public boolean showNoWifiNoticeDialog(Context context) {
		boolean shown = false;
		if (context != null) {
			ThemedDialog.Builder builder = AppData.getInstance3().createDialogBuilder(context);
			builder.setTitle(R.string.no_wifi_dialog_title);
			builder.setPositiveButton(R.string.no_wifi_dialog_confirm, new NoWifiConfirmListener(this));
			builder.setNegativeButton(R.string.no_wifi_dialog_cancel, new NoWifiCancelListener(this));

			builder.setCancelable(false);
			try {
				this.noWifiDialog = builder.create();
				if (noWifiDialog != null && !noWifiDialog.isShowing()) {
					noWifiDialog.show();
					shown = true;
				}
			} catch (Exception e) {
			}
		}
		return shown;
	}

	/**
	 * The watermark shows only when the A/B setting allows it and isAlwaysShow is true.
	 */
	@Override
	public void showOrHideWatermark(boolean isAlwaysShow) {
		if (AppData.getInstance3().getAbSettings().isShowWaterMark()) {
			if (isAlwaysShow) {
				ToastUtils.setViewVisibility(watermarkView, View.VISIBLE);
			} else {
				ToastUtils.setViewVisibility(watermarkView, View.GONE);
			}
		} else {
			ToastUtils.setViewVisibility(watermarkView, View.GONE);
		}
	}

	@Override
	public void showPatchRelativeView(boolean show) {
		patchView.setVisibility(show ? View.VISIBLE : View.GONE);
		patchPanel.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showPlayBtn(boolean show) {
		playButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the cover with the article's large image and the replay link, except in direct play or
	 * when relatedVisible is false, and hides the related view. Ignored for objects that are not
	 * an Article, for patch or splash ads, and while an ad button is shown.
	 */
	@Override
	public void showRelatedVideo(Object videoObj, View waterMarkView) {
		if (!(videoObj instanceof Article) || this.isPatchVideo || this.isSplashAd
				|| btnAdShown) {
			return;
		}
		coverLayout.setVisibility(View.VISIBLE);
		Article video = (Article) videoObj;
		imageLoader.bindImage(coverImage, video.largeImage, false);
		replayView.setVisibility(directPlay ? View.GONE : View.VISIBLE);
		if (!relatedVisible) {
			ToastUtils.setViewVisibility(replayView, View.GONE);
		}
		ToastUtils.setViewVisibility(relatedView, View.GONE);
	}

	/**
	 * The loading view is shown as the frame for the retry layout, with the spinner background
	 * hidden.
	 */
	@Override
	public void showRetry() {
		loadingView.setVisibility(View.VISIBLE);
		retryView.setVisibility(View.VISIBLE);
		loadingBackground.setVisibility(View.GONE);
	}

	@Override
	public void showToolBar(boolean isTouchShow2) {
		showToolBar(isTouchShow2, false, false);
	}

	/**
	 * Shows the controls for the current mode. The tool bar stays hidden in direct play, patch,
	 * splash and live modes, when hideBoth is set, and while the callback reports not prepared
	 * with the loading background up. progressOnly hides the seek bar, times and full-screen
	 * button and shows the partner image when a URL is set.
	 */
	@Override
	public void showToolBar(boolean isTouchShow, boolean progressOnly, boolean hideBoth) {
		boolean isPlaying = callback != null
				&& (!callback.isPrepared() && loadingBackground.getVisibility() == View.VISIBLE);
		if (directPlay || hideBoth || isPatchVideo || isSplashAd || isLiveVideo || isPlaying) {
			toolBarLayout.setVisibility(View.GONE);
		} else {
			toolBarLayout.setVisibility(View.VISIBLE);
		}
		liveLabelView.setVisibility(isLiveVideo ? View.VISIBLE : View.GONE);
		seekBar.setVisibility(progressOnly ? View.GONE : View.VISIBLE);
		durationText.setVisibility(progressOnly ? View.GONE : View.VISIBLE);
		positionText.setVisibility(progressOnly ? View.GONE : View.VISIBLE);
		fullScreenButton.setVisibility(progressOnly ? View.GONE : View.VISIBLE);
		if (progressOnly && !StringUtils.isEmpty(thirdImageUrl)) {
			thirdImageView.setVisibility(View.VISIBLE);
		} else {
			thirdImageView.setVisibility(View.GONE);
		}
		bottomProgressBar.setVisibility(View.GONE);
		if (isFullScreen) {
			topBarLayout.setVisibility(View.VISIBLE);
			if (isPatchVideo) {
				fullscreenTitleText.setVisibility(View.GONE);
			} else {
				fullscreenTitleText.setVisibility(View.VISIBLE);
			}
		} else if (hideBoth) {
			topBarLayout.setVisibility(View.GONE);
		}
		// The play button needs isTouchShow, no splash ad and no loading spinner; with poster ad
		// clicks enabled, patch ads are excluded as well.
		if (AppData.getInstance3().isPosterAdClickEnabled()) {
			boolean show = isTouchShow && !isSplashAd && !isPatchVideo && loadingView.getVisibility() != View.VISIBLE;
			playButton.setVisibility(show ? View.VISIBLE : View.GONE);
		} else {
			boolean show = isTouchShow && !isSplashAd && loadingView.getVisibility() != View.VISIBLE;
			playButton.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		// Inline detail players also get back, and close unless hideCloseBtn, both only when
		// hideBoth is false.
		if (!isCellType && !isFullScreen) {
			if (!controlFlags.contains(IMediaViewLayout.CtrlFlag.hideCloseBtn) && !hideBoth) {
				closeButton.setVisibility(View.VISIBLE);
			}
			backButton.setVisibility(hideBoth ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Shows a centred dialog with the seek position, the total and a direction icon. Returns true
	 * only when the dialog was not already showing, so updates to a showing dialog return false. A
	 * null context or a duration of 0 or less returns false before the division below.
	 */
	@Override
	public boolean showTouchProgress(Context context, boolean isRight, long position, long duration) {
		if (context == null || duration <= 0) {
			return false;
		}
		if (touchProgressDialog == null || this.touchDialogFirst) {
			this.touchDialogFirst = false;
			View v = LayoutInflater.from(context).inflate(R.layout.video_loading_dialog, null);
			touchProgressBar = (ProgressBar) v.findViewById(R.id.progress);
			touchProgressCurrentText = (TextView) v.findViewById(R.id.current);
			touchProgressTotalText = (TextView) v.findViewById(R.id.total);
			touchProgressIcon = (ImageView) v.findViewById(R.id.image);
			touchProgressDialog = new Dialog(context, R.style.video_dialog);
			touchProgressDialog.setContentView(v);
			// These flags let touches keep reaching the player underneath while the dialog is up.
			touchProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			touchProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			touchProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			touchProgressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			WindowManager.LayoutParams params = touchProgressDialog.getWindow().getAttributes();
			params.gravity = Gravity.CENTER;
			touchProgressDialog.getWindow().setAttributes(params);
		}
		if (touchProgressBar != null) {
			// E.g. 45000 of 180000 ms gives 25.
			touchProgressBar.setProgress((int) (100L * position / duration));
		}
		if (touchProgressCurrentText != null) {
			touchProgressCurrentText.setText(formatTime(position));
		}
		if (touchProgressTotalText != null) {
			touchProgressTotalText.setText(" / " + formatTime(duration));
		}
		if (touchProgressIcon != null) {
			if (isRight) {
				touchProgressIcon.setBackgroundResource(R.drawable.forward_icon);
			} else {
				touchProgressIcon.setBackgroundResource(R.drawable.backward_icon);
			}
		}
		try {
			if (!touchProgressDialog.isShowing()) {
				touchProgressDialog.show();
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Same dialog handling as showTouchProgress, for volume. The bar gets the raw progress, the
	 * text a copy clamped to 0..100 (120 reads 100%), and the icon switches to mute at 0 or below.
	 */
	@Override
	public boolean showVolume(Context context, int progress) {
		boolean shown = false;
		if (context != null) {
			if (volumeDialog == null || this.volumeDialogFirst) {
				this.volumeDialogFirst = false;
				View v = LayoutInflater.from(context).inflate(R.layout.video_volume_dialog, null);
				volumeProgressBar = (ProgressBar) v.findViewById(R.id.volume_progress);
				volumeText = (TextView) v.findViewById(R.id.volume_text);
				volumeIcon = (ImageView) v.findViewById(R.id.volume_image);
				volumeDialog = new Dialog(context, R.style.video_dialog);
				volumeDialog.setContentView(v);
				volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
				volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				volumeDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				WindowManager.LayoutParams params = volumeDialog.getWindow().getAttributes();
				params.gravity = Gravity.CENTER;
				volumeDialog.getWindow().setAttributes(params);
			}
			if (volumeProgressBar != null) {
				volumeProgressBar.setProgress(progress);
			}
			if (volumeText != null) {
				if (progress > 100) {
					progress = 100;
				}
				if (progress < 0) {
					progress = 0;
				}
				volumeText.setText(progress + "%");
			}
			if (volumeIcon != null) {
				if (progress > 0) {
					volumeIcon.setBackgroundResource(R.drawable.volume_icon);
				} else {
					volumeIcon.setBackgroundResource(R.drawable.mute_icon);
				}
			}
			try {
				if (!volumeDialog.isShowing()) {
					volumeDialog.show();
					shown = true;
				}
			} catch (Exception e) {
			}
		}
		return shown;
	}

	/**
	 * Patch and splash ads always hide the small title; in cell mode outer cell types 2 and 5 hide
	 * it too; otherwise show decides.
	 */
	@Override
	public void trySetTitleVisiable(boolean show) {
		if (isPatchVideo || isSplashAd) {
			titleText.setVisibility(View.GONE);
			return;
		}

		if (titleText != null) {
			if (isCellType && (outerCellType == 2 || outerCellType == 5)) {
				titleText.setVisibility(View.GONE);
			} else {
				titleText.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Shows the seconds left, with negatives shown as 0, and the skip label: a countdown of the
	 * smaller of skipTime and leftTime, or the skip text with an arrow once skipTime is 0 or less.
	 * E.g. left 3 and skip 5 shows 3.
	 */
	@Override
	public void updateAdLeftTime(int leftTime, int skipTime) {
		if (leftTime < 0) {
			leftTime = 0;
		}
		// The skip time is kept as the patch panel's tag for code that reads the panel later.
		patchPanel.setTag(Integer.valueOf(skipTime));
		adCountdownText.setText(String.valueOf(leftTime));
		if (skipTime > 0) {
			adSkipText.setText(context.getResources().getString(R.string.ad_skip_countdown,
					Integer.valueOf(skipTime > leftTime ? leftTime : skipTime)));
			adSkipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			adSkipText.setText(context.getResources().getString(R.string.ad_skip));
			adSkipText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					ThemeResolver.getResId(R.drawable.ad_skip_arrow, isDarkTheme), 0);
			adSkipText.setCompoundDrawablePadding(10);
		}
	}

	@Override
	public void updateAdPatchVideoPanel(boolean show) {
		if (show) {
			patchView.setVisibility(View.VISIBLE);
			patchPanel.setVisibility(View.VISIBLE);
		} else {
			patchView.setVisibility(View.GONE);
			patchPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Views looked up once per inflated root and cached in its tag by bindViews.
	 */
	static class ViewHolder {
		RenderView mediaSurface;
		TextView backButton;
		ImageView watermarkView;
		ImageView closeButton;
		View topBarLayout;
		ImageView fullScreenIcon;
		TextView titleText;
		TextView fullscreenTitleText;
		TextView clockText;
		ImageView batteryIcon;
		View toolBarLayout;
		ImageView playButton;
		SeekBar seekBar;
		ProgressBar bottomProgressBar;
		TextView durationText;
		TextView positionText;
		AsyncImageView thirdImageView;
		View loadingView;
		ImageView fullScreenButton;
		View loadingBackground;
		View retryView;
		ImageView replayButton;
		TextView adTipText;
		RelativeLayout coverLayout;
		ImageView coverImage;
		TextView replayView;
		ImageView shareButton;
		SimpleDraweeView noSoundTipView;
		TextView adGoLandingView;
		RelativeLayout loadingCoverLayout;
		AsyncImageView loadingCoverImage;
		View replayLayout;
		DrawableButton replayOverlayButton;
		DrawableButton replayShareButton;
		AsyncImageView relatedImage;
		TextView relatedTitle;
		DrawableButton relatedButton;
		View patchPanel;
		TextView adCountdownText;
		TextView adSkipText;
		View patchSkipView;
		View patchView;
		ImageView rotateButton;
		View adTouchView;
		View liveLabelView;
		DrawableButton liveButton;
		ImageView lockButton;
		AdButtonLayout adButtonLayout;
		TextView splashCoverText;
		FrameLayout surfaceContainer;
		ImageView splashImage;
		ImageView splashImageSmall;
		ImageView splashCoverImage;
		View liveErrorLayout;
		TextView liveErrorText;
		View relatedView;
		View liveErrorIcon;
		TextView clarityButton;
		ViewGroup clarityContainer;
	}

	/**
	 * Maps the charge percentage, level * 100 / scale, to one of six icons. E.g. level 45 of scale
	 * 50 gives 90 and the 80 icon; values from 10 to 39 share the 20 icon.
	 */
	private class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int battery = intent.getExtras().getInt("level") * 100 / intent.getExtras().getInt("scale");
			if (battery == 100) {
				batteryIcon.setImageResource(ThemeResolver.getResId(R.drawable.video_battery_100, isDarkTheme));
			} else if (battery < 100 && battery >= 80) {
				batteryIcon.setImageResource(ThemeResolver.getResId(R.drawable.video_battery_80, isDarkTheme));
			} else if (battery < 80 && battery >= 60) {
				batteryIcon.setImageResource(ThemeResolver.getResId(R.drawable.video_battery_60, isDarkTheme));
			} else if (battery < 60 && battery >= 40) {
				batteryIcon.setImageResource(ThemeResolver.getResId(R.drawable.video_battery_40, isDarkTheme));
			} else if (battery < 40 && battery >= 10) {
				batteryIcon.setImageResource(ThemeResolver.getResId(R.drawable.video_battery_20, isDarkTheme));
			} else if (battery < 10) {
				batteryIcon.setImageResource(ThemeResolver.getResId(R.drawable.video_battery_0, isDarkTheme));
			}
			Logger.d(TAG, "battery:" + battery);
		}
	}

}
