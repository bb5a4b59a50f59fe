/*
 * Checks how NetworkUtils builds requests and reports errors, against one local HTTP server whose
 * handler records the last exchange and body. The handler answers 404 for /missing, 4096 zero
 * bytes for /big, and 304 when If-None-Match is e2. Otherwise it answers "ok" plus the method. It
 * always adds an ETag of e2 and a max-age of 300. setUp routes the app's requests to this server
 * and makes each request carry aid=13, and tearDown undoes this static configuration.
 */
package com.ss.android.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bytedance.frameworks.baselib.network.http.HttpConfig;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.ss.android.common.net.NetworkClient;
import com.ss.android.http.legacy.HttpHeader;
import com.ss.android.http.legacy.message.HttpMessage;
import com.ss.android.http.legacy.message.NameValuePair;
import com.ss.android.newmedia.network.DefaultHttpHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    private HttpServer server;
    /**
     * Written on the server thread and read on the test thread, hence volatile; each request
     * overwrites them, so assertions see the most recent one.
     */
    private volatile HttpExchange last;
    private volatile byte[] lastBody;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            last = exchange;
            // The body is read before answering so its bytes remain available after the exchange
            // closes.
            lastBody = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            byte[] body = ("ok " + exchange.getRequestMethod()).getBytes("UTF-8");
            int status = 200;
            exchange.getResponseHeaders().add("ETag", "e2");
            exchange.getResponseHeaders().add("Cache-Control", "private, max-age=300");
            if (path.equals("/missing")) {
                status = 404;
            } else if (path.equals("/big")) {
                body = new byte[4096];
            } else if ("e2".equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                status = 304;
            }
            // A length of -1 tells HttpServer there is no body, as a 304 has none; other statuses
            // send the full body with a fixed length.
            exchange.sendResponseHeaders(status, status == 304 ? -1 : body.length);
            if (status != 304) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        NetworkClient.setDefault(new DefaultHttpHandler());
        NetworkParams.setLocalServer("127.0.0.1:" + server.getAddress().getPort());
        // Adds aid=13 to each request's parameters; for a POST it appears in both the query and
        // the form body.
        HttpConfig.setCommonParamsProvider((params, isPost) -> params.put("aid", "13"));
    }

    @After
    public void tearDown() {
        server.stop(0);
        NetworkParams.setLocalServer(null);
        HttpConfig.setCommonParamsProvider(null);
        NetworkClient.setDefault(null);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    @Test
    public void requestsAreBuiltWithTheirParamsAndReachTheAppHostOnTheLocalServer() throws Exception {
        List<NameValuePair> params = new ArrayList<>(Arrays.asList(new NameValuePair("a", "1"), new NameValuePair("b", "x y")));
        // The url names the app host over https, yet the request reaches this plain-HTTP server
        // with that host kept in the Host header.
        assertEquals("ok POST", NetworkUtils.requestPost(-1, "https://api.newsapp.example/2/data/post/", params));
        assertEquals("POST", last.getRequestMethod());
        assertEquals("/2/data/post/", last.getRequestURI().getPath());
        assertEquals("aid=13", last.getRequestURI().getQuery());
        assertEquals("api.newsapp.example", last.getRequestHeaders().getFirst("Host"));
        // Form encoding turns the space into +, and aid follows the caller's parameters.
        assertEquals("a=1&b=x+y&aid=13", new String(lastBody, "UTF-8"));

        // a conditional GET sends the stored ETag and hands the answer's headers back
        List<HttpHeader> headers = new ArrayList<>();
        // Stores e1 as If-None-Match; e1 differs from the server's e2, so the answer is a normal
        // 200.
        NetworkUtils.addETagHeader(headers, "e1", null);
        HttpMessage message = new HttpMessage();
        assertEquals("ok GET", NetworkUtils.executeGet(-1, "http://api.newsapp.example/a/?x=1", true, true, headers, message, true, null));
        assertEquals("e1", last.getRequestHeaders().getFirst("If-None-Match"));
        assertEquals("/a/", last.getRequestURI().getPath());
        // Header lookup ignores case here: etag finds the ETag header, and getMaxAge reads 300
        // from Cache-Control.
        assertEquals("e2", message.getFirstHeader("etag").getValue());
        assertEquals(300, NetworkUtils.getMaxAge(message));

        // bodies over 128 bytes are gzipped, smaller ones go as they are
        byte[] data = new byte[300];
        Arrays.fill(data, (byte) 'z');
        NetworkUtils.postBytes(-1, "http://log.newsapp.example/up/", data, NetworkUtils.CompressType.GZIP, "application/json; charset=utf-8");
        assertEquals("gzip", last.getRequestHeaders().getFirst("Content-Encoding"));
        assertEquals("application/json; charset=utf-8", last.getRequestHeaders().getFirst("Content-Type"));
        assertArrayEquals(data, readAll(new GZIPInputStream(new ByteArrayInputStream(lastBody))));
        // Two bytes stay below the threshold, so no Content-Encoding is sent and the body arrives
        // as is.
        NetworkUtils.postBytes(-1, "http://log.newsapp.example/up/", "{}".getBytes("UTF-8"), NetworkUtils.CompressType.GZIP, null);
        assertEquals(null, last.getRequestHeaders().getFirst("Content-Encoding"));
        assertEquals("{}", new String(lastBody, "UTF-8"));
    }

    @Test
    public void failuresReachTheCallerWithTheirStatus() throws Exception {
        try {
            // /missing yields 404, raised as HttpResponseException carrying that status.
            NetworkUtils.requestGet(-1, "http://api.newsapp.example/missing");
            fail();
        } catch (HttpResponseException e) {
            assertEquals(404, e.getStatusCode());
        }
        // 304: the caller still gets the headers of the answer
        List<HttpHeader> headers = new ArrayList<>();
        // This time the stored tag matches the server's, so the server answers 304 with no body.
        NetworkUtils.addETagHeader(headers, "e2", null);
        HttpMessage message = new HttpMessage();
        try {
            NetworkUtils.executeGet(-1, "http://api.newsapp.example/a/", true, true, headers, message, true, null);
            fail();
        } catch (HttpResponseException e) {
            assertEquals(304, e.getStatusCode());
            assertEquals("e2", message.getFirstHeader("ETag").getValue());
        }
        // a body over the caller's limit is refused
        try {
            // The 4096-byte body exceeds the 1024 limit, and the IOException message names the
            // limit. With -1 the whole body is read, and each zero byte decodes to one character,
            // giving length 4096.
            NetworkUtils.requestGet(1024, "http://api.newsapp.example/big");
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("1024"));
        }
        assertEquals(4096, NetworkUtils.requestGet(-1, "http://api.newsapp.example/big").length());
        // nothing listens: the I/O failure is thrown, not swallowed
        int closedPort;
        // Binding port 0 and then closing the socket yields a port with nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        NetworkParams.setLocalServer("127.0.0.1:" + closedPort);
        try {
            NetworkUtils.requestGet(-1, "http://api.newsapp.example/a/");
            fail();
        } catch (IOException e) {
            // A connection failure surfaces as a plain IOException, distinct from HTTP status
            // errors.
            assertTrue(!(e instanceof HttpResponseException));
        }
        // no client set: nothing is sent and null comes back
        NetworkClient.setDefault(null);
        assertEquals(null, NetworkUtils.requestGet(-1, "http://api.newsapp.example/a/"));
    }
}
