package com.ss.android.article.base.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bytedance.article.common.log.MediaUtils;
import com.ss.android.article.base.imageutil.FeedStrings;
import com.ss.android.article.base.imageutil.ImageHelper;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.theme.DialogFactory;

/**
 * Feed images under the current theme: grayed at night, their default size on tablets, their
 * image info tag.
 */
public class NightModeUtils {
    public static void prepareImageView(ImageView imageView) {
        if (imageView != null) {
            imageView.setColorFilter(DialogFactory.isNightMode() ? MediaUtils.getGrayColorFilter() : null);
        }
    }

    /** Tablets take the fixed default image size, as the other feed cells do. */
    public static boolean useDefaultImageSize(Context context) {
        return FeedStrings.isTablet(context);
    }

    /** Binds the image info tag; null forgets it. */
    public static void setImageInfo(ImageView imageView, ImageInfo imageInfo) {
        if (imageInfo == null) {
            FeedStrings.release(imageView);
        } else {
            ImageHelper.bindImageInfo(imageView, imageInfo);
        }
    }
}
