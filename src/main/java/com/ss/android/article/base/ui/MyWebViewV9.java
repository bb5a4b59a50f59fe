package com.ss.android.article.base.ui;

public interface MyWebViewV9 {
}
