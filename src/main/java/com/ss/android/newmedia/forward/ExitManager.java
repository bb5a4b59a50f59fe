/*
 * Base for a host activity's exit flow that holds shared exit state and offers steps for
 * subclasses to combine. releaseResources and finishActivity stop services, save settings and
 * finish the activity. exitApp restarts background work instead. killPluginProcesses posts tasks
 * on the manager's handler that kill each plugin process and, when the static exit flag is set,
 * then clear feedback, broadcast the kill action and end the app's own process.
 */
package com.ss.android.newmedia.forward;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.webkit.CookieSyncManager;

import com.ss.android.account.AccountManager2;
import com.ss.android.ad.SplashAdManager;
import com.ss.android.common.applog.AppLog;
import com.ss.android.newmedia.AppConstants;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.BatchActionService;
import com.ss.android.newmedia.feedback.FeedbackDataHolder;
import com.ss.android.update.UpdateHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class ExitManager
{

    /**
     * Both static flags are written together through setFlags; exitFlag decides whether
     * killPluginProcesses also ends this process.
     */
    protected static boolean processFlag = false;
    private static boolean exitFlag = false;
    protected Activity activity;
    protected NotificationManager notificationManager;
    protected BaseAppData appManager;
    protected final Handler handler;
    public WeakReference<Fragment> fragmentRef;
    protected boolean finishing;
    protected boolean inBackground;
    /**
     * Set by killPluginProcesses; from then on exitIfIdle no longer calls exitApp.
     */
    protected boolean killing;
    protected long lastActionTime;
    public boolean exitRequested;

    protected ExitManager(Activity host)
    {
        finishing = false;
        // Bound to the constructing thread's looper; posted tasks run in order, so plugin
        // processes are killed before the exit task runs.
        handler = new Handler();
        lastActionTime = 0L;
        exitRequested = false;
        activity = host;
        notificationManager = (NotificationManager)host.getSystemService("notification");
        appManager = BaseAppData.getInstance2();
        inBackground = false;
        killing = false;
    }

    public static void setFlags(boolean exit, boolean process)
    {
        exitFlag = exit;
        processFlag = process;
    }

    /**
     * Sends the app-wide kill action as a broadcast; ExitTask calls it just before ending its own
     * process.
     */
    void killApplication()
    {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.ss.android.newmedia.killApplication");
        activity.sendBroadcast(intent);
    }

    /**
     * Stops update checks and the batch service, saves settings immediately, then syncs WebView
     * cookies; a sync failure is swallowed, and since it is the last step nothing else is skipped.
     */
    protected void releaseResources()
    {
        UpdateHelper.getInstance().stopCheck();
        Intent intent = new Intent(activity, BatchActionService.class);
        activity.stopService(intent);
        BatchActionService.stopSync();
        appManager.saveSettingsNow(activity);
        try
        {
            CookieSyncManager.getInstance().sync();
            return;
        }
        catch (Throwable throwable)
        {
            return;
        }
    }

    protected void clearFeedback()
    {
        FeedbackDataHolder.clear();
        AppLog.onQuit();
    }

    /**
     * Only processes whose name contains :PluginProcess are targeted, and each gets its own posted
     * KillProcessTask.
     */
    public void killPluginProcesses()
    {
        killing = true;
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager)activity.getSystemService("activity")).getRunningAppProcesses();
        if (processes != null && !processes.isEmpty())
        {
            for (ActivityManager.RunningAppProcessInfo info : processes)
            {
                if (info.processName != null && info.processName.contains(":PluginProcess"))
                {
                    handler.post(new KillProcessTask(this, info));
                }
            }
        }
        if (exitFlag)
        {
            handler.post(new ExitTask(this));
        }
    }

    public void onDestroy()
    {
    }

    /**
     * Calls exitApp only when the app is not in the background and no kill is under way.
     */
    public void exitIfIdle()
    {
        if (!inBackground)
        {
            if (killing)
            {
                return;
            }
            exitApp();
        }
    }

    /**
     * Cancels the update and download notifications and runs the update hint and check when the
     * primary check is enabled. It then trims the image disk cache, starts the batch service,
     * resets the splash ad fetch time, refreshes the account and reports a resume to AppLog.
     * Failures while cancelling or starting the service are ignored.
     */
    protected void exitApp()
    {
        Intent intent;
        try
        {
            notificationManager.cancel(AppConstants.id.update_notification);
            notificationManager.cancel(AppConstants.id.download_notification);
        }
        catch (Exception exception) { }
        if (appManager.isPrimaryCheckEnabled())
        {
            appManager.checkUpdateHint(activity);
            UpdateHelper.getInstance().startCheck();
        }
        (new com.ss.android.image.ImageCache(activity)).trimDiskCache();
        try
        {
            intent = new Intent(activity, BatchActionService.class);
            activity.startService(intent);
        }
        catch (Throwable throwable) { }
        SplashAdManager.getInstance(activity).resetFetchTime();
        AccountManager2.getInstance().refreshAccount((Context) activity);
        AppLog.onAppResume();
    }

    public void onStart()
    {
    }

    /**
     * Resources are released and helpers freed before the finishing flag is set and the activity
     * is finished.
     */
    protected void finishActivity()
    {
        releaseResources();
        appManager.releaseHelpers();
        finishing = true;
        activity.finish();
    }

}
