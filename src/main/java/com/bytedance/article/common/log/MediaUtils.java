/*
 * Static helpers for media screens: getErrorCode maps a network exception to a code, and
 * getErrorStringId maps that code to a message. Other helpers resolve a picked image Uri to a file
 * path, compare colors, and load pages into a WebView with an optional Referer header. Photo
 * capture and gallery picking start only after a permission request. loadUrl, loadUrlWithReferer
 * and loadUrlWithHeaders form one chain that ends in WebView.loadUrl or LoadUrlUtils. Screen size
 * is read from the display once and cached in static fields that all later calls share.
 */
package com.bytedance.article.common.log;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.ss.android.common.Constants;
import com.ss.android.common.R;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.util.LoadUrlUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.webview.SSWebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.ConnectTimeoutException;

public class MediaUtils {
    private static int screenHeight;
    /**
     * False until updateScreenSize first runs; after that the cached width and height are returned
     * without reading the display again.
     */
    private static boolean screenSizeReady;
    private static int screenWidth;
    /**
     * Built once in the static block and shared by every caller of getGrayColorFilter.
     */
    protected static final ColorFilter grayColorFilter;

    static {
        // A 4x5 ColorMatrix in row order: the diagonal scales red, green and blue by 0.5 and keeps
        // alpha at 1, with no offsets, so (200,100,40) becomes (100,50,20).
        float[] grayMatrix = new float[20];
        grayMatrix[0] = 0.5f;
        grayMatrix[1] = 0f;
        grayMatrix[2] = 0f;
        grayMatrix[3] = 0f;
        grayMatrix[4] = 0f;
        grayMatrix[5] = 0f;
        grayMatrix[6] = 0.5f;
        grayMatrix[7] = 0f;
        grayMatrix[8] = 0f;
        grayMatrix[9] = 0f;
        grayMatrix[10] = 0f;
        grayMatrix[11] = 0f;
        grayMatrix[12] = 0.5f;
        grayMatrix[13] = 0f;
        grayMatrix[14] = 0f;
        grayMatrix[15] = 0f;
        grayMatrix[16] = 0f;
        grayMatrix[17] = 0f;
        grayMatrix[18] = 1f;
        grayMatrix[19] = 0f;
        grayColorFilter = new ColorMatrixColorFilter(grayMatrix);
        MediaUtils.screenWidth = 0;
        MediaUtils.screenHeight = 0;
        MediaUtils.screenSizeReady = false;
    }

    public MediaUtils() {
        super();
    }

    /**
     * Codes come from getErrorCode: 12 means no network, 13 to 17 and 19 have their own messages,
     * and any other code, such as 18 or 21, gets the generic message.
     */
    public static int getErrorStringId(int error) {
        int string_id = R.string.error_generic;
        if (error != 12) {
            switch (error) {
                case 13: {
                    string_id = R.string.error_connect_timeout;
                    break;
                }
                case 14: {
                    string_id = R.string.error_network_timeout;
                    break;
                }
                case 15: {
                    string_id = R.string.error_network;
                    break;
                }
                case 16: {
                    string_id = R.string.error_server;
                    break;
                }
                default: {
                    switch (error) {
                        case 17: {
                            string_id = R.string.error_request_failed;
                            break;
                        }
                        case 18: {
                            string_id = R.string.error_generic;
                            break;
                        }
                        case 19: {
                            string_id = R.string.error_service_unavailable;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
        }
        else {
            string_id = R.string.error_no_network;
        }

        return string_id;
    }

    public static ColorFilter getGrayColorFilter() {
        return MediaUtils.grayColorFilter;
    }

    /**
     * A null Uri gives null, and so does any scheme other than file, http and content, https
     * included. A missing or file scheme gives the Uri's path, and http gives the whole Uri
     * string. For content, the _data column of the Uri itself is tried first, then the id is
     * looked up among external images; if both fail the result is an empty string, not null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (!StringUtils.isEmpty(scheme) && !"file".equals(scheme)) {
                if ("http".equals(scheme)) {
                    path = uri.toString();
                } else {
                    if ("content".equals(scheme)) {
                        String[] projection = new String[]{"_data"};
                        path = "";
                        Cursor cursor = null;
                        try {
                            // Any failure here, including a null cursor, is swallowed and leaves
                            // path empty, so the media-store lookup below still runs.
                            cursor = context.getContentResolver().query(uri, projection, null, null, null);
                            if (cursor.moveToFirst()) {
                                path = cursor.getString(0);
                            }
                        } catch (Exception ee) {
                        } finally {
                            if (cursor != null) {
                                try {
                                    cursor.close();
                                } catch (Exception ex) {

                                }
                            }
                        }

                        // Fall back to looking the image up by its id in the media store.
                        if (StringUtils.isEmpty(path)) {
                            try {
                                ContentResolver contentResolver = context.getContentResolver();
                                String lastPathSegment = uri.getLastPathSegment();
                                // On KitKat and later a document id looks like image:42; only the
                                // part after the colon, 42, is the media-store _id.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StringUtils.isEmpty(lastPathSegment) && lastPathSegment.contains(":")) {
                                    lastPathSegment = lastPathSegment.split(":")[1];
                                }

                                String[] args = new String[]{lastPathSegment};
                                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id= ?", args, null);
                                if (cursor.moveToFirst()) {
                                    path = cursor.getString(0);
                                }
                            } catch (Exception e) {
                            } finally {
                                if (cursor != null) {
                                    try {
                                        cursor.close();
                                    } catch (Exception ex) {
                                    }
                                }
                            }

                        }

                        return path;
                    }

                }
            } else {
                path = uri.getPath();
            }
        }
        return path;
    }

    /**
     * The cache is filled on first use, and the context is read only then.
     */
    public static int getScreenHeight(Context context) {
        if (!MediaUtils.screenSizeReady) {
            MediaUtils.updateScreenSize(context);
        }

        return MediaUtils.screenHeight;
    }

    public static int getScreenWidth(Context context) {
        if (!MediaUtils.screenSizeReady) {
            MediaUtils.updateScreenSize(context);
        }

        return MediaUtils.screenWidth;
    }

    public static boolean isHttpUrl(String url) {
        return !StringUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * A page that may be loaded again when a redirect hijacked its first load: a web page.
     */
    public static boolean isRetryableUrl(String url) {
        return isHttpUrl(url);
    }

    /**
     * Equal colors count as similar right away. Otherwise the straight-line distance between the
     * two RGB triples must be under 120. Example: black against (100,0,0) gives 100, which is
     * similar; against (100,100,0) it gives about 141.4, which is not.
     */
    public static boolean isSimilarColor(int color1, int color2) {
        if (color1 != color2) {
            // Setting the top byte makes both colors opaque, so only red, green and blue take part
            // in the distance.
            int color_1 = color1 | -16777216;
            int color_2 = color2 | -16777216;
            int redDiff = Color.red(color_1) - Color.red(color_2);
            int greenDiff = Color.green(color_1) - Color.green(color_2);
            int blueDiff = Color.blue(color_1) - Color.blue(color_2);
            double value = Math.sqrt(((double) ((greenDiff * greenDiff) + (redDiff * redDiff) + (blueDiff * blueDiff))));
            Logger.verbose("TTUtils", "value:" + value);
            if (!(value < 120)) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * True only when the width reaches min_show_width and the height reaches min_show_height, both
     * read as pixel sizes.
     */
    public static boolean isSizeAtLeastMin(Context context, int width, int height) {
        Resources res = context.getResources();
        int min_size_for_show_fullscreen_btn = res.getDimensionPixelSize(R.dimen.min_show_width);
        int min_size_for_show_animation_btn = res.getDimensionPixelSize(R.dimen.min_show_height);
        return width < min_size_for_show_fullscreen_btn || height < min_size_for_show_animation_btn ? false : true;
    }

    /**
     * Runs only above KITKAT_WATCH with a non-null context. It compares the text_color resource
     * with the textColor of the text_style style. Any error, or an older platform, yields false,
     * and the TypedArray is recycled in finally whatever happens.
     */
    public static boolean isTextColorSimilar(Context context) {
        boolean similar = false;
        TypedArray styledAttributes = null;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && context != null) {
            try {
                int text_color = context.getResources().getColor(R.color.text_color);
                styledAttributes = context.obtainStyledAttributes(R.style.text_style,
                        new int[] { android.R.attr.textColor, android.R.attr.textSize });
                // A style without textColor reads as 0, which isSimilarColor treats as opaque
                // black.
                int text_color_2 = styledAttributes.getColor(0, 0);
                if (MediaUtils.isSimilarColor(text_color, text_color_2)) {
                    Logger.verbose("TTUtils", "similar color:" + text_color + " " + text_color_2);
                    similar = true;
                }
            } catch (Throwable t) {
            } finally {
                if (styledAttributes != null) {
                    try {
                        styledAttributes.recycle();
                    } catch (Throwable tr) {
                    }
                }
            }
        }
        return similar;
    }

    /**
     * No referer is passed, but the flag lets loadUrlWithReferer fill in the default one for web
     * URLs.
     */
    public static void loadUrl(String url, WebView webView) {
        MediaUtils.loadUrlWithReferer(url, webView, null, true);
    }

    /**
     * When there are no headers, the load goes through LoadUrlUtils instead.
     */
    public static void loadUrlWithHeaders(String url, WebView webView, HashMap<String, String> headers) {
        if (webView != null && !StringUtils.isEmpty(url)) {
            if (headers != null && !headers.isEmpty()) {
                webView.loadUrl(url, headers);
            } else {
                LoadUrlUtils.loadUrl(webView, url);
            }
        }
    }

    public static void loadUrlWithReferer(String url, WebView webView, String referer, boolean kitkat_reuse_referer) {
        if (webView != null && !StringUtils.isEmpty(url)) {
            boolean is_web_url = MediaUtils.isHttpUrl(url);
            String ref_real = null;
            if (is_web_url && kitkat_reuse_referer && StringUtils.isEmpty(referer)) {
                ref_real = Constants.DEFAULT_REFERER;
            } else {
                ref_real = referer;
            }
            if (!is_web_url) {
                ref_real = null;
            }
            HashMap<String, String> headers = new HashMap<String, String>();
            if (!StringUtils.isEmpty(ref_real)) {
                headers.put("Referer", ref_real);
            }
            MediaUtils.loadUrlWithHeaders(url, webView, headers);
        }
    }

    /**
     * Asks for storage permission; GalleryPickTask opens the picker only after the grant.
     */
    public static void pickImage(Activity activity, Fragment fragment, int request_code) {
        PermissionManager.getInstance().requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new GalleryPickTask(activity, fragment, request_code));
    }

    public static void setBackground(View view, Drawable drawable) {
        ToastUtils.setBackgroundDrawable(view, drawable);
    }

    /**
     * Camera and storage permission must both be granted before CameraCaptureTask starts the
     * camera, which writes the photo to file_path inside dir.
     */
    public static void takePhoto(Activity activity, Fragment fragment, int request_code, String dir, String file_path) {
        PermissionManager pm_instance = PermissionManager.getInstance();
        String[] perms = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
        pm_instance.requestPermissions(activity, perms, new CameraCaptureTask(activity, dir, file_path, fragment, request_code));
    }

    /**
     * Stores the size in the display's natural orientation: rotations 1 and 3 (90 and 270 degrees)
     * swap width and height back. Example: a 1920x1080 reading at rotation 1 is cached as width
     * 1080, height 1920.
     */
    public static void updateScreenSize(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager window_manager = (WindowManager) context.getSystemService("window");
        window_manager.getDefaultDisplay().getMetrics(metric);
        int rotation = window_manager.getDefaultDisplay().getOrientation();
        if (rotation != 1 && rotation != 3) {
            MediaUtils.screenWidth = metric.widthPixels;
            MediaUtils.screenHeight = metric.heightPixels;
        } else {
            MediaUtils.screenWidth = metric.heightPixels;
            MediaUtils.screenHeight = metric.widthPixels;
        }

        MediaUtils.screenSizeReady = true;
    }

    /**
     * The codes produced are 13 for a connect timeout, 14 for a socket timeout, 15 for socket or
     * other I/O errors, 21 for an unverified SSL peer, 19 for HTTP 503, 16 for other HTTP errors
     * and 18 for anything else. The socket and SSL exception types are IOException subclasses, so
     * they must be tested before the plain IOException branch; otherwise they would all become 15.
     */
    public static int getErrorCode(Context context, Throwable ex) {
        int error_code = 18;
        if (ex instanceof ConnectTimeoutException) {
            error_code = 13;
        } else if (ex instanceof SocketTimeoutException) {
            error_code = 14;
        } else if (ex instanceof SocketException) {
            Logger.warn("TTUtils", "api socket exception: " + ex);
            error_code = 15;
        } else if (ex instanceof SSLPeerUnverifiedException) {
            error_code = 21;
            Logger.warn("TTUtils", "api ssl exception: " + ex);
        } else if (ex instanceof HttpResponseException) {
            HttpResponseException http_ex = (HttpResponseException) ex;
            if (http_ex.getStatusCode() == HttpURLConnection.HTTP_UNAVAILABLE) {
                error_code = 19;
            } else {
                error_code = 16;
            }

            Logger.d("TTUtils", "server error: " + ex);
        } else if (ex instanceof IOException) {
            Logger.warn("TTUtils", "api io exception: " + ex);
            error_code = 15;
        } else {
            Logger.d("TTUtils", "api exception: " + ex);
        }

        // Report timeouts and network errors as "no network" when offline.
        if (context != null && (error_code == 15 || error_code == 14) && !NetworkUtils.isNetworkAvailable(context)) {
            // Example: a SocketTimeoutException while offline yields 12 instead of 14. A null
            // context skips this downgrade.
            error_code = 12;
        }
        return error_code;
    }
}
