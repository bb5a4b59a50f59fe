package com.ss.android.article.base.imageutil.link;

public class LinkInfo {
}
