package com.bytedance.article.activity.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.bytedance.article.common.metrics.LaunchTimer;
import com.bytedance.common.utility.collection.WeakContainer;
import com.bytedance.frameworks.activity.PresenterActivity;
import com.bytedance.frameworks.base.mvp.MvpPresenter;
import com.ss.android.common.app.ActivityHooks;
import com.ss.android.common.app.ActivityRecorder;
import com.ss.android.common.app.ForwardHost;
import com.ss.android.common.app.LifecycleMonitor;
import com.ss.android.common.app.LifecycleMonitorHost;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.app.permission.dialog.PermissionDialogListener;
import com.ss.android.common.app.permission.result.PermissionResultListener;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.ImmersedStatusBarHelper;
import com.ss.android.newmedia.adbrowser.ActivityTransitionHelper;

import java.util.Iterator;

/**
 * Base for presenter-backed activities. It tracks the recorder key and the active and destroyed
 * flags, keeps the shared start and alive counters in ActivityHooks, and passes lifecycle events
 * to registered monitors.
 */
public abstract class BaseMvpActivity<P extends MvpPresenter> extends PresenterActivity<P> implements ActivityRecorder.Recordable, ForwardHost, LifecycleMonitorHost, PermissionResultListener, PermissionDialogListener {
    private BroadcastReceiver exitReceiver;
    private ImmersedStatusBarHelper helper;
    private boolean delayed;
    private String recorderKey;
    protected int overrideTransitionType = 0;
    protected boolean delayOverrideTransition = false;
    protected boolean active = false;
    protected boolean viewDestroyed = false;
    private WeakContainer<LifecycleMonitor> lifeCycleMonitors = new WeakContainer<LifecycleMonitor>();

    protected ImmersedStatusBarHelper.ImmersedStatusBarConfig createHelperConfig() {
        return new ImmersedStatusBarHelper.ImmersedStatusBarConfig();
    }

    public boolean isStatisticsEnabled() {
        return true;
    }

    protected boolean shouldAttachMonitor() {
        return true;
    }

    /**
     * The finish transition is skipped when the intent's delay flag is set, the same as the enter
     * transition in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        if (!delayOverrideTransition) {
            ActivityTransitionHelper.overrideFinishTransition(this, overrideTransitionType);
        }
    }

    @Override
    public String getRecorderKey() {
        return recorderKey;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed exists only from API 17. Below that, or if the framework call
        // throws, the flag set in onDestroy is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return viewDestroyed;
        } else {
            try {
                return super.isDestroyed();
            } catch (Throwable t) {
                return viewDestroyed;
            }
        }
    }

    @Override
    public boolean isViewValid() {
        return !viewDestroyed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A global result handler may consume the result. When it returns true, super never sees
        // it.
        boolean intercepted = false;
        ActivityHooks.OnActivityResult resultHandler = ActivityHooks.getResultHandler();
        if (resultHandler != null) {
            intercepted = resultHandler.handleActivityResult(this, requestCode, resultCode, data);
        }
        if (!intercepted) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper is created before super.onCreate, so getHelper returns null until this point.
        helper = new ImmersedStatusBarHelper(this, createHelperConfig());
        helper.setup();
        super.onCreate(savedInstanceState);
        // The resume listener in onResume fires only while the launch timestamp is above 0. For
        // example, a start stamp 5000 ms old exceeds 3000 and clears it.
        if (LaunchTimer.getStartTimestamp() > 0) {
            // Consume the pending start timestamp; if it is over 3s old, the launch timestamp is reset too
            if ((System.currentTimeMillis() - LaunchTimer.getStartTimestamp())
                > 3 * 1000) {
                LaunchTimer.setLaunchTimestamp(0);
            }
            LaunchTimer.setStartTimestamp(0);
        }
        // The saved key is reused so a recreated activity keeps its recorder identity.
        // onSaveInstanceState writes it under the same name.
        if (savedInstanceState != null && savedInstanceState.containsKey("abs_Activity_Key")) {
            recorderKey = savedInstanceState.getString("abs_Activity_Key");
        } else {
            recorderKey = ActivityRecorder.generateKey(this);
        }
        ActivityHooks.OnContextReadyListener onContextReadyListener = ActivityHooks.getInitHook();
        // Overriding shouldAttachMonitor to return false skips the init hook for this activity.
        if (onContextReadyListener != null && shouldAttachMonitor()) {
            onContextReadyListener.onContextReady(this);
        }
        exitReceiver = new ExitAppReceiver(this);
        // This receiver is unregistered first thing in onDestroy, and the two calls must stay
        // paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, new IntentFilter("com.ss.android.common.app.action.exit_app"));
        ActivityRecorder.register((ActivityRecorder.Recordable) this);
        // When the delay flag is true, neither the enter nor the finish transition is overridden
        // here.
        delayOverrideTransition = getIntent().getBooleanExtra("delay_override_activity_trans", false);
        if (!delayOverrideTransition) {
            ActivityTransitionHelper.overrideEnterTransition(this, overrideTransitionType);
        }
        // Paired with the decrement in onDestroy.
        ActivityHooks.aliveCount++;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
        super.onDestroy();
        viewDestroyed = true;
        // Monitors are told of the destroy and then cleared, so none is kept past onDestroy. Null
        // entries are skipped.
        if(!lifeCycleMonitors.isEmpty()){
            Iterator<LifecycleMonitor> iterator = lifeCycleMonitors.iterator();
            while (iterator.hasNext()) {
                LifecycleMonitor monitor = iterator.next();
                if (monitor != null) {
                    monitor.onDestroyed();
                }
            }
            lifeCycleMonitors.clear();
        }
        ActivityRecorder.unregister(this);
        ActivityHooks.aliveCount--;
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
        if (isStatisticsEnabled()) {
            AdEventTracker.onActivityPause(this);
        }
        ActivityHooks.ActivityLifecycleListener lifecycleListener = ActivityHooks.getActivityLifecycleListener();
        if (lifecycleListener != null) {
            lifecycleListener.onActivityPaused(this);
        }
        if(!lifeCycleMonitors.isEmpty()){
            Iterator<LifecycleMonitor> iterator = lifeCycleMonitors.iterator();
            while (iterator.hasNext()) {
                LifecycleMonitor monitor = iterator.next();
                if (monitor != null) {
                    monitor.onPaused();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This reads bits 8 to 15 of the request code, because >> binds before &. For example, 5
        // gives 0 and is handled, while 261 (0x105) gives 1 and is left alone.
        int permissionRequestCode = requestCode >> 8 & 255;
        if (permissionRequestCode == 0) {
            PermissionManager.getInstance().onRequestPermissionsResult(this, permissions, grantResults, shouldHandlePermissionResult());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("abs_Activity_Key")) {
            recorderKey = savedInstanceState.getString("abs_Activity_Key");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        if (isStatisticsEnabled()) {
            AdEventTracker.onActivityResume(this);
        }
        ActivityHooks.ResumeListener listener = ActivityHooks.getResumeListener();
        // Fires only if the stale check in onCreate did not clear the launch timestamp.
        if (listener != null && LaunchTimer.getLaunchTimestamp() > 0) {
            listener.onResumed();
        }

        ActivityHooks.ActivityLifecycleListener lifecycleListener = ActivityHooks.getActivityLifecycleListener();
        if (lifecycleListener != null) {
            lifecycleListener.onActivityResumed(this);
        }

        if(!lifeCycleMonitors.isEmpty()){
            Iterator<LifecycleMonitor> iterator = lifeCycleMonitors.iterator();
            while (iterator.hasNext()) {
                LifecycleMonitor monitor = iterator.next();
                if (monitor != null) {
                    monitor.onResumed();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("abs_Activity_Key", recorderKey);
            outState.putBoolean("WORKAROUND_FOR_BUG_19917_KEY", true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check runs before the increment, so only the first started activity (0 to 1) reports
        // foreground.
        if (ActivityHooks.startedCount == 0) {
            ActivityHooks.BackgroundListener listener = ActivityHooks.getBackgroundListener();
            if (listener != null) {
                listener.onBackgroundChanged(false);
            }
        }
        ActivityHooks.startedCount++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The decrement runs before the check, so only the last stopped activity (1 to 0) reports
        // background. The count is shared by all subclasses, so every onStart needs its onStop.
        ActivityHooks.startedCount--;
        if (ActivityHooks.startedCount == 0) {
            ActivityHooks.BackgroundListener listener = ActivityHooks.getBackgroundListener();
            if (listener != null) {
                listener.onBackgroundChanged(true);
            }
        }
        active = false;
        if(!lifeCycleMonitors.isEmpty()){
            Iterator<LifecycleMonitor> iterator = lifeCycleMonitors.iterator();
            while (iterator.hasNext()) {
                LifecycleMonitor monitor = iterator.next();
                if (monitor != null) {
                    monitor.onStopped();
                }
            }
        }
    }

    /**
     * Registered monitors get onResumed, onPaused and onStopped, then a final onDestroyed, after
     * which the list is cleared.
     */
    @Override
    public void registerLifeCycleMonitor(LifecycleMonitor lifeCycleMonitor) {
        lifeCycleMonitors.add(lifeCycleMonitor);
    }

    @Override
    public void unregisterLifeCycleMonitor(LifecycleMonitor lifeCycleMonitor) {
        lifeCycleMonitors.remove(lifeCycleMonitor);
    }

    public ImmersedStatusBarHelper getHelper() {
        return helper;
    }

    protected void markDelayed() {
        delayed = true;
    }

    /**
     * Passed as the last argument to PermissionManager for request codes whose bits 8 to 15 are
     * zero.
     */
    protected boolean shouldHandlePermissionResult() {
        return true;
    }

}
