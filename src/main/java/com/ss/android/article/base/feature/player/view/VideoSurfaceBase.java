/*
 * Base for a video view. The constructor inflates the subclass layout hidden, lets the subclass
 * bind it in onViewCreated, and forwards touches to onTouchEvent. A subclass hands its SurfaceView
 * to setupSurface, which registers a SurfaceCallback that toggles surfaceReady. runWhenReady
 * either runs work at once or holds it until the surface is created. The context is held through a
 * weak reference, so getView re-inflates only while that context is alive and release has not run.
 */
package com.ss.android.article.base.feature.player.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.feature.player.state.PlayerInfo;

import java.lang.ref.WeakReference;

public abstract class VideoSurfaceBase
{
    private WeakReference<Context> contextRef;
    protected ViewConfig config;
    protected PlayerInfo playerInfo;
    protected View rootView;
    private SurfaceHolder surfaceHolder;
    private SurfaceHolder.Callback surfaceCallback;
    
    boolean surfaceReady = false;
    /**
     * Holds at most one action; a second runWhenReady call before the surface exists replaces the
     * first.
     */
    Runnable pendingAction = null;
    
    public VideoSurfaceBase(ViewConfig config, Context context, PlayerInfo playerInfo) {
        this.config = config;
        this.playerInfo = playerInfo;
        contextRef = new WeakReference<Context>(context);
        inflateView();
    }
    
    private void inflateView() {
        Context context = getContext();
        if (context != null) {
            rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            // The view starts hidden.
            ToastUtils.setViewVisibility(rootView, View.GONE);
            onViewCreated(rootView);
            rootView.setOnTouchListener(new TouchForwarder(this));
        }
    }
    
    private boolean hasContext() {
        return (contextRef != null && contextRef.get() != null);
    }
    
    @LayoutRes
    protected abstract int getLayoutId();
    
    /**
     * A zero width or height leaves the size unchanged. Existing layout params are reused, so
     * their other settings are kept.
     */
    public void setViewSize(int width, int height) {
        if(width != 0 && height != 0) {
            ViewGroup.LayoutParams params = null;
            if(rootView.getLayoutParams() != null) {
                params = rootView.getLayoutParams();
            } else {
                params = new ViewGroup.LayoutParams(width, height);
            }
            params.width = width;
            params.height = height;
            rootView.setLayoutParams(params);
        }
    }
    
    protected void setupSurface(SurfaceView surfaceView) {
        SurfaceHolder holder = surfaceView.getHolder();
        if(holder != null) {
            surfaceHolder = holder;
            holder.setFormat(PixelFormat.TRANSLUCENT);
            // Push buffers are a deprecated surface type that newer Android releases set
            // automatically and otherwise ignore.
            if (config.useOverlay) {
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            surfaceCallback = new SurfaceCallback(this);
            surfaceHolder.addCallback(surfaceCallback);
        }
    }
    
    protected abstract void onViewCreated(View rootView);
    
    /**
     * Runs on the caller's thread when the surface exists; otherwise the action waits for
     * surfaceCreated and runs on the thread that delivers that callback.
     */
    public void runWhenReady(Runnable action) {
        if (surfaceReady) {
            action.run();
        } else {
            pendingAction = action;
        }
    }
    
    /**
     * Returns false by default, so touches are not consumed unless a subclass overrides this.
     */
    protected boolean onTouchEvent(MotionEvent event) {
        return false;
    }
    
    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }
    
    public View getView() {
        if (rootView == null) {
            inflateView();
        }
        return rootView;
    }
    
    public Context getContext() {
        if(!hasContext()) {
            return null;
        }
        return contextRef.get();
    }
    
    /**
     * rootView is not cleared, so getView still returns the old view after release; runWhenReady
     * only queues work until a new surface is created.
     */
    public void release() {
        contextRef = null;
        surfaceReady = false;
        pendingAction = null;
        if (surfaceHolder != null && surfaceCallback != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
        surfaceCallback = null;
        surfaceHolder = null;
    }
}
