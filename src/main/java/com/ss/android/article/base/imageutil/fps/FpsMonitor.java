/*
 * Debug FPS overlay. attachToActivity hooks a single FrameCounter onto the activity's decor view,
 * and the counter derives a frame rate from the gap between pre-draw callbacks. A MonitorThread
 * polls that counter every 10 ms on its own looper and writes changes into a MonitorDialog overlay
 * and the log. Monitoring stays off unless the channel is "local_test", debug logging is on and
 * the static switch is set; that decision is cached on first use. The counter and thread are
 * static, so only one activity is measured at a time.
 */
package com.ss.android.article.base.imageutil.fps;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.app.LifecycleUtils;
import com.ss.android.newmedia.BaseApplication;

import java.lang.ref.WeakReference;

public final class FpsMonitor {
	private static MonitorThread sThread;
	private static FrameCounter sFrameCounter;
	private static Boolean sEnabledCache;
	private static boolean sEnabled = true;
	/**
	 * Shown as the looper status: poll reports "running" while this is true and "idle" otherwise.
	 */
	static volatile boolean sLegacyDevice = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	
	/**
	 * Any exception, for instance from the cast, yields false.
	 */
	public static boolean isLocalTest() {
		try {
			return "local_test".equals(((BaseApplication) BaseApplication.getInstance()).getChannel());
		} catch (Exception e) {
			// ignore
		}
		return false;
	}
	
	// Computed once and cached
	public static boolean isEnabled() {
		if (null == sEnabledCache) {
			sEnabledCache = isLocalTest() && Logger.isDebug() && sEnabled;
		}
		return sEnabledCache;
	}
	
	private static void stopThread() {
		if (null != sThread) {
			sThread.quit();
			sThread = null;
		}
	}
	
	/**
	 * Only one monitor thread exists; a second attach reuses the running one.
	 */
	private static void startThread() {
		if (null == sThread) {
			stopThread();
			sThread = new MonitorThread();
			sThread.start();
		}
	}
	
	/**
	 * Rebinding moves the listener from the previous decor view to the new one and clears stored
	 * timing, because bind resets first.
	 */
	public static void attachToActivity(Activity activity) {
		if (!FpsMonitor.isEnabled() || null == activity 
				|| !LifecycleUtils.isContextViewValid(activity)) {
			return;
		}
		if (null == sFrameCounter) {
			sFrameCounter = new FrameCounter(activity.getWindow().getDecorView());
		} else {
			sFrameCounter.bind(activity.getWindow().getDecorView());
		}
		startThread();
	}
	
	static class MonitorThread extends HandlerThread {
		private Runnable pollTask = new StatusPollTask(this);
		Handler handler;
		private int lastFps;
		private MonitorDialog dialog;
		/**
		 * Starts false, so the looper line is written only once sLegacyDevice differs from it.
		 */
		private boolean lastLooperRunning;
		private volatile boolean quitRequested;
		
		public MonitorThread() {
			super("Monitor-SyncStatusThread");
		}
		
		private void ensureDialog() {
			if (null == dialog) {
				dialog = new MonitorDialog();
				dialog.showDefault();
			}
		}
		
		final void dismissDialog() {
			if (null != dialog) {
				dialog.dismissInternal();
				dialog = null;
			}
		}
		
		boolean superQuit() {
			return super.quit();
		}
		
		/**
		 * Runs on the monitor thread and stops rescheduling once quit is requested or monitoring
		 * is disabled. Reading the counter resets its fps to 0, so if no frame draws before the
		 * next poll, the value changes and the overlay shows "FPS: 0"; for example, 62 is shown,
		 * then 0 ten milliseconds later.
		 */
		void poll() {
			if (quitRequested || !FpsMonitor.isEnabled()) {
				return;
			}
			if (lastLooperRunning != sLegacyDevice) {
				lastLooperRunning = sLegacyDevice;
				// Dialog errors are logged instead of thrown, so polling keeps running.
				try {
					ensureDialog();
					dialog.setLooperStatus("Looper: " + (lastLooperRunning ? "running" : "idle"));
				} catch (Throwable e) {
					Logger.log("Monitor", Log.getStackTraceString(e));
				}
			}
			if (null != sFrameCounter && lastFps != sFrameCounter.fps) {
				lastFps = sFrameCounter.fps;
				sFrameCounter.fps = 0;
				try {
					ensureDialog();
					String log = "FPS: " + lastFps;
					dialog.setFpsText(log);
					Logger.log("Monitor", log);
				} catch (Throwable e) {
					Logger.log("Monitor", Log.getStackTraceString(e));
				}
			} 
			handler.postDelayed(pollTask, 10);
		}
		
		@Override
		protected void onLooperPrepared() {
			super.onLooperPrepared();
			handler = new Handler(this.getLooper());
			poll();
		}
		
		@Override
		public boolean quit() {
			if (quitRequested) {
				return quitRequested;
			}
			if (null == handler) {
				// 退出时已经开始异步初始化，但此前未收到任何消息
				return super.quit();
			}
			handler.post(new QuitTask(this));
			quitRequested = true;
			return quitRequested;
		}
	};

	/**
	 * Listens on one view at a time, held weakly so the monitored view can still be collected.
	 */
	private static class FrameCounter implements ViewTreeObserver.OnPreDrawListener {
		long lastFrameTime;
		volatile int fps;
		WeakReference<View> view;

		public FrameCounter(View view) {
			bind(view);
		}

		public void reset() {
			if (null != view) {
				View realView = view.get();
				if (null != realView) {
					realView.getViewTreeObserver().removeOnPreDrawListener(this);
				}
				view = null;
			}
			lastFrameTime = 0;
			fps = 0;
		}

		public void bind(View view) {
			reset();
			if (null != view) {
				view.getViewTreeObserver().removeOnPreDrawListener(this);
				view.getViewTreeObserver().addOnPreDrawListener(this);
				this.view = new WeakReference<View>(view);
			}
		}

		/**
		 * Frames 16 ms apart give 1000 / 16 = 62, and gaps of more than 1000 ms give 0; the first
		 * frame after a reset only stores its time. Returning true lets every draw proceed.
		 */
		@Override
		public boolean onPreDraw() {
			long now = SystemClock.uptimeMillis();
			if (0 != lastFrameTime && now > lastFrameTime) {
				fps = 1000 / (int) (now - lastFrameTime);
			}
			lastFrameTime = now;
			return true;
		}
	}
}
