package com.ss.android.article.base.imageutil;

public class BrowserUtils {
}
