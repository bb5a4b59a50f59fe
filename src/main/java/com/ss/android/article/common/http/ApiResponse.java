package com.ss.android.article.common.http;

/**
 * A server answer that carries an error code (0 for success) and the tip to show for it.
 */
public interface ApiResponse {
    int getErrorCode();

    String getErrorTips();
}
