/*
 * Hosts the feedback screen: two tabs switch between the user's feedback list, held in a
 * MyFeedbackFragment tagged "_my_", and a FAQ page loaded into a WebView, and a preview dialog for
 * images is built on first use. onCreate reads the intent extras and must run initViews before
 * anything touches the tab views. It then creates the image cache and task info that
 * showImageDialog later shares with its loader. The lifecycle methods resume, pause and stop that
 * loader and toggle the night overlay. The static LastFeedbackTimeTask works apart from any
 * activity instance and starts a feedback query from the last stored feedback time.
 */
package com.ss.android.newmedia.feedback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.frameworks.baselib.network.http.util.TaskInfo;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.feedback.R;
import com.ss.android.image.ImageCache;
import com.ss.android.image.ImageLoader;
import com.ss.android.image.ImagePreviewDialog;
import com.ss.android.newmedia.ApiConstants;
import com.ss.android.newmedia.activity.SwipeBackActivity;
import com.ss.android.night.DialogFactory;

import java.io.File;

public class FeedbackActivity extends SwipeBackActivity {

    /**
     * Runs off the main thread and only starts a FeedbackQueryThread, handing it the caller's
     * WeakHandler, so results reach the caller through that handler rather than through this task.
     */
    private static class LastFeedbackTimeTask extends AsyncTask<Void, Void, Void> {
        private final Context appContext;
        private final WeakHandler listener;
        private final String mAppKey;

        public LastFeedbackTimeTask(Context context, String appKey, WeakHandler callback) {
            // Keeps the application context, so a running task does not hold on to the short-lived
            // context that was passed in.
            appContext = context.getApplicationContext();
            mAppKey = appKey;
            listener = callback;
        }

        protected Void doInBackground(Void... params) {
            return queryLastTime(params);
        }

        protected Void queryLastTime(Void... params) {
            long lastTime;
            try {
                // The store's value wins, and the legacy preferences file is read only when it is
                // zero or negative. For example, a stored 0 with a legacy key_last_time of 1234
                // yields 1234.
                lastTime = FeedbackStore.getInstance(appContext).getLastFeedbackTime(true);
                if (appContext.getFilesDir() != null) {
                    // 旧版本的时间记录在单独的SharedPreferences文件中，读取后删除
                    File dir = new File(appContext.getFilesDir().getParent() + "/shared_prefs", "feedback_last_time.xml");
                    if (dir != null && dir.exists()) {
                        if (lastTime <= 0) {
                            SharedPreferences sharedPreferences = appContext.getSharedPreferences("feedback_last_time", Context.MODE_PRIVATE);
                            if (sharedPreferences.contains("key_last_time")) {
                                lastTime = sharedPreferences.getLong("key_last_time", -1);
                            }
                        }
                        // The legacy file is deleted whether or not its value was used, so a later
                        // run finds no file and skips the fallback unless the file is written
                        // again.
                        dir.delete();
                    }
                }
                // Any exception from the store or file steps lands in the empty catch below, and
                // in that case no query thread is started.
                new FeedbackQueryThread(listener, appContext, new FeedbackQuery(mAppKey, 0, lastTime, 50, 0, 2)).start();
            } catch (Exception e) {
            }
            return null;
        }
    }

    private TextView backBtn;
    private boolean disableNightOverlay;
    private SwipeOverlayFrameLayout swipeOverlay;
    private boolean useSwipe;
    String appKey;
    boolean slideOutLeft;
    private int currentTab;
    private boolean dataLoaded;
    private View rootView;
    private View actionBtn;
    private TextView titleView;
    WebView webView;
    TextView feedbackTab;
    TextView faqTab;
    private View nightModeOverlay;
    private MyFeedbackFragment feedbackFragment;
    private FragmentManager fragmentManager;
    private ImagePreviewDialog imageDialog;
    private ImageLoader imageLoader;
    private ImageCache imageManager;
    private TaskInfo httpHelper;

    /**
     * The night overlay counts as disabled until onCreate reads the resource flag. currentTab
     * starts at 1, the same default onCreate uses for the tab extra.
     */
    public FeedbackActivity() {
        this.appKey = null;
        this.dataLoaded = false;
        this.disableNightOverlay = true;
        this.slideOutLeft = false;
        this.currentTab = 1;
    }

    /**
     * Shorthand for the two-argument form with ignoreTrim false; onCreate uses it to add the
     * common parameters to the FAQ URL.
     */
    public static String appendCommonParams(String url) {
        return appendCommonParams(url, false);
    }

    public static String appendCommonParams(String originalUrl, boolean ignoreTrim) {
        return AppLog.appendCommonParams(originalUrl, ignoreTrim);
    }

    private void initViews() {
        this.rootView = findViewById(R.id.root);
        this.webView = (WebView) findViewById(R.id.faq_web_view);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.feedbackTab = (TextView) findViewById(R.id.tab_feedback);
        this.feedbackTab.setOnClickListener(new FeedbackTabClickListener(this));
        TextView textView = (TextView) findViewById(R.id.tab_faq);
        this.faqTab = textView;
        textView.setOnClickListener(new FaqTabClickListener(this));
        backBtn = (TextView) findViewById(R.id.back);
        backBtn.setOnClickListener(new BackClickListener(this));
        this.titleView = (TextView) findViewById(R.id.title);
        this.titleView.setText(R.string.feedback_title);
        this.actionBtn = findViewById(R.id.action_btn);
        this.actionBtn.setOnClickListener(new ActionClickListener(this));
        TextView bar = (TextView) findViewById(R.id.action_text);
        bar.setText(R.string.feedback_action);
        this.nightModeOverlay = findViewById(R.id.night_mode_overlay);
        // The swipe listener is attached only when the intent asked for swipe and the
        // swipe_overlay view really is a SwipeOverlayFrameLayout. useSwipe has to be read before
        // this runs, which onCreate does.
        View wrapper = findViewById(R.id.swipe_overlay);
        if (wrapper instanceof SwipeOverlayFrameLayout) {
            this.swipeOverlay = (SwipeOverlayFrameLayout) wrapper;
        }
        if (this.useSwipe && this.swipeOverlay != null) {
            this.swipeOverlay.setOnSwipeListener(new SwipeBackListener(this));
        }
    }

    /**
     * The task runs with no parameters and returns nothing, so callers learn the outcome only
     * through messages sent to their handler.
     */
    public static void fetchLastFeedbackTime(Context context, String appKey, WeakHandler callback) {
        new LastFeedbackTimeTask(context, appKey, callback).execute(new Void[0]);
    }

    /**
     * Returns at once when the activity view is gone or the URL is empty. The dialog and its
     * loader are built once, on first use, and share imageManager and httpHelper, so this must not
     * run before onCreate has created those. A call made while the dialog is showing is ignored
     * rather than swapping the image.
     */
    void showImageDialog(String imageUrl, String title, Bitmap bitmap) {
        if (!isViewValid() || StringUtils.isEmpty(imageUrl)) {
            return;
        }
        if (this.imageDialog == null) {
            this.imageDialog = new ImagePreviewDialog(this, this.imageManager, true);
            this.imageLoader = new ImageLoader(this, this.httpHelper, this.imageManager, this.imageDialog, this.imageDialog);
            this.imageDialog.setImageLoader(this.imageLoader);
        }
        if (!this.imageDialog.isShowing()) {
            this.imageDialog.setImage(imageUrl, title, bitmap);
            this.imageDialog.show();
            this.imageDialog.startLoad();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.feedback_activity;
    }

    @Override
    protected void onActivityResult(int requestCode, int couldTurn, Intent data) {
        if (requestCode == 1001) {
            if (couldTurn == -1) {
                Fragment frag = getSupportFragmentManager().findFragmentByTag("_my_");
                if (frag instanceof MyFeedbackFragment) {
                    ((MyFeedbackFragment) frag).refresh();
                }
            }
        } else {
            super.onActivityResult(requestCode, couldTurn, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The isFinishing check keeps repeated back presses from finishing twice. When this
        // activity is the root of its task, the app's launch intent is fetched before finish and
        // started after it, so backing out reopens the app's entry screen instead of leaving the
        // task empty.
        if (!isFinishing()) {
            Intent intent = null;
            if (isTaskRoot()) {
                intent = IntentUtils.getLaunchIntentForPackage(this, getPackageName());
            }
            finish();
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String anchor = null;
        int tabName = 1;
        // Without an intent, every extra keeps its default: no app key, no swipe, tab 1 and no
        // anchor.
        if (intent != null) {
            this.appKey = intent.getStringExtra("key_appkey");
            this.useSwipe = intent.getBooleanExtra("use_swipe", false);
            this.slideOutLeft = intent.getBooleanExtra("slide_out_left", false);
            tabName = intent.getIntExtra("tab_name", 1);
            anchor = intent.getStringExtra("anchor");
        }
        initViews();
        // A missing key becomes "", so the fragment arguments never carry null.
        if (this.appKey == null) {
            this.appKey = "";
        }
        this.disableNightOverlay = getResources().getBoolean(R.bool.disable_night_overlay);
        this.imageManager = new ImageCache(this);
        this.httpHelper = new TaskInfo();
        Bundle args = new Bundle();
        args.putString("key_appkey", this.appKey);
        this.feedbackFragment = new MyFeedbackFragment();
        this.feedbackFragment.setArguments(args);
        // night_mode is 1 or 0 from the current night state. The common parameters come after it
        // and the anchor is added last so it stays at the end. For example, anchor "pay" gives the
        // FAQ URL, then ?night_mode=0, then the common parameters, then #pay.
        String faqPageUrl = appendCommonParams(ApiConstants.faqUrl + "?night_mode=" + (DialogFactory.isNightMode() ? 1 : 0));
        if (!StringUtils.isEmpty(anchor)) {
            faqPageUrl = faqPageUrl + "#" + anchor;
        }
        this.fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
        // The feedback fragment is always added, whichever tab is selected, and its tag is how
        // onActivityResult finds it again.
        fragmentTransaction.add(R.id.fragment_container, this.feedbackFragment, "_my_");
        fragmentTransaction.commit();
        // Only a tab_name of 2 selects the FAQ tab and shows the WebView; any other value,
        // including the default 1, selects the feedback tab. The FAQ page is loaded either way.
        this.feedbackTab.setSelected(2 != tabName);
        this.faqTab.setSelected(2 == tabName);
        this.webView.setVisibility(2 == tabName ? View.VISIBLE : View.GONE);
        MediaUtils.loadUrlWithReferer(faqPageUrl, this.webView, null, true);
        // Opening the screen clears the new-feedback flag held by FeedbackManager.
        FeedbackManager.getInstance().setHasNewFeedback(false);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the superclass teardown, and the loader is stopped and
        // pending tasks cancelled after it. The null checks matter because the dialog and loader
        // exist only after a first showImageDialog call.
        if (this.imageDialog != null) {
            this.imageDialog.dismiss();
            this.imageDialog = null;
        }
        super.onDestroy();
        if (this.imageLoader != null) {
            this.imageLoader.stop();
        }
        if (this.httpHelper != null) {
            this.httpHelper.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.imageLoader != null) {
            this.imageLoader.resume();
        }
        // The overlay shows only when the resource flag allows overlays and night mode is on; in
        // every other case it is hidden.
        if (this.disableNightOverlay) {
            this.nightModeOverlay.setVisibility(View.GONE);
        } else if (DialogFactory.isNightMode()) {
            this.nightModeOverlay.setVisibility(View.VISIBLE);
        } else {
            this.nightModeOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.imageLoader != null) {
            this.imageLoader.pause();
        }
    }
}
