/*
 * Last exit step: clears feedback data and app logging, broadcasts the kill action, then kills the
 * current process, so nothing posted after it runs.
 */
package com.ss.android.newmedia.forward;

class ExitTask
    implements Runnable
{

    final ExitManager manager;

    ExitTask(ExitManager exitmanager)
    {
        super();
        manager = exitmanager;
    }

    public void run()
    {
        manager.clearFeedback();
        manager.killApplication();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
