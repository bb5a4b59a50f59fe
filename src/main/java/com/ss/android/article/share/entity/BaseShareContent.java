/*
 * Holds the title, text, target URL, media and extra values of one share, and stays
 * Java-serializable although its Uri field is not. The Uri is kept transient and written by custom
 * writeObject/readObject hooks as its string form, after the default fields. ShareContentInfo and
 * WeixinMediaBuilder read the content through the getters.
 */
package com.ss.android.article.share.entity;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BaseShareContent implements Serializable {
    private String mTitle;
    private String mText;
    private String mTargetUrl;
    private ShareImageBean mMedia;
    private String mExtraString;
    /**
     * Transient because android.net.Uri is not Serializable; its string form is written after the
     * default fields instead.
     */
    private transient Uri mExtraUri;

    public String getExtraString() {
        return mExtraString;
    }

    public void setExtraString(String mExtraString) {
        this.mExtraString = mExtraString;
    }

    public Uri getExtraUri() {
        return mExtraUri;
    }

    public void setExtraUri(Uri mExtraUri) {
        this.mExtraUri = mExtraUri;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // A null Uri is written as a null string so readObject can restore null; the read must
        // follow defaultReadObject in the same order as these writes.
        out.writeObject(mExtraUri != null ? mExtraUri.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String uri = (String) in.readObject();
        mExtraUri = uri != null ? Uri.parse(uri) : null;
    }

    public ShareImageBean getMedia() {
        return mMedia;
    }
    
    public String getTargetUrl() {
        return mTargetUrl;
    }

    public String getText() {
        return mText;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setMedia(ShareImageBean mMedia) {
        this.mMedia = mMedia;
    }
    
    public void setTargetUrl(String mTargetUrl) {
        this.mTargetUrl = mTargetUrl;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}
