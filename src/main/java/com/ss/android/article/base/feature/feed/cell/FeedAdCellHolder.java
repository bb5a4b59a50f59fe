package com.ss.android.article.base.feature.feed.cell;

public class FeedAdCellHolder {
}
