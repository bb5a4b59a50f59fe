package com.ss.android.article.base.feature.detail2.extra;

/**
 * Extra share context a detail host can give the share helper; a host without any gives null.
 */
public class DetailExtra {
}
