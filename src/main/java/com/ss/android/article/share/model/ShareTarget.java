package com.ss.android.article.share.model;

import com.ss.android.article.share.handler.ShareCallback;

/**
 * What a share in progress is about, kept until the platform answers.
 */
public interface ShareTarget extends ShareCallback {
}
