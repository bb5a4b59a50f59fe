/*
 * Static helpers for downloads, URL fetching, image and video caching, tracking and link opening,
 * built on top of the inherited MediaAppUtil methods. Every startDownload variant ends in
 * startDownloadAdvanced. That method tries the in-app downloader or the system download manager,
 * and otherwise hands the URL to a viewing activity. showDownloadDialog downloads at once for
 * whitelisted URLs or shows a confirm dialog; the listener and the permission callbacks for that
 * path come back to downloadFile. The image and video list methods block, try up to three
 * candidate URLs in order through NetworkUtils.requestRaw, and add each saved file's size to the
 * shared BaseAppData.globalCacheSize counter.
 */
package com.ss.android.newmedia.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.webkit.WebView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.frameworks.baselib.network.http.util.CancelChecker;
import com.bytedance.frameworks.baselib.network.http.util.ProgressCallback;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.HttpHeader;
import com.ss.android.http.legacy.message.BasicHeader;
import com.ss.android.image.ImageCache;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.AppConstants;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.MediaAppUtil;
import com.ss.android.newmedia.adbrowser.AdsAppBaseActivity;
import com.ss.android.newmedia.download.AppDownloader;
import com.ss.android.newmedia.download.SystemDownloader;
import com.ss.android.newmedia.model.DownloadResult;
import com.ss.android.ui.DialogFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * App相关的工具类
 *
 */
public class AppUtil extends MediaAppUtil {

    /**
     * Same as startDownloadWithOptions with auto_open fixed to true.
     */
    public static long startDownload(String url,
            String content_disposition,
            Context context,
            boolean expected_downloads,
            String uri_prefix, List<HttpHeader> headers,
            JSONObject json) {
        return startDownloadWithOptions(url, content_disposition, context,
                expected_downloads, uri_prefix, headers, true, json);
    }

    /**
     * Passes silent as true and auto_open as the auto_popup flag; renaming and multithreading are
     * off.
     */
    public static long startDownloadWithOptions(String url,
            String content_disposition,
            Context context,
            boolean expected_downloads,
            String uri_prefix, List<HttpHeader> headers,
            boolean auto_open, JSONObject json) {
        return startDownloadAdvanced(url, content_disposition, context,
                expected_downloads, uri_prefix, headers, true, auto_open, false, false, json);
    }

    /**
     * Returns the id from whichever downloader accepted the URL, or -1. An empty url or a null
     * context returns -1 before anything is logged or started.
     */
    public static long startDownloadAdvanced(String url,
            String content_disposition,
            Context context,
            boolean expected_downloads,
            String uri_prefix, List<HttpHeader> headers,
            boolean silent, boolean auto_popup, boolean allow_rename, boolean allow_multithreading, JSONObject json) {
        if (!StringUtils.isEmpty(url) && context != null) {
            // The stat is recorded before any download path is tried, so it is logged even when
            // every path fails.
            logWapStat(context, json);
            long res = -1;
            // With the in-app manager allowed, a negative id falls straight through to -1; the
            // system manager and the browser are not tried in that case.
            if (BaseAppData.getInstance2().isAllowInsideDownloadManager()) {
                res = AppDownloader.startDownload(url, content_disposition, expected_downloads, context,
                        uri_prefix, headers, silent, auto_popup, allow_rename);
                if (res >= 0)
                    return res;
            } else {
                // The system download manager is only tried from Gingerbread on. Below that, or
                // when it returns a negative id, the URL is opened with ACTION_VIEW and the method
                // still returns -1 because no download id exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    res = SystemDownloader.enqueue(url, content_disposition, expected_downloads, context,
                            uri_prefix, headers, silent);
                    if (res >= 0)
                        return res;
                }
                // A failure to start the viewer, such as no activity for the URI, is swallowed, so
                // the caller only ever sees -1.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Shortcut with no URI prefix and no headers; auto-open stays on through startDownload.
     */
    public static long startDownloadSimple(String url,
            String content_disposition,
            Context context,
            boolean expected_downloads, JSONObject json) {
        return startDownload(url, content_disposition, context,
                expected_downloads, null, null, json);
    }

    /**
     * Lets the caller choose silent, auto_popup and multithreading, with no URI prefix, no headers
     * and no renaming.
     */
    public static long startDownloadWithFlags(String url,
            String content_disposition,
            Context context,
            boolean expected_downloads,
            boolean silent, boolean auto_popup, boolean allow_multithreading, JSONObject json) {
        return startDownloadAdvanced(url, content_disposition, context,
                expected_downloads, null, null, silent, auto_popup, false, allow_multithreading, json);
    }

    /**
     * Returns the shown confirm dialog, or null when no dialog was shown. That happens for a null
     * context or app data, an empty url, or a whitelisted URL that is downloaded or
     * permission-requested at once. When downloadId is non-empty, its slot 0 receives the id,
     * possibly later from a callback.
     */
    public static ThemedDialog showDownloadDialog(final Context context, final MediaAppData ad,
            final String url, final String userAgent,
            final String path, final String filename,
            final long fileSize, final JSONObject json, final long[] downloadId) {
        if (context == null || ad == null || StringUtils.isEmpty(url)) {
            return null;
        } else {
            if (ad.isInDownloadWhiteList(url)) {
                // From Marshmallow on, storage writing is a runtime permission, so the download
                // starts in the callback. A context that is not an Activity cannot ask, and then
                // nothing is downloaded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (context instanceof Activity) {
                        PermissionManager.getInstance().requestPermission((Activity) context,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                new DownloadPermissionCallback(context, url, userAgent, path, filename,
                                        fileSize, json, downloadId));
                    }
                } else {
                    // Before Marshmallow the permission is granted at install time, so the
                    // download starts directly.
                    long id = downloadFile(context, url, userAgent, path, filename, fileSize, json);
                    if (downloadId != null && downloadId.length > 0) {
                        downloadId[0] = id;
                    }
                }
                return null;
            } else {
                // URLs outside the whitelist need the user's confirmation; the URL itself is the
                // dialog title.
                com.ss.android.common.dialog.ThemedDialog.Builder builder =
                        DialogFactory.createBuilder(context);
                builder.setTitle(url).setMessage(AppConstants.string.download_prompt);
                builder.setNegativeButton(AppConstants.string.label_cancel, null);
                // The listener captures every argument, so a click can redo the permission check
                // and then call downloadFile.
                builder.setPositiveButton(AppConstants.string.label_confirm,
                        new DownloadClickListener(context, url, userAgent, path, filename,
                                fileSize, json, downloadId));
                return builder.show();
            }
        }
    }

    /**
     * 只能在子线程调用
     */
    public static DownloadResult fetchUrlContent(final String url,
            final int maxLength,
            final List<HttpHeader> headers) {
        // Blocking fetch of url into memory, using the shared timeouts and the given headers. It
        // records the status code, the final URL when it differs, the body and the content type.
        // An empty url returns with statusCode still 18. A value of 20 marks a body over a
        // positive maxLength; maxLength <= 0 means no limit.
        DownloadResult result = new DownloadResult(url);
        InputStream in = null;
        HttpURLConnection conn = null;
        result.statusCode = 18;
        if (!StringUtils.isEmpty(url)) {
            try {
                URL jurl = new URL(url);
                conn = (HttpURLConnection) jurl.openConnection();
                NetworkUtils.applyTimeouts(conn);
                if (headers != null) {
                    for (HttpHeader header : headers) {
                        conn.setRequestProperty(header.getName(), header.getValue());
                    }
                }

                conn.connect();
                // Reading the response code sends the request, so getURL afterwards reflects any
                // redirect the connection followed.
                result.statusCode = conn.getResponseCode();
                String finalUrl = conn.getURL().toString();
                if (!StringUtils.isEmpty(finalUrl) && !url.equals(finalUrl)) {
                    result.redirectUrl = finalUrl;
                }
                if (result.statusCode == HttpURLConnection.HTTP_OK) {
                    int length = conn.getContentLength();
                    // Early reject: a known Content-Length above a positive maxLength, for example
                    // 5000 against 4096, returns 20 without reading the body. An unknown length
                    // (-1) is checked during the read loop instead.
                    if ((maxLength > 0) && (length >= 0) && (maxLength < length)) {
                        result.statusCode = 20;
                    } else {
                        in = conn.getInputStream();
                        // Gzip bodies are unwrapped here, so the size limit in the loop applies to
                        // decoded bytes.
                        if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                            in = new GZIPInputStream(in);
                        }
                        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(4096);
                        byte[] buf = new byte[4096];
                        int read = 0;
                        for (;;) {
                	        read = in.read(buf);
                            if (read <= 0) {
                                break;
                            }
                            out.write(buf, 0, read);
                            // The limit is checked after each write, so the buffer may pass
                            // maxLength by up to one chunk before stopping. With maxLength 5000,
                            // two full 4096-byte reads reach 8192 and return 20 with no body.
                            if ((maxLength > 0) && (out.size() > maxLength)) {
                                result.statusCode = 20;
                                // The finally block still runs on this return, closing the stream
                                // once more and disconnecting.
                                in.close();
                                return result;
                            }
                        }
                        result.body = out.toByteArray();
                        result.contentType = conn.getContentType();
                    }
                }
            } catch (Throwable throwable) {
                // Any failure, including a malformed URL, I/O errors or a gzip format error,
                // becomes a code from MediaUtils using the inherited appContext; body stays null.
                result.statusCode = MediaUtils.getErrorCode(appContext, throwable);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                }
                try {
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Decodes Base64 text into a UTF-8 string. Null, empty or undecodable input gives an empty
     * string, which downloadVideos treats as an entry to skip.
     */
    private static String decodeBase64(String url) {
        String ret = "";
        if (!StringUtils.isEmpty(url)) {
            try {
                byte[] buffer = Base64.decode(url, Base64.DEFAULT);
                ret = new String(buffer, "utf-8");
            } catch (Throwable e) {
                return ret;
            }
        }
        return ret;
    }

    /**
     * A throwaway WebView is used only to call clearCache(true), which also removes the disk files
     * of the WebView cache, and is destroyed right away. Any failure is swallowed, so the call may
     * silently do nothing.
     */
    public static void clearWebViewCache(Activity context) {
        if (context != null) {
            try {
                long startTime = System.currentTimeMillis();
                final WebView webView = new WebView(context);

                webView.clearCache(true);
                webView.destroy();

                Logger.v("AppUtil", "clear webview cache done " + (System.currentTimeMillis()
                        - startTime));
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Runs cacheImage on a new ThreadPlus that is not serial, passing the application context so
     * the task does not hold an Activity. A null context is passed on as null.
     */
    public static void downloadImageAsync(Context context, final ImageInfo info,
            final ImageCache cache, boolean saveToDb) {
        if (info != null && cache != null) {
            Context appContext = context != null ? context.getApplicationContext() : null;
            new ImageCacheTask(false, appContext, info, cache, saveToDb).start();
        }
    }

    /**
     * Blocking. If neither the external nor the internal cache path holds the image and the
     * network is up, the image is downloaded with a 20971520-byte (20 MiB) cap. saveToDb records
     * the key and URI when the file is already cached or after a successful download. Every error
     * is only logged.
     */
    public static void cacheImage(final Context context, final ImageInfo info, final ImageCache cache,
            boolean saveToDb) {
        if (info != null && cache != null) {
            try {
                final String key = info.mKey;
                final String path1 = cache.getImagePath(key);
                final String path2 = cache.getInternalImagePath(key);
                File file1 = new File(path1);
                File file2 = new File(path2);
                boolean isImageLoaded = false;
                // A file in either location counts as cached, and then no download is attempted.
                if (file1.isFile() || file2.isFile()) {
                    isImageLoaded = true;
                    if (saveToDb) {
                        cache.saveImageRecord(context, key, info.mUri);
                    }
                }
                boolean needDownload = NetworkUtils.isNetworkAvailable(context);
                if (!isImageLoaded && needDownload) {
                    final String path = cache.getImageDir(key);
                    final String fName = cache.getImageName(key);
                    final String fKey = cache.getInternalImageDir(key);
                    // The null context makes the download fall back to the inherited appContext.
                    // info.mUrlList goes through downloadImageList to downloadVideos, so its
                    // entries are Base64-decoded before use. The internal image directory is
                    // passed as the path key.
                    boolean downloaded = downloadImageList(null,
                            20971520,
                            info.mUri, info.mUrlList, path,
                            fKey,
                            fName, null, null);
                    // The record is only written when the download reports success.
                    if (saveToDb && downloaded) {
                        cache.saveImageRecord(context, key, info.mUri);
                    }
                }
            } catch (Throwable err) {
                Logger.v("AppUtil", err.getMessage());
            }
        }
    }

    /**
     * 只能在子线程调用
     * 下载图片 从模板中提取图片链接，依次尝试，成功一个即返回
     */
    public static boolean downloadImages(final Context context, int imageSizeMax,
            final String contentId, final String html,
            final String rootPath, final String pathKey,
            final String filename, final ProgressCallback<String> progress, final CancelChecker checkLoop)
            throws Throwable {
        // filename is also passed as the alternate URI.
        return downloadImagesWithAltUrl(context, imageSizeMax, contentId, html,
                rootPath, pathKey, filename, progress, filename, checkLoop);
    }

    /**
     * 只能在子线程调用
     * 下载图片 从模板中提取图片链接，依次尝试，成功一个即返回
     */
    public static boolean downloadImagesWithAltUrl(final Context context, int imageSizeMax,
            final String contentId, final String html, final String rootPath, final String pathKey,
            final String filename, final ProgressCallback<String> progress, final String altUri,
            final CancelChecker checkLoop)
            throws Throwable {
        // Extracts the candidate image URLs for contentId from the html template, then tries them
        // in order.
        List<com.ss.android.image.model.ImageUrlItem> imageList = ImageInfo.extractImageUrlList(contentId, html);

        return downloadImageModelList(context, imageSizeMax, contentId, imageList, rootPath, pathKey,
                filename, progress, altUri, checkLoop);
    }



    /**
     * 只能在子线程调用
     */
    public static boolean downloadImageList(final Context context, int imageSizeMax,
            final String uri,
            final List<String> imageList, final String rootPath, final String pathKey,
            final String filename, final ProgressCallback<String> progress, final CancelChecker checkLoop)
            throws Throwable {
        // Delegates to the video path, so imageList entries must be Base64-encoded URLs, and
        // filename doubles as altUri.
        return downloadVideoList(context, imageSizeMax, uri, imageList, rootPath,
                pathKey, filename, progress, filename, checkLoop);
    }

    /**
     * Tries image.url of each entry in order and returns true on the first saved file. Null
     * entries and empty URLs are skipped without using up a try. A false requestRaw result ends
     * the search at once, and only network exceptions move on to the next candidate. imageSizeMax
     * <= 0 defaults to 20971520 bytes (20 MiB).
     */
    public static boolean downloadImageModelList(final Context context,
            int imageSizeMax, final String uri,
            final List<com.ss.android.image.model.ImageUrlItem> imageList,
            final String rootPath, final String pathKey,
            final String filename, final ProgressCallback<String> progress,
            String altUri, final CancelChecker checkLoop)
            throws Throwable {
        if (imageSizeMax <= 0) {
            imageSizeMax = 20971520;
        }
        if ((imageList != null) && (!imageList.isEmpty())) {
            final int maxCount = 3;
            int downloadCount = 0;
            // Falls back to the inherited appContext. If that is also null, network checks are
            // skipped and any network error ends the search with false.
            Context ctx = context == null ? appContext : context;
            for (com.ss.android.image.model.ImageUrlItem image : imageList) {
                if (image == null) {
                    continue;
                }
                final String downloadUrl = image.url;
                if (!StringUtils.isEmpty(downloadUrl)) {
                    ++downloadCount;
                    // With five non-empty URLs, the fourth raises downloadCount to 4 and returns
                    // false, so at most three are tried.
                    if (downloadCount > maxCount) {
                        return false;
                    }
                    if (Logger.debug()) {
                        Logger.d("AppUtil", "try image: " + uri + " " + downloadUrl);
                    }
                    // Single-slot arrays act as out parameters that requestRaw fills with an error
                    // message and a status code.
                    String[] errMsg = { null };
                    int[] statusCode = { 0 };
                    long start = System.currentTimeMillis();
                    try {
                        // Checked before every try, so losing the network mid-list stops the
                        // search instead of failing each remaining URL.
                        if (ctx != null && !NetworkUtils.isNetworkAvailable(ctx)) {
                            return false;
                        }
                        boolean download_rst = NetworkUtils.requestRaw(imageSizeMax,
                                downloadUrl, rootPath,
                                pathKey, filename,
                                progress, altUri, checkLoop,
                                null,
                                errMsg, statusCode);
                        long duration = System.currentTimeMillis() - start;
                        if (!download_rst) {
                            // Failures caused by a cancel through checkLoop are not logged as
                            // samples.
                            if (checkLoop == null || !checkLoop.isCanceled()) {
                                AppLog.onImageSample(downloadUrl, duration, statusCode[0], 1,
                                        errMsg[0], null);
                            }
                            return false;
                        }
                        // Adds the saved file's size to the shared cache counter. When requestRaw
                        // left no positive status code, the success sample reports the file size
                        // instead, if that size fits in an int.
                        try {
                            File file = new File(rootPath, filename);
                            if (file.isFile()) {
                                long fileSize = file.length();
                                if (fileSize > 0) {
                                    BaseAppData.globalCacheSize.addAndGet(fileSize);
                                    if (statusCode[0] <= 0 &&
                                            fileSize < Integer.MAX_VALUE) {
                                        statusCode[0] = (int) fileSize;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // nothing
                        }
                        AppLog.onImageSample(downloadUrl, duration, statusCode[0], 200,
                                errMsg[0], null);
                        AppLog.onImageSuccess();
                        if (ctx != null) {
                            // 按约三成的比例上报加载耗时
                            if (new Random().nextInt(10) < 3) {
                                // A network id of 0 is not reported.
                                int networkId = NetworkUtils.getNetworkType2(ctx).getValue();
                                if (networkId != 0) {
                                    AppLog.onImageLoadTime(downloadUrl, networkId, duration);
                                }
                            }
                        }
                        return true;
                    } catch (Throwable e) {
                        // AppLog derives errorCode from the exception and may also fill errMsg[0]
                        // before the sample is logged.
                        long duration = System.currentTimeMillis() - start;
                        int errorCode = -1;
                        errorCode = AppLog.getErrorCode(e, errMsg);
                        AppLog.onImageSample(downloadUrl, duration, statusCode[0], errorCode,
                                errMsg[0], e);
                        if(AppLog.isErrorReportEnabled()) {
                            AppLog.reportException(e, downloadUrl, "image_report");
                        }

                        // SocketException and SocketTimeoutException are both IOException
                        // subclasses, so the test amounts to IOException or HttpResponseException.
                        boolean isNet = e instanceof SocketException ||
                                e instanceof IOException ||
                                e instanceof SocketTimeoutException ||
                                e instanceof HttpResponseException;
                        // A network error moves on to the next candidate only when a context
                        // exists and the network is still up; otherwise the method returns false.
                        if (isNet) {
                            if (ctx != null) {
                                AppLog.onImageFailure();

                                if (!NetworkUtils.isNetworkAvailable(ctx)) {
                                    return false;
                                }
                                NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType2(ctx);
                                int networkId = 0;
                                if (networkType != null && networkType != NetworkUtils.NetworkType.NONE) {
                                    networkId = networkType.getValue();
                                }
                                AppLog.onImageLoadError(downloadUrl, networkId, errorCode);
                                Logger.d("AppUtil", "failed to load image: " + downloadUrl + " " + e);
                            } else {
                                return false;
                            }
                        } else {
                            // Any other throwable, such as a RuntimeException, propagates to the
                            // caller.
                            throw e;
                        }
                    }
                }
            }
            // Reached when every tried candidate failed with a network error, or when no entry had
            // a non-empty URL.
            return false;
        } else {
            return false;
        }
    }

    /**
     * Plain pass-through to downloadVideos.
     */
    public static boolean downloadVideoList(final Context context, int videoSizeMax,
            final String uri,
            final List<String> videoList, final String rootPath,
            final String pathKey,
            final String filename, final ProgressCallback<String> progress,
            final String altUri, final CancelChecker checkLoop)
            throws Throwable {
        return downloadVideos(context, videoSizeMax, uri, videoList, rootPath,
                pathKey, filename, progress, altUri, checkLoop);
    }

    /**
     * 只能在子线程调用
     * 依次尝试列表中的视频地址（Base64编码），成功一个即返回
     */
    public static boolean downloadVideos(final Context context, int videoSizeMax,
            final String uri,
            final List<String> videoList, final String rootPath,
            final String pathKey,
            final String filename, final ProgressCallback<String> progress,
            final String altUri, final CancelChecker checkLoop)
            throws Throwable {
        // Same candidate loop as downloadImageModelList, with these differences. Each entry is
        // Base64-decoded first, and entries that decode to empty are skipped without using up a
        // try. No AppLog samples are written. The default cap is 10485760 bytes (10 MiB).
        if (videoSizeMax <= 0) {
            videoSizeMax = 10485760;
        }
        if ((videoList != null) && (!videoList.isEmpty())) {
            final int maxCount = 3;
            int downloadCount = 0;
            Context ctx = context == null ? appContext : context;
            for (String url : videoList) {
                if (url == null) {
                    continue;
                }
                // Undecodable entries decode to an empty string and fall through to the next
                // entry.
                final String uri_tmp = decodeBase64(url);
                if (!StringUtils.isEmpty(uri_tmp)) {
                    ++downloadCount;
                    if (downloadCount > maxCount) {
                        return false;
                    }
                    if (Logger.debug()) {
                        Logger.d("AppUtil", "try video: " + uri + " " + uri_tmp);
                    }
                    boolean download_rst;
                    String[] errMsg = { null };
                    int[] statusCode = { 0 };
                    try {
                        if (ctx != null && !NetworkUtils.isNetworkAvailable(ctx)) {
                            return false;
                        }
                        download_rst = NetworkUtils.requestRaw(videoSizeMax,
                                uri_tmp, rootPath,
                                pathKey, filename,
                                progress, altUri, checkLoop, null,
                                errMsg, statusCode);
                        // A false result ends the search rather than trying the next URL.
                        if (!download_rst) {
                            return false;
                        }
                        // Counts the saved file toward the shared cache size, the same way as the
                        // image path.
                        try {
                            File file = new File(rootPath, filename);
                            if (file.isFile()) {
                                long fileSize = file.length();
                                if (fileSize > 0) {
                                    BaseAppData.globalCacheSize.addAndGet(fileSize);
                                    if (statusCode[0] <= 0 &&
                                            fileSize < Integer.MAX_VALUE) {
                                        statusCode[0] = (int) fileSize;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // nothing
                        }
                    } catch (Throwable e) {
                        if(AppLog.isErrorReportEnabled()) {
                            AppLog.reportException(e, uri_tmp, "video_report");
                        }
                        boolean isNet = e instanceof SocketException ||
                                e instanceof IOException ||
                                e instanceof SocketTimeoutException ||
                                e instanceof HttpResponseException;
                        if (isNet) {
                            if (ctx != null) {
                                if (!NetworkUtils.isNetworkAvailable(ctx)) {
                                    return false;
                                }
                                Logger.d("AppUtil", "failed to load video: " + uri_tmp + " " + e);
                            } else {
                                return false;
                            }
                        } else {
                            throw e;
                        }
                        // Only reached after a network error while the network is still up: the
                        // loop moves on to the next candidate.
                        continue;
                    }
                    // Always true here, because a false result has already returned.
                    return download_rst;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Gives the tracking sender the application context.
     */
    public static void init(Context context) {
        // A null context throws a NullPointerException. Storing the application context keeps this
        // static reference from holding an Activity.
        setAppContext(context.getApplicationContext());
    }

    public static String getWebViewUserAgent(Context context, WebView webView) {
        return getUserAgent(context, webView);
    }

    public static void sendTrackUrl(String url, Context context) {
        sendUrl(url, context);
    }

    /**
     * Wraps a single non-empty url in a list; an empty url sends nothing. The encode flag goes
     * unchanged to sendUrls.
     */
    public static void sendTrackUrl(String url, Context context, boolean encode) {
        if (!StringUtils.isEmpty(url)) {
            List<String> urls = new ArrayList<String>();
            urls.add(url);
            sendUrls(urls, context, encode);
        }
    }

    /**
     * Opens the URL with no extra data.
     */
    public static boolean openUrl(Context context, String url) {
        return openScheme(context, url, null);
    }

    public static boolean openScheme(Context context, String urlStr, String mExtraData) {
        return AdsAppBaseActivity.openUrl(context, urlStr, mExtraData);
    }

    public static boolean openSchemeWithFallback(Context context, String urlStr,
                                                 String mExtraData, String fallbackUrl, long adId) {
        return AdsAppBaseActivity.openUrlWithAdId(context, urlStr, mExtraData, fallbackUrl, adId);
    }

    /**
     * Returns AdsAppBaseActivity.openUrl's result for the URL with no extra data.
     */
    public static boolean isSchemeSupported(Context context, String urlStr) {
        return AdsAppBaseActivity.openUrl(context, urlStr, null);
    }

    public static boolean canOpenUrl(Context context, String packageName, String scheme) {
        if (StringUtils.isEmpty(packageName)
                || !IntentUtils.isInstalledApp(context, packageName)) {
            if (!StringUtils.isEmpty(scheme)) {
                Uri uri = Uri.parse(scheme);
                String schemeType = uri.getScheme();
                if (IntentUtils.isIntentAvailable(context, new Intent("com.ss.android.sdk." + schemeType))) {
                    return true;
                }
                Intent intent = new Intent();
                if (AdsAppBaseActivity.isAppScheme(schemeType)) {
                    // Extras take no part in intent matching, so this flag does not change the
                    // availability check below.
                    intent.putExtra("is_from_self", true);
                }
                intent.setData(uri);

                if (IntentUtils.isIntentAvailable(context, intent)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Common entry for the whitelist path and the dialog and permission callbacks. A non-empty
     * userAgent becomes a User-Agent header. filename goes in the uri_prefix slot, with no content
     * disposition, expected_downloads false and auto-open on.
     */
    static long downloadFile(final Context context, final String url, final String userAgent, final String path,
            final String filename, final long fileSize, final JSONObject json) {
        List<HttpHeader> headers = null;
        if (!StringUtils.isEmpty(userAgent)) {
            headers = new ArrayList<HttpHeader>();
            headers.add(new BasicHeader("User-Agent", userAgent));
        }
        return startDownloadWithOptions(url, null,
                context,
                false,
                filename,
                headers,
                true,
                json);
    }


    // ---- helpers the feed, detail, web and image code call ----

    /**
     * Whether the app is installed, and (when minVersion is a number) at least that version code.
     */
    public static boolean isAppInstalled(Context context, String packageName, String minVersion) {
        if (context == null || StringUtils.isEmpty(packageName) || !IntentUtils.isInstalledApp(context, packageName)) {
            return false;
        }
        if (StringUtils.isEmpty(minVersion)) {
            return true;
        }
        try {
            // minVersion is trimmed, so " 120 " passes when versionCode is 120 or more.
            int wanted = Integer.parseInt(minVersion.trim());
            int installed = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            return installed >= wanted;
        } catch (NumberFormatException e) {
            // A minVersion that is not an integer is ignored, and installation alone is enough.
            return true;
        } catch (Exception e) {
            // A failed package lookup, such as an app removed between the two checks, counts as
            // not installed.
            return false;
        }
    }

    /**
     * Appends the app's common query params (device, app, version ...) to the url being built.
     */
    public static void appendCommonParams(StringBuilder url) {
        // An empty builder is left untouched, and a null result keeps the original text.
        if (url == null || url.length() == 0) {
            return;
        }
        String withParams = NetworkUtils.addCommonParams(url.toString(), false);
        if (withParams != null) {
            // Replaces the contents in place, so the caller's own builder ends up holding the URL
            // with the parameters.
            url.setLength(0);
            url.append(withParams);
        }
    }

    /**
     * Headers for fetching an article's source page: the page it came from as Referer, plus the
     * "headers" object of the item's extra JSON, if any.
     */
    public static void appendHeaders(List<HttpHeader> headers, String sourceUrl, JSONObject extra) {
        // A null list is ignored; headers are only appended and never replace entries already in
        // the list.
        if (headers == null) {
            return;
        }
        if (!StringUtils.isEmpty(sourceUrl)) {
            headers.add(new BasicHeader("Referer", sourceUrl));
        }
        JSONObject more = extra != null ? extra.optJSONObject("headers") : null;
        if (more != null) {
            java.util.Iterator<String> keys = more.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values that are not strings are turned into text by optString.
                headers.add(new BasicHeader(key, more.optString(key)));
            }
        }
    }

    /**
     * Must run off the main thread. The image's url list as ImageUrl entries: see
     * downloadImageModelList.
     */
    public static boolean downloadImage(Context context, int imageSizeMax, String uri,
            List<com.ss.android.image.model.ImageUrl> urls, String rootPath, String pathKey,
            String filename, ProgressCallback<String> progress, String altUri, CancelChecker checkLoop)
            throws Throwable {
        List<com.ss.android.image.model.ImageUrlItem> items = new ArrayList<com.ss.android.image.model.ImageUrlItem>();
        if (urls != null) {
            for (com.ss.android.image.model.ImageUrl url : urls) {
                if (url != null) {
                    // Each item gets the uri and its position among the non-null entries (0, 1, 2
                    // ...), then the same three-try loop runs.
                    items.add(new com.ss.android.image.model.ImageUrlItem(uri, url.url, items.size()));
                }
            }
        }
        return downloadImageModelList(context, imageSizeMax, uri, items, rootPath, pathKey, filename,
                progress, altUri, checkLoop);
    }

    /**
     * Error codes (MediaUtils.getErrorCode) worth another try: timeouts (13, 14), network errors
     * (15), service unavailable (19) and other failures (18).
     */
    public static boolean isRetryableError(int code) {
        // Any other code, including success codes, returns false.
        return code == 13 || code == 14 || code == 15 || code == 18 || code == 19;
    }

    /**
     * Error codes worth an error report: everything but "no network" (12) and cancels.
     */
    public static boolean isReportableError(int code) {
        // Zero and negative codes are never reportable.
        return code > 0 && code != 12;
    }

    /**
     * Debug log of a web view's back/forward list.
     */
    public static void logWebViewHistory(WebView webView, String tag, String what) {
        // Does nothing unless debug logging is on, so the history is not copied otherwise.
        if (webView == null || !Logger.debug()) {
            return;
        }
        try {
            android.webkit.WebBackForwardList list = webView.copyBackForwardList();
            StringBuilder sb = new StringBuilder(what).append(": ");
            for (int i = 0; i < list.getSize(); i++) {
                // The current entry is prefixed with '*'. Three pages with index 1 current log as
                // "what: a *b c ".
                sb.append(i == list.getCurrentIndex() ? "*" : "").append(list.getItemAtIndex(i).getUrl()).append(' ');
            }
            Logger.d(tag, sb.toString());
        } catch (Throwable t) {
            // no history to log
        }
    }

    /**
     * The same page: equal ignoring the fragment and a trailing slash.
     */
    public static boolean matchesUrl(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        return stripForCompare(a).equals(stripForCompare(b));
    }

    private static String stripForCompare(String url) {
        int hash = url.indexOf('#');
        String withoutFragment = hash >= 0 ? url.substring(0, hash) : url;
        return withoutFragment.endsWith("/") ? withoutFragment.substring(0, withoutFragment.length() - 1) : withoutFragment;
    }

    /**
     * The app came to the front through a link (an ads/scheme activity): a session resumes.
     */
    public static void onAppLaunch() {
        // Only forwards to AppLog.onAppResume.
        AppLog.onAppResume();
    }

    /**
     * Saves an image that is not cached yet: it is downloaded into the image cache under its key,
     * then the helper copies it to the pictures folder. Runs off the main thread.
     */
    public static void saveImage(Activity activity, ImageInfo info, com.ss.android.image.ImageSaveHelper helper,
            boolean saveToDb) {
        if (activity == null || info == null || helper == null || StringUtils.isEmpty(info.mUri)) {
            return;
        }
        // Blocks until the download finishes or fails, so the helper only runs after the cache has
        // been filled where possible. A new ImageCache is built for this one call.
        cacheImage(activity, info, new ImageCache(activity), saveToDb);
        // The helper is given the MD5 hex digest of the URI as the image's key.
        helper.saveCachedImage(activity, com.bytedance.common.utility.DigestUtils.md5Hex(info.mUri), info.mUri);
    }
}
