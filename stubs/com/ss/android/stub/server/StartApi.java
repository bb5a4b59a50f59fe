// Stand-in for the app's API servers (the *.example hosts): see StubServer and the README.
package com.ss.android.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in server: the start chain's APIs. Device registration (one device id and install id per
 * install, named by its udid or by the device id it already has) and the analytics upload (kept),
 * splash ad config (a plain ad-service stand-in serving data/ads.json), app settings fetch
 * (data/settings.json) and upload (kept per session), the app alerts and the update check's latest
 * release (data/settings.json), the
 * location upload (each gets a loc_id), the user's city choice and the cancel of an upload.
 */
public final class StartApi implements StubServer.Area {
    private final AtomicLong nextLocationId = new AtomicLong(1);
    private final Map<String, Map<String, String>> locations = new ConcurrentHashMap<>();
    private final AtomicLong nextDevice = new AtomicLong(60000001);
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    /** The app-log records (event and log_data) the server took, in order. */
    public static final List<JsonElement> EVENTS = new CopyOnWriteArrayList<>();

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        server.route("/service/2/device_register/", call -> {
            JsonObject header = log(call).getAsJsonObject("header");
            String key = null;
            for (String name : new String[] {"device_id", "openudid", "clientudid", "udid"}) {
                if (key == null && header.has(name) && !header.get(name).getAsString().isEmpty()) {
                    key = name.equals("device_id") ? header.get(name).getAsString() : name + ":" + header.get(name).getAsString();
                }
            }
            JsonObject ids = key == null ? null : devices.get(key);
            if (ids == null) {
                ids = new JsonObject();
                String id = String.valueOf(nextDevice.getAndIncrement());
                ids.addProperty("device_id", id);
                ids.addProperty("install_id", String.valueOf(nextDevice.getAndIncrement()));
                devices.put(id, ids);
                if (key != null) devices.put(key, ids);
            }
            call.json(200, ids);
        });
        server.route("/service/2/app_log/", call -> {
            JsonObject log = log(call);
            for (String part : new String[] {"event", "log_data"}) {
                if (log.has(part)) log.getAsJsonArray(part).forEach(EVENTS::add);
            }
            JsonObject o = new JsonObject();
            o.addProperty("message", "success");
            o.addProperty("server_time", System.currentTimeMillis() / 1000);
            call.json(200, o);
        });
        server.route("/service/14/app_ad/", call -> {
            JsonObject data = store.ads.deepCopy();
            data.remove("feed");
            for (JsonElement ad : data.getAsJsonArray("splash")) {
                JsonObject o = ad.getAsJsonObject();
                o.add("image_info", Store.image(o.getAsJsonObject("image_info")));
            }
            call.success(data);
        });
        server.route("/service/1/app_settings/", call -> {
            JsonObject data = new JsonObject();
            data.add("settings", store.settings.get("app"));
            data.add("favor_settings", store.settings.get("favor"));
            call.success(data);
        });
        server.route("/service/1/app_alert/", call -> call.success(store.settings.get("alerts")));
        server.route("/service/1/app_update/", call -> call.success(update(store, call.intParam("update_version_code", 0))));
        server.route("/service/1/collect_settings/", call -> {
            JsonElement settings;
            try {
                settings = JsonParser.parseString(call.param("data", ""));
            } catch (RuntimeException e) {
                settings = null;
            }
            if (settings == null || !settings.isJsonObject()) {
                call.error(400, "data is not a JSON object");
                return;
            }
            call.session().values.put("user_settings", settings);
            call.success(new JsonObject());
        });
        server.route("/location/suloin/", call -> {
            String id = String.valueOf(nextLocationId.getAndIncrement());
            locations.put(id, new ConcurrentHashMap<>(call.params));
            JsonObject data = new JsonObject();
            data.addProperty("loc_id", id);
            call.success(data);
        });
        server.route("/location/suusci/", call -> {
            call.session().values.put("user_city", new ConcurrentHashMap<>(call.params));
            call.success(new JsonObject());
        });
        server.route("/location/cancel/", call -> {
            if (locations.remove(call.param("loc_id", "")) == null) {
                call.error(404, "no such location");
                return;
            }
            call.success(new JsonObject());
        });
    }

    /**
     * The newest release of data/settings.json's releases, with the notes of every release newer
     * than the installed one (newest first) and force_update when any of those is forced.
     */
    static JsonObject update(Store store, int installed) {
        JsonObject latest = null;
        StringBuilder notes = new StringBuilder();
        boolean force = false;
        List<JsonObject> releases = new ArrayList<>();
        store.settings.getAsJsonArray("releases").forEach(r -> releases.add(r.getAsJsonObject()));
        releases.sort((a, b) -> b.get("update_version_code").getAsInt() - a.get("update_version_code").getAsInt());
        for (JsonObject release : releases) {
            if (latest == null) latest = release;
            if (release.get("update_version_code").getAsInt() <= installed) break;
            if (notes.length() > 0) notes.append('\n');
            notes.append(release.get("version_name").getAsString()).append(": ").append(release.get("notes").getAsString());
            force |= release.has("force_update") && release.get("force_update").getAsInt() == 1;
        }
        JsonObject data = new JsonObject();
        if (latest == null) return data;
        data.add("update_version_code", latest.get("update_version_code"));
        data.add("version_name", latest.get("version_name"));
        data.addProperty("whats_new", notes.toString());
        data.addProperty("force_update", force ? 1 : 0);
        if (latest.has("download_url")) data.add("download_url", latest.get("download_url"));
        return data;
    }

    /** The body of an AppLog request, which must carry its magic tag. */
    private static JsonObject log(Call call) {
        JsonObject o = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (!o.has("magic_tag") || !"ss_app_log".equals(o.get("magic_tag").getAsString()) || !o.has("header")) {
            throw new IllegalArgumentException("not an AppLog body");
        }
        return o;
    }
}
