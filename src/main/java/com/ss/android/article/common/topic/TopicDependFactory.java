/*
 * Creates the TopicDependManager instance that TopicDependManager.getInstance hands out through
 * holder.get().
 */
package com.ss.android.article.common.topic;

import com.ss.android.common.util.Singleton;

final class TopicDependFactory extends Singleton<TopicDependManager> {
    TopicDependFactory() {
    }

    @Override
    protected TopicDependManager create() {
        return new TopicDependManager();
    }
}
