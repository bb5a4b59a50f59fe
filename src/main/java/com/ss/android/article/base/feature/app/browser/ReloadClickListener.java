/*
 * Makes a click on the error overlay reload the WebView that holds it. It clears failedErrorCode
 * so the next onPageFinished removes the overlay unless a new error arrives, and it hides the
 * error text meanwhile.
 */
package com.ss.android.article.base.feature.app.browser;

import android.view.View;
import android.webkit.WebView;

import com.bytedance.common.utility.ToastUtils;

class ReloadClickListener implements View.OnClickListener {
    final BrowserWebClient errorClient;

    ReloadClickListener(BrowserWebClient webClient) {
        this.errorClient = webClient;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens unless the overlay is currently attached to a WebView.
        if (v.getParent() instanceof WebView) {
            errorClient.failedErrorCode = 0;
            ToastUtils.setViewVisibility(errorClient.errorText, View.GONE);
            ((WebView) v.getParent()).reload();
        }
    }

}
