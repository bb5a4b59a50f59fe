/*
 * Supplies the base application with its IWXAPI object, which the shared app-data singleton builds
 * for this application.
 */
package com.ss.android.newmedia.pay;

import com.bytedance.article.common.app.BaseApplication;
import com.ss.android.newmedia.BaseAppData;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class WXPayService extends BaseApplication {

    @Override
    protected IWXAPI createApi() {
        return BaseAppData.getInstance2().createWXAPI(this);
    }
}
