package com.bytedance.frameworks.baselib.network.http.util;

/**
 * Told how far a download has got; key names the download.
 */
public interface ProgressCallback<T> {
    void onProgress(T key, long done, long total);
}
