/*
 * Runnable holding its BaseApplication.KillReceiver that, when run, kills the current process
 * using its own pid.
 */
package com.ss.android.newmedia;

import android.os.Process;

class ProcessKillRunnable implements Runnable {

    final BaseApplication.KillReceiver outer;

    ProcessKillRunnable(BaseApplication.KillReceiver owner) {
        this.outer = owner;
    }

    @Override
    public void run() {
        int pid = Process.myPid();
        Process.killProcess(pid);
    }
}
