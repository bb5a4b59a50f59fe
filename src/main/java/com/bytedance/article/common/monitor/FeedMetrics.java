/*
 * Acts as a Choreographer frame callback that reposts itself on every frame while running. The
 * first frame only marks the start time and later frames are counted, so pause computes frames per
 * second over the span from the first to the last frame seen. The constructor and pause need a
 * Looper thread, as Choreographer.getInstance does.
 */
package com.bytedance.article.common.monitor;

import android.content.Context;
import android.view.Choreographer;

import com.bytedance.article.common.metrics.StatsReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts the frames a list draws from the moment it is made (or last paused), and reports the
 * frame rate under its name when paused.
 */
public class FeedMetrics implements Choreographer.FrameCallback {
    private final String name;
    private long startNanos;
    private long lastNanos;
    private int frames;
    private boolean running;

    public FeedMetrics(Context context, String name) {
        this.name = name;
        start();
    }

    private void start() {
        running = true;
        frames = 0;
        startNanos = 0;
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running) {
            return;
        }
        // A startNanos of 0 marks that no frame has been seen since start.
        if (startNanos == 0) {
            startNanos = frameTimeNanos;
        } else {
            frames++;
        }
        lastNanos = frameTimeNanos;
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void pause() {
        // Pausing while not running only restarts the count and reports nothing.
        if (!running) {
            start();
            return;
        }
        running = false;
        long elapsed = lastNanos - startNanos;
        if (frames > 0 && elapsed > 0) {
            try {
                JSONObject json = new JSONObject();
                json.put("scene", name);
                // Counted frames over elapsed nanoseconds: 30 frames over 500,000,000 ns give 60
                // fps.
                json.put("fps", frames * 1e9 / elapsed);
                StatsReporter.report("fps", json);
            } catch (JSONException e) {
            }
        }
        start();
    }
}
