/*
 * Runs AppLog end to end against a local JDK HttpServer that answers device registration with
 * fixed ids and records every log upload it receives. The first test has the server refuse the
 * first upload that carries its own events. It then checks that the same batch is sent again,
 * leaves the local database only after success, and is not sent a third time. The second test
 * records the urls the network client is asked to post to and checks that both requests target the
 * https log host. Both tests redirect the static NetworkClient and NetworkParams, which tearDown
 * resets.
 */
package com.ss.android.common.applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.frameworks.baselib.network.http.util.NetworkInitHelper;
import com.ss.android.common.net.NetworkClient;
import com.ss.android.newmedia.network.DefaultHttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {
    private HttpServer server;

    @After
    public void tearDown() {
        // Stopping with no delay frees the port, and clearing the static local server and default
        // client keeps the redirect from leaking into other test classes.
        server.stop(0);
        NetworkParams.setLocalServer(null);
        NetworkClient.setDefault(null);
    }

    @Test
    public void eventsStayQueuedUntilTheLogServerAcceptsThem() throws Exception {
        // Filled by the server's handler thread and drained by the test thread with timed polls,
        // so a missing upload fails the test after ten seconds instead of hanging.
        BlockingQueue<JSONObject> uploads = new LinkedBlockingQueue<>();
        // Only uploads that carry this test's events count here. The first one reads 0, so ok is
        // false and the server answers 500. Later ones read 1 or more and get 200, and uploads
        // without this test's events always get 200.
        AtomicInteger refusals = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back when the local server is
        // configured.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/2/device_register/", exchange -> {
            // These ids are what the test later expects from getServerDeviceId, getInstallId, the
            // upload header and the upload query.
            byte[] body = "{\"device_id\":\"1001\",\"install_id\":\"2002\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/service/2/app_log/", exchange -> {
            InputStream in = exchange.getRequestBody();
            // Uploads may arrive gzip-compressed, so the body is unwrapped before JSON parsing.
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            JSONObject upload;
            boolean carriesOurs;
            try {
                upload = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
                // The request query is copied into the recorded object so the test thread can
                // check the url parameters after the exchange has closed.
                upload.put("query", exchange.getRequestURI().getQuery());
                carriesOurs = ours(upload).length() > 0;
            } catch (Exception e) {
                // The handler may only throw IOException, so parsing failures are wrapped as
                // unchecked.
                throw new RuntimeException(e);
            }
            uploads.add(upload);
            // the first upload that carries this test's events fails on the server, the others are taken
            boolean ok = !carriesOurs || refusals.getAndIncrement() > 0;
            // The server_time in the accepted answer is what getServerTime is checked against
            // later.
            byte[] body = (ok ? "{\"message\":\"success\",\"server_time\":1700000000}" : "{\"message\":\"error\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(ok ? 200 : 500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        NetworkClient.setDefault(new DefaultHttpHandler());
        // Client and local server are set before NetworkInitHelper.init and AppLog.init, so the
        // registration AppLog starts reaches this server.
        NetworkParams.setLocalServer("127.0.0.1:" + server.getAddress().getPort());
        NetworkInitHelper.init(app);
        AppLog.setLogHost("log.appservice.example");
        AppLog.init(app);
        // Registration completes asynchronously; this waits up to 100 × 50 ms = 5 s for the device
        // id before asserting.
        for (int i = 0; i < 100 && AppLog.getServerDeviceId() == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("1001", AppLog.getServerDeviceId());
        assertEquals("2002", AppLog.getInstallId());

        JSONObject extra = new JSONObject().put("position", "list");
        // The arguments map to the fields checked below: tag detail, label click, value 5,
        // ext_value 6, and the extra object's position key merged into the event.
        AppLog.onEvent(app, "umeng", "detail", "click", 5L, 6L, extra);
        AppLog.onEvent(app, "umeng", "feed", "show", 0L, 0L, null);
        // Expected to arrive in the upload's log_data array rather than in event.
        AppLog.logEvent("api_error", "{\"status\":404}");
        AppLog.flush();
        // the starting app's own events and failed start-up requests are queued too: this test follows its own
        JSONObject first = nextWithOurs(uploads);
        assertNotNull(first);
        JSONArray events = ours(first);
        // Exactly two, the detail and feed events, in the order they were logged.
        assertEquals(2, events.length());
        assertEquals("detail", events.getJSONObject(0).getString("tag"));
        assertEquals("click", events.getJSONObject(0).getString("label"));
        assertEquals(5L, events.getJSONObject(0).getLong("value"));
        assertEquals(6L, events.getJSONObject(0).getLong("ext_value"));
        assertEquals("list", events.getJSONObject(0).getString("position"));
        assertEquals("feed", events.getJSONObject(1).getString("tag"));
        assertEquals("api_error", ourLogs(first).getJSONObject(0).getString("log_type"));
        // The upload header carries the device id obtained from registration.
        assertEquals("1001", first.getJSONObject("header").getString("device_id"));

        // refused: the same batch goes again with the next upload, and leaves the queue only then
        AppLog.flush();
        // Polled directly rather than through nextWithOurs, because the very next upload is
        // expected to be the retry.
        JSONObject second = uploads.poll(10, TimeUnit.SECONDS);
        assertNotNull(second);
        // Same events in the same order, compared as JSON text.
        assertEquals(events.toString(), ours(second).toString());
        // Exactly one log record again, so the retried batch adds no copy of api_error.
        assertEquals(1, ourLogs(second).length());
        String query = second.getString("query");
        assertTrue(query.contains("device_id=1001") && query.contains("iid=2002"));
        DBHelper db = DBHelper.getInstance(app);
        // Removal from the database may lag the accepted response, so this polls up to 5 s until
        // queryEvents(50) returns none of this test's events.
        for (int i = 0; i < 100 && ours(db.queryEvents(50)).length() > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, ours(db.queryEvents(50)).length());
        // The stored server time must fall within 60 seconds of the value the accepted answer
        // sent.
        assertTrue(AppLog.getServerTime() >= 1700000000L && AppLog.getServerTime() < 1700000060L);

        // A fresh event after the success; the third upload must hold only it, which shows the
        // accepted batch left the queue.
        AppLog.onEvent(app, "umeng", "detail", "back", 0L, 0L, null);
        AppLog.flush();
        JSONObject third = nextWithOurs(uploads);
        assertNotNull(third);
        assertEquals(1, ours(third).length());
        assertEquals("back", ours(third).getJSONObject(0).getString("label"));
    }

    @Test
    public void deviceRegistrationAndLogUploadGoOverHttps() throws Exception {
        // Urls are captured as AppLog hands them to the client, before super sends them, so they
        // show the scheme and host the app built.
        BlockingQueue<String> urls = new LinkedBlockingQueue<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context under /service/2/ answers both registration and log upload with ids and a
        // success message.
        server.createContext("/service/2/", exchange -> {
            byte[] body = "{\"device_id\":\"1001\",\"install_id\":\"2002\",\"message\":\"success\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        NetworkClient.setDefault(new DefaultHttpHandler() {
            @Override
            public String executePostBytes(int maxLength, String url, byte[] data, String contentEncoding,
                    String contentType) throws Exception {
                urls.add(url);
                return super.executePostBytes(maxLength, url, data, contentEncoding, contentType);
            }
        });
        NetworkParams.setLocalServer("127.0.0.1:" + server.getAddress().getPort());
        NetworkInitHelper.init(app);
        AppLog.setLogHost("log.appservice.example");
        AppLog.init(app);
        AppLog.onEvent(app, "umeng", "detail", "click", 0L, 0L, null);
        AppLog.flush();
        boolean registered = false;
        boolean uploaded = false;
        String url;
        // Stops once both kinds were seen, or when ten seconds pass with no new url; every url
        // seen must use https and the log host.
        while (!(registered && uploaded) && (url = urls.poll(10, TimeUnit.SECONDS)) != null) {
            assertTrue(url, url.startsWith("https://log.appservice.example/service/2/"));
            registered |= url.contains("/device_register/");
            uploaded |= url.contains("/app_log/");
        }
        // Fails if the poll timed out before both requests appeared.
        assertTrue(registered && uploaded);
    }

    /**
     * Discards uploads lacking this test's events, such as the app's own start-up events, and
     * returns null if no upload arrives within ten seconds of a poll.
     */
    private static JSONObject nextWithOurs(BlockingQueue<JSONObject> uploads) throws Exception {
        JSONObject upload;
        do {
            upload = uploads.poll(10, TimeUnit.SECONDS);
        } while (upload != null && ours(upload).length() == 0);
        return upload;
    }

    // this test's events: tags "detail" and "feed"
    private static JSONArray ours(JSONObject upload) throws Exception {
        // getJSONArray throws when an upload has no event array, which fails the test.
        return ours(upload.getJSONArray("event"));
    }

    /**
     * Used on database rows, wrapping them into a JSONArray so the same tag filter applies.
     */
    private static JSONArray ours(List<JSONObject> events) {
        return ours(new JSONArray(events));
    }

    /**
     * Keeps matching events in their original order, so index checks on the result line up with
     * the order of logging.
     */
    private static JSONArray ours(JSONArray events) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < events.length(); i++) {
            String tag = events.optJSONObject(i).optString("tag");
            if ("detail".equals(tag) || "feed".equals(tag)) {
                list.put(events.optJSONObject(i));
            }
        }
        return list;
    }

    // this test's log record: the app's failed requests name their "uri"
    private static JSONArray ourLogs(JSONObject upload) throws Exception {
        // An upload without log_data makes getJSONArray throw.
        JSONArray logs = upload.getJSONArray("log_data");
        JSONArray list = new JSONArray();
        for (int i = 0; i < logs.length(); i++) {
            if (!logs.getJSONObject(i).has("uri")) {
                list.put(logs.getJSONObject(i));
            }
        }
        return list;
    }
}
