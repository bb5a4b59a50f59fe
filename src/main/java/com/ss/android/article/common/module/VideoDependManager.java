/*
 * Singleton VideoDepend facade. Each of its four methods first calls loadVideoImpl, which tries to
 * create the named class by reflection while impl is null and keeps it only if it implements
 * VideoDepend. Load failures are logged at debug level and not rethrown. Without an
 * implementation, the create and get methods return null and releaseController does nothing.
 */
package com.ss.android.article.common.module;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.video.IMediaViewLayout;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.common.util.Singleton;

import java.util.EnumSet;

public class VideoDependManager implements VideoDepend {
    private static Singleton<VideoDependManager> holder = new VideoDependFactory();
    private static final String TAG = VideoDependManager.class.getSimpleName();
    /**
     * Assigned at most once; while it is null, every call retries the reflective load.
     */
    private VideoDepend impl;

    private void loadVideoImpl() {
        if (this.impl == null && !TextUtils.isEmpty("com.ss.android.video.VideoControllerFactory")) {
            try {
                // Needs an accessible no-argument constructor; a missing class or a failing
                // constructor ends up in the catch below.
                Object object = Class.forName("com.ss.android.video.VideoControllerFactory").newInstance();
                if (object instanceof VideoDepend) {
                    this.impl = (VideoDepend) object;
                }
            } catch (Throwable e) {
                Logger.debug("module", "load " + TAG + " exception: " + e);
            }
        }
    }

    @Override
    public IVideoController createController(Context context, ViewGroup root, boolean isListController) {
        loadVideoImpl();
        // A null result may also come from the implementation itself.
        return this.impl == null ? null : this.impl.createController(context, root, isListController);
    }

    @Override
    public IVideoController createControllerWithFlags(Context context, ViewGroup root, boolean isListController, EnumSet<IMediaViewLayout.CtrlFlag> flags) {
        loadVideoImpl();
        return this.impl == null ? null : this.impl.createControllerWithFlags(context, root, isListController, flags);
    }

    @Override
    public void releaseController() {
        loadVideoImpl();
        if (this.impl != null) {
            this.impl.releaseController();
        }
    }

    @Override
    public IVideoController getController() {
        loadVideoImpl();
        return this.impl == null ? null : this.impl.getController();
    }

    public static VideoDependManager getInstance() {
        return holder.get();
    }
}
