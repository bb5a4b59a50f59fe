package com.ss.android.image.loader;

import com.ss.android.image.model.ImageInfo;

import java.util.List;

/**
 * A screen that can show a list of images full size, opened at one of them (a web page's
 * gallery asks for it through the JS bridge).
 */
public interface ImageViewerHost {
    void showImageList(List<ImageInfo> images, int index);
}
