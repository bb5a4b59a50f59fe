package com.ss.android.article.base.feature.app.jsbridge;

/**
 * A page hosting the bridge that belongs to a topic (a Q&A or forum page): the topic's tag goes
 * with the digg/bury/follow actions the page's script asks for.
 */
public interface TopicTagProvider {
    String getTopicTag();
}
