/*
 * Holds one image's urls, size, type and GIF info, passed between components as a Parcelable. The
 * parcel holds url, a mirror count followed by the mirror urls, then width, height and type, then
 * a 0/1 flag followed by the GIF info fields. The Parcel constructor reads these in exactly the
 * order writeToParcel writes them, so both sides must change together.
 */
package com.ss.android.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.image.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * An image to show: its main url, the mirror urls to try in turn, its size, and for a GIF the info
 * the GIF loader keys its cache with.
 */
public class Image implements Parcelable {

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_GIF = 2;

    public String url;
    public List<UrlItem> url_list;
    public int width;
    public int height;
    public int type;
    public ImageInfo gif_image_info;

    public Image() {
    }

    public Image(String url, int type) {
        this.url = url;
        this.type = type;
    }

    protected Image(Parcel in) {
        url = in.readString();
        int n = in.readInt();
        // A count of -1 marks a null list, so a null list comes back null and an empty one empty;
        // a null item was written as a null url and comes back as an item with a null url.
        if (n >= 0) {
            url_list = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                url_list.add(new UrlItem(in.readString()));
            }
        }
        width = in.readInt();
        height = in.readInt();
        type = in.readInt();
        if (in.readInt() == 1) {
            // Java evaluates arguments left to right, so these reads follow the written order:
            // uri, url list, width, height.
            gif_image_info = new ImageInfo(in.readString(), in.createStringArrayList(), in.readInt(), in.readInt());
        }
    }

    /** A file on this device: an absolute path or a file: url. */
    public boolean isLocal() {
        // Only these two url prefixes count as local; ImageLoader turns only the slash form into a
        // file uri.
        return url != null && (url.startsWith("/") || url.startsWith("file:"));
    }

    public boolean isGif() {
        return type == TYPE_GIF;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        // -1 stands for a null list and is distinct from an empty list's 0.
        dest.writeInt(url_list == null ? -1 : url_list.size());
        if (url_list != null) {
            for (UrlItem item : url_list) {
                dest.writeString(item != null ? item.url : null);
            }
        }
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(type);
        dest.writeInt(gif_image_info != null ? 1 : 0);
        if (gif_image_info != null) {
            dest.writeString(gif_image_info.mUri);
            dest.writeStringList(gif_image_info.mUrlList);
            dest.writeInt(gif_image_info.mWidth);
            dest.writeInt(gif_image_info.mHeight);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public static class UrlItem {
        public String url;

        public UrlItem() {
        }

        public UrlItem(String url) {
            this.url = url;
        }
    }
}
