/*
 * Exposes WeixinEntryActivity under this package without adding any behaviour of its own.
 */
package com.ss.android.article.lite.wxapi;

import com.ss.android.article.base.feature.share.WeixinEntryActivity;

public class WXEntryActivity extends WeixinEntryActivity {
}
