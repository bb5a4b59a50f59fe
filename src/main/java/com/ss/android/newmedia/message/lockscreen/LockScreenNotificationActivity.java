/*
 * Shows a push message over the keyguard as a full-screen activity. start launches it with extras;
 * onCreate sets window flags, finds the views, builds a fresh static image loader and binds the
 * intent. onNewIntent rebinds the running instance. Binding finishes the activity when the extras
 * are empty, open_intent is missing or unparsable, or title or text is absent. A weak reference to
 * the latest instance lets finishExisting close it from elsewhere.
 */
package com.ss.android.newmedia.message.lockscreen;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.util.TaskInfo;
import com.ss.android.image.ImageCache;
import com.ss.android.image.loader.ImageLoader2;
import com.ss.android.newmedia.AppConstants;
import com.ss.android.newmedia.message.LockScreenImageLoader;
import com.ss.android.newmedia.message.PushStatistics;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LockScreenNotificationActivity extends Activity
{
  /**
   * Shared by the display calls in bindIntent. It is replaced in each onCreate before bindIntent
   * uses it.
   */
  private static LockScreenImageLoader imageLoader;
  /**
   * Points at the most recently created instance without keeping it alive.
   */
  private static WeakReference<LockScreenNotificationActivity> instanceRef;
  private View backgroundView;
  private View contentView;
  private ImageView smallImageView;
  private TextView titleView;
  private TextView hintView;
  private TextView textView;
  private ImageView bigImageView;
  private TextView timeView;
  private TextView dateView;
  private ImageView closeButton;
  /**
   * Set on each bind and read by getTextMaxLines, so that call must come after it is assigned.
   */
  private String bigImageUrl;

  /**
   * It uses system metrics, so 56 dp at density 2.0 gives
   * 112 px.
   */
  private float dpToPx(float dp) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
  }

  /**
   * Without a big image the text gets two lines; with one, it gets a single line.
   */
  private int getTextMaxLines()
  {
    if (TextUtils.isEmpty(this.bigImageUrl)) {
      return 2;
    }
    return 1;
  }

  /**
   * The context is not used. Only the latest instance is finished, and only when it is still alive
   * and not already finishing. Errors are printed and swallowed.
   */
  public static void finishExisting(Context context) {
    try {
      if (instanceRef != null) {
        LockScreenNotificationActivity activity = instanceRef.get();
        if ((activity != null) && (!activity.isFinishing()))
          activity.finish();
      }
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }

  /**
   * Does nothing for a null context. FLAG_ACTIVITY_NEW_TASK is what startActivity
   * needs when called from a non-activity context.
   */
  public static void start(Context context, Intent intent) {
    if (context != null)
      try {
        intent.setClass(context, LockScreenNotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      } catch (Throwable t) {
        t.printStackTrace();
      }
  }

  /**
   * Reads the extras LockScreenNotifier.show writes, wires the click listeners, then fills the
   * views, finishing at the first missing required piece.
   */
  private void bindIntent(Intent intent)
  {
    if ((intent != null) && (!intent.getExtras().isEmpty())) {
      String smallImageUrl = intent.getStringExtra("small_image_url");
      String title = intent.getStringExtra("title");
      String time = intent.getStringExtra("time");
      String text = intent.getStringExtra("text");
      this.bigImageUrl = intent.getStringExtra("big_image_url");
      String openIntent = intent.getStringExtra("open_intent");
      int notificationId = intent.getIntExtra("notification_id", 0);

      // The show event is sent before any check, so it is counted even when the activity then
      // finishes.
      PushStatistics.onEvent(getApplicationContext(), "lock_push_show", notificationId, -1L, false);
      if (TextUtils.isEmpty(openIntent)) {
        finish();
      } else {
        try {
          // The parsed intent is marked browsable and has its component and selector cleared, so
          // it resolves by its action, data and categories rather than naming a target.
          Intent targetIntent = Intent.parseUri(openIntent, 0);
          targetIntent.addCategory(Intent.CATEGORY_BROWSABLE);
          targetIntent.setComponent(null);
          targetIntent.setSelector(null);
          NotificationClickListener clickListener = new NotificationClickListener(this, notificationId, targetIntent);
          this.contentView.setOnClickListener(clickListener);
          this.bigImageView.setOnClickListener(clickListener);
          this.closeButton.setOnClickListener(new CloseClickListener(this));
        } catch (Throwable t) {
          t.printStackTrace();
          finish();
          return;
        }

        // Only bitmap wallpapers come back non-null; otherwise the layout's own background stays.
        Drawable wallpaper = getWallpaperDrawable();
        if (wallpaper != null) {
          this.backgroundView.setBackgroundDrawable(wallpaper);
        }

        this.contentView.setBackgroundColor(getResources().getColor(AppConstants.color.lockscreen_content_background));

        if (!TextUtils.isEmpty(this.bigImageUrl)) {
          // The content height is 56 dp with a big image and 86 dp without. At density 2.0 that is
          // 112 px against 172 px.
          this.contentView.getLayoutParams().height = ((int)dpToPx(56.0F));
        } else {
          this.contentView.getLayoutParams().height = ((int)dpToPx(86.0F));
        }

        if (TextUtils.isEmpty(smallImageUrl))
          this.smallImageView.setVisibility(View.GONE);
        else {
          this.smallImageView.setVisibility(View.VISIBLE);
          imageLoader.display(this.smallImageView, smallImageUrl, smallImageUrl);
        }

        if (TextUtils.isEmpty(this.bigImageUrl))
          this.bigImageView.setVisibility(View.GONE);
        else {
          this.bigImageView.setVisibility(View.VISIBLE);
          imageLoader.display(this.bigImageView, this.bigImageUrl, this.bigImageUrl);
        }

        // Title and text are both required. Without them the activity finishes even though image
        // loads have already started.
        if ((TextUtils.isEmpty(title)) || (TextUtils.isEmpty(text))) {
          finish();
        } else {
          this.titleView.setText(title);
          this.textView.setText(text);
          this.textView.setMaxLines(getTextMaxLines());
          // Attached only for a complete message, so a tap on the background dismisses it when the
          // finger lifts.
          this.backgroundView.setOnTouchListener(new TouchDismissListener(this));
        }
      }
    } else {
      finish();
    }
  }

  /**
   * Returns null when the manager is missing, getDrawable throws, or the result is not a
   * BitmapDrawable, null included.
   */
  private Drawable getWallpaperDrawable() {
    WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
    Drawable wallpaper = null;
    if (wallpaperManager != null)
      try {
        wallpaper = wallpaperManager.getDrawable();
      } catch (Exception e) {
        e.printStackTrace();
      }
    if (!(wallpaper instanceof BitmapDrawable)) {
      wallpaper = null;
    }
    return wallpaper;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    Window window = getWindow();
    // Translucent bars are requested only on KitKat and later. All window flags are set before
    // super.onCreate and setContentView.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Translucent status bar and navigation bar
      window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }
    // Show over the keyguard and dismiss it
    window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    super.onCreate(savedInstanceState);
    if (Logger.isDebug()) {
      Logger.debug("LockScreenNotificationActivity", "onCreate");
    }
    setContentView(AppConstants.layout.lockscreen_notification_activity);
    this.backgroundView = findViewById(AppConstants.id.lockscreen_root);
    this.contentView = findViewById(AppConstants.id.lockscreen_content);
    this.smallImageView = ((ImageView)findViewById(AppConstants.id.lockscreen_small_image));
    this.titleView = ((TextView)findViewById(AppConstants.id.lockscreen_title));
    this.hintView = ((TextView)findViewById(AppConstants.id.lockscreen_hint));
    this.textView = ((TextView)findViewById(AppConstants.id.lockscreen_text));
    this.bigImageView = ((ImageView)findViewById(AppConstants.id.lockscreen_big_image));
    this.timeView = ((TextView)findViewById(AppConstants.id.lockscreen_time));
    this.dateView = ((TextView)findViewById(AppConstants.id.lockscreen_date));
    this.closeButton = ((ImageView)findViewById(AppConstants.id.lockscreen_close));

    // A new task info and image cache are made on every create and handed to the new loader.
    TaskInfo taskInfo = new TaskInfo();
    ImageCache imageCache = new ImageCache(getApplicationContext());

    Resources resources = getResources();
    int imageHeight = resources.getDimensionPixelSize(AppConstants.dimen.lockscreen_image_height);

    int imageWidth = resources.getDimensionPixelSize(AppConstants.dimen.lockscreen_image_width);

    // A new loader replaces the static one on every create. It is sized to the lockscreen image
    // width and height.
    imageLoader = new LockScreenImageLoader(getApplicationContext(), taskInfo, 8, 10, 2, imageCache, imageWidth, imageHeight);

    // This may finish the activity, but the instance reference below is still updated.
    bindIntent(getIntent());

    // Set after binding, so a finishExisting call during bindIntent would see the previous
    // instance.
    instanceRef = new WeakReference<>(this);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (Logger.isDebug())
      Logger.debug("LockScreenNotificationActivity", "onDestroy");
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    if (Logger.isDebug()) {
      Logger.debug("LockScreenNotificationActivity", "onNewIntent");
    }
    // Rebinds the existing views and listeners with the new extras instead of creating another
    // activity.
    bindIntent(intent);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  @Override
  protected void onStart()
  {
    super.onStart();

    // Refreshed on each start and not afterwards. The date is month and day with literal Chinese
    // characters plus the weekday name. The time is hh:mm on a 12-hour clock with no AM/PM marker,
    // and both use the default locale.
    String date = new SimpleDateFormat("MM月dd日 EEEE").format(new Date());
    this.dateView.setText(date);
    String time = new SimpleDateFormat("hh:mm").format(new Date());
    this.timeView.setText(time);
  }

  @Override
  protected void onStop()
  {
    super.onStop();
  }
}
