/*
 * Queues fetched alerts and shows each as a dialog once the user's session time reaches its show
 * time; it also prompts for feedback when a feedback response holds a type-1 item. Results arrive
 * as messages on a main-looper handler, and handleMsg passes the alert list to updateAlerts, which
 * filters it, sorts it by show time, preloads images and schedules the check task. checkAlert, run
 * by that task, takes the head alert once its image is ready and its time has come, shows the
 * dialog and reschedules. onActivityResumed starts throttled alert and feedback queries and
 * resumes the loaders, while onActivityPaused cancels the pending check and pauses them.
 */
package com.ss.android.newmedia.forward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.frameworks.baselib.network.http.util.TaskInfo;
import com.ss.android.common.app.LifecycleUtils;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.load.AsyncLoader;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.dialog.DialogFactory;
import com.ss.android.image.ImageCache;
import com.ss.android.image.loader.ImageLoader2;
import com.ss.android.newmedia.AppConstants;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.activity.AbsSplashActivity;
import com.ss.android.newmedia.feedback.FeedbackActivity;
import com.ss.android.newmedia.feedback.FeedbackManager;
import com.ss.android.newmedia.feedback.FeedbackQueryThread;
import com.ss.android.newmedia.feedback.FeedbackResponse;
import com.ss.android.newmedia.fetch.AlertQueryThread;
import com.ss.android.newmedia.model.AlertData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlertManager implements WeakHandler.IHandler
{

    final Context appContext;
    final WeakHandler handler;
    final String appKey;
    final ImageCache imageManager;
    /**
     * Async loader driven by AlertImageLoadCallback; it downloads each alert's image off the main
     * thread and is paused and resumed with the activity.
     */
    private final AsyncLoader<String, AlertData, Void, Void, AlertData> imageCache;
    final BaseAppData config;
    private final AsyncLoader.Worker<String, AlertData, Void, Void, AlertData> imageLoadCallback;
    private final Runnable alertCheckTask;
    private final Comparator<AlertData> alertComparator;
    private final LayoutInflater inflater;
    private final ImageLoader2 alertImageLoader;
    final TaskInfo requestHandler;
    /**
     * Pending alerts in ascending show-time order, so index 0 is the next candidate for
     * checkAlert.
     */
    final List<AlertData> alerts;
    /**
     * Wall-clock ms of the last feedback fetch, used to limit fetches to one per 30 minutes; 0
     * means none yet.
     */
    private long lastFeedbackTime;
    /**
     * Weak, so the manager does not hold a closed dialog in memory; isDialogShowing reads it.
     */
    private WeakReference<Dialog> dialogRef;
    /**
     * Wall-clock ms of the last alert query, used to limit queries to one per 15 minutes.
     */
    private long lastMarketCheckTime;

    public AlertManager(Context context, BaseAppData baseappdata)
    {
        imageLoadCallback = new AlertImageLoadCallback(this);
        lastMarketCheckTime = 0L;
        lastFeedbackTime = 0L;
        alerts = new ArrayList(8);
        alertCheckTask = new AlertCheckTask(this);
        alertComparator = new AlertTimeComparator(this);
        appContext = context.getApplicationContext();
        config = baseappdata;
        // Bound to the main looper, so alert checks and dialogs run on the UI thread, and messages
        // are routed back to handleMsg.
        handler = new WeakHandler(appContext.getMainLooper(), this);
        appKey = config.getAppConfig().getFeedbackAppKey();
        imageCache = new AsyncLoader(imageLoadCallback);
        imageManager = new ImageCache(appContext);
        requestHandler = new TaskInfo();
        inflater = LayoutInflater.from(appContext);
        Resources resources = appContext.getResources();
        int imageWidth = resources.getDimensionPixelSize(AppConstants.dimen.alert_image_width);
        int imageHeight = resources.getDimensionPixelSize(AppConstants.dimen.alert_image_height);
        // Loads images into alert dialogs at the configured alert size, sharing the disk cache and
        // task info with the background downloader.
        alertImageLoader = new ImageLoader2(context, requestHandler, 4, 8, 1, imageManager, imageWidth, imageHeight);
    }

    /**
     * Posts one alert check. A non-positive delay becomes 5000 ms, and the delay is stretched to
     * the remaining wait when the head alert's show time is further off. Any earlier post is
     * removed first, so at most one check is pending. Nothing is posted when the queue is empty.
     */
    private void scheduleAlert(long delay)
    {
        if (!alerts.isEmpty())
        {
            long showTime = alerts.get(0).getShowTime();
            // A negative show time is clamped to 0 and treated as already due.
            if (showTime < 0L)
            {
                showTime = 0L;
            }
            if (delay <= 0L)
            {
                delay = 5000L;
            }
            if (config.mSessionDuration < showTime)
            {
                // Show times are in seconds; for example showTime 30 and mSessionDuration 10 give
                // 20000 ms, which replaces the 5000 ms default because it is longer.
                long waitTime = (showTime - config.mSessionDuration) * 1000L;
                // Shorter waits keep the requested delay: show time 12 with session 10 gives 2000
                // ms, so the check is still posted at 5000 ms.
                if (waitTime >= delay)
                {
                    delay = waitTime;
                }
            }
            handler.removeCallbacks(alertCheckTask);
            handler.postDelayed(alertCheckTask, delay);
            Logger.d("AlertManager", (new StringBuilder()).append("schedule alert ").append(alerts.size()).append(" with delay ").append(delay).toString());
        }
    }

    /**
     * Replaces the queue with the valid entries of a successful fetch. A failure, a null or empty
     * list, or a list with no valid entries leaves the current queue and the pending check
     * untouched.
     */
    private void updateAlerts(boolean success, List<AlertData> list)
    {
        if (success && list != null && list.size() > 0)
        {
            List<AlertData> validAlerts = new ArrayList<>();
            int count = 0;
            for (AlertData alert : list)
            {
                if (alert == null || !alert.isValid())
                {
                    continue;
                }
                validAlerts.add(alert);
                count++;
                // The count is checked after adding, so at most 21 valid alerts are kept.
                if (count > 20)
                {
                    break;
                }
            }
            Logger.v("AlertManager", (new StringBuilder()).append("alert count ").append(validAlerts.size()).toString());
            if (validAlerts.size() > 0)
            {
                // Sorting puts the soonest alert at index 0, which scheduleAlert and checkAlert
                // both read.
                Collections.sort(validAlerts, alertComparator);
                alerts.clear();
                // The pending check is cancelled so it cannot run against the list being replaced.
                handler.removeCallbacks(alertCheckTask);
                alerts.addAll(validAlerts);
                for (AlertData alert : alerts)
                {
                    // Image downloads start at once so they can finish before show time; each
                    // completion updates the alert's flag through the callback.
                    imageCache.loadData(alert.getImageUrl(), alert, null, null);
                }
                // Without a resumed activity no check is posted; onActivityResumed schedules it later.
                if (config.mResumedActivity != null && config.mResumedActivity.get() != null)
                {
                    scheduleAlert(0L);
                }
            }
        }
    }

    /**
     * True when a previous version code is recorded or night mode is set.
     */
    private boolean shouldShowFeedback(Context context)
    {
        boolean nightMode = config.isNightMode();
        boolean hasLastVersion;
        if (config.getLastVersionCode() > 0)
        {
            hasLastVersion = true;
        } else
        {
            hasLastVersion = false;
        }
        return hasLastVersion | nightMode;
    }

    /**
     * Works only while a resumed, active activity exists, and acts on the head alert in this
     * order. If its image is still missing, it requests the image again and reschedules.
     * Otherwise, if session time plus time since resume has reached the show time, it removes the
     * alert, shows its dialog and waits 20000 ms before the next check. Otherwise it simply
     * reschedules.
     */
    final void checkAlert()
    {
        Logger.v("AlertManager", (new StringBuilder()).append("check alert ").append(alerts.size()).toString());
        if (!alerts.isEmpty() && config.mResumedActivity != null)
        {
            Activity activity = config.mResumedActivity.get();
            if (activity != null && LifecycleUtils.isContextActive(activity))
            {
                AlertData alert = alerts.get(0);
                long showTime = alert.getShowTime();
                // seconds since resume, clamped to [1, 3600]
                long elapsed = (System.currentTimeMillis() - config.mResumeTime) / 1000L;
                if (elapsed <= 0L)
                {
                    elapsed = 1L;
                }
                if (elapsed > 3600L)
                {
                    elapsed = 3600L;
                }
                // For example, a session of 50 s plus 15 s since resume gives 65, so an alert with
                // show time 60 fires.
                long pastTime = config.mSessionDuration + elapsed;
                Logger.d("AlertManager", (new StringBuilder()).append("check past time ").append(config.mSessionDuration).append(" ").append(elapsed).append(" ").append(showTime).toString());
                // An alert with an image URL waits for its image, and the load is requested again
                // on each check until the flag is set.
                if (!StringUtils.isEmpty(alert.getImageUrl()) && !alert.isImageLoaded())
                {
                    imageCache.loadData(alert.getImageUrl(), alert, null, null);
                    scheduleAlert(0L);
                } else if (pastTime >= showTime)
                {
                    // The alert leaves the queue whether or not createDialog returns a dialog;
                    // only a real dialog is recorded and followed by a check 20000 ms later.
                    alerts.remove(0);
                    Logger.d("AlertManager", (new StringBuilder()).append("fire alert ").append(alert.getId()).toString());
                    Dialog dialog = alert.createDialog(activity, alertImageLoader, inflater);
                    if (dialog != null)
                    {
                        setDialog(dialog);
                        scheduleAlert(20000L);
                    }
                } else
                {
                    scheduleAlert(0L);
                }
            }
        }
    }

    /**
     * Splash activities are ignored. Otherwise it reschedules the queue. When the network is up it
     * starts an alert query at most every 900000 ms (15 minutes). It starts a feedback fetch at
     * most every 1800000 ms (30 minutes), then resumes both image loaders.
     */
    public void onActivityResumed(Activity activity)
    {
        if (activity instanceof AbsSplashActivity)
        {
            return;
        }
        long now = System.currentTimeMillis();
        scheduleAlert(0L);
        if (now - lastMarketCheckTime > 0xdbba0L && NetworkUtils.isNetworkAvailable(appContext))
        {
            // whether some installed app can open a market link
            boolean hasMarket = false;
            try
            {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.ss.android.example"));
                // hasMarket becomes true when any installed activity resolves the market URI and
                // is passed to the query; a lookup exception leaves it false.
                List<ResolveInfo> resolveInfos = appContext.getPackageManager().queryIntentActivities(intent, 0x10000);
                if (resolveInfos != null && !resolveInfos.isEmpty())
                {
                    hasMarket = true;
                }
            }
            catch (Exception exception) { }
            // Stamped only when a query actually starts, so an offline resume does not delay the
            // next attempt.
            lastMarketCheckTime = now;
            (new AlertQueryThread(appContext, handler, hasMarket)).start();
        }
        if (now - lastFeedbackTime > 0x1b7740L)
        {
            // Stamped before the fetch, so a failed fetch still waits the full interval.
            lastFeedbackTime = now;
            FeedbackActivity.fetchLastFeedbackTime(appContext, appKey, handler);
        }
        if (imageCache != null)
        {
            imageCache.resume();
        }
        if (alertImageLoader != null)
        {
            alertImageLoader.resume();
        }
    }

    /**
     * Keeps a weak reference to the dialog, or drops it when given null.
     */
    public void setDialog(Dialog dialog)
    {
        if (dialog != null)
        {
            dialogRef = new WeakReference(dialog);
            return;
        } else
        {
            dialogRef = null;
            return;
        }
    }

    void showFeedbackDialog(Context context)
    {
        FeedbackClickListener feedbackclicklistener = new FeedbackClickListener(this, context);
        ThemedDialog.Builder builder = DialogFactory.createBuilder(context);
        builder.setTitle(AppConstants.string.feedback_dialog_title).setPositiveButton(AppConstants.string.feedback_dialog_confirm, feedbackclicklistener).setNegativeButton(AppConstants.string.feedback_dialog_cancel, null);
        setDialog(builder.show());
    }

    /**
     * False when no dialog was recorded, when it has been garbage-collected, or when it is no
     * longer showing.
     */
    public boolean isDialogShowing()
    {
        Dialog dialog = null;
        if (dialogRef != null)
        {
            dialog = dialogRef.get();
        }
        return dialog != null && dialog.isShowing();
    }

    /**
     * Empties the queue and zeroes both throttle stamps, so the next resume queries again at once;
     * night mode is also switched on.
     */
    public void reset()
    {
        lastMarketCheckTime = 0L;
        lastFeedbackTime = 0L;
        alerts.clear();
        config.setNightMode(true);
    }

    /**
     * Cancels the pending check so no alert fires while the activity is paused; onActivityResumed
     * posts a new one.
     */
    public void onActivityPaused(Activity activity)
    {
        handler.removeCallbacks(alertCheckTask);
        if (imageCache != null)
        {
            imageCache.pause();
        }
        if (alertImageLoader != null)
        {
            alertImageLoader.pause();
        }
    }

    /**
     * Shows the feedback prompt on the resumed activity when it is active and shouldShowFeedback
     * agrees. Feedback is then marked as checked in every case except when the feedback screen
     * itself is in front, where the method returns early.
     */
    public void checkFeedback()
    {
        Activity activity = null;
        if (config.mResumedActivity != null)
        {
            activity = config.mResumedActivity.get();
        }
        if (activity instanceof FeedbackActivity)
        {
            return;
        }
        if (LifecycleUtils.isContextActive(activity) && shouldShowFeedback((Context) activity))
        {
            showFeedbackDialog((Context) activity);
        }
        FeedbackManager.getInstance().setFeedbackChecked(true);
    }

    /**
     * Ignores everything while app data is missing. 10003 carries the fetched alert list; 10004
     * reaches updateAlerts as a failure and leaves the queue as it is. A feedback response leads
     * to checkFeedback when any of its items has type 1.
     */
    public void handleMsg(Message message)
    {
        if (BaseAppData.getInstance2() == null || message == null)
        {
            return;
        }
        if (message.what == 10004)
        {
            updateAlerts(false, null);
            return;
        }
        if (message.what == 10003)
        {
            try
            {
                // An exception while casting or applying the list is swallowed.
                updateAlerts(true, (List)message.obj);
            }
            catch (Exception exception) { }
            return;
        }
        if (message.what == FeedbackQueryThread.MSG_FEEDBACK && message.obj instanceof FeedbackResponse)
        {
            FeedbackResponse response = (FeedbackResponse)message.obj;
            if (response.items != null && response.items.size() > 0)
            {
                int size = response.items.size();
                boolean found = false;
                // an item of type 1 prompts the feedback dialog
                for (int i = 0; i < size; i++)
                {
                    if (response.items.get(i).type == 1)
                    {
                        found = true;
                        break;
                    }
                }
                if (found)
                {
                    checkFeedback();
                }
            }
        }
    }

}
