package com.ss.android.article.base.feature.detail2;

/**
 * Receives scroll, refresh and visibility changes of a detail page; isFling marks a fling scroll.
 */
public interface DetailStateListener {

    void onScrollStateChanged(boolean isFling);

    void onRefresh2();

    void onVisibilityChanged(boolean visible);


}
