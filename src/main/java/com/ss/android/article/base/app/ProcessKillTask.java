/*
 * Runnable that kills the current process by its own pid; KillReceiver posts it when debug mode is
 * on.
 */
package com.ss.android.article.base.app;

class ProcessKillTask implements Runnable {
    final ArticleBaseApplication.KillReceiver receiver;

    ProcessKillTask(ArticleBaseApplication.KillReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
