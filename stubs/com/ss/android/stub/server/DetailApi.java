package com.ss.android.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server: the detail page's APIs. The comment list of an item or a Q&A answer (paged by
 * offset), posting a comment (kept with the data's comments), comment digg, the comment report
 * page, item actions (digg, bury, repin / unrepin = favorite, dislike) counted once per session,
 * the session's favorites list, newest favorite first, and the reading position in a serial's chapter.
 */
final class DetailApi implements StubServer.Area {
    static final String COMMENTS_PATH = "/article/v2/tab_comments/";
    static final String POST_COMMENT_PATH = "/2/data/post_comment/";
    static final String COMMENT_ACTION_PATH = "/2/data/comment_action/";
    static final String REPORT_COMMENT_PATH = "/feedback/1/report_comment/";
    static final String ITEM_ACTION_PATH = "/2/article/item_action/";
    static final String BATCH_ACTION_PATH = "/2/data/batch_item_action/";
    static final String BATCH_ACTION_V3_PATH = "/2/data/v3/batch_item_action/";
    static final String FAVORITES_PATH = "/2/data/v46/favorites/";
    static final String READ_POSITION_PATH = "/article/read_position/v1/";

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        server.route(COMMENTS_PATH, call -> comments(store, call));
        server.route(POST_COMMENT_PATH, call -> postComment(store, call));
        server.route(COMMENT_ACTION_PATH, call -> {
            long id = call.longParam("comment_id", 0);
            if (!"digg".equals(call.param("action")) || find(store, id) == null) {
                call.error(400, "no such comment action");
                return;
            }
            store.act(call.session(), "comment", id, "digg", true);
            call.success(new JsonObject());
        });
        server.route(REPORT_COMMENT_PATH, call -> call.send(200, "text/html; charset=utf-8",
                ("<html><body><p>Report comment " + call.longParam("comment_id", 0)
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
        server.route(ITEM_ACTION_PATH, call -> itemAction(store, call));
        // action_unit: "name-groupid-itemid-aggrtype-seconds" entries joined by "|"
        server.route(BATCH_ACTION_PATH, call -> {
            List<String[]> actions = new ArrayList<>();
            for (String unit : call.param("action_unit", "").split("\\|")) {
                String[] f = unit.split("-");
                if (f.length >= 2) actions.add(new String[] {f[0], f[1]});
            }
            batch(store, call, actions);
        });
        // a JSON body {"actions": [{"action", "id", ...}], "time_sync"}
        server.route(BATCH_ACTION_V3_PATH, call -> {
            List<String[]> actions = new ArrayList<>();
            try {
                for (JsonElement a : JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonArray("actions")) {
                    JsonObject o = a.getAsJsonObject();
                    actions.add(new String[] {o.get("action").getAsString(), o.get("id").getAsString()});
                }
            } catch (RuntimeException e) {
                call.error(400, "no actions");
                return;
            }
            batch(store, call, actions);
        });
        server.route(FAVORITES_PATH, call -> favorites(store, call));
        server.route(READ_POSITION_PATH, call -> readPosition(store, call));
    }

    /** Applies each {name, group id} as item_action does; answers how many were applied and refused. */
    private static void batch(Store store, Call call, List<String[]> actions) throws Exception {
        int applied = 0;
        for (String[] a : actions) {
            long gid;
            try {
                gid = Long.parseLong(a[1]);
            } catch (NumberFormatException e) {
                gid = 0;
            }
            if (apply(store, call, gid, a[0]) != null) applied++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("applied", applied);
        data.addProperty("refused", actions.size() - applied);
        call.success(data);
    }

    /** Items and Q&A answers (an answer's page lists its comments by its ansid) have comments. */
    private static boolean isGroup(Store store, long gid) {
        return store.item(gid) != null || Store.find(store.answers, "ansid", gid) != null;
    }

    private static JsonObject find(Store store, long commentId) {
        synchronized (store.comments) {
            return Store.find(store.comments, "comment_id", commentId);
        }
    }

    /** A comment as the app's ActionRecord reads it, with its counts and the session's digg. */
    private static JsonObject comment(Store store, JsonObject c, Store.Session session) {
        long id = c.get("comment_id").getAsLong();
        long userId = c.get("user_id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("group_id", c.get("group_id").getAsLong());
        o.addProperty("user_id", userId);
        JsonObject user = store.userJson(userId);
        o.addProperty("user_name", user.has("screen_name") ? user.get("screen_name").getAsString()
                : c.has("user_name") ? c.get("user_name").getAsString() : "");
        if (user.has("avatar_url")) o.add("avatar_url", user.get("avatar_url"));
        o.addProperty("user_verified", user.has("user_verified") && user.get("user_verified").getAsBoolean());
        o.addProperty("text", c.get("text").getAsString());
        o.addProperty("create_time", c.get("create_time").getAsLong());
        int base = c.has("digg_count") ? c.get("digg_count").getAsInt() : 0;
        o.addProperty("digg_count", base + store.count("comment", id, "digg"));
        o.addProperty("user_digg", store.marked(session, "comment", id, "digg") ? 1 : 0);
        o.addProperty("reply_count", 0);
        return o;
    }

    private static void comments(Store store, Call call) throws Exception {
        long gid = call.longParam("group_id", 0);
        if (!isGroup(store, gid)) {
            call.error(404, "no such group");
            return;
        }
        List<JsonObject> all = store.commentsOf(gid);
        int offset = Math.max(0, call.intParam("offset", 0));
        int count = Math.max(1, Math.min(50, call.intParam("count", 20)));
        Store.Session session = call.existingSession();
        JsonArray data = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + count); i++) {
            JsonObject cell = new JsonObject();
            cell.addProperty("cell_type", 1);
            cell.add("comment", comment(store, all.get(i), session));
            data.add(cell);
        }
        JsonObject o = new JsonObject();
        o.addProperty("message", "success");
        o.add("data", data);
        o.addProperty("has_more", offset + count < all.size());
        o.addProperty("total_number", all.size());
        o.addProperty("ban_comment", 0);
        o.addProperty("detail_no_comment", 0);
        o.addProperty("show_add_forum", 0);
        call.json(200, o);
    }

    /** Keeps the comment under the session's user (anonymous before login) and answers it. */
    private static void postComment(Store store, Call call) throws Exception {
        long gid = call.longParam("group_id", 0);
        String text = call.param("text", "").trim();
        if (!isGroup(store, gid) || text.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("message", "error");
            JsonObject data = new JsonObject();
            data.addProperty("error_code", text.isEmpty() ? 14 : 12);
            o.add("data", data);
            call.json(200, o);
            return;
        }
        Store.Session session = call.session();
        JsonObject c = new JsonObject();
        synchronized (store.comments) {
            long max = 0;
            for (JsonObject other : store.comments) max = Math.max(max, other.get("comment_id").getAsLong());
            c.addProperty("comment_id", max + 1);
            c.addProperty("group_id", gid);
            c.addProperty("user_id", session.userId);
            c.addProperty("user_name", session.userId <= 0 ? "anonymous" : AccountApi.account(session.userId).screenName);
            c.addProperty("text", text);
            c.addProperty("create_time", System.currentTimeMillis() / 1000);
            c.addProperty("digg_count", 0);
            store.comments.add(c);
        }
        // a comment forwarded to platforms is reposted to each one bound to the user
        AccountApi.Account me = AccountApi.me(call);
        for (String platform : call.param("platform", "").split(",")) {
            if (me != null && me.connects.containsKey(platform)) {
                JsonObject repost = new JsonObject();
                repost.addProperty("user_id", me.userId);
                repost.addProperty("platform", platform);
                repost.addProperty("group_id", gid);
                repost.addProperty("text", text);
                ShareApi.REPOSTS.add(repost);
            }
        }
        call.success(comment(store, c, session));
    }

    /** One action of the session on an item; repin also remembers when, for the favorites list. */
    private static void itemAction(Store store, Call call) throws Exception {
        JsonObject data = apply(store, call, call.longParam("group_id", 0), call.param("action", ""));
        if (data == null) {
            call.error(400, "no such item action");
            return;
        }
        call.success(data);
    }

    /** The session's action on an item (digg, bury, repin, dislike, or un- one of them): its new count; null if there is none such. */
    private static JsonObject apply(Store store, Call call, long gid, String action) {
        boolean on = !action.startsWith("un");
        String base = on ? action : action.substring(2);
        // an answer (its group id is its ansid) takes a dislike too
        boolean answer = base.equals("dislike") && Store.find(store.answers, "ansid", gid) != null;
        if (store.item(gid) == null && !answer || !(base.equals("digg") || base.equals("bury") || base.equals("repin")
                || base.equals("dislike"))) {
            return null;
        }
        Store.Session session = call.session();
        store.act(session, "group", gid, base, on);
        if (base.equals("repin")) {
            if (on) {
                session.values.put("repin_time:" + gid, System.currentTimeMillis() / 1000);
            } else {
                session.values.remove("repin_time:" + gid);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty(base + "_count", store.count("group", gid, base));
        return data;
    }

    private static void favorites(Store store, Call call) throws Exception {
        Store.Session session = call.existingSession();
        long max = call.longParam("max_repin_time", 0);
        int count = Math.max(1, Math.min(50, call.intParam("count", 20)));
        List<JsonObject> marked = new ArrayList<>();
        for (JsonObject item : store.items) {
            long gid = item.get("group_id").getAsLong();
            Object time = session != null ? session.values.get("repin_time:" + gid) : null;
            if (time != null && (max <= 0 || (Long) time < max)) marked.add(item);
        }
        marked.sort((a, b) -> Long.compare(repinTime(session, b), repinTime(session, a)));
        JsonArray data = new JsonArray();
        for (JsonObject item : marked.subList(0, Math.min(count, marked.size()))) {
            JsonObject cell = FeedApi.cell(store, item, session);
            cell.addProperty("user_repin_time", repinTime(session, item));
            data.add(cell);
        }
        JsonObject o = new JsonObject();
        o.addProperty("message", "success");
        o.add("data", data);
        o.addProperty("has_more", marked.size() > count);
        o.addProperty("total_number", data.size());
        call.json(200, o);
    }

    private static long repinTime(Store.Session session, JsonObject item) {
        Object time = session.values.get("repin_time:" + item.get("group_id").getAsLong());
        return time != null ? (Long) time : 0L;
    }

    /** Keeps the session's position in a serial's chapter (an item with a book): state 1, or 0 for an item of no book. */
    private static void readPosition(Store store, Call call) throws Exception {
        long gid = call.longParam("item_id", 0);
        JsonObject item = store.item(gid);
        if (item == null) {
            call.error(404, "no such item");
            return;
        }
        boolean chapter = item.has("book_id");
        if (chapter) {
            call.session().values.put("read_position:" + gid, call.longParam("article_position", 0));
        }
        JsonObject o = new JsonObject();
        o.addProperty("message", "success");
        o.addProperty("state", chapter ? 1 : 0);
        call.json(200, o);
    }
}
