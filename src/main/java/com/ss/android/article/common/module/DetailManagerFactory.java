/*
 * Creates the DetailManager instance that DetailManager.getInstance hands out through
 * holder.get().
 */
package com.ss.android.article.common.module;

import com.ss.android.common.util.Singleton;

final class DetailManagerFactory extends Singleton<DetailManager> {
    DetailManagerFactory() {
    }

    @Override
    protected DetailManager create() {
        return new DetailManager();
    }
}
