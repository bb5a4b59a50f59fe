package com.ss.android.article.base.feature.app.browser;

public class BrowserActivity {
}
