package com.ss.android.article.base.feature.feed;

/**
 * Marks the activity that shows the main feed (the inline video player keeps list mode there).
 */
public interface IFeedActivity {
}
