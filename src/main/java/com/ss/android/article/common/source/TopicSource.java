package com.ss.android.article.common.source;

/**
 * Marker type handed to {@code TopicDepend#openTopicPage}.
 */
public interface TopicSource {
}
