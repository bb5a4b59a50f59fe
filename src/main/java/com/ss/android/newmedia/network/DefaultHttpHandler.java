/*
 * Runs every NetworkClient call as a retrofit2 Request through send, then turns the body into a
 * string, a byte array or a file. send is the one place a response is checked: it copies the
 * headers into an optional HttpMessage, and for any status other than 200 it closes the body and
 * throws HttpResponseException, so code after send only sees 200 responses. The read and bytes
 * helpers drain and close the body and enforce maxLength as they go. The headers helper builds
 * header lists from RequestInterceptor callbacks, and setOut fills the download's out-arrays.
 */
package com.ss.android.newmedia.network;

import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.frameworks.baselib.network.http.util.CancelChecker;
import com.bytedance.frameworks.baselib.network.http.util.ProgressCallback;
import com.ss.android.common.http.RequestContext;
import com.ss.android.common.net.NetworkClient;
import com.ss.android.common.net.RequestInterceptor;
import com.ss.android.http.legacy.HttpHeader;
import com.ss.android.http.legacy.message.BasicHeader;
import com.ss.android.http.legacy.message.HttpMessage;
import com.ss.android.http.legacy.message.NameValuePair;
import com.ss.android.http.legacy.util.encoding.UrlEncodingUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.client.Header;
import retrofit2.client.Request;
import retrofit2.client.Response;
import retrofit2.mime.FormUrlEncodedTypedOutput;
import retrofit2.mime.TypedByteArray;
import retrofit2.mime.TypedInput;
import retrofit2.mime.TypedOutput;

/**
 * The app's HTTP client: every request goes through the shared OkHttp client of okhttp3.a.SsOkHttp3Client.
 */
public class DefaultHttpHandler extends NetworkClient {
    /**
     * Created with the handler; every method below sends through this one instance.
     */
    private final okhttp3.a.SsOkHttp3Client client = new okhttp3.a.SsOkHttp3Client();

    /**
     * useProxy and enableCache change nothing here: the OkHttp client keeps no cache and takes the
     * system's proxy settings for every request.
     */
    @Override
    public String executeGet(int maxLength, String url, List<HttpHeader> headers, boolean useProxy,
            HttpMessage outMessage, boolean enableCache, RequestContext context) throws Exception {
        // A null headers list sends no extra headers.
        List<Header> list = new ArrayList<Header>();
        if (headers != null) {
            for (HttpHeader header : headers) {
                list.add(new Header(header.getName(), header.getValue()));
            }
        }
        Response response = send(new Request("GET", url, list, null, maxLength, context), outMessage);
        // read returns null when the response has no body; otherwise it throws IOException once
        // more than maxLength bytes arrive, if maxLength > 0.
        return read(response.getBody(), maxLength);
    }

    @Override
    public String executePost(int maxLength, String url, List<NameValuePair> params, boolean hasCommonParams,
            RequestInterceptor[] interceptors, RequestContext context) throws Exception {
        // A null params list sends a form with no fields.
        FormUrlEncodedTypedOutput form = new FormUrlEncodedTypedOutput();
        if (params != null) {
            for (NameValuePair pair : params) {
                form.addField(pair.getName(), pair.getValue());
            }
        }
        // The headers come only from the interceptors, each called with the url; outMessage is
        // null, so response headers are not copied anywhere.
        Response response = send(new Request("POST", url, headers(url, interceptors), form, maxLength, context), null);
        return read(response.getBody(), maxLength);
    }

    @Override
    public String executePostBytes(int maxLength, String url, byte[] data, String contentEncoding, String contentType)
            throws Exception {
        List<Header> list = new ArrayList<Header>();
        // The body bytes are not changed here, so contentEncoding only labels them.
        if (contentEncoding != null) {
            list.add(new Header("Content-Encoding", contentEncoding));
        }
        TypedOutput body = new TypedByteArray(contentType != null ? contentType : "application/octet-stream", data);
        Response response = send(new Request("POST", url, list, body, maxLength, null), null);
        return read(response.getBody(), maxLength);
    }

    /**
     * Returns false with statusCode[0] and errMsg[0] set on a non-200 status, a directory that
     * cannot be made, a size over maxLength or a cancel. I/O errors still propagate as exceptions.
     * Bytes go to a .tmp file that is renamed onto fileName only after the whole stream was read.
     */
    @Override
    public boolean executeDownload(int maxLength, String url, String rootDir, String pathKey, String fileName,
            ProgressCallback<String> progress, String tmpName, CancelChecker cancelChecker, List<NameValuePair> headers,
            String[] errMsg, int[] statusCode) throws Exception {
        List<Header> list = new ArrayList<Header>();
        if (headers != null) {
            for (NameValuePair pair : headers) {
                list.add(new Header(pair.getName(), pair.getValue()));
            }
        }
        Response response;
        try {
            response = send(new Request("GET", url, list, null, maxLength, null), null);
        } catch (HttpResponseException e) {
            // The non-200 status becomes a false return carrying the server's status and message
            // instead of an exception.
            setOut(statusCode, e.getStatusCode(), errMsg, e.getMessage());
            return false;
        }
        // Status recorded and errMsg cleared to null; any later failure overwrites both.
        setOut(statusCode, response.getStatus(), errMsg, null);
        File dir = new File(rootDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            setOut(statusCode, response.getStatus(), errMsg, "cannot create " + rootDir);
            if (response.getBody() != null) {
                response.getBody().in().close();
            }
            return false;
        }
        File target = new File(dir, fileName);
        // With tmpName "a" the partial file is "a.tmp", otherwise "<fileName>.tmp", so a
        // half-written file never sits at the target name.
        File tmp = new File(dir, (tmpName != null ? tmpName : fileName) + ".tmp");
        TypedInput body = response.getBody();
        // total is -1 with no body, so the early size check below never reaches the null body.
        // Progress gets total as it is.
        long total = body != null ? body.length() : -1;
        if (maxLength > 0 && total > maxLength) {
            setOut(statusCode, response.getStatus(), errMsg, "too large: " + total);
            body.in().close();
            return false;
        }
        InputStream in = body != null ? body.in() : null;
        OutputStream out;
        try {
            // If the temp file cannot be opened, the input is closed before rethrowing so the
            // response is not left open.
            out = new FileOutputStream(tmp);
        } catch (IOException e) {
            if (in != null) {
                in.close();
            }
            throw e;
        }
        boolean ok = false;
        try {
            long done = 0;
            byte[] buffer = new byte[8192];
            int n;
            // With no body the loop is skipped, and an empty file is written and renamed.
            while (in != null && (n = in.read(buffer)) > 0) {
                // Returning from inside try still runs finally, which closes both streams and
                // deletes the partial temp file because ok stays false.
                if (cancelChecker != null && cancelChecker.isCanceled()) {
                    setOut(statusCode, response.getStatus(), errMsg, "canceled");
                    return false;
                }
                out.write(buffer, 0, n);
                done += n;
                // Counts the bytes actually written, which catches bodies without a declared
                // length. With maxLength 100, it stops after the chunk that takes done past 100.
                if (maxLength > 0 && done > maxLength) {
                    setOut(statusCode, response.getStatus(), errMsg, "too large");
                    return false;
                }
                if (progress != null) {
                    progress.onProgress(pathKey, done, total);
                }
            }
            ok = true;
        } finally {
            out.close();
            if (in != null) {
                in.close();
            }
            if (ok) {
                // Any old target is deleted first so the rename can take its place; the result of
                // renameTo becomes the return value.
                target.delete();
                ok = tmp.renameTo(target);
            }
            // After a successful rename the tmp file is gone, so this only removes leftovers of
            // failures.
            tmp.delete();
        }
        return ok;
    }

    @Override
    public byte[] executeGetBytes(String url, List<NameValuePair> params, Map<String, String> headers,
            Map<String, String> responseHeaders, RequestInterceptor[] interceptors, RequestContext context) throws Exception {
        if (params != null && !params.isEmpty()) {
            // Params are URL-encoded as UTF-8 and appended after "?", or after "&" when the url
            // already has a query.
            url = url + (url.indexOf('?') < 0 ? "?" : "&") + UrlEncodingUtils.format(params, "UTF-8");
        }
        // Interceptors see the url with params appended; the caller's headers are added after
        // theirs.
        List<Header> list = headers(url, interceptors);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                list.add(new Header(entry.getKey(), entry.getValue()));
            }
        }
        Response response = send(new Request("GET", url, list, null, -1, context), null);
        if (responseHeaders != null) {
            for (Header header : response.getHeaders()) {
                // Headers go into the map by name, so for a repeated name the last value wins.
                responseHeaders.put(header.getName(), header.getValue());
            }
        }
        // -1 means no size limit; no body gives an empty array, not null.
        return bytes(response.getBody(), -1);
    }

    @Override
    public Response intercept(Request request) throws IOException {
        // Going through send means a non-200 status throws here too.
        return send(request, null);
    }

    /**
     * Copies the headers into outMessage, then throws HttpResponseException unless the status is 200.
     */
    private Response send(Request request, HttpMessage outMessage) throws IOException {
        Response response = client.execute(request);
        if (outMessage != null) {
            // Cleared first so outMessage holds exactly this response's headers.
            outMessage.clearHeaders();
            for (Header header : response.getHeaders()) {
                outMessage.addHeader(new BasicHeader(header.getName(), header.getValue()));
            }
        }
        // Only exactly 200 passes, so other 2xx statuses such as 204 throw as well. The body is
        // closed before throwing.
        if (response.getStatus() != 200) {
            if (response.getBody() != null) {
                response.getBody().in().close();
            }
            throw new HttpResponseException(response.getStatus(), response.getReason());
        }
        return response;
    }

    private static List<Header> headers(String url, RequestInterceptor[] interceptors) {
        List<Header> list = new ArrayList<Header>();
        if (interceptors != null) {
            // All non-null interceptors append to one list in array order; a null array gives an
            // empty list.
            List<HttpHeader> added = new ArrayList<HttpHeader>();
            for (RequestInterceptor interceptor : interceptors) {
                if (interceptor != null) {
                    interceptor.onRequest(url, added);
                }
            }
            for (HttpHeader header : added) {
                list.add(new Header(header.getName(), header.getValue()));
            }
        }
        return list;
    }

    /**
     * Fills only the first slot of each array, and only when the array is non-null and non-empty.
     */
    private static void setOut(int[] statusCode, int status, String[] errMsg, String message) {
        if (statusCode != null && statusCode.length > 0) {
            statusCode[0] = status;
        }
        if (errMsg != null && errMsg.length > 0) {
            errMsg[0] = message;
        }
    }

    private static byte[] bytes(TypedInput body, int maxLength) throws IOException {
        if (body == null) {
            return new byte[0];
        }
        InputStream in = body.in();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                // The limit is checked after each chunk is buffered, so up to 8192 bytes past
                // maxLength may be read before the IOException.
                if (maxLength > 0 && out.size() > maxLength) {
                    throw new IOException("response is longer than " + maxLength + " bytes");
                }
            }
            return out.toByteArray();
        } finally {
            // The input is closed on success and on the size exception alike.
            in.close();
        }
    }

    private static String read(TypedInput body, int maxLength) throws IOException {
        if (body == null) {
            return null;
        }
        byte[] data = bytes(body, maxLength);
        // "text/html; charset=GBK" decodes as GBK; no content type, or one without a charset,
        // falls back to UTF-8.
        okhttp3.MediaType type = body.mimeType() != null ? okhttp3.MediaType.parse(body.mimeType()) : null;
        return new String(data, type != null && type.charset() != null ? type.charset().name() : "UTF-8");
    }
}
