package com.ss.android.article.share.handler;

/**
 * A share waiting for the platform's answer.
 */
public interface ShareCallback {
}
