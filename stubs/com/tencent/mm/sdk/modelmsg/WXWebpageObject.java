// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): a web page carried by a shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public static final int TYPE_URL = 5;

    public String webpageUrl;

    @Override
    public int type() {
        return TYPE_URL;
    }
}
