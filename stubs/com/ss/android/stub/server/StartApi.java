package com.ss.android.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in server: the start chain's APIs. Splash ad config (a plain ad-service stand-in serving
 * data/ads.json), app settings fetch (data/settings.json) and upload (kept per session), and the
 * location upload (each gets a loc_id), the user's city choice and the cancel of an upload.
 */
final class StartApi implements StubServer.Area {
    private final AtomicLong nextLocationId = new AtomicLong(1);
    private final Map<String, Map<String, String>> locations = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        server.route("/service/14/app_ad/", call -> {
            JsonObject data = store.ads.deepCopy();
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
}
