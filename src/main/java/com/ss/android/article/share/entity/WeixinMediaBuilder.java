/*
 * Adapts a BaseShareContent to the parts of a WXMediaMessage. buildMediaObject picks the media
 * object, while the getters supply title, description text and thumbnail bytes from the same
 * content.
 */
package com.ss.android.article.share.entity;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WeixinMediaBuilder {

    private BaseShareContent content;

    public WeixinMediaBuilder(BaseShareContent content) {
        this.content = content;
    }

    /**
     * Only infoAgent 0 with useExtData set and a non-empty extra string gives a WXAppExtendObject
     * carrying that string. Every other combination, for example infoAgent 1, gives a
     * WXWebpageObject pointing at the target URL.
     */
    public WXMediaMessage.IMediaObject buildMediaObject(int infoAgent, boolean useExtData) {

        WXMediaMessage.IMediaObject mediaObject = null;
        if (infoAgent == 0) {
            if (useExtData && !TextUtils.isEmpty(content.getExtraString())) {
                WXAppExtendObject appMediaObject = new WXAppExtendObject();
                appMediaObject.extInfo = content.getExtraString();
                mediaObject = appMediaObject;
            } else {
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = content.getTargetUrl();
                mediaObject = webpageObject;
            }
        } else {
            WXWebpageObject webObj = new WXWebpageObject();
            webObj.webpageUrl = content.getTargetUrl();
            mediaObject = webObj;
        }
        return mediaObject;
    }

    public String getTitle() {
        return content.getTitle();
    }

    public byte[] getImageBytes(Context context) {
        // Null when the content has no media; otherwise the media's compressed thumbnail bytes,
        // which may themselves be null.
        return content.getMedia() != null ? content.getMedia().getImageBytes(context) : null;
    }

    public String getText() {
        return content.getText();
    }

    @Deprecated
    public String getMediaUrl() {
       return content.getMedia() != null ? content.getMedia().getUrl() : null;
    }
}
