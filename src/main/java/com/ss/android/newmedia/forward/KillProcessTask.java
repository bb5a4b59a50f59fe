/*
 * Runnable that kills one plugin process by the pid captured when it was posted; the process list
 * is not read again when it runs.
 */
package com.ss.android.newmedia.forward;

import android.app.ActivityManager;

class KillProcessTask
    implements Runnable
{

    final ActivityManager.RunningAppProcessInfo info;
    final ExitManager manager;

    KillProcessTask(ExitManager exitmanager, ActivityManager.RunningAppProcessInfo runningappprocessinfo)
    {
        super();
        manager = exitmanager;
        info = runningappprocessinfo;
    }

    public void run()
    {
        android.os.Process.killProcess(info.pid);
    }
}
