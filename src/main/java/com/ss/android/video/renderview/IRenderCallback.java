package com.ss.android.video.renderview;

import android.view.SurfaceHolder;
import android.view.TextureView;

/**
 * Told when the surface a RenderView draws the video on is created, resized or destroyed, whether
 * it is a SurfaceView's holder or a TextureView's texture.
 */
public interface IRenderCallback extends SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
}
