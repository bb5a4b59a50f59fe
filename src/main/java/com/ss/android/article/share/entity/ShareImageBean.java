/*
 * Describes share media given as a Bitmap, raw bytes or a URL, with flags for video and chat-live,
 * and turns it into thumbnail bytes through ShareUtils.compressThumbnail. getImageBytes prefers
 * non-empty bytes over the URL. A bean built only from a Bitmap yields null there and exposes the
 * bitmap through getmBitmap instead.
 */
package com.ss.android.article.share.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ss.android.article.share.util.ShareUtils;

import java.io.Serializable;

public class ShareImageBean implements Serializable {
    private boolean mIsChatLive;
    private Bitmap mBitmap;
    private String mUrl;
    private byte[] mBytes;
    private boolean isVideo;


    public ShareImageBean(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public ShareImageBean(byte[] bytes) {
        mBytes = bytes;
    }

    public ShareImageBean(byte[] bytes, boolean isVideo) {
        mBytes = bytes;
        this.isVideo = isVideo;
    }

    public ShareImageBean(String url) {
        mUrl = url;
    }

    public ShareImageBean(String imagUrl, boolean isVideo) {
        mUrl = imagUrl;
        this.isVideo = isVideo;
    }

    public ShareImageBean(String imagUrl, boolean isVideo, boolean isChatLive) {
        mUrl = imagUrl;
        this.isVideo = isVideo;
        this.mIsChatLive = isChatLive;
    }

    public byte[] getImageBytes(Context context) {
        if (mBytes != null && mBytes.length > 0) {
            return ShareUtils.compressThumbnail(context, mBytes, isVideo);
        } else if (!TextUtils.isEmpty(mUrl)) {
            return mIsChatLive
                    ? ShareUtils.compressThumbnail(context, mUrl)
                    : ShareUtils.compressThumbnail(context, mUrl, isVideo);
        }
        // Reached when the bytes are null or empty and the URL is null or empty.
        return null;
    }

    public byte[] getOriginBytes() {
        return mBytes;
    }

    public String getUrl() {
        return mUrl;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public boolean isVideo() {
        return isVideo;
    }
}
