// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): app data carried by a shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public static final int TYPE_APPDATA = 7;

    public String extInfo;

    @Override
    public int type() {
        return TYPE_APPDATA;
    }
}
