/*
 * Singleton DetailDepend facade that forwards each call to an implementation created by
 * reflection. Each call first tries to create that implementation while none is held, and keeps
 * the result only if it implements DetailDepend. Without one, setDetailVisible does nothing and
 * getDetailInfo returns null.
 */
package com.ss.android.article.common.module;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.detail2.DetailNavigator;
import com.ss.android.common.util.Singleton;

public class DetailManager implements DetailDepend {
    private static Singleton<DetailManager> holder = new DetailManagerFactory();
    private static final String TAG = DetailManager.class.getSimpleName();
    /**
     * Set at most once, by loadDetailImpl.
     */
    private DetailDepend impl;

    private void loadDetailImpl() {
        if (this.impl == null && !TextUtils.isEmpty("com.ss.android.article.base.feature.detail2.DetailNavigatorImpl")) {
            try {
                // Any Throwable is caught here, from a missing class to a failing constructor, so
                // the load is simply tried again on the next call.
                Object object = Class.forName("com.ss.android.article.base.feature.detail2.DetailNavigatorImpl").newInstance();
                if (object instanceof DetailDepend) {
                    this.impl = (DetailDepend) object;
                }
            } catch (Throwable e) {
                Logger.debug("module", "load " + TAG + " exception: " + e);
            }
        }
    }

    @Override
    public void setDetailVisible(boolean visible) {
        loadDetailImpl();
        if (this.impl != null) {
            this.impl.setDetailVisible(visible);
        }
    }

    @Override
    public DetailNavigator getDetailInfo() {
        loadDetailImpl();
        if (this.impl != null) {
            return this.impl.getDetailInfo();
        }
        return null;
    }

    public static DetailManager getInstance() {
        return holder.get();
    }
}
