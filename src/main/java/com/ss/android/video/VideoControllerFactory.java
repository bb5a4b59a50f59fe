/*
 * Implements the video dependency by building VideoController objects from the given context,
 * container, list mode and optional control flags. It also passes release and lookup requests to
 * VideoController's static instance methods.
 */
package com.ss.android.video;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.article.base.feature.video.IMediaViewLayout;
import com.ss.android.article.base.feature.video.IVideoController;

import java.util.EnumSet;

public class VideoControllerFactory implements com.ss.android.article.common.module.VideoDepend {
    @Override
    public IVideoController createController(Context context, ViewGroup viewGroup, boolean isListMode) {
        // Each call creates a new controller, with isListMode passed through unchanged.
        return new VideoController(context, viewGroup, isListMode);
    }

    @Override
    public IVideoController createControllerWithFlags(Context context, ViewGroup container, boolean isListMode, EnumSet<IMediaViewLayout.CtrlFlag> ctrlFlags) {
        // The flag set goes to the controller as given, beside the same context, container and
        // list mode.
        return new VideoController(context, container, isListMode, ctrlFlags);
    }

    @Override
    public void releaseController() {
        // Release and lookup both go through VideoController's static methods, so they act on
        // whatever instance that class holds.
        VideoController.clearInstance();
    }

    @Override
    public IVideoController getController() {
        return VideoController.getInstance();
    }
}
