package com.ss.android.article.base.feature.feed.activity;

public class RefreshAd {
}
