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
        server.stop(0);
        NetworkParams.setLocalServer(null);
        NetworkClient.setDefault(null);
    }

    @Test
    public void eventsStayQueuedUntilTheLogServerAcceptsThem() throws Exception {
        BlockingQueue<JSONObject> uploads = new LinkedBlockingQueue<>();
        BlockingQueue<String> queries = new LinkedBlockingQueue<>();
        AtomicInteger uploadCount = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/2/device_register/", exchange -> {
            byte[] body = "{\"device_id\":\"1001\",\"install_id\":\"2002\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/service/2/app_log/", exchange -> {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            try {
                uploads.add(new JSONObject(new String(in.readAllBytes(), "UTF-8")));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            queries.add(exchange.getRequestURI().getQuery());
            // the first upload fails on the server, the next ones are taken
            boolean ok = uploadCount.incrementAndGet() > 1;
            byte[] body = (ok ? "{\"message\":\"success\",\"server_time\":1700000000}" : "{\"message\":\"error\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(ok ? 200 : 500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        NetworkClient.setDefault(new DefaultHttpHandler());
        NetworkParams.setLocalServer("127.0.0.1:" + server.getAddress().getPort());
        NetworkInitHelper.init(app);
        AppLog.setLogHost("log.appservice.example");
        AppLog.init(app);
        for (int i = 0; i < 100 && AppLog.getServerDeviceId() == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("1001", AppLog.getServerDeviceId());
        assertEquals("2002", AppLog.getInstallId());

        JSONObject extra = new JSONObject().put("position", "list");
        AppLog.onEvent(app, "umeng", "detail", "click", 5L, 6L, extra);
        AppLog.onEvent(app, "umeng", "feed", "show", 0L, 0L, null);
        AppLog.logEvent("api_error", "{\"status\":404}");
        AppLog.flush();
        JSONObject first = uploads.poll(10, TimeUnit.SECONDS);
        assertNotNull(first);
        JSONArray events = first.getJSONArray("event");
        assertEquals(2, events.length());
        assertEquals("detail", events.getJSONObject(0).getString("tag"));
        assertEquals("click", events.getJSONObject(0).getString("label"));
        assertEquals(5L, events.getJSONObject(0).getLong("value"));
        assertEquals(6L, events.getJSONObject(0).getLong("ext_value"));
        assertEquals("list", events.getJSONObject(0).getString("position"));
        assertEquals("feed", events.getJSONObject(1).getString("tag"));
        assertEquals("api_error", first.getJSONArray("log_data").getJSONObject(0).getString("log_type"));
        assertEquals("1001", first.getJSONObject("header").getString("device_id"));

        // refused: the same batch goes again with the next upload, and leaves the queue only then
        AppLog.flush();
        JSONObject second = uploads.poll(10, TimeUnit.SECONDS);
        assertNotNull(second);
        assertEquals(events.toString(), second.getJSONArray("event").toString());
        assertEquals(1, second.getJSONArray("log_data").length());
        queries.poll();
        String query = queries.poll();
        assertNotNull(query);
        assertTrue(query.contains("device_id=1001") && query.contains("iid=2002"));
        DBHelper db = DBHelper.getInstance(app);
        for (int i = 0; i < 100 && db.countEvents() > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, db.countEvents());
        assertTrue(AppLog.getServerTime() >= 1700000000L && AppLog.getServerTime() < 1700000060L);

        AppLog.onEvent(app, "umeng", "detail", "back", 0L, 0L, null);
        AppLog.flush();
        JSONObject third = uploads.poll(10, TimeUnit.SECONDS);
        assertEquals(1, third.getJSONArray("event").length());
        assertEquals("back", third.getJSONArray("event").getJSONObject(0).getString("label"));
    }
}
