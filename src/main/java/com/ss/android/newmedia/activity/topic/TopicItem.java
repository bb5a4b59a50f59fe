package com.ss.android.newmedia.activity.topic;

/**
 * A topic found by the topic module's search.
 */
public class TopicItem {
}
