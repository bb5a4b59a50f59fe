/*
 * Runs on the monitor thread to close the overlay, drop pending polls, and then stop the looper.
 */
package com.ss.android.article.base.imageutil.fps;

class QuitTask implements Runnable {
	final FpsMonitor.MonitorThread thread;

	QuitTask(FpsMonitor.MonitorThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.dismissDialog();
		thread.handler.removeCallbacksAndMessages(null);
		thread.superQuit();
	}
}
