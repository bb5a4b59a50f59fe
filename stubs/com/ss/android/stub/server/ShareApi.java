// Stand-in for the app's API servers (the *.example hosts): see StubServer and the README.
package com.ss.android.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in server: sharing. A repost of an item with the user's text to a platform bound to the
 * logged-in user (kept in reposts; an unbound platform is refused as expired, as the app expects),
 * and content reports (kept in reports).
 */
public final class ShareApi implements StubServer.Area {
    static final String SHARE_PATH = "/2/data/share/";
    public static final List<JsonObject> REPOSTS = Collections.synchronizedList(new ArrayList<>());
    public static final List<JsonObject> REPORTS = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        server.route(SHARE_PATH, call -> share(store, call));
        server.route("/feedback/1/report_json/", ShareApi::report);
        server.route("/video_api/report/", ShareApi::report);
    }

    private static void share(Store store, Call call) throws IOException {
        AccountApi.Account me = AccountApi.me(call);
        if (me == null) {
            AccountApi.sessionExpired(call);
            return;
        }
        String platform = call.param("platform", "");
        if (!me.connects.containsKey(platform)) {
            JsonObject o = new JsonObject();
            o.addProperty("message", "error");
            o.addProperty("expired_platform", platform);
            JsonObject data = new JsonObject();
            data.addProperty("name", "session_expired");
            data.addProperty("description", platform + " is not authorized");
            o.add("data", data);
            call.json(200, o);
            return;
        }
        long groupId = call.longParam("group_id", 0);
        String text = call.param("text", "");
        if (store.item(groupId) == null || text.length() > 120) {
            call.error(200, store.item(groupId) == null ? "no such group" : "text too long");
            return;
        }
        JsonObject repost = new JsonObject();
        repost.addProperty("user_id", me.userId);
        repost.addProperty("platform", platform);
        repost.addProperty("group_id", groupId);
        repost.addProperty("text", text);
        REPOSTS.add(repost);
        call.success(repost);
    }

    /** A report (a JSON body, gzip or not) of an item: kept when it names one. */
    private static void report(Call call) throws IOException {
        JsonObject body;
        try {
            body = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            call.error(200, "not json");
            return;
        }
        if (!body.has("group_id") || body.get("group_id").getAsLong() <= 0) {
            call.error(200, "no group");
            return;
        }
        Store.Session session = call.existingSession();
        body.addProperty("user_id", session != null ? session.userId : 0);
        REPORTS.add(body);
        call.success(new JsonObject());
    }
}
