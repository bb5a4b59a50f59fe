/*
 * Measures the display frame rate once per start() call by adding a 1x1 invisible, non-touchable
 * overlay window and counting its draws. start() attaches the view and posts a
 * DetailClickListener, which invalidates the view about every 16 ms while the shared running flag
 * is set. Each onDraw counts a frame. Once more than 200 ms have passed since the first draw, the
 * rate goes to the optional listener and to StatsReporter under the tag. stop() then removes the
 * overlay and resets the counters, and clearing the flag also ends the redraw loop.
 */
package com.bytedance.article.common.metrics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

public class BackClickListener {
    private static final Long MIN_SAMPLE_MS = Long.valueOf(200);
    private static final Long ONE_SECOND_MS = Long.valueOf(1000);
    private double fps = 0.0d;
    FpsView fpsView = null;
    private FpsListener listener;
    /**
     * Read by the redraw runnable on each pass; clearing it ends the invalidate loop.
     */
    volatile boolean running = false;
    private String tag;
    private WindowManager windowManager = null;

    class FpsView extends ImageView {
        private int frames = 0;
        private final Paint paint = new Paint();
        private long startTime = -1;

        public FpsView(Context context) {
            super(context);
            this.paint.setColor(Color.TRANSPARENT);
            this.paint.setAlpha(0);
            this.paint.setAntiAlias(true);
            this.paint.setTextSize(1.0f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A startTime of -1 marks a fresh sample, so the first draw after start() becomes time
            // zero with no frames counted.
            if (this.startTime == -1) {
                this.startTime = SystemClock.elapsedRealtime();
                this.frames = 0;
            }
            super.onDraw(canvas);
            long elapsedRealtime = SystemClock.elapsedRealtime() - this.startTime;
            if (elapsedRealtime > BackClickListener.MIN_SAMPLE_MS.longValue()) {
                // frames holds only the draws before this one, e.g. 12 earlier draws over 201 ms
                // give 12 / 201 * 1000, about 59.7 fps.
                BackClickListener.this.fps = (((double) this.frames) / ((double) elapsedRealtime)) * ((double) BackClickListener.ONE_SECOND_MS.longValue());
                if (BackClickListener.this.listener != null) {
                    BackClickListener.this.listener.onFps(BackClickListener.this.fps);
                }
                StatsReporter.report(BackClickListener.this.tag, "", (float) BackClickListener.this.fps);
                BackClickListener.this.stop();
            }
            this.frames++;
        }
    }

    public interface FpsListener {
        void onFps(double fps);
    }

    public BackClickListener(Context context, String reportTag) {
        this.tag = reportTag;
        this.windowManager = (WindowManager) context.getSystemService("window");
        this.fpsView = new FpsView(context);
    }

    public synchronized void stop() {
        if (this.running) {
            this.running = false;
            try {
                this.windowManager.removeView(this.fpsView);
                this.fpsView.startTime = -1;
                this.fpsView.frames = 0;
                this.fps = 0.0d;
            } catch (Exception e) {
            }
        }
    }

    public void start() {
        if (!this.running) {
            this.running = true;
            this.fpsView.startTime = -1;
            // A 1x1 invisible overlay that is redrawn continuously to count frames
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_TOAST, 0, PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            layoutParams.height = 1;
            layoutParams.width = 1;
            // Removes any attachment left from an earlier run, since addView fails for a view that
            // is already added; the exception for a view that is not attached is ignored.
            try {
                this.windowManager.removeView(this.fpsView);
            } catch (Exception e) {
            }
            this.windowManager.addView(this.fpsView, layoutParams);
            this.fpsView.post(new DetailClickListener(this));
        }
    }
}
