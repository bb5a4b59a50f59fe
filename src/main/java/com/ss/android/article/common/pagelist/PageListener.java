/*
 * Receives a loader's start, success and error events; isFirst marks a first or forced page.
 */
package com.ss.android.article.common.pagelist;

public interface PageListener {
    void onError(boolean isFirst, Throwable error);

    void onLoaded(boolean isFirst, boolean fromLocal);

    void onLoading(boolean isFirst, boolean fromLocal);
}
