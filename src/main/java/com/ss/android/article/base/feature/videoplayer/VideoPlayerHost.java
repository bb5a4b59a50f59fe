/*
 * Base player layer that owns the video surface view alongside BasePlayer's worker. The
 * constructor keeps the worker as a PlayerInfo and builds the view through createDataModel and the
 * abstract createView. attachView and detachView move that view between parents, and stop releases
 * it. isContextAlive and getContext both read the view's context.
 */
package com.ss.android.article.base.feature.videoplayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.feature.player.state.PlayerInfo;
import com.ss.android.article.base.feature.player.state.PlayerProxy;
import com.ss.android.article.base.feature.player.view.VideoSurfaceBase;
import com.ss.android.article.base.feature.player.view.ViewConfig;
import com.ss.android.common.app.LifecycleUtils;
import com.ss.android.player.control.BasePlayer;

public abstract class VideoPlayerHost<A extends VideoSurfaceBase, B extends PlayerProxy> extends BasePlayer<B> {

    protected PlayerInfo videoController;
    protected A view;

    public VideoPlayerHost(Context context) {
        this.videoController = (PlayerInfo) this.worker;
        // createView runs inside this constructor, before subclass field initializers, so
        // implementations cannot rely on their own fields.
        this.view = createView(createDataModel(), context, videoController);
    }

    public void setVideoSize(int displayMode, int videoSize) {
        // Resets playback before resizing the view and making it visible.
        reset();
        view.setViewSize(displayMode, videoSize);
        ToastUtils.setViewVisibility(view.getView(),View.VISIBLE);
    }

    @Override
    protected void onFailure(int code, Exception result) {
        super.onFailure(code, result);
    }

    public void attachView(ViewGroup parent) {
        if (parent != null) {
            View view = this.view.getView();
            // Added only when the view has no parent, since ViewGroup.addView rejects a child that
            // already has one.
            if (view != null)
                if (view.getParent() == null)
                    parent.addView(view);
        }
    }

    protected abstract A createView(ViewConfig viewConfig, Context content, PlayerInfo playerInfo);

    @Override
    protected boolean isValidState(int arg1, int arg2) {
        return true;
    }

    @Override
    public void stop() {
        super.stop();
        view.release();
    }

    protected ViewConfig createDataModel() {
        return new ViewConfig();
    }

    public void detachView() {
        View v = view.getView();
        if (v.getParent() != null) {
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }
    }

    // Returns true when there is no view or no usable context, false only for a live context.
    protected boolean isContextAlive() {
        if (view != null) {
            Context context = view.getContext();
            if (context != null)
                return LifecycleUtils.isContextDestroyed(context);
        }
        return true;
    }

    protected Context getContext() {
        return view == null ? null : view.getContext();
    }
}
