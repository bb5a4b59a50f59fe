/*
 * Base activity that wires each screen into app-wide bookkeeping. onCreate assigns a recorder key,
 * kept across recreation through the saved-state bundle, then registers with ActivityRecorder and
 * a local exit-app receiver and increments ActivityHooks.aliveCount; onDestroy undoes those steps.
 * onStart and onStop maintain ActivityHooks.startedCount and fire the background listener when the
 * count moves between zero and one. Pause, resume, stop and destroy are relayed to global
 * listeners and to monitors registered on this activity, and activity and permission results are
 * first offered to the ActivityHooks handler and PermissionManager.
 */
package com.ss.android.common.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.bytedance.article.common.metrics.LaunchTimer;
import com.bytedance.common.utility.collection.WeakContainer;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.app.permission.dialog.PermissionDialogListener;
import com.ss.android.common.app.permission.result.PermissionResultListener;
import com.ss.android.common.util.ImmersedStatusBarHelper;

import java.util.Map;

public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity implements ActivityRecorder.Recordable, ForwardHost, LifecycleMonitorHost, PermissionResultListener, PermissionDialogListener {
    /**
     * Bundle key for the recorder key; the lifecycle methods use the same literal.
     */
    private static final String KEY = "abs_Activity_Key";
    /**
     * Broadcasting this action locally makes every created, not yet destroyed BaseActivity finish
     * itself through ExitAppReceiver.
     */
    public static final String ACTION_EXIT_APP = "com.ss.android.common.app.action.exit_app";
    private boolean mDisableOptimizeViewHierarchy;
    /**
     * True between onResume and onPause or onStop.
     */
    protected boolean mStatusActive = false;
    /**
     * Set after super.onDestroy and read by isViewValid, and by isDestroyed on older platforms.
     */
    protected boolean mStatusDestroyed = false;
    private String mKey;
    private ImmersedStatusBarHelper mImmersedStatusBarHelper;
    /**
     * Monitors attached through registerLifeCycleMonitor, notified on pause, resume, stop and
     * destroy.
     */
    private WeakContainer<LifecycleMonitor> mMonitors = new WeakContainer<>();
    private BroadcastReceiver mExitAppReceiver;

    public BaseActivity() {
    }

    protected boolean enableInitHook() {
        return true;
    }

    public boolean enableMobClick() {
        return true;
    }

    public Map<String, String> getEnterEventContext() {
        return null;
    }

    protected ImmersedStatusBarHelper.ImmersedStatusBarConfig getImmersedStatusBarConfig() {
        return new ImmersedStatusBarHelper.ImmersedStatusBarConfig();
    }

    public ImmersedStatusBarHelper getImmersedStatusBarHelper() {
        return this.mImmersedStatusBarHelper;
    }

    public Map<String, String> getLeaveEventContext() {
        return null;
    }

    @Override
    public String getRecorderKey() {
        return this.mKey;
    }

    protected boolean getScreenSwitch() {
        return true;
    }

    @Override
    public boolean isActive() {
        return this.mStatusActive;
    }

    public boolean isAppBackground() {
        // Reads the shared counter, so the result covers all BaseActivity instances, not just this
        // one.
        return ActivityHooks.startedCount == 0;
    }

    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed exists only from API 17, so older versions, and any failure of the
        // platform call, fall back to the local flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return this.mStatusDestroyed;
        } else {
            try {
                return super.isDestroyed();
            } catch (Throwable e) {
                return this.mStatusDestroyed;
            }
        }
    }

    @Override
    public boolean isViewValid() {
        return !this.mStatusDestroyed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityHooks.OnActivityResult handler = ActivityHooks.getResultHandler();
        // The handler gets the first chance; super runs only when there is no handler or it
        // returns false.
        if (handler == null || !handler.handleActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (this.mImmersedStatusBarHelper != null) {
            this.mImmersedStatusBarHelper.onContentChanged();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Built before super.onCreate; a failure here is swallowed so the activity still opens
            // without the status bar helper, which onContentChanged guards against.
            this.mImmersedStatusBarHelper = new ImmersedStatusBarHelper(this, this.getImmersedStatusBarConfig());
            this.mImmersedStatusBarHelper.setup();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        // The launch start stamp is consumed by the first activity created after it is set: if
        // more than 3000 ms have passed, the launch time is reset to 0, which later stops onResume
        // from calling the resume listener. E.g. a stamp at 10000 and onCreate at 13500 give 3500
        // > 3000, so the launch time becomes 0.
        if (LaunchTimer.getStartTimestamp() > 0L) {
            if (System.currentTimeMillis() - LaunchTimer.getStartTimestamp() > 3000L) {
                LaunchTimer.setLaunchTime(0L);
            }

            LaunchTimer.setStartTimestamp(0L);
        }

        // Reusing the saved key keeps one key for the same screen when it is recreated, so
        // ActivityRecorder does not see it as a new activity.
        if (savedInstanceState != null && savedInstanceState.containsKey("abs_Activity_Key")) {
            this.mKey = savedInstanceState.getString("abs_Activity_Key");
        } else {
            this.mKey = ActivityRecorder.generateKey(this);
        }

        ActivityHooks.OnContextReadyListener initHook = ActivityHooks.getInitHook();
        // Subclasses can opt out of the shared init hook by overriding enableInitHook.
        if (initHook != null && this.enableInitHook()) {
            initHook.onContextReady(this);
        }

        this.mExitAppReceiver = new ExitAppReceiver(this);
        // Registered here and unregistered first thing in onDestroy, so the receiver lives exactly
        // as long as the activity.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(this.mExitAppReceiver, new IntentFilter("com.ss.android.common.app.action.exit_app"));
        ActivityRecorder.register(this);
        ++ActivityHooks.aliveCount;
    }

    @Override
    protected void onDestroy() {
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mExitAppReceiver);
        super.onDestroy();
        this.mStatusDestroyed = true;
        // Monitors get onDestroyed once and are then cleared, so none is called after destruction.
        if (!this.mMonitors.isEmpty()) {
            for (LifecycleMonitor l : this.mMonitors) {
                if (l != null) {
                    l.onDestroyed();
                }
            }
            this.mMonitors.clear();
        }
        // Only the key is removed; ActivityRecorder keeps the object so it can appear among the
        // finished keys.
        ActivityRecorder.unregister(this);
        --ActivityHooks.aliveCount;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mStatusActive = false;
        ActivityHooks.ActivityLifecycleListener listener = ActivityHooks.getActivityLifecycleListener();
        if (listener != null) {
            listener.onActivityPaused(this);
        }

        if (!this.mMonitors.isEmpty()) {
            for (LifecycleMonitor l : this.mMonitors) {
                if (l != null) {
                    l.onPaused();
                }
            }
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request codes whose bits 8 to 15 are all zero go to PermissionManager; e.g. 0x0005
        // is forwarded and 0x0105 is not.
        if (((requestCode >> 8) & 0xFF) == 0) {
            PermissionManager.getInstance().onRequestPermissionsResult(this, permissions, grantResults, this.showSelfPermissionDialog());
        }
    }

    protected boolean showSelfPermissionDialog() {
        return true;

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and sets the same saved key again.
        if (savedInstanceState != null && savedInstanceState.containsKey("abs_Activity_Key")) {
            this.mKey = savedInstanceState.getString("abs_Activity_Key");
        }

    }



    @Override
    protected void onResume() {
        super.onResume();
        this.mStatusActive = true;
        ActivityHooks.ResumeListener resumeListener = ActivityHooks.getResumeListener();
        if (resumeListener != null && LaunchTimer.getLaunchTime() > 0L) {
            resumeListener.onResumed();
        }

        ActivityHooks.ActivityLifecycleListener listener = ActivityHooks.getActivityLifecycleListener();
        if (listener != null) {
            listener.onActivityResumed(this);
        }

        if (!this.mMonitors.isEmpty()) {
            for (LifecycleMonitor l : this.mMonitors) {
                if (l != null) {
                    l.onResumed();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("abs_Activity_Key", this.mKey);
            outState.putBoolean("WORKAROUND_FOR_BUG_19917_KEY", true);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked before the increment, so the listener hears background=false only when the count
        // goes from 0 to 1. When one BaseActivity starts another, the new one's onStart comes
        // before the old one's onStop, so the count goes 1, 2, 1 and no background change is
        // reported.
        if (ActivityHooks.startedCount == 0) {
            ActivityHooks.BackgroundListener listener = ActivityHooks.getBackgroundListener();
            if (listener != null) {
                listener.onBackgroundChanged(false);
            }
        }

        ++ActivityHooks.startedCount;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Decrementing first means background=true fires when the last started activity stops.
        --ActivityHooks.startedCount;
        if (ActivityHooks.startedCount == 0) {
            ActivityHooks.BackgroundListener listener = ActivityHooks.getBackgroundListener();
            if (listener != null) {
                listener.onBackgroundChanged(true);
            }
        }

        this.mStatusActive = false;
        if (!this.mMonitors.isEmpty()) {
            for (LifecycleMonitor l : this.mMonitors) {
                if (l != null) {
                    l.onStopped();
                }
            }
        }
    }

    @Override
    public void registerLifeCycleMonitor(LifecycleMonitor monitor) {
        this.mMonitors.add(monitor);
    }

    protected void requestDisableOptimizeViewHierarchy() {
        this.mDisableOptimizeViewHierarchy = true;
    }

    @Override
    public void unregisterLifeCycleMonitor(LifecycleMonitor monitor) {
        this.mMonitors.remove(monitor);
    }

}
