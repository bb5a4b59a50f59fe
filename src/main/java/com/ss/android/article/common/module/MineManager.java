/*
 * Singleton MineDepend facade. While it holds no implementation, setTabVisible first tries to
 * create the named class by reflection. It forwards the call only if that object implements
 * MineDepend; otherwise the call does nothing.
 */
package com.ss.android.article.common.module;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.util.Singleton;

public class MineManager implements MineDepend {
    private static Singleton<MineManager> holder = new MineManagerFactory();
    private static final String TAG = MineManager.class.getSimpleName();
    private MineDepend impl;

    private void loadMineImpl() {
        if (this.impl == null && !TextUtils.isEmpty("com.ss.android.mine.MineSettingsCallback")) {
            try {
                // Failures are logged at debug level and not rethrown, so each later call retries
                // the reflective load.
                Object object = Class.forName("com.ss.android.mine.MineSettingsCallback").newInstance();
                if (object instanceof MineDepend) {
                    this.impl = (MineDepend) object;
                }
            } catch (Throwable e) {
                Logger.debug("module", "load " + TAG + " exception: " + e);
            }
        }
    }

    @Override
    public void setTabVisible(boolean visibility) {
        loadMineImpl();
        if (this.impl != null) {
            this.impl.setTabVisible(visibility);
        }
    }

    public static MineManager getInstance() {
        return holder.get();
    }
}
