package com.ss.android.article.base.feature.detail2.extra;

/**
 * Extra share context a detail host can give the share helper (the referrer its shares report);
 * a host without any gives null.
 */
public class DetailExtra {
    public String source;
}
