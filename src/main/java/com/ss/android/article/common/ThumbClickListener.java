/*
 * Saves the large image of the page shown in the preview when the save button is tapped. The
 * button's tag holds the page index, which refreshPage writes.
 */
package com.ss.android.article.common;

import android.view.View;

import com.bytedance.common.utility.DigestUtils;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.image.Image;

import java.util.List;

class ThumbClickListener implements View.OnClickListener {

    final ThumbPreviewActivity activity;

    ThumbClickListener(final ThumbPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        List<Image> largeImages = activity.largeImages;
        if (largeImages == null || largeImages.size() <= 0) {
            return;
        }

        // refreshPage sets the tag before the click listener is bound in onCreate, so the tag is
        // an Integer by the time a click arrives.
        final int page = (Integer) v.getTag();
        final Image largeImage = largeImages.get(page);
        // Local images are not saved, since they are already on the device.
        if (largeImage == null || largeImage.isLocal()) {
            return;
        }
        final String url = largeImage.url;
        if (StringUtils.isEmpty(url)) {
            return;
        }

        // The MD5 hex of the URL is used as the saved file name, so the same URL always maps to
        // the same name.
        String name = DigestUtils.md5Hex(url);
        activity.imageSaver.saveCachedImage(activity, name, url);
    }
}
