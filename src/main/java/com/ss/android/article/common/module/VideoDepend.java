/*
 * Contract for creating a video controller inside a given root view, optionally with control
 * flags, and for fetching or releasing the current one; VideoDependManager forwards these calls to
 * a loaded implementation.
 */
package com.ss.android.article.common.module;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.article.base.feature.video.IMediaViewLayout;
import com.ss.android.article.base.feature.video.IVideoController;

import java.util.EnumSet;

public interface VideoDepend {
    IVideoController createController(Context context, ViewGroup root, boolean isListController);

    IVideoController createControllerWithFlags(Context context, ViewGroup root, boolean isListController, EnumSet<IMediaViewLayout.CtrlFlag> flags);

    IVideoController getController();

    void releaseController();
}
