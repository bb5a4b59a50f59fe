// Stand-in for the app's API servers (the *.example hosts): see StubServer and the README.
package com.ss.android.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in server: search (suggestions from the items' titles and the media names, a results
 * page), the discover page, the subscription directory (entry groups of media accounts), each
 * user's subscriptions (kept per logged-in user, else per session) with their list version, a
 * media account's profile (JSON and its page with its articles), reposting one, updates
 * ("dongtai": detail, comment thread, digg, comment, delete; a deleted update is gone) and the
 * messages / notifications of the logged-in user, all from data/misc.json and what users do.
 */
final class MiscApi implements StubServer.Area {
    static final String PGC_PAGE_PATH = "/pgc/m";

    private final Object lock = new Object();
    private final List<JsonObject> groups = new ArrayList<>();
    private final Map<Long, JsonObject> updates = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> diggs = new ArrayList<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final Set<Long> deleted = new HashSet<>();
    /** owner (a user or a session) -> media id -> when it was subscribed (seconds). */
    private final Map<String, Map<Long, Long>> subscriptions = new LinkedHashMap<>();
    private long nextId = 80001;
    private Store store;
    private JsonElement videoPgcText;

    @Override
    public void register(StubServer server) {
        store = server.store;
        JsonObject data;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(
                    new File(StubServer.dataDir(), "misc.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("misc.json: " + e);
        }
        addAll(groups, data.get("entry_groups"), false);
        videoPgcText = data.get("video_pgc_text");
        List<JsonObject> list = new ArrayList<>();
        addAll(list, data.get("updates"), true);
        for (JsonObject u : list) updates.put(u.get("id").getAsLong(), u);
        addAll(comments, data.get("update_comments"), true);
        addAll(diggs, data.get("update_diggs"), true);
        for (JsonObject d : diggs) d.addProperty("id", nextId++);
        addAll(notifications, data.get("notifications"), true);

        server.route("/2/article/search_sug/", this::suggestions);
        server.route("/api/2/wap/search/", this::searchPage);
        server.route("/discover/wap/discover_page/", this::discoverPage);
        server.route("/entry/list/v1/", this::entryGroups);
        server.route("/entry/subscription_list/v1/", this::subscriptionList);
        server.route("/entry/profile/v1/", this::entryProfile);
        server.route("/video_api/get_video_pgc/", this::videoPgc);
        server.route("/2/pgc/like/", call -> subscribe(call, true));
        server.route("/2/pgc/unlike/", call -> subscribe(call, false));
        server.route("/2/pgc/share_media_account/", this::repost);
        server.prefix(PGC_PAGE_PATH, this::pgcPage);
        server.route("/dongtai/detail/v7/", this::updateDetail);
        server.route("/dongtai/comment/list/v3/", this::commentList);
        server.route("/dongtai/digg/action/", call -> digg(call, "update", call.longParam("id", 0)));
        server.route("/dongtai/comment/digg/", call -> digg(call, "comment", call.longParam("comment_id", 0)));
        server.route("/dongtai/comment/action/", this::postComment);
        server.route("/dongtai/delete/", this::deleteUpdate);
        server.route("/dongtai/comment/delete/", this::deleteComment);
        server.route("/dongtai/group_comment/delete/", this::deleteGroupComment);
        server.route("/dongtai/msg/list/v2/", call -> messages(call, false));
        server.route("/dongtai/notification/list/", call -> messages(call, true));
    }

    private void addAll(List<JsonObject> list, JsonElement array, boolean shiftTime) {
        for (JsonElement e : array.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (shiftTime && o.has("create_time")) {
                o.addProperty("create_time", o.get("create_time").getAsLong() + store.timeShift);
            }
            list.add(o);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- search and discover

    /** Up to 10 item titles (from=media: media names) holding the keyword, any case. */
    private void suggestions(Call call) throws IOException {
        String keyword = call.param("keyword", "").trim().toLowerCase(Locale.ROOT);
        JsonArray data = new JsonArray();
        if (!keyword.isEmpty()) {
            for (String text : matches(keyword, "media".equals(call.param("from")))) {
                if (data.size() >= 10) break;
                JsonObject o = new JsonObject();
                o.addProperty("keyword", text);
                data.add(o);
            }
        }
        call.success(data);
    }

    private List<String> matches(String keyword, boolean media) {
        List<String> list = new ArrayList<>();
        if (media) {
            for (JsonObject m : store.media) {
                String name = m.get("name").getAsString();
                if (name.toLowerCase(Locale.ROOT).contains(keyword)) list.add(name);
            }
        } else {
            for (JsonObject item : store.items) {
                String title = item.get("title").getAsString();
                if (title.toLowerCase(Locale.ROOT).contains(keyword)) list.add(title);
            }
        }
        return list;
    }

    /** The results page: the items whose title holds the keyword (from=media: the media accounts). */
    private void searchPage(Call call) throws IOException {
        String keyword = call.param("keyword", "").trim();
        String key = keyword.toLowerCase(Locale.ROOT);
        StringBuilder body = new StringBuilder("<h1>").append(esc(keyword)).append("</h1><ul>");
        int found = 0;
        if (!key.isEmpty() && "media".equals(call.param("from"))) {
            for (JsonObject m : store.media) {
                if (m.get("name").getAsString().toLowerCase(Locale.ROOT).contains(key)) {
                    found++;
                    body.append("<li><a href=\"").append(pgcUrl(m.get("media_id").getAsLong())).append("\">")
                            .append(esc(m.get("name").getAsString())).append("</a> ")
                            .append(esc(m.get("description").getAsString())).append("</li>");
                }
            }
        } else if (!key.isEmpty()) {
            for (JsonObject item : store.items) {
                if (item.get("title").getAsString().toLowerCase(Locale.ROOT).contains(key)) {
                    found++;
                    body.append(itemLink(item));
                }
            }
        }
        body.append("</ul>");
        if (found == 0) body.append("<p class=\"empty\">No results</p>");
        html(call, "Search", body.toString());
    }

    private void discoverPage(Call call) throws IOException {
        StringBuilder body = new StringBuilder("<h1>Discover</h1><h2>Channels</h2><ul>");
        for (JsonElement e : store.categories.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            body.append("<li>").append(esc(c.get("name").getAsString())).append("</li>");
        }
        body.append("</ul><h2>Media</h2><ul>");
        for (JsonObject m : store.media) {
            body.append("<li><a href=\"").append(pgcUrl(m.get("media_id").getAsLong())).append("\">")
                    .append(esc(m.get("name").getAsString())).append("</a></li>");
        }
        html(call, "Discover", body.append("</ul>").toString());
    }

    private static String itemLink(JsonObject item) {
        return "<li><a href=\"http://www.news.example/group/" + item.get("group_id").getAsLong() + "/\">"
                + esc(item.get("title").getAsString()) + "</a></li>";
    }

    private static String pgcUrl(long mediaId) {
        return "https://api.newsapp.example" + PGC_PAGE_PATH + mediaId + "/";
    }

    private static void html(Call call, String title, String body) throws IOException {
        call.send(200, "text/html; charset=utf-8", ("<html><head><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- subscriptions

    /** Whose subscriptions a request sees: its logged-in user's, else its session's. */
    private static String owner(Call call) {
        AccountApi.Account me = AccountApi.me(call);
        return me != null ? "user:" + me.userId : "session:" + call.session().id;
    }

    private Map<Long, Long> subscribed(String owner) {
        return subscriptions.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    private long groupOf(long mediaId) {
        for (JsonObject g : groups) {
            for (JsonElement m : g.getAsJsonArray("media")) {
                if (m.getAsLong() == mediaId) return g.get("id").getAsLong();
            }
        }
        return 0;
    }

    private int subscribers(long mediaId) {
        int n = 0;
        for (Map<Long, Long> s : subscriptions.values()) {
            if (s.containsKey(mediaId)) n++;
        }
        return n;
    }

    /** A media account as an entry of the directory, subscribed or not by owner. */
    private JsonObject entry(JsonObject m, String owner, int index) {
        long id = m.get("media_id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("type", 1);
        o.addProperty("name", m.get("name").getAsString());
        o.addProperty("description", m.get("description").getAsString());
        o.addProperty("icon", Store.image(m.getAsJsonObject("avatar")).get("url").getAsString());
        o.addProperty("subscribe_count", subscribers(id));
        o.addProperty("is_subscribed", subscribed(owner).containsKey(id));
        o.addProperty("tip_new", false);
        o.addProperty("group_id", groupOf(id));
        o.addProperty("url", pgcUrl(id));
        o.addProperty("share_url", pgcUrl(id));
        o.addProperty("index", index);
        o.addProperty("label", "");
        o.addProperty("label_style", 0);
        return o;
    }

    private void entryGroups(Call call) throws IOException {
        synchronized (lock) {
            String owner = owner(call);
            JsonArray data = new JsonArray();
            for (JsonObject g : groups) {
                JsonObject o = new JsonObject();
                o.addProperty("id", g.get("id").getAsLong());
                o.addProperty("name", g.get("name").getAsString());
                JsonArray list = new JsonArray();
                for (JsonElement id : g.getAsJsonArray("media")) {
                    JsonObject m = store.mediaAccount(id.getAsLong());
                    if (m != null) list.add(entry(m, owner, list.size()));
                }
                o.add("list", list);
                data.add(o);
            }
            call.success(data);
        }
    }

    /**
     * The owner's subscriptions, newest subscribed first: each entry with its newest item's title
     * and time, and how many items it published since it was subscribed (badge). version names the
     * set; refresh tells whether it differs from the version the app sent.
     */
    private void subscriptionList(Call call) throws IOException {
        synchronized (lock) {
            String owner = owner(call);
            List<Map.Entry<Long, Long>> subs = new ArrayList<>(subscribed(owner).entrySet());
            subs.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            JsonArray cards = new JsonArray();
            boolean tip = false;
            for (Map.Entry<Long, Long> s : subs) {
                JsonObject m = store.mediaAccount(s.getKey());
                if (m == null) continue;
                JsonObject card = entry(m, owner, cards.size());
                int badge = 0;
                JsonObject newest = null;
                for (JsonObject item : store.items) {
                    if (item.get("media_id").getAsLong() != s.getKey()) continue;
                    if (newest == null) newest = item;
                    if (item.get("behot_time").getAsLong() > s.getValue()) badge++;
                }
                card.addProperty("badge", badge);
                card.addProperty("item_description", newest == null ? "" : newest.get("title").getAsString());
                card.addProperty("last_time", newest == null ? 0 : newest.get("behot_time").getAsLong());
                tip |= badge > 0;
                cards.add(card);
            }
            String version = version(owner);
            JsonObject data = new JsonObject();
            data.add("data", cards);
            data.addProperty("version", version);
            data.addProperty("refresh", !version.equals(call.param("version", "")));
            data.addProperty("tip_new", "1".equals(call.param("has_tip_new")) && tip);
            call.success(data);
        }
    }

    private String version(String owner) {
        StringBuilder v = new StringBuilder("v");
        for (long id : new TreeSet<>(subscribed(owner).keySet())) v.append('-').append(id);
        return v.toString();
    }

    /**
     * The video-account strip: the media accounts that publish videos, newest video first, each
     * subscribed or not by the owner; its prompt (misc.json) opens the discover page's media list.
     */
    private void videoPgc(Call call) throws IOException {
        synchronized (lock) {
            String owner = owner(call);
            List<JsonObject> videos = new ArrayList<>();
            for (JsonObject item : store.items) {
                if ("video".equals(item.get("type").getAsString())) videos.add(item);
            }
            videos.sort(Comparator.comparingLong((JsonObject o) -> o.get("behot_time").getAsLong()).reversed());
            JsonArray list = new JsonArray();
            Set<Long> seen = new HashSet<>();
            for (JsonObject item : videos) {
                long id = item.get("media_id").getAsLong();
                if (!seen.add(id) || store.mediaAccount(id) == null) continue;
                JsonObject m = store.mediaJson(id, call.existingSession());
                m.addProperty("open_url", pgcUrl(id));
                m.addProperty("subcribed", subscribed(owner).containsKey(id));
                list.add(m);
            }
            JsonObject data = new JsonObject();
            data.add("text", videoPgcText);
            data.addProperty("open_url", "sslocal://webview?url=" + java.net.URLEncoder.encode(
                    "http://api.newsapp.example/discover/wap/discover_page/", "UTF-8"));
            data.add("list", list);
            call.success(data);
        }
    }

    private void entryProfile(Call call) throws IOException {
        synchronized (lock) {
            JsonObject m = store.mediaAccount(call.longParam("entry_id", 0));
            if (m == null) {
                call.error(404, "no such entry");
                return;
            }
            call.success(entry(m, owner(call), 0));
        }
    }

    /** Subscribes (or unsubscribes) the owner to media_id; the session's follow mark follows it. */
    private void subscribe(Call call, boolean on) throws IOException {
        synchronized (lock) {
            long mediaId = call.longParam("media_id", 0);
            JsonObject m = store.mediaAccount(mediaId);
            if (m == null) {
                call.error(404, "no such media");
                return;
            }
            String owner = owner(call);
            if (on) {
                subscribed(owner).putIfAbsent(mediaId, now());
            } else {
                subscribed(owner).remove(mediaId);
            }
            store.act(call.session(), "media", mediaId, "follow", on);
            call.success(entry(m, owner, 0));
        }
    }

    /** A logged-in user reposts a media account with a text (kept in the session). */
    private void repost(Call call) throws IOException {
        if (AccountApi.me(call) == null) {
            AccountApi.sessionExpired(call);
            return;
        }
        long mediaId = call.longParam("media_id", 0);
        if (store.mediaAccount(mediaId) == null) {
            call.error(404, "no such media");
            return;
        }
        JsonObject repost = new JsonObject();
        repost.addProperty("media_id", mediaId);
        repost.addProperty("data", call.param("data", ""));
        call.session().values.put("repost:" + mediaId, repost.toString());
        call.success(repost);
    }

    /** A media account's page: its name, description, subscription and its articles, newest first. */
    private void pgcPage(Call call) throws IOException {
        long mediaId;
        try {
            mediaId = Long.parseLong(call.path.substring(PGC_PAGE_PATH.length()).replace("/", ""));
        } catch (NumberFormatException e) {
            call.error(404, "no such page");
            return;
        }
        JsonObject m = store.mediaAccount(mediaId);
        if (m == null) {
            call.error(404, "no such media");
            return;
        }
        StringBuilder body = new StringBuilder("<h1>").append(esc(m.get("name").getAsString())).append("</h1><p>")
                .append(esc(m.get("description").getAsString())).append("</p>");
        synchronized (lock) {
            boolean on = subscribed(owner(call)).containsKey(mediaId);
            body.append("<p class=\"subscribe\">").append(on ? "Subscribed" : "Subscribe").append(" · ")
                    .append(subscribers(mediaId)).append(" subscribers</p><ul>");
        }
        for (JsonObject item : store.items) {
            if (item.get("media_id").getAsLong() == mediaId) body.append(itemLink(item));
        }
        html(call, m.get("name").getAsString(), body.append("</ul>").toString());
    }

    // ---- updates

    /** An update by id: one of the data or a posted one, or an article comment (source 5 asks by its comment id). */
    private JsonObject update(long id) {
        JsonObject u = updates.get(id);
        if (u != null) return u;
        JsonObject c = Store.find(store.comments, "comment_id", id);
        if (c == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("user_id", c.get("user_id").getAsLong());
        o.addProperty("content", c.get("text").getAsString());
        o.addProperty("create_time", c.get("create_time").getAsLong());
        o.addProperty("digg_count", c.has("digg_count") ? c.get("digg_count").getAsInt() : 0);
        return o;
    }

    private boolean dug(String owner, String kind, long id) {
        for (JsonObject d : diggs) {
            if (id == d.get("update_id").getAsLong() && kind.equals(kindOf(d)) && owner.equals(ownerOf(d))) return true;
        }
        return false;
    }

    private static String kindOf(JsonObject digg) {
        return digg.has("kind") ? digg.get("kind").getAsString() : "update";
    }

    private static String ownerOf(JsonObject digg) {
        return digg.has("owner") ? digg.get("owner").getAsString() : "user:" + digg.get("user_id").getAsLong();
    }

    private List<JsonObject> diggsOf(String kind, long id) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : diggs) {
            if (id == d.get("update_id").getAsLong() && kind.equals(kindOf(d))) list.add(d);
        }
        return list;
    }

    private List<JsonObject> commentsOf(long updateId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments) {
            if (c.get("update_id").getAsLong() == updateId) list.add(c);
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get("create_time").getAsLong()).reversed());
        return list;
    }

    private JsonObject userOf(long userId) {
        JsonObject u = store.userJson(userId);
        if (!u.has("user_id")) {
            AccountApi.Account a = AccountApi.account(userId);
            u.addProperty("user_id", userId);
            u.addProperty("name", a != null && a.screenName != null ? a.screenName : "User " + userId);
        }
        return u;
    }

    private JsonObject commentJson(JsonObject c, String owner) {
        long id = c.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("user", userOf(c.get("user_id").getAsLong()));
        if (c.has("reply_user_id")) o.add("reply_user", userOf(c.get("reply_user_id").getAsLong()));
        o.addProperty("content", c.get("content").getAsString());
        o.addProperty("create_time", c.get("create_time").getAsLong());
        o.addProperty("digg_count", c.get("digg_count").getAsInt() + diggsOf("comment", id).size());
        o.addProperty("user_digg", dug(owner, "comment", id));
        return o;
    }

    private JsonObject updateJson(JsonObject u, String owner) {
        long id = u.get("id").getAsLong();
        long time = u.get("create_time").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("type", 1);
        o.add("user", userOf(u.get("user_id").getAsLong()));
        o.addProperty("content", u.get("content").getAsString());
        o.addProperty("create_time", time);
        o.addProperty("cursor", time * 1000 + id % 1000);
        List<JsonObject> thread = commentsOf(id);
        List<JsonObject> dugBy = diggsOf("update", id);
        o.addProperty("digg_count", u.get("digg_count").getAsInt() + dugBy.size());
        o.addProperty("comment_count", thread.size());
        o.addProperty("forward_count", 0);
        o.addProperty("user_digg", dug(owner, "update", id));
        JsonArray first = new JsonArray();
        for (JsonObject c : thread.subList(0, Math.min(3, thread.size()))) first.add(commentJson(c, owner));
        o.add("comments", first);
        JsonArray users = new JsonArray();
        for (JsonObject d : dugBy) {
            if (d.has("user_id") && d.get("user_id").getAsLong() > 0) users.add(userOf(d.get("user_id").getAsLong()));
        }
        o.add("digg_list", users);
        return o;
    }

    private static void gone(Call call) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("message", "error");
        JsonObject data = new JsonObject();
        data.addProperty("name", "item_deleted");
        data.addProperty("description", "the update was deleted");
        o.add("data", data);
        call.json(200, o);
    }

    private void updateDetail(Call call) throws IOException {
        synchronized (lock) {
            long id = call.longParam("id", 0);
            if (id <= 0) id = call.longParam("comment_id", 0);
            if (deleted.contains(id)) {
                gone(call);
                return;
            }
            JsonObject u = update(id);
            if (u == null) {
                call.error(404, "no such update");
                return;
            }
            call.success(updateJson(u, owner(call)));
        }
    }

    /**
     * The thread of an update, newest first, paged by offset and count; the first page also has
     * the hot comments (3 diggs or more), which the pages then leave out.
     */
    private void commentList(Call call) throws IOException {
        synchronized (lock) {
            long id = call.longParam("id", 0);
            if (deleted.contains(id)) {
                gone(call);
                return;
            }
            if (update(id) == null) {
                call.error(404, "no such update");
                return;
            }
            String owner = owner(call);
            int offset = Math.max(0, call.intParam("offset", 0));
            int count = Math.max(1, Math.min(50, call.intParam("count", 20)));
            List<JsonObject> hot = new ArrayList<>();
            List<JsonObject> rest = new ArrayList<>();
            for (JsonObject c : commentsOf(id)) {
                JsonObject json = commentJson(c, owner);
                (json.get("digg_count").getAsInt() >= 3 && hot.size() < 3 ? hot : rest).add(json);
            }
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(rest.size(), offset + count); i++) page.add(rest.get(i));
            JsonObject data = new JsonObject();
            data.add("data", page);
            if (offset == 0) {
                JsonArray hots = new JsonArray();
                for (JsonObject h : hot) hots.add(h);
                data.add("hot_comments", hots);
            }
            data.addProperty("has_more", offset + count < rest.size());
            data.addProperty("offset", Math.min(rest.size(), offset + count));
            call.success(data);
        }
    }

    /** Diggs an update or a comment once per user (or session); the author gets a message. */
    private void digg(Call call, String kind, long id) throws IOException {
        synchronized (lock) {
            boolean exists = "update".equals(kind) ? update(id) != null && !deleted.contains(id) : comment(id) != null;
            if (!exists) {
                call.error(404, "no such " + kind);
                return;
            }
            String owner = owner(call);
            if (!dug(owner, kind, id)) {
                JsonObject d = new JsonObject();
                d.addProperty("id", nextId++);
                d.addProperty("update_id", id);
                d.addProperty("kind", kind);
                d.addProperty("owner", owner);
                AccountApi.Account me = AccountApi.me(call);
                d.addProperty("user_id", me != null ? me.userId : 0);
                d.addProperty("create_time", now());
                diggs.add(d);
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            data.addProperty("digg_count", "update".equals(kind) ? update(id).get("digg_count").getAsInt()
                    + diggsOf(kind, id).size() : comment(id).get("digg_count").getAsInt() + diggsOf(kind, id).size());
            data.addProperty("user_digg", true);
            call.success(data);
        }
    }

    private JsonObject comment(long id) {
        for (JsonObject c : comments) {
            if (c.get("id").getAsLong() == id) return c;
        }
        return null;
    }

    /** A logged-in user comments on an update, maybe as a reply to one of its comments. */
    private void postComment(Call call) throws IOException {
        AccountApi.Account me = AccountApi.me(call);
        if (me == null) {
            AccountApi.sessionExpired(call);
            return;
        }
        synchronized (lock) {
            long id = call.longParam("id", 0);
            if (deleted.contains(id)) {
                gone(call);
                return;
            }
            if (update(id) == null) {
                call.error(404, "no such update");
                return;
            }
            String content = call.param("content", "").trim();
            if (content.isEmpty()) {
                call.error(400, "empty comment");
                return;
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", nextId++);
            c.addProperty("update_id", id);
            c.addProperty("user_id", me.userId);
            JsonObject replyTo = comment(call.longParam("reply_comment_id", 0));
            long replyUser = call.longParam("reply_user_id", 0);
            if (replyUser <= 0 && replyTo != null) replyUser = replyTo.get("user_id").getAsLong();
            if (replyUser > 0) c.addProperty("reply_user_id", replyUser);
            c.addProperty("content", content);
            c.addProperty("create_time", now());
            c.addProperty("digg_count", 0);
            comments.add(c);
            JsonObject data = new JsonObject();
            data.add("comment", commentJson(c, owner(call)));
            call.success(data);
        }
    }

    /** Only its author deletes an update; after that it is gone (detail, thread, messages). */
    private void deleteUpdate(Call call) throws IOException {
        AccountApi.Account me = AccountApi.me(call);
        if (me == null) {
            AccountApi.sessionExpired(call);
            return;
        }
        synchronized (lock) {
            long id = call.longParam("id", 0);
            JsonObject u = deleted.contains(id) ? null : update(id);
            if (u == null) {
                call.error(404, "no such update");
                return;
            }
            if (u.get("user_id").getAsLong() != me.userId) {
                call.error(403, "not your update");
                return;
            }
            deleted.add(id);
            JsonObject data = new JsonObject();
            data.addProperty("dongtai_id", id);
            call.success(data);
        }
    }

    /** A comment is deleted by its author or by the update's author. */
    private void deleteComment(Call call) throws IOException {
        AccountApi.Account me = AccountApi.me(call);
        if (me == null) {
            AccountApi.sessionExpired(call);
            return;
        }
        synchronized (lock) {
            JsonObject c = comment(call.longParam("id", 0));
            JsonObject u = c == null ? null : update(c.get("update_id").getAsLong());
            if (c == null) {
                call.error(404, "no such comment");
                return;
            }
            if (c.get("user_id").getAsLong() != me.userId && (u == null || u.get("user_id").getAsLong() != me.userId)) {
                call.error(403, "not your comment");
                return;
            }
            comments.remove(c);
            JsonObject data = new JsonObject();
            data.addProperty("dongtai_id", c.get("update_id").getAsLong());
            call.success(data);
        }
    }

    /** An article comment (an update of source 5) is deleted by its author. */
    private void deleteGroupComment(Call call) throws IOException {
        AccountApi.Account me = AccountApi.me(call);
        if (me == null) {
            AccountApi.sessionExpired(call);
            return;
        }
        long id = call.longParam("id", 0);
        synchronized (store.comments) {
            JsonObject c = Store.find(store.comments, "comment_id", id);
            if (c == null) {
                call.error(404, "no such comment");
                return;
            }
            if (c.get("user_id").getAsLong() != me.userId) {
                call.error(403, "not your comment");
                return;
            }
            store.comments.remove(c);
        }
        synchronized (lock) {
            deleted.add(id);
        }
        JsonObject data = new JsonObject();
        data.addProperty("dongtai_id", id);
        call.success(data);
    }

    // ---- messages

    /**
     * The logged-in user's messages: comments and replies others left on their updates and
     * comments (action_type comment), diggs others gave them (digg), or both; or their
     * notifications. Newest first, paged by cursor: min_cursor newer than, max_cursor older than.
     */
    private void messages(Call call, boolean notify) throws IOException {
        AccountApi.Account me = AccountApi.me(call);
        if (me == null) {
            AccountApi.sessionExpired(call);
            return;
        }
        List<JsonObject> all = new ArrayList<>();
        synchronized (lock) {
            if (notify) {
                for (JsonObject n : notifications) {
                    long to = n.get("user_id").getAsLong();
                    if (to == 0 || to == me.userId) {
                        all.add(message(n.get("id").getAsLong(), n.get("type").getAsInt(), n.get("content").getAsString(),
                                null, 0, 0, "", n.get("create_time").getAsLong()));
                    }
                }
            } else {
                String type = call.param("action_type", "");
                if (!"digg".equals(type)) addCommentMessages(all, me.userId);
                if (!"comment".equals(type)) addDiggMessages(all, me.userId);
            }
        }
        all.sort(Comparator.comparingLong((JsonObject o) -> o.get("cursor").getAsLong()).reversed());
        long min = call.longParam("min_cursor", 0);
        long max = call.longParam("max_cursor", 0);
        int count = Math.max(1, Math.min(50, call.intParam("count", 20)));
        List<JsonObject> candidates = new ArrayList<>();
        for (JsonObject m : all) {
            long cursor = m.get("cursor").getAsLong();
            if ((min <= 0 || cursor > min) && (max <= 0 || cursor < max)) candidates.add(m);
        }
        List<JsonObject> page = candidates.subList(0, Math.min(count, candidates.size()));
        JsonArray list = new JsonArray();
        for (JsonObject m : page) list.add(m);
        JsonObject data = new JsonObject();
        data.add("data", list);
        data.addProperty("has_more", candidates.size() > count);
        data.addProperty("login_status", 1);
        // as the app reads them: min_cursor the newest of the page, max_cursor the oldest
        if (!page.isEmpty()) {
            data.addProperty("min_cursor", page.get(0).get("cursor").getAsLong());
            data.addProperty("max_cursor", page.get(page.size() - 1).get("cursor").getAsLong());
        }
        call.success(data);
    }

    private void addCommentMessages(List<JsonObject> out, long me) {
        for (JsonObject c : comments) {
            long from = c.get("user_id").getAsLong();
            long updateId = c.get("update_id").getAsLong();
            JsonObject u = update(updateId);
            if (from == me || u == null || deleted.contains(updateId)) continue;
            boolean reply = c.has("reply_user_id") && c.get("reply_user_id").getAsLong() == me;
            if (reply || u.get("user_id").getAsLong() == me) {
                out.add(message(c.get("id").getAsLong(), reply ? 102 : 101, c.get("content").getAsString(), from, updateId,
                        c.get("id").getAsLong(), reply ? "replied to you" : "commented on your update",
                        c.get("create_time").getAsLong()));
            }
        }
    }

    private void addDiggMessages(List<JsonObject> out, long me) {
        for (JsonObject d : diggs) {
            long from = d.get("user_id").getAsLong();
            long target = d.get("update_id").getAsLong();
            boolean onComment = "comment".equals(kindOf(d));
            JsonObject c = onComment ? comment(target) : null;
            long updateId = onComment ? (c == null ? 0 : c.get("update_id").getAsLong()) : target;
            JsonObject u = update(updateId);
            long author = onComment ? (c == null ? 0 : c.get("user_id").getAsLong()) : (u == null ? 0 : u.get("user_id").getAsLong());
            if (from <= 0 || from == me || author != me || deleted.contains(updateId)) continue;
            out.add(message(d.get("id").getAsLong(), onComment ? 112 : 111, "", from, updateId, onComment ? target : 0,
                    onComment ? "liked your comment" : "liked your update", d.get("create_time").getAsLong()));
        }
    }

    /** A message as the app's MessageModel reads it; the update it is about is its target. */
    private JsonObject message(long id, int type, String content, Long from, long updateId, long commentId,
                               String action, long time) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("type", type);
        o.addProperty("content", content);
        if (from != null) o.add("user", userOf(from));
        o.addProperty("dongtai_id", updateId);
        o.addProperty("dongtai_comment_id", commentId);
        o.addProperty("forum_id", 0);
        o.addProperty("action_desc", action);
        o.addProperty("open_url", "");
        o.addProperty("extra_open_url", "");
        o.addProperty("create_time", time);
        o.addProperty("cursor", time * 1000 + id % 1000);
        JsonObject u = updateId > 0 ? update(updateId) : null;
        if (u != null) {
            JsonObject target = new JsonObject();
            target.addProperty("id", updateId);
            target.addProperty("content", u.get("content").getAsString());
            o.add("target", target);
        }
        return o;
    }
}
