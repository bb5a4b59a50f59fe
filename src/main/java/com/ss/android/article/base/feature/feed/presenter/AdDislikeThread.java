package com.ss.android.article.base.feature.feed.presenter;

public class AdDislikeThread {
}
