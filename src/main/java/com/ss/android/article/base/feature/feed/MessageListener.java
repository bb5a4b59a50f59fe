package com.ss.android.article.base.feature.feed;

/**
 * Marks an activity (the message list) whose web pages the JS bridge treats like the in-app
 * browser's (ArticleJsBridge.isBrowserActivity).
 */
public interface MessageListener {
}
