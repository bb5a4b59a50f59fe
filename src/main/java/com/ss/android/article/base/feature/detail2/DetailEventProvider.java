package com.ss.android.article.base.feature.detail2;

/**
 * A detail host that logs its events under its own category instead of "detail".
 */
public interface DetailEventProvider {
    String getEventCategory();
}
