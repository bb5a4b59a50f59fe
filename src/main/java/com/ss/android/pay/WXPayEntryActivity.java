/*
 * Activity that the WeChat SDK opens to deliver a payment response. It hands its intent to the
 * IWXAPI of the current WXPaySession, which calls back onResp, and then finishes at once. onResp
 * reports the response's errCode to the matching strategy. When the session asks for it, onResp
 * then launches the stored intent URI.
 */
package com.ss.android.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private void dispatchIntent(Intent intent) {
        PayStrategy strategy = PayManager.getInstance().getCurrent();
        if (strategy != null && strategy instanceof WXPaySession) {
            IWXAPI api = ((WXPaySession) strategy).getApi();
            if (api != null) {
                api.handleIntent(intent, this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatchIntent(getIntent());
        // Finishes right after dispatching; the activity has no UI of its own.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (Logger.debug()) {
            Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + baseResp.errCode);
        }
        // Only payment responses are handled. For a PayResp, the strategy registered under its
        // prepayId replaces the current one, even when that lookup finds nothing.
        if (baseResp.getType() == PayResp.TYPE) {
            PayStrategy strategy = PayManager.getInstance().getCurrent();
            if (baseResp instanceof PayResp) {
                strategy = PayManager.getInstance().getStrategy(((PayResp) baseResp).prepayId);
            }

            if (strategy != null) {
                // errCode is passed as a string, so 0 becomes "0". onResult also unregisters the
                // strategy, which stays usable here through the local reference.
                strategy.onResult(String.valueOf(baseResp.errCode));
                if (strategy instanceof WXPaySession) {
                    if (((WXPaySession) strategy).shouldOpenIntent()) {
                        try {
                            String uri = ((WXPaySession) strategy).getIntentUri();
                            if (!TextUtils.isEmpty(uri)) {
                                Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
                                // The selector and every URI-grant flag are cleared, so the
                                // launched activity is resolved from the intent itself and
                                // receives no URI permissions from this app.
                                intent.setSelector(null);
                                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                                ActivityInfo info = intent.resolveActivityInfo(getPackageManager(), 0);
                                // Launches only when the intent resolves to an exported activity;
                                // any parse or launch failure is ignored.
                                if (info != null && info.exported) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }
}
