package com.ss.android.article.common.source;

/**
 * Marker type handed to {@code TopicDepend#init} (the topic module's start-up hook).
 */
public interface TopicSource {
}
