// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): WeChat asking the app to show a message.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class ShowMessageFromWX {

    public static final int TYPE = 4;

    private ShowMessageFromWX() {
    }

    public static class Req extends BaseReq {

        public WXMediaMessage message;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
