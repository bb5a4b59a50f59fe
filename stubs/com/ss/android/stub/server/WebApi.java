// Stand-in for the app's API servers (the *.example hosts): see StubServer and the README.
package com.ss.android.stub.server;

import com.bytedance.common.plugin.BasePluginConfig;
import com.bytedance.common.plugin.attribute.PluginAttribute;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.android.newmedia.plugin.LitePluginConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in server: the web, push and monitor areas, from data/web.json. The user's feedback list
 * (seeded messages and replies, then what the app posts, with uploaded pictures served back), the
 * FAQ page, the article pages' JS bundle (data/js/android.js.zip), the JS SDK grants of partner pages, the push messages the push channel fetches (each
 * delivered once), the push sender answer, the hint that asks to turn notifications on, the performance monitor's settings and uploads (kept
 * in order, in "collected"), and the plugin update check's list of the plugins the app declares.
 */
final class WebApi implements StubServer.Area {
    private final JsonObject data;
    private final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    private final AtomicLong nextFeedbackId = new AtomicLong(100);
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Map<Long, Boolean> delivered = new ConcurrentHashMap<>();
    final List<JsonObject> collected = new CopyOnWriteArrayList<>();

    WebApi() {
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(new File(StubServer.dataDir(), "web.json")
                    .toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("web.json: " + e);
        }
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : data.getAsJsonArray("feedback")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("pub_date", now + o.get("pub_date").getAsLong());
            feedback.add(0, o);
        }
    }

    @Override
    public void register(StubServer server) {
        server.route("/feedback/2/list/", this::feedbackList);
        server.route("/feedback/1/post_message/", this::postMessage);
        server.route("/2/data/upload_image/", this::uploadImage);
        server.prefix("/feedback/image/", call -> {
            byte[] bytes = images.get(call.path.substring("/feedback/image/".length()));
            if (bytes == null) {
                call.error(404, "no such image");
            } else {
                call.send(200, "image/jpeg", bytes);
            }
        });
        server.route("/faq/v2/", this::faq);
        server.route("/js/android.js.zip", call -> call.send(200, "application/zip",
                Files.readAllBytes(new File(StubServer.dataDir(), "js/android.js.zip").toPath())));
        server.route("/client_auth/js_sdk/config/v1/", this::jsSdkConfig);
        server.route("/service/2/app_notify/", this::appNotify);
        server.route("/push/get_service_addrs/", call -> call.success(data.get("push_senders")));
        server.route("/hint_info/open_push_settings/v1/", call -> {
            // what notifications bring: the titles of the push messages
            StringBuilder titles = new StringBuilder();
            for (JsonElement e : data.getAsJsonArray("push")) {
                titles.append(titles.length() > 0 ? ", " : "").append(e.getAsJsonObject().get("title").getAsString());
            }
            JsonObject hint = new JsonObject();
            hint.addProperty("desc", String.format(data.get("push_settings_hint").getAsString(), titles));
            call.success(hint);
        });
        server.route("/monitor/appmonitor/v1/settings", call -> call.success(data.get("monitor_settings")));
        server.route("/site/download/app/apk/news_release2/app/pl/news_lite/127/ss_plugin_config.json", this::pluginConfig);
        server.route("/monitor/collect/", call -> {
            collected.add(JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8)).getAsJsonObject());
            call.success(new JsonObject());
        });
    }

    /** Newest first: count of them, newer than since (seconds) or min_id, older than max_id. */
    private void feedbackList(Call call) throws IOException {
        if (call.param("appkey") == null) {
            call.error(400, "appkey missing");
            return;
        }
        long since = call.longParam("since", 0);
        long minId = call.longParam("min_id", 0);
        long maxId = call.longParam("max_id", 0);
        int count = call.intParam("count", 20);
        JsonArray list = new JsonArray();
        int matched = 0;
        for (JsonObject o : feedback) {
            long id = o.get("id").getAsLong();
            if (o.get("pub_date").getAsLong() <= since || id <= minId || (maxId > 0 && id >= maxId)) continue;
            if (matched++ < count) list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("message", "success");
        o.add("data", list);
        o.addProperty("has_more", matched > count);
        call.json(200, o);
    }

    private void postMessage(Call call) throws IOException {
        Map<String, byte[]> parts = multipart(call);
        String content = text(parts.get("content"));
        if (content == null || content.trim().isEmpty() || parts.get("appkey") == null) {
            call.error(400, "content or appkey missing");
            return;
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", nextFeedbackId.getAndIncrement());
        item.addProperty("type", 2);
        item.addProperty("content", content);
        item.addProperty("pub_date", System.currentTimeMillis() / 1000);
        String imageUri = text(parts.get("image_uri"));
        if (imageUri != null && images.containsKey(imageUri.substring(imageUri.lastIndexOf('/') + 1))) {
            item.addProperty("image_url", "http://service.example/feedback/image/" + imageUri.substring(imageUri.lastIndexOf('/') + 1));
        }
        if (parts.get("video_log") != null) {
            item.addProperty("video_log", text(parts.get("video_log")));
        }
        feedback.add(0, item);
        call.success(new JsonObject());
    }

    private void uploadImage(Call call) throws IOException {
        byte[] image = multipart(call).get("image");
        if (image == null || image.length == 0) {
            call.error(400, "image missing");
            return;
        }
        String id = String.valueOf(images.size() + 1);
        images.put(id, image);
        JsonObject o = new JsonObject();
        o.addProperty("web_uri", "feedback/" + id);
        o.addProperty("url", "http://service.example/feedback/image/" + id);
        call.success(o);
    }

    private void faq(Call call) throws IOException {
        boolean night = "1".equals(call.param("night_mode"));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>FAQ</title></head><body style=\"")
                .append(night ? "background:#252525;color:#cacaca" : "background:#ffffff;color:#222222").append("\">");
        int n = 0;
        for (JsonElement e : data.getAsJsonArray("faq")) {
            JsonObject o = e.getAsJsonObject();
            html.append("<h3 id=\"q").append(++n).append("\">").append(o.get("q").getAsString()).append("</h3><p>")
                    .append(o.get("a").getAsString()).append("</p>");
        }
        call.send(200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The grant of a partner page, by client_id and partner_domain; an unknown pair is refused. */
    private void jsSdkConfig(Call call) throws IOException {
        for (JsonElement e : data.getAsJsonArray("js_sdk")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("client_id").getAsString().equals(call.param("client_id"))
                    && o.get("partner_domain").getAsString().equals(call.param("partner_domain"))) {
                JsonObject grant = new JsonObject();
                for (String key : new String[] {"call", "info", "event"}) grant.add(key, o.get(key));
                call.success(grant);
                return;
            }
        }
        call.error(403, "no grant for this client and domain");
    }

    /** The update answer: each plugin the app declares (LitePluginConfig), its types numbered from 1. */
    private void pluginConfig(Call call) throws IOException {
        LitePluginConfig.register();
        JsonArray plugins = new JsonArray();
        for (PluginAttribute a : BasePluginConfig.pluginAttributes.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("package_name", a.packageName);
            o.addProperty("proxy_class", a.proxyClass);
            o.addProperty("resources_type", a.resourceType.ordinal() + 1);
            o.addProperty("process_type", a.processType.ordinal() + 1);
            plugins.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("update_plugins", plugins);
        call.success(data);
    }

    /** The push messages not yet delivered, as the push channel hands them on. */
    private void appNotify(Call call) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("push")) {
            JsonObject msg = e.getAsJsonObject();
            if (delivered.putIfAbsent(msg.get("id").getAsLong(), Boolean.TRUE) == null) {
                JsonObject o = new JsonObject();
                o.addProperty("obj", msg.toString());
                o.addProperty("from", 2);
                list.add(o);
            }
        }
        call.success(list);
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(Call call) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = call.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw new IllegalArgumentException("not a multipart body");
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = call.body;
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i + boundary.length <= body.length; i++) {
            boolean match = true;
            for (int j = 0; j < boundary.length && match; j++) match = body[i + j] == boundary[j];
            if (match) marks.add(i);
        }
        for (int m = 0; m + 1 < marks.size(); m++) {
            int start = marks.get(m) + boundary.length + 2;
            int end = marks.get(m + 1) - 2;
            String part = new String(body, start, Math.max(0, end - start), StandardCharsets.ISO_8859_1);
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            int name = headers.indexOf("name=\"");
            if (name < 0) continue;
            String key = headers.substring(name + 6, headers.indexOf('"', name + 6));
            parts.put(key, part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
