/*
 * Creates the VideoDependManager instance that VideoDependManager.getInstance hands out through
 * holder.get().
 */
package com.ss.android.article.common.module;

import com.ss.android.common.util.Singleton;

final class VideoDependFactory extends Singleton<VideoDependManager> {
    VideoDependFactory() {
    }

    @Override
    protected VideoDependManager create() {
        return new VideoDependManager();
    }
}
