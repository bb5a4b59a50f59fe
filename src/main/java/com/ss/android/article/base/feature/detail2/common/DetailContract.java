package com.ss.android.article.base.feature.detail2.common;

/**
 * Contract between a detail web page and the view showing it.
 */
public interface DetailContract {

    /**
     * The page events a detail view shows: load progress, loaded resources, media playback,
     * reading ratio, page status and visibility.
     */
    interface DetailBaseView {
        void onProgressChanged(String url, int max, int progress, int secondMax, int secondProgress, String currentUrl);

        void onResourceLoaded(String url, int index, int total, String fileExt);

        void onMediaEvent(String event, String targetUrl, long position, int duration);

        void onScrollRatio(int ratio);

        void onPageStatus(int status);

        void onVisibilityChanged(boolean isVisible);
    }
}
