/*
 * Background save job for ImageSaveDialog that reaches the dialog's fields through the
 * ImageSaveClickListener that created it. If ImageLoader already has a cached file for imageUri,
 * imageSaver.saveCachedImage saves it under the MD5 hex of the URI. Otherwise AppUtil.saveImage
 * handles it, using the dialog's ImageInfo or one built from the URI.
 */
package com.ss.android.article.base.feature.detail.view;

import android.net.Uri;

import com.bytedance.common.utility.DigestUtils;
import com.ss.android.image.ImageLoader;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.util.AppUtil;

import java.io.File;

class ImageSaveTask implements Runnable {
	final ImageSaveClickListener clickListener;

	ImageSaveTask(ImageSaveClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		String fileName = DigestUtils.md5Hex(this.clickListener.dialog.imageUri);
		File cacheFile =
				ImageLoader.getCachedFile(Uri.parse(this.clickListener.dialog.imageUri));
		// A missing cache entry and a cached file that no longer exists both take the
		// AppUtil.saveImage path.
		if (cacheFile == null || !cacheFile.exists()) {
			if (this.clickListener.dialog.imageInfo == null) {
				AppUtil.saveImage(this.clickListener.dialog.activity, new ImageInfo(
						this.clickListener.dialog.imageUri, null),
						this.clickListener.dialog.imageSaver, true);
			} else {
				AppUtil.saveImage(this.clickListener.dialog.activity,
						this.clickListener.dialog.imageInfo,
						this.clickListener.dialog.imageSaver, true);
			}
		} else {
			this.clickListener.dialog.imageSaver.saveCachedImage(
					this.clickListener.dialog.activity, fileName,
					this.clickListener.dialog.imageUri);
		}
	}
}
