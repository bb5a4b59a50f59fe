/*
 * Static facade over HttpConfig settings and NetworkClientFactory clients. Request methods first
 * pass the URL through HttpConfig.filterUrl and return null if that yields null. They then add
 * HttpConfig's common params to the query, and for form posts to the body as well, before handing
 * the call to the client chosen for that URL and rethrowing its exceptions. Setters forward the
 * logger, monitors, base URL and user agent to HttpConfig, while the volatile useCache flag gates
 * proxy use for GETs. The remaining methods read the device's connection state through
 * ConnectivityManager and TelephonyManager and map it to NetworkType, returning fallbacks instead
 * of throwing.
 */
package com.ss.android.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.HttpConfig;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.frameworks.baselib.network.http.util.CancelChecker;
import com.bytedance.frameworks.baselib.network.http.util.ProgressCallback;
import com.ss.android.common.http.RequestContext;
import com.ss.android.common.http.RequestInfo;
import com.ss.android.common.net.NetworkClient;
import com.ss.android.common.net.NetworkClientFactory;
import com.ss.android.common.net.RequestInterceptor;
import com.ss.android.http.legacy.HeaderElement;
import com.ss.android.http.legacy.HeaderParameter;
import com.ss.android.http.legacy.HttpHeader;
import com.ss.android.http.legacy.message.BasicHeader;
import com.ss.android.http.legacy.message.HttpMessage;
import com.ss.android.http.legacy.message.NameValuePair;
import com.ss.android.http.legacy.util.encoding.UrlEncodingUtils;

import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

public class NetworkUtils {
    /**
     * Set by setCallback and returned by getCallback.
     */
    private static ResultCallback callback;
    private static Context appContext;
    private static volatile boolean forceDefault = false;
    private static volatile int networkTypeOverride = -1;

    /**
     * Read on every GET in requestGetFull; when it is false, no proxy is used no matter what the
     * caller asks for.
     */
    private static volatile boolean useCache = true;

    /**
     * Scans the Cache-Control header elements for the first one named max-age and parses its value
     * as a long number of seconds. Returns -1 when the message is null, the header or element is
     * missing, the element has no value, or parsing throws. For example, a value of "300" gives
     * 300, while "abc" is logged and gives -1.
     */
    public static long parseMaxAge(HttpMessage httpMessage) {
        HttpHeader header;
        long maxAge = -1L;
        if(httpMessage != null && (header = httpMessage.getFirstHeader("Cache-Control")) != null) {
            try {
                HeaderElement[] els = header.getElements();
                if(els != null) {
                    for(HeaderElement el : els) {
                        if("max-age".equals(el.getName())) {
                            String value = el.getValue();
                            if(value != null) {
                                maxAge = Long.parseLong(value);
                            }
                            // Stops at the first max-age element even when its value is null,
                            // which leaves the result at -1.
                            break;
                        }
                    }
                }
            } catch(Exception e) {
                Logger.warn("NetworkUtils", "extract max-age exception: " + e);
            }
        }
        return maxAge;
    }

    public static ResultCallback getCallback() {
        return callback;
    }

    @Deprecated
    public static String requestGet(int flags, String url) throws Exception {
        return requestGetWithOptions(flags, url, true, true);
    }

    @Deprecated
    public static String requestPost(int flags, String url, List<NameValuePair> params) throws Exception {
        // Form POST without interceptors or a request context.
        return postWithParams(flags, url, params, null, null);
    }

    @Deprecated
    public static String postWithParams(int flags, String url, List<NameValuePair> params, RequestInterceptor[] interceptors, RequestContext appToken) throws Exception {
        // A null result from the URL filter ends the request with a null result before anything is
        // sent.
        String nUrl = resolveUrlWithHandler(url, appToken);
        if(nUrl == null) {
            return null;
        }

        ArrayList<NameValuePair> commonParams = new ArrayList<NameValuePair>();
        // The common params are encoded into the URL query and also appended to the form body
        // through the copy below, so the server receives them in both places.
        addCommonParams(commonParams, true);
        String urlWithParams = appendParams(nUrl, commonParams);
        // Copies the caller's list so the added common params never show up in it; a null params
        // list throws here.
        params = new ArrayList<NameValuePair>(params);
        params.addAll(commonParams);

        String[] hostFilterParam = new String[1];
        try {
            // Debug logging sits inside a catch-all, so a failing toString on a param cannot stop
            // the request.
            if (Logger.isDebug()) {
                String p = Arrays.toString(params.toArray());
                Logger.verbose("NetworkUtils", "POST " + hostFilterParam[0] + " " + urlWithParams + " " + p);
            }
        } catch (Exception ex) {
        }

        // When there is no client for this URL, the method returns null rather than failing.
        NetworkClient cc = NetworkClientFactory.getClient(urlWithParams);
        if(cc != null) {
            try {
                return cc.executePost(flags, urlWithParams, params, true, interceptors, appToken);
            } catch(Throwable e) {
                // Exceptions are printed and rethrown unchanged; a Throwable that is not an
                // Exception, such as an Error, is swallowed and the method returns null.
                if(e instanceof Exception) {
                    e.printStackTrace();
                    throw (Exception)e;
                }
            }
        }
        return null;
    }

    @Deprecated
    public static String requestGetWithFlag(int flags, String url, boolean useProxy) throws Exception {
        return requestGetWithOptions(flags, url, useProxy, true);
    }

    @Deprecated
    public static String requestGetWithOptions(int flags, String url, boolean useProxy, boolean hostFilter) throws Exception {
        // Defaults are no extra headers, no response message, cache enabled and no request
        // context.
        return requestGetFull(flags, url, useProxy, hostFilter, null, null, true, null);
    }

    @Deprecated
    public static String requestGetFull(int flags, String url, boolean useProxy, boolean hostFilter, List<HttpHeader> extraHeaders, HttpMessage outMessage, boolean enableCache, RequestContext appToken) throws Exception {
        String nUrl = resolveUrlWithHandler(url, appToken);
        if(nUrl == null) {
            return null;
        }

        // With hostFilter, the already filtered URL goes through HttpConfig.filterUrlWithFlag as a
        // second step, so that step works on the output of filterUrl and not on the raw URL.
        if(hostFilter) {
            nUrl = resolveUrlWithFlag(nUrl, true);
        }

        // A proxy is used only when the caller asks for one and the global useCache flag is on;
        // for example, useProxy true combined with setUseCache(false) sends false to the client.
        boolean useProxyResolved = useProxy && NetworkUtils.useCache;

        if(Logger.isDebug()) {
            Logger.verbose("NetworkUtils", "GET " + useProxyResolved + " " + nUrl);
        }
        NetworkClient cc = NetworkClientFactory.getClient(nUrl);
        if(cc != null) {
            try {
                // Unlike the POST paths, no common params are appended here; extraHeaders,
                // outMessage and appToken are passed to the client untouched.
                return cc.executeGet(flags, nUrl, extraHeaders, useProxyResolved, outMessage, enableCache, appToken);
            } catch(Throwable e) {
                if(e instanceof Exception) {
                    e.printStackTrace();
                    throw (Exception)e;
                }
            }
        }
        return null;
    }

    @Deprecated
    public static String postBytes(int flags, String url, byte[] data, CompressType compressType, String internalHeaderName) throws Exception {
        // Always filtered without a request context.
        String nUrl = resolveUrlWithHandler(url, (RequestContext)null);
        if(nUrl == null) {
            return null;
        }

        ArrayList<NameValuePair> commonParams = new ArrayList<NameValuePair>();
        // Common params go into the query only, since the body is the raw or compressed bytes.
        addCommonParams(commonParams, true);
        String urlWithParams = appendParams(nUrl, commonParams);

        // A null body is sent as an empty array, which is never compressed because of the size
        // threshold below.
        if(data == null) {
            data = new byte[0];
        }
        byte[] contentData = data;
        String contentEncoding = null;
        int srcLength = contentData.length;

        // Compression applies only above 128 bytes. With GZIP, a 100-byte payload is sent
        // unchanged with a null content encoding, while a 200-byte payload is gzipped and tagged
        // "gzip". A null compressType or NONE also sends the bytes unchanged.
        if(CompressType.GZIP == compressType && srcLength > 128) {
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream(8192);
            GZIPOutputStream out = new GZIPOutputStream(bytesOut);
            try {
                out.write(contentData);
            } catch(Throwable e) {
                Logger.warn("NetworkUtils", "compress with gzip exception: " + e);
                // A write failure returns null without sending anything; the finally block still
                // closes the gzip stream.
                return null;
            } finally {
                // Closing writes the gzip trailer into bytesOut, so the array is complete only
                // after this call and must be taken afterwards.
                out.close();
            }
            contentData = bytesOut.toByteArray();
            contentEncoding = "gzip";
        } else if(CompressType.DEFLATER == compressType && srcLength > 128) {
            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream(8192);
            Deflater compresser = new Deflater();
            compresser.setInput(contentData);
            // finish marks the input as complete, so deflate keeps producing output until
            // finished() becomes true, and the loop drains it in 8 KB chunks.
            compresser.finish();
            byte[] data2 = new byte[8192];
            while(!compresser.finished()) {
                int count = compresser.deflate(data2);
                bytesOut.write(data2, 0, count);
            }
            // end frees the Deflater's native memory once all of its output has been drained.
            compresser.end();
            contentData = bytesOut.toByteArray();
            contentEncoding = "deflate";
        }

        NetworkClient cc = NetworkClientFactory.getClient(urlWithParams);
        if(cc != null) {
            String responseValue = null;
            try {
                responseValue = cc.executePostBytes(flags, urlWithParams, contentData, contentEncoding, internalHeaderName);
            } catch(Throwable e) {
                if(e instanceof Exception) {
                    // Unlike the GET and form-post paths, exceptions here are rethrown without
                    // printing the stack trace.
                    throw (Exception)e;
                }
            }
            return responseValue;
        }

        return null;
    }

    /**
     * Selects how postBytes compresses its body; only GZIP and DEFLATER change anything.
     */
    public enum CompressType {
        NONE(0),
        GZIP(1),
        DEFLATER(2);

        final int nativeInt;

        CompressType(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }

    /**
     * getValue exposes the numeric code, and the codes are not ordered by speed: WIFI is 4 and
     * MOBILE_4G is 5.
     */
    public enum NetworkType {
        NONE(0),
        MOBILE(1),
        MOBILE_2G(2),
        MOBILE_3G(3),
        WIFI(4),
        MOBILE_4G(5);

        final int nativeInt;

        NetworkType(int nativeInt) {
            this.nativeInt = nativeInt;
        }

        public int getValue() {
            return nativeInt;
        }
    }

    /**
     * NONE maps to the empty string. A null argument makes the switch throw, which is caught and
     * also gives the empty string.
     */
    public static String networkTypeName(NetworkType networkType) {
        String typeName = "";
        try {
            switch(networkType) {
                case WIFI:
                    typeName = "wifi";
                    break;
                case MOBILE:
                    typeName = "mobile";
                    break;
                case MOBILE_2G:
                    typeName = "2g";
                    break;
                case MOBILE_3G:
                    typeName = "3g";
                    break;
                case MOBILE_4G:
                    typeName = "4g";
                    break;
            }
        } catch(Exception e) {
        }
        return typeName;
    }

    /**
     * All URL filtering goes through HttpConfig; a null result tells the request methods to skip
     * the call.
     */
    public static String resolveUrlWithHandler(String path, RequestContext appToken) {
        return HttpConfig.filterUrl(path, appToken);
    }

    public static String resolveUrl(String path) {
        return resolveUrlWithHandler(path, (RequestContext)null);
    }

    /**
     * Returns the URL unchanged when it is empty or there are no params. Otherwise the params are
     * URL-encoded as UTF-8 and joined with '?' if the URL has no question mark (character 63) yet,
     * or with '&' if it does. For example, a URL that already holds a query gets the new params
     * after an '&'.
     */
    private static String appendParams(String url, List<NameValuePair> parms) {
        if(!StringUtils.isEmpty(url) && parms != null && !parms.isEmpty()) {
            StringBuilder sb = new StringBuilder(url);
            if(url.indexOf(63) < 0) {
                sb.append("?");
            } else {
                sb.append("&");
            }

            return sb.append(UrlEncodingUtils.format(parms, "UTF-8")).toString();
        } else {
            return url;
        }
    }

    public static String resolveUrlWithFlag(String path, boolean useProxy) {
        return HttpConfig.filterUrlWithFlag(path, useProxy);
    }

    public static void setNetworkTypeOverride(int value) {
        networkTypeOverride = value;
    }

    public static void reportRequest(long startTime, long endTime, String from, String api, RequestInfo netResult) {
        HttpConfig.reportRequest(startTime, endTime, from, api, netResult);
    }

    public static void reportRequestError(long startTime, long endTime, String from, String api, RequestInfo netResult, Throwable throwable) {
        HttpConfig.reportRequestError(startTime, endTime, from, api, netResult, throwable);
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void setHttpLogger(HttpConfig.HttpLogger logger) {
        HttpConfig.setHttpLogger(logger);
    }

    public static void setHttpCallback(NetworkParams.MonitorHook<RequestInfo> httpCallback) {
        HttpConfig.setHttpCallback(httpCallback);
    }

    public static void setHttpMonitor(NetworkParams.MonitorHook<RequestInfo> httpMonitor) {
        HttpConfig.setHttpMonitor(httpMonitor);
    }

    public static void setCallback(ResultCallback cb) {
        callback = cb;
    }

    public static void setBaseUrl(String url) {
        HttpConfig.setBaseUrl(url);
    }

    /**
     * Sets both the connect timeout and the read timeout to 15 seconds (15000 ms); a null
     * connection is ignored.
     */
    public static void applyTimeouts(URLConnection urlConnection) {
        if(urlConnection != null) {
            int connectTimeout = 15000;
            int readTimeout = 15000;
            urlConnection.setConnectTimeout(connectTimeout);
            urlConnection.setReadTimeout(readTimeout);
        }
    }

    /**
     * Adds If-None-Match and If-Modified-Since only for non-empty values, which turns the request
     * into a conditional one; a null list is ignored.
     */
    public static void addConditionalHeaders(List<HttpHeader> headers, String etag, String lastModified) {
        if(headers != null) {
            if(!StringUtils.isEmpty(etag)) {
                headers.add(new BasicHeader("If-None-Match", etag));
            }
            if(!StringUtils.isEmpty(lastModified)) {
                headers.add(new BasicHeader("If-Modified-Since", lastModified));
            }
        }
    }

    /**
     * Collects the common params from HttpConfig into an insertion-ordered map and appends them to
     * params in that order, skipping any entry with an empty key or value. params must be non-null
     * and mutable, and the flag is passed straight to HttpConfig.
     */
    public static void addCommonParams(List<NameValuePair> params, boolean isPostThenEncryt) {
        Map<String, String> commonParams = new LinkedHashMap<String, String>();
        HttpConfig.putCommonParams(commonParams, isPostThenEncryt);
        Iterator<Map.Entry<String, String>> iterator = commonParams.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> commonParam = iterator.next();
            if (commonParam != null && !StringUtils.isEmpty(commonParam.getKey()) && !StringUtils.isEmpty(commonParam.getValue())) {
                params.add(new NameValuePair(commonParam.getKey(), commonParam.getValue()));
            }
        }
    }

    public static void setUseCache(boolean useCache) {
        NetworkUtils.useCache = useCache;
    }

    @Deprecated
    public static boolean requestRaw(int flags, String url, String rootDir, String pathKey, String fileName, ProgressCallback<String> progress, String tmpName, CancelChecker cancelChecker, List<NameValuePair> headers, String[] errMsg, int[] statusCode) throws Exception {
        // Unlike the other requests, the URL is neither filtered nor given common params; it goes
        // straight to the client's download, and the result is false when no client exists or a
        // non-Exception Throwable is thrown.
        NetworkClient cc = NetworkClientFactory.getClient(url);
        if(cc != null) {
            try {
                return cc.executeDownload(flags, url, rootDir, pathKey, fileName, progress, tmpName, cancelChecker, headers, errMsg, statusCode);
            } catch(Throwable e) {
                if(e instanceof Exception) {
                    throw (Exception)e;
                }
            }
        }
        return false;
    }

    @Deprecated
    public static byte[] requestBytes(String url, List<NameValuePair> getParams, Map<String, String> headerParams, Map<String, String> responseHeaders, RequestInterceptor[] interceptors) throws Throwable {
        String path = resolveUrlWithHandler(url, (RequestContext)null);
        if(path == null) {
            return null;
        }

        byte[] result = null;
        // Uses the default client whatever the URL is. Without one the result is an empty array,
        // which differs from the null returned when the URL filter rejects the URL.
        NetworkClient netClient = NetworkClientFactory.getDefaultClient();
        if(netClient != null) {
            result = netClient.executeGetBytes(path, getParams, headerParams, responseHeaders, interceptors, null);
        } else {
            result = new byte[0];
        }

        return result;
    }

    public static String getDefaultHost() {
        return HttpConfig.getDefaultHost();
    }

    /**
     * True for all four mobile types and false for WIFI and NONE. Because getNetworkType2 falls
     * back to MOBILE on errors, a failed lookup also gives true.
     */
    public static boolean isMobileNetwork(Context context) {
        NetworkType networkType = getNetworkType2(context);
        return networkType == NetworkType.MOBILE || networkType == NetworkType.MOBILE_2G
                || networkType == NetworkType.MOBILE_3G || networkType == NetworkType.MOBILE_4G;
    }

    /**
     * Parses the value as a Content-Type header. Returns a pair of the first element's name and
     * its charset parameter, matched case-insensitively, with a null charset when there is none.
     * Null input or a header with no elements gives null.
     */
    public static Pair<String, String> parseContentType(String value) {
        String contentType = null;
        String charset = null;

        if(value == null) {
            return null;
        }

        HttpHeader header = new BasicHeader("Content-Type", value);
        HeaderElement[] elements = header.getElements();
        if(elements.length != 0) {
            HeaderElement element = elements[0];
            contentType = element.getName();
            HeaderParameter[] params = element.getParameters();
            if(params != null) {
                HeaderParameter[] paramArray = params;
                int length = params.length;

                for(int index = 0; index < length; ++index) {
                    HeaderParameter param = paramArray[index];
                    if("charset".equalsIgnoreCase(param.getName())) {
                        charset = param.getValue();
                        break;
                    }
                }
            }
            return new Pair<String, String>(contentType, charset);
        }

        return null;
    }

    public static boolean isWifiConnected(Context context) {
        boolean isWifi = false;

        try {
            // The service is looked up by its string name, which is the value of
            // Context.CONNECTIVITY_SERVICE.
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, or one that is not available, leaves the result false without
            // checking the type.
            if(activeInfo != null && activeInfo.isAvailable()) {
                // Any exception gives false.
                isWifi = ConnectivityManager.TYPE_WIFI == activeInfo.getType();
            }
        } catch(Exception e) {
            ;
        }

        return isWifi;
    }

    /**
     * Only checks that an active network exists and reports itself available, not that it can
     * reach any server; any exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean netWorkAvailable = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            if(activeInfo != null && activeInfo.isAvailable())
                netWorkAvailable = true;
        } catch(Exception e) {
            ;
        }

        return netWorkAvailable;
    }

    /**
     * Returns whatever WifiInfo reports, or null when there is no connection info or the lookup
     * throws.
     */
    public static String getWifiMacAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
            WifiInfo info = wifiManager.getConnectionInfo();
            if(info != null) {
                return info.getMacAddress();
            }
        } catch(Exception e) {
            ;
        }

        return null;
    }

    public static NetworkType getNetworkType2(Context context) {
        NetworkType nType;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            // This is the only path that returns NONE: no active network, or one that is not
            // available.
            if(activeInfo == null || !activeInfo.isAvailable()) {
                return NetworkType.NONE;
            }

            int type = activeInfo.getType();
            // Other connection types count as MOBILE.
            if(ConnectivityManager.TYPE_WIFI == type) {
                nType = NetworkType.WIFI;
            } else if(type == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager tm = (TelephonyManager)context.getSystemService("phone");
                // Unknown codes map to MOBILE.
                switch(tm.getNetworkType()) {
                    // These codes map to plain MOBILE, so this method never returns MOBILE_2G.
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        nType = NetworkType.MOBILE;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        // The 3G-class codes and LTE return immediately; the other branches reach
                        // the single return at the end.
                        return NetworkType.MOBILE_3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NetworkType.MOBILE_4G;
                    default:
                        nType = NetworkType.MOBILE;
                }
            } else {
                nType = NetworkType.MOBILE;
            }
        } catch(Throwable e) {
            // Any Throwable, such as one from a null context or a missing telephony service,
            // yields MOBILE rather than NONE.
            nType = NetworkType.MOBILE;
        }

        return nType;
    }

    public static String getNetworkTypeName(Context context) {
        NetworkType netType = getNetworkType2(context);
        return networkTypeName(netType);
    }

    public static String getNetworkOperator2(Context context) {
        // The "unkown" default is kept only if the lookup throws; otherwise whatever the telephony
        // service returns, possibly empty, is passed on.
        String operator = "unkown";

        try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
            operator = telephonyManager.getNetworkOperator();
        } catch(Exception e) {
            ;
        }

        return operator;
    }

    /**
     * The executeGet, executePost and executeRequest overloads are plain aliases of the deprecated
     * request methods and take the same arguments.
     */
    public static String executeGet(int flags, String url) throws Exception {
        return requestGet(flags, url);
    }

    public static String executeGet(int flags, String url, boolean useProxy, boolean hostFilter) throws Exception {
        return requestGetWithOptions(flags, url, useProxy, hostFilter);
    }

    public static String executeGet(int flags, String url, boolean useProxy, boolean hostFilter, List<HttpHeader> extraHeaders, HttpMessage outMessage, boolean enableCache, RequestContext appToken) throws Exception {
        return requestGetFull(flags, url, useProxy, hostFilter, extraHeaders, outMessage, enableCache, appToken);
    }

    public static String executePost(int flags, String url, List<NameValuePair> params) throws Exception {
        return requestPost(flags, url, params);
    }

    public static byte[] executeRequest(String url, List<NameValuePair> getParams, Map<String, String> headerParams, Map<String, String> responseHeaders, RequestInterceptor[] interceptors) throws Throwable {
        return requestBytes(url, getParams, headerParams, responseHeaders, interceptors);
    }

    /**
     * The URL with the common params added to its query.
     */
    public static String addCommonParams(String url, boolean isPostThenEncryt) {
        // An empty or null URL, or no usable common params, returns the URL unchanged.
        ArrayList<NameValuePair> commonParams = new ArrayList<NameValuePair>();
        addCommonParams(commonParams, isPostThenEncryt);
        return appendParams(url, commonParams);
    }

    /**
     * addETagHeader and getMaxAge are aliases of addConditionalHeaders and parseMaxAge.
     */
    public static void addETagHeader(List<HttpHeader> headers, String etag, String lastModified) {
        addConditionalHeaders(headers, etag, lastModified);
    }

    public static long getMaxAge(HttpMessage httpMessage) {
        return parseMaxAge(httpMessage);
    }

    public static void setDefaultUserAgent(String userAgent) {
        HttpConfig.setUserAgent(userAgent);
    }

    /**
     * A positive value turns on the custom DNS resolver of NetworkParams, zero turns it off.
     */
    public static void setDnsMapping(int value) {
        // Negative values also count as off, since only a value above zero enables it.
        NetworkParams.setCustomDnsEnabled(value > 0);
    }

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    public static NetworkType getNetworkType(Context context) {
        return getNetworkType2(context);
    }

    public static String getNetworkAccessType(Context context) {
        return getNetworkTypeName(context);
    }

    public static String getNetworkOperator(Context context) {
        return getNetworkOperator2(context);
    }

    public interface ResultCallback {
        void onResult(List<String> param);

        String getName();
    }
}
