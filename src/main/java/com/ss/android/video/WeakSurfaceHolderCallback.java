/*
 * Wraps a SurfaceHolder callback in a weak reference and forwards the three surface events to it
 * while it is still reachable. Once the wrapped callback has been collected, events are dropped
 * without notice.
 */
package com.ss.android.video;

import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;

import java.lang.ref.WeakReference;

/**
 * 为了动态管理的内存，您需要使用一个 WeakReference 或WeakHashMap类型作为Callbacks容器
 * 在您调用SurfaceHolder.addCallback()时需要您自己动手实现包装类，
 * 参考以下wrapper实现，转发所有SurfaceCallbacks方法
 *
 */
public class WeakSurfaceHolderCallback implements android.view.SurfaceHolder.Callback {
    /**
     * A holder that has this wrapper added keeps no strong reference to the callback through it,
     * so the callback must be held elsewhere or it may be collected and stop getting events.
     */
    private WeakReference<Callback> callbackRef;

    public WeakSurfaceHolderCallback(Callback callback) {
        callbackRef = new WeakReference<Callback>(callback);
    }

    /**
     * Returns null once the callback has been collected.
     */
    public Callback getCallback() {
        return callbackRef.get();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Callback callback = callbackRef.get();
        if (callback != null) {
            callback.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Callback callback = callbackRef.get();
        if (callback != null) {
            callback.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Callback callback = callbackRef.get();
        if (callback != null) {
            callback.surfaceDestroyed(holder);
        }
    }
}
