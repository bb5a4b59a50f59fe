package com.ss.android.article.base.feature.settings;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.R;
import com.ss.android.article.base.feature.app.cache.CacheSizeTask;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.feedback.FeedbackLauncher;
import com.ss.android.image.ImageCache;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.update.UpdateHelper;

/**
 * The settings screen's actions: the update check, clearing the caches and opening feedback.
 */
public class SettingsActionHelper {
    private final Activity activity;
    private final SettingsActionListener listener;
    private final BaseAppData.CacheSizeListener cacheSizeListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Told when an update check ended and when the caches were cleared (the size is to be
     * calculated again).
     */
    public interface SettingsActionListener extends UpdateHelper.UpdateListener {
        void onCacheRefreshRequested();
    }

    public SettingsActionHelper(Activity activity, SettingsActionListener listener,
                                BaseAppData.CacheSizeListener cacheSizeListener) {
        this.activity = activity;
        this.listener = listener;
        this.cacheSizeListener = cacheSizeListener;
        // the caches' size shown on the screen: calculated as it opens (the listener is told)
        BaseAppData.getInstance2().requestCalcCacheSize(new CacheSizeTask(activity));
    }

    /**
     * Asks the update service off the main thread: a newer version opens its update dialog,
     * otherwise the user is told the app is up to date.
     */
    public void checkUpdate() {
        final UpdateHelper helper = UpdateHelper.getInstance();
        new Thread("CheckUpdateThread") {
            @Override
            public void run() {
                final boolean available = helper.checkUpdate();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // the screen may have closed while the service was asked
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (available) {
                            helper.showUpdateDialog(activity, false);
                        } else {
                            ToastUtils.showToast(activity, R.string.already_latest_version);
                        }
                        listener.onUpdateStatusChanged();
                    }
                });
            }
        }.start();
    }

    /**
     * Empties the image cache and the cached articles off the main thread; the size shown drops to
     * 0 at once and is calculated again once they are gone.
     */
    public void clearCache() {
        if (cacheSizeListener != null) {
            cacheSizeListener.onCacheSizeChanged(0, 0);
        }
        new Thread("ClearCacheThread") {
            @Override
            public void run() {
                new ImageCache(activity).clearCache();
                ArticleDataStore.getInstance(activity).clearCache();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCacheRefreshRequested();
                    }
                });
            }
        }.start();
    }

    public void showFeedback() {
        new FeedbackLauncher(activity, null).launch(false);
    }
}
