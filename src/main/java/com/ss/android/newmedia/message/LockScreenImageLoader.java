/*
 * Wraps ImageLoader2 so the lock-screen card can show a picture from its url alone: the
 * constructor passes every size, thread and cache setting straight to the base loader, and display
 * wraps the url in the ImageInfo that the base loader binds.
 */
package com.ss.android.newmedia.message;

import android.content.Context;
import android.widget.ImageView;

import com.bytedance.frameworks.baselib.network.http.util.TaskInfo;
import com.ss.android.image.ImageCache;
import com.ss.android.image.loader.ImageLoader2;
import com.ss.android.image.model.ImageInfo;

/**
 * The lock-screen card's image loader: shows a picture by its url.
 */
public class LockScreenImageLoader extends ImageLoader2 {
    public LockScreenImageLoader(Context context, TaskInfo taskInfo, int memoryCount, int maxPending, int threadCount,
                                 ImageCache diskCache, int maxWidth, int maxHeight) {
        super(context, taskInfo, memoryCount, maxPending, threadCount, diskCache, maxWidth, maxHeight);
    }

    public void display(ImageView view, String url, String key) {
        // The ImageInfo gets the url and null as its second argument, and false goes to bindImage,
        // as AlertData does for its dialog image.
        bindImage(view, new ImageInfo(url, null), false);
    }
}
