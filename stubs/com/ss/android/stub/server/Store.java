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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in server's data set and state: the JSON files in data/ (categories, items, comments, users,
 * media accounts, Q&A, ads, settings), loaded once with their times moved so that the data's
 * start_time (settings.json) is "now", and what the app changes at run time (counts, posted
 * comments, sessions). Items timed after the start come into items once the data's clock, running from the first
 * request, reaches them.
 */
public final class Store {
    public static final String IMAGE_HOST = "http://img.example";

    public final JsonObject categories;
    public final List<JsonObject> items = new CopyOnWriteArrayList<>();
    public final List<JsonObject> comments = new ArrayList<>();
    public final List<JsonObject> users = new ArrayList<>();
    public final List<JsonObject> media = new ArrayList<>();
    public final List<JsonObject> questions = new ArrayList<>();
    public final List<JsonObject> answers = new ArrayList<>();
    public final JsonObject ads;
    public final JsonObject settings;
    /** Seconds added to every time in the data. */
    public final long timeShift;

    private final Map<Long, JsonObject> itemsById = new ConcurrentHashMap<>();
    /** Items timed after the data's start, oldest first, not yet published. */
    private final List<JsonObject> coming = new ArrayList<>();
    /** When the data was loaded, and when the first request came (0 before): the data's clock runs from the first request. */
    private final long loaded;
    private long firstRequest;
    private final Map<String, Integer> counters = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    public Store(File dir) throws IOException {
        categories = read(dir, "categories.json").getAsJsonObject();
        addAll(items, read(dir, "items.json"));
        addAll(comments, read(dir, "comments.json"));
        addAll(users, read(dir, "users.json"));
        addAll(media, read(dir, "media.json"));
        JsonObject wenda = read(dir, "wenda.json").getAsJsonObject();
        addAll(questions, wenda.get("questions"));
        addAll(answers, wenda.get("answers"));
        ads = read(dir, "ads.json").getAsJsonObject();
        settings = read(dir, "settings.json").getAsJsonObject();
        long now = System.currentTimeMillis() / 1000;
        loaded = now;
        timeShift = now - settings.get("start_time").getAsLong();
        for (List<JsonObject> list : List.of(items, comments, questions, answers)) {
            for (JsonObject o : list) {
                for (String key : new String[] {"behot_time", "publish_time", "create_time"}) {
                    if (o.has(key)) o.addProperty(key, o.get(key).getAsLong() + timeShift);
                }
            }
        }
        items.sort(Comparator.comparingLong((JsonObject o) -> o.get("behot_time").getAsLong()).reversed());
        for (JsonObject item : items) {
            if (item.get("behot_time").getAsLong() > now) {
                coming.add(0, item);
            } else {
                itemsById.put(item.get("group_id").getAsLong(), item);
            }
        }
        items.removeAll(coming);
    }

    /**
     * Publishes the coming items whose time has come on the data's clock, newest first at the top; the server calls it
     * for each request. The clock starts at the first request, so what the app first gets never holds a coming item.
     */
    public synchronized void publish() {
        long now = System.currentTimeMillis() / 1000;
        if (firstRequest == 0) {
            firstRequest = now;
        }
        now -= firstRequest - loaded;
        while (!coming.isEmpty() && coming.get(0).get("behot_time").getAsLong() <= now) {
            JsonObject item = coming.remove(0);
            itemsById.put(item.get("group_id").getAsLong(), item);
            items.add(0, item);
        }
    }

    private static JsonElement read(File dir, String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
    }

    private static void addAll(List<JsonObject> list, JsonElement array) {
        for (JsonElement e : array.getAsJsonArray()) {
            list.add(e.getAsJsonObject());
        }
    }

    public JsonObject item(long groupId) {
        return itemsById.get(groupId);
    }

    /** Items of a category, newest first; "__all__" or empty gives every item. */
    public List<JsonObject> itemsOf(String category) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : items) {
            if (category == null || category.isEmpty() || "__all__".equals(category)
                    || item.getAsJsonArray("categories").contains(new com.google.gson.JsonPrimitive(category))) {
                list.add(item);
            }
        }
        return list;
    }

    public static JsonObject find(List<JsonObject> list, String key, long id) {
        for (JsonObject o : list) {
            if (o.has(key) && o.get(key).getAsLong() == id) return o;
        }
        return null;
    }

    /** The ad card under a group's detail (data/ads.json "detail"), or null. */
    public JsonElement detailAd(long groupId) {
        for (JsonElement e : ads.getAsJsonArray("detail")) {
            if (e.getAsJsonObject().get("group_id").getAsLong() == groupId) return e.getAsJsonObject().get("ad");
        }
        return null;
    }

    public JsonObject user(long userId) {
        return find(users, "user_id", userId);
    }

    public JsonObject mediaAccount(long mediaId) {
        return find(media, "media_id", mediaId);
    }

    /** Comments of a group, newest first, posted ones included. */
    public List<JsonObject> commentsOf(long groupId) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (comments) {
            for (JsonObject c : comments) {
                if (c.get("group_id").getAsLong() == groupId) list.add(c);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get("create_time").getAsLong()).reversed());
        return list;
    }

    /** The count of an action ("digg", "bury", "repin" ...) on an item: the data's base plus what users did. */
    public int count(String kind, long id, String action) {
        JsonObject o = "group".equals(kind) ? item(id) : null;
        int base = o != null && o.has(action + "_count") ? o.get(action + "_count").getAsInt() : 0;
        return base + counters.getOrDefault(kind + ":" + id + ":" + action, 0);
    }

    /**
     * Marks (on) or unmarks an action of the session's user on an item, counting it once per user.
     * Returns false when the state was already so.
     */
    public boolean act(Session session, String kind, long id, String action, boolean on) {
        String key = kind + ":" + id + ":" + action;
        boolean changed = on ? session.marks.add(key) : session.marks.remove(key);
        if (changed) counters.merge(key, on ? 1 : -1, Integer::sum);
        return changed;
    }

    public boolean marked(Session session, String kind, long id, String action) {
        return session != null && session.marks.contains(kind + ":" + id + ":" + action);
    }

    public Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    public Session newSession() {
        Session s = new Session(Long.toHexString(Double.doubleToLongBits(Math.random())) + Long.toHexString(System.nanoTime()));
        sessions.put(s.id, s);
        return s;
    }

    /** An image of the data ({"uri", "width", "height"}) in the form the app reads, with its URL on the image host. */
    public static JsonObject image(JsonObject image) {
        JsonObject out = image.deepCopy();
        String url = IMAGE_HOST + "/img/" + image.get("uri").getAsString() + "~" + image.get("width").getAsInt()
                + "x" + image.get("height").getAsInt() + ".png";
        out.addProperty("url", url);
        JsonArray list = new JsonArray();
        JsonObject one = new JsonObject();
        one.addProperty("url", url);
        list.add(one);
        out.add("url_list", list);
        return out;
    }

    public static JsonArray images(JsonArray images) {
        JsonArray out = new JsonArray();
        if (images != null) {
            for (JsonElement e : images) out.add(image(e.getAsJsonObject()));
        }
        return out;
    }

    /** A user as the app reads it. */
    public JsonObject userJson(long userId) {
        JsonObject u = user(userId);
        JsonObject out = new JsonObject();
        if (u == null) return out;
        out.addProperty("user_id", userId);
        out.addProperty("screen_name", u.get("screen_name").getAsString());
        out.addProperty("name", u.get("screen_name").getAsString());
        out.addProperty("description", u.get("description").getAsString());
        out.addProperty("avatar_url", image(u.getAsJsonObject("avatar")).get("url").getAsString());
        out.addProperty("user_verified", u.has("media_id"));
        return out;
    }

    /** A media account as the app reads it (media_info). */
    public JsonObject mediaJson(long mediaId, Session session) {
        JsonObject m = mediaAccount(mediaId);
        JsonObject out = new JsonObject();
        if (m == null) return out;
        out.addProperty("media_id", mediaId);
        out.addProperty("name", m.get("name").getAsString());
        out.addProperty("description", m.get("description").getAsString());
        out.addProperty("avatar_url", image(m.getAsJsonObject("avatar")).get("url").getAsString());
        out.addProperty("user_verified", m.get("user_verified").getAsBoolean());
        out.addProperty("user_id", m.get("user_id").getAsLong());
        out.addProperty("follow", marked(session, "media", mediaId, "follow"));
        return out;
    }

    /** What one browser or app install has done: its user once logged in, its marks, what parts keep for it. */
    public static final class Session {
        public final String id;
        public volatile long userId;
        public final Set<String> marks = ConcurrentHashMap.newKeySet();
        public final Map<String, Object> values = new ConcurrentHashMap<>();

        Session(String id) {
            this.id = id;
        }
    }
}
