package com.ss.android.article.base.feature.app.jsbridge;

public class PayResultHandler {
}
