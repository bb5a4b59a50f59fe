/*
 * Static helpers for sharing: byte-limited truncation, the system share chooser, a URL scheme
 * check and JPEG thumbnail bytes for WXMediaMessage. The three compressThumbnail overloads run one
 * pipeline: get a mutable ARGB_8888 bitmap from the image cache, a byte array or a bundled default
 * via decodeMutableBitmap, optionally draw a centered overlay, compress to JPEG at quality 85,
 * then recycle every bitmap created. setThumbData instead copies a resource's raw bytes into the
 * message unchanged.
 */
package com.ss.android.article.share.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.share.ShareConstants;
import com.ss.android.article.share.entity.BaseShareContent;
import com.ss.android.image.BitmapUtils;
import com.ss.android.image.ImageLoader;
import com.ss.android.common.event.AdEventTracker;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ShareUtils {

    /**
     * Returns a mutable ARGB_8888 copy of a drawable resource, or null if decoding fails or
     * throws. Mutability is needed because the compressThumbnail methods draw on it with a Canvas.
     * The decoded original is recycled at once.
     */
    private static Bitmap decodeMutableBitmap(Context context, int resId) {
        Bitmap bitmap = null;
        try {
            Resources resources = context.getApplicationContext().getResources();
            Bitmap source = BitmapFactory.decodeResource(resources, resId);
            if (source != null) {
                bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
                source.recycle();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return bitmap;
    }

    /**
     * Cuts the string to a prefix sized by its default-charset byte length: halve the char count
     * until the prefix fits, then grow one character at a time until it overflows. Example, ten
     * ASCII chars and maxLength 7: halving gives 5, growth stops at 8 bytes, and the decrement
     * leaves 7 chars.
     */
    public static String truncateByBytes(String srcString, int maxLength) {
        if (StringUtils.isEmpty(srcString) || maxLength <= 0){
            return "";
        }

        int srcStringLength = srcString.getBytes().length;
        // A string already within the limit in bytes, not chars, is returned unchanged.
        if (srcStringLength <= maxLength) {
            return srcString;
        }

        int stringLength  = srcString.length();
        int tempLength = stringLength;

        while(srcStringLength > maxLength) {
            tempLength /= 2;
            srcStringLength = srcString.substring(0, tempLength).getBytes().length;
        }

        int doubleLength = tempLength * 2;
        // Growth is capped at twice the halved length; when a prefix overflows first, tempLength
        // ends one past the last fitting length.
        while (tempLength < doubleLength && srcString.substring(0, tempLength).getBytes().length <= maxLength) {
            tempLength++;
        }
        // Drop the last character
        tempLength--;
        return srcString.substring(0, tempLength);
    }

    /**
     * 系统分享
     */
    public static void dismissDialogAndShare(Context context, BaseShareContent shareContent, WeakReference<Dialog> dialogRef) {
        // A cleared reference or a dialog no longer showing makes this a no-op, so a repeated call
        // after dismissal opens no second chooser.
        Dialog dialog = dialogRef != null ? dialogRef.get() : null;
        if(dialog == null || !dialog.isShowing()){
            return;
        }
        dialog.dismiss();

        String shareText = shareContent.getText();
        if (StringUtils.isEmpty(shareText)) {
            ToastUtils.showToast(context, ShareConstants.drawable.toast_error_icon, ShareConstants.string.share_content_empty);
        } else {
            AdEventTracker.onEvent(context, "xiangping", "system_share_content");
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Html.fromHtml turns markup in the text into styled text before it is handed to the
            // receiving app.
            intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(shareContent.getText()));
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareContent.getTitle());
            intent.setType("message/rfc822");
            Intent shareIntent = Intent.createChooser(intent, context.getString(ShareConstants.string.share_chooser_title));
            // FLAG_ACTIVITY_NEW_TASK on the chooser lets it start from a non-Activity context such
            // as the application context.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(shareIntent);
            } catch (Exception e) {
            }
        }
    }
    /**
     * Copies a bitmap drawable resource's raw bytes into msg.thumbData only when one read returns
     * fewer than 16,384 bytes; a 9,000-byte image is copied, and a larger one leaves thumbData
     * unchanged. Null arguments, a non-positive id or a non-bitmap drawable skip the copy, and
     * exceptions are printed and swallowed.
     */
    public static void setThumbData(Context ctx, WXMediaMessage msg, int iconId) {
        try {
            if (ctx != null && msg != null && iconId > 0 && ctx.getResources().getDrawable(iconId) instanceof BitmapDrawable) {
                InputStream is = ctx.getResources().openRawResource(iconId);
                try {
                    byte buffer[] = new byte[16 * 1024];
                    int length = is.read(buffer, 0, buffer.length);
                    if (length < buffer.length) {
                        byte data[] = new byte[length];
                        System.arraycopy(buffer, 0, data, 0, length);
                        msg.thumbData = data;
                    }
                } finally {
                    is.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case-sensitive prefix check, so HTTP: fails; null or empty input returns false.
     */
    public static boolean isHttpUrl(String url) {
        if (!TextUtils.isEmpty(url) &&
                (url.startsWith("http:") || url.startsWith("ftp:") || url.startsWith("https:"))) {
            return true;
        }
        return false;
    }

    /**
     * Uses the cached image for the URL, or the default share thumb when the URL is empty or has
     * no cached file; the overlay is drawn only on a cache hit. Returns null when no bitmap is
     * obtained.
     */
    public static byte[] compressThumbnail(Context context, String thumbnail) {
        Bitmap bitmap = null;
        boolean logoed = false;
        if (TextUtils.isEmpty(thumbnail)) {
            bitmap = decodeMutableBitmap(context, ShareConstants.drawable.default_share_thumb);
        } else {
            File file = null;
            file = ImageLoader.getCachedFile(Uri.parse(thumbnail));
            if (file != null) {
                // Set before decoding, so a cache hit whose decode fails still returns null at the
                // bitmap check below.
                logoed = true;
                Bitmap source = BitmapUtils.decodeFile(file.getAbsolutePath(), 114, 114);
                if (source != null) {
                    bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
                    source.recycle();
                }
            } else {
                bitmap = decodeMutableBitmap(context, ShareConstants.drawable.default_share_thumb);
            }
        }
        if (bitmap == null) {
            return null;
        }

        Bitmap logo = null;
        ByteArrayOutputStream output = null;
        byte[] data = null;
        try {
            if (logoed) {
                // 在缩略图中央叠加图标
                Canvas canvas = new Canvas(bitmap);
                logo = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), ShareConstants.drawable.share_thumb_overlay);
                if (logo != null) {
                    // Integer division centers the overlay: a 114x114 thumb with a 40x40 overlay
                    // draws at (37, 37); a larger overlay gets a negative offset and is clipped.
                    canvas.drawBitmap(logo, (bitmap.getWidth() - logo.getWidth()) / 2, (bitmap.getHeight() - logo.getHeight()) / 2, null);
                }
            }

            output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
            data = output.toByteArray();
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {}
            // Both bitmaps are recycled here, so only the byte array leaves the method; if any
            // step threw, data is still null and null is returned.
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (logo != null) {
                logo.recycle();
            }
        }
        return data;
    }

    /**
     * Unlike the overload above, the overlay follows need_logo and the fallback is the default
     * logo thumb. An empty URL without need_logo returns null, an empty URL with it uses the
     * default, and an uncached URL uses the default whatever need_logo is.
     */
    public static byte[] compressThumbnail(Context context, String thumbnail, boolean need_logo) {
        if (TextUtils.isEmpty(thumbnail) && !need_logo) {
            return null;
        }
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(thumbnail) && need_logo) {
            bitmap = decodeMutableBitmap(context, ShareConstants.drawable.default_logo_thumb);
        } else {
            File file = null;
            file = ImageLoader.getCachedFile(Uri.parse(thumbnail));
            if (file != null) {
                Bitmap source = BitmapUtils.decodeFile(file.getAbsolutePath(), 114, 114);
                if (source != null) {
                    bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
                    source.recycle();
                }
            } else {
                bitmap = decodeMutableBitmap(context, ShareConstants.drawable.default_logo_thumb);
            }
        }
        if (bitmap == null) {
            return null;
        }

        Bitmap logo = null;
        ByteArrayOutputStream output = null;
        byte[] data = null;
        try {
            if (need_logo) {
                // 在缩略图中央叠加图标
                Canvas canvas = new Canvas(bitmap);
                logo = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), ShareConstants.drawable.logo_thumb_overlay);
                if (logo != null) {
                    canvas.drawBitmap(logo, (bitmap.getWidth() - logo.getWidth()) / 2, (bitmap.getHeight() - logo.getHeight()) / 2, null);
                }
            }

            output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
            data = output.toByteArray();
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (logo != null) {
                logo.recycle();
            }
        }
        return data;
    }

    /**
     * Same pipeline for bytes already in memory: null or undecodable bytes return null, and no
     * size bounds are applied when decoding.
     */
    public static byte[] compressThumbnail(Context context, byte thumbnail[], boolean need_logo) {
        if (thumbnail == null) {
            return null;
        }
        Bitmap bitmap = null;
        Bitmap source = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
        if (source != null) {
            bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
            source.recycle();
        }
        if (bitmap == null) {
            return null;
        }

        Bitmap logo = null;
        ByteArrayOutputStream output = null;
        byte[] data = null;
        try {
            if (need_logo) {
                // 在缩略图中央叠加图标
                Canvas canvas = new Canvas(bitmap);
                logo = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), ShareConstants.drawable.logo_thumb_overlay);
                if (logo != null) {
                    canvas.drawBitmap(logo, (bitmap.getWidth() - logo.getWidth()) / 2, (bitmap.getHeight() - logo.getHeight()) / 2, null);
                }
            }

            output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
            data = output.toByteArray();
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (logo != null) {
                logo.recycle();
            }
        }
        return data;
    }

}
