package com.ss.android.article.lite.wxapi;

/**
 * All behaviour comes from com.ss.android.pay.WXPayEntryActivity; this subclass places it where
 * WeChat answers payments (the app package's wxapi).
 */
public class WXPayEntryActivity extends com.ss.android.pay.WXPayEntryActivity {
}
