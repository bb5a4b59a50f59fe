package com.ss.android.article.base.feature.detail2.article;

/**
 * Placeholder class
 */
class EmptyHolder {}
