package com.ss.android.mine;

import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import com.ss.android.image.ImageLoader;
import com.ss.android.image.model.ImageInfo;

import java.util.Collection;

class MineImageLoadCallback implements ImageLoader.LoadCallback {
    final MineFragment fragment;

    MineImageLoadCallback(MineFragment mineFragment) {
        fragment = mineFragment;
    }

    @Override
    public void onImageLoaded(String key, ImageInfo imageInfo, Collection<ImageView> collection, Bitmap bitmap) {
        // The header background is cleared only for a real bitmap, while the fragment's view is alive,
        // and only on API level 10 or later.
        if (fragment.isViewValid() && bitmap != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            fragment.headerLayout.setBackgroundResource(0);
        }
    }
}
