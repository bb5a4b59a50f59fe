/*
 * Posted by MonitorThread to run one poll on the monitor thread.
 */
package com.ss.android.article.base.imageutil.fps;

class StatusPollTask implements Runnable {
	final FpsMonitor.MonitorThread thread;

	StatusPollTask(FpsMonitor.MonitorThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.poll();
	}
}
