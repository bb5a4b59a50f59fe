/*
 * Creates the MineManager instance that MineManager.getInstance hands out through holder.get().
 */
package com.ss.android.article.common.module;

import com.ss.android.common.util.Singleton;

final class MineManagerFactory extends Singleton<MineManager> {
    MineManagerFactory() {
    }

    @Override
    protected MineManager create() {
        return new MineManager();
    }
}
