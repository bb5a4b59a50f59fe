package com.ss.android.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves images the user keeps into the public Pictures folder, in a folder named after the app
 * (ImageCache.sAppName), and has the media scanner add them to the gallery.
 */
public class ImageSaveHelper {

    private final Context context;

    public ImageSaveHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Copies the cached image of uri there as fileName, with the extension of its type; false when
     * it is not cached or can't be written.
     */
    public boolean saveCachedImage(Context context, String fileName, String uri) {
        File source = uri != null ? ImageLoader.getCachedFile(Uri.parse(uri)) : null;
        if (source == null || fileName == null) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        String type = options.outMimeType;
        String extension = "image/gif".equals(type) ? ".gif" : "image/png".equals(type) ? ".png" : ".jpg";
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                ImageCache.sAppName != null ? ImageCache.sAppName : context.getPackageName());
        File target = new File(dir, fileName + extension);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            target.delete();
            return false;
        }
        MediaScannerConnection.scanFile(this.context, new String[] {target.getPath()}, null, null);
        return true;
    }
}
