/*
 * Carries events from the player view to whatever implements this, which an IMediaLayout receives
 * through setCallback. Many handlers take the reporting IMediaLayout first, so one implementation
 * can tell several layouts apart. Gesture handlers take only the gesture's values, and the final
 * four methods return facts the view asks for.
 */
package com.ss.android.article.base.feature.video;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;

/**
 * What the player view (IMediaLayout) reports to its controller: the taps, drags and surface events
 * of its views, and the few facts it asks back.
 */
public interface IMediaCallback {

    void handlePlayClick(IMediaLayout layout, View view);

    void handleRetryClick(IMediaLayout layout, View view);

    void handleBackClick(IMediaLayout layout, View view);

    void handleCloseClick(IMediaLayout layout, View view);

    void handleFullScreenClick(IMediaLayout layout, View view);

    /**
     * The two flags come only with this overload; the two-argument form above carries neither.
     */
    void handleFullScreenClick(IMediaLayout layout, View view, boolean reverseLandscape, boolean fromGravity);

    void handleFullScreenBackClick(IMediaLayout layout, View view);

    void handleFullScreenBackClick(IMediaLayout layout, View view, boolean fromGravity);

    void handleRootViewClick(IMediaLayout layout, View view, boolean showToolBar, boolean animate);

    void handleRelatedVideoClick(IMediaLayout layout, View view);

    void handleVideoCoverGodetail(IMediaLayout layout, View view);

    void handleVideoCoverReplay(IMediaLayout layout, View view);

    void handleReplayClick();

    void handleShareClick();

    void handleSplashSkipClick();

    void handleThirdPartnerClick();

    void handleAdGoLandingClick(boolean fromLandingButton);

    void handleAdJumpClick();

    void handleTrySkipAdClick();

    void handleClarityChange();

    void handleNoWifiPositiveClick();

    void handleNoWifiCancelClick();

    /**
     * Direction comes in its own flag beside the distance; handleVolume also passes the current
     * percent.
     */
    void handleTouchProgress(float distance, boolean forward);

    void handleTouchUp();

    void handleVolume(float distance, boolean up, int currentPercent);

    void onProgressChanged(IMediaLayout layout, SeekBar bar, int progress, boolean fromUser);

    void onStartTrackingTouch(IMediaLayout layout, SeekBar bar);

    void onStopTrackingTouch(IMediaLayout layout, SeekBar bar);

    /**
     * These three follow SurfaceHolder.Callback with the layout added in front; textureViewCreated
     * hands over a Surface instead of a holder.
     */
    void surfaceCreated(IMediaLayout layout, SurfaceHolder holder);

    void surfaceChanged(IMediaLayout layout, SurfaceHolder holder, int format, int width, int height);

    void surfaceDestroyed(IMediaLayout layout, SurfaceHolder holder);

    void textureViewCreated(IMediaLayout layout, Surface surface);

    void requestOrienation(int orientation);

    /**
     * getCategoryLabel, getGroupId, isAd and isPrepared match IVideoController's signatures, as
     * requestOrienation above does, so a class implementing both interfaces answers each with a
     * single method.
     */
    String getCategoryLabel(String label);

    long getGroupId();

    boolean isAd();

    boolean isPrepared();
}
