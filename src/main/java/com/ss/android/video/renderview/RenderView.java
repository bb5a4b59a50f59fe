package com.ss.android.video.renderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.ss.android.video.WeakSurfaceHolderCallback;

/**
 * The view the player draws video frames on. Its surface events go to the render callback, held
 * weakly so that the view does not keep the player view alive.
 */
public class RenderView extends SurfaceView {
    private WeakSurfaceHolderCallback holderCallback;

    public RenderView(Context context) {
        super(context);
    }

    public RenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the callback set before.
     */
    public void setRenderCallback(IRenderCallback callback) {
        if (holderCallback != null) {
            getHolder().removeCallback(holderCallback);
        }
        holderCallback = new WeakSurfaceHolderCallback(callback);
        getHolder().addCallback(holderCallback);
    }

    /**
     * Sizes the view (and so its surface) to the fitted video size in pixels.
     */
    public void setViewSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }
}
