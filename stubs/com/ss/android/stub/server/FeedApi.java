// Stand-in for the app's API servers (the *.example hosts): see StubServer and the README.
package com.ss.android.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in server: the feed's APIs. Category list, feed stream (a category's items newest first,
 * paged by max_behot_time for older items and min_behot_time for newer ones; the main feed, __all__,
 * with a Q&A cell per question and the feed ads of data/ads.json among them), refresh tip (how many
 * items are newer than the newest one shown), article information, and detail content by group id.
 */
final class FeedApi implements StubServer.Area {
    static final String CATEGORY_PATH = "/article/category/list/v1/";
    static final String CONTENT_PATH = "/article/content/lite/13/1/";
    static final String FULL_PATH = "/article/full/lite/13/1/";

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        server.route(CATEGORY_PATH, call -> call.success(categories(store, call)));
        server.route("/api/news/feed/v46/", call -> feed(store, call));
        server.route("/2/article/v46/refresh_tip/", call -> {
            long since = call.longParam("min_behot_time", 0);
            int count = 0;
            for (JsonObject item : store.itemsOf(call.param("category"))) {
                if (item.get("behot_time").getAsLong() > since) count++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", count);
            call.success(data);
        });
        server.route("/service/1/refresh_ad/", call -> call.success(refreshAds(store, call)));
        StubServer.Route info = call -> {
            JsonObject item = store.item(call.longParam("group_id", 0));
            if (item == null) {
                call.error(404, "no such group");
                return;
            }
            call.success(info(store, item, call.existingSession()));
        };
        server.route("/2/article/information/v14/", info);
        server.route("/2/article/information/v16/", info);
        server.prefix(CONTENT_PATH, call -> content(store, call, false));
        server.prefix(FULL_PATH, call -> content(store, call, true));
        // a like (like_status 1) or unlike (0) of an item's entity by the session
        server.route("/api/2/wap/entity_like/", call -> {
            long id = call.longParam("entity_id", 0);
            if (entity(store, id) == null) {
                call.error(404, "no such entity");
                return;
            }
            store.act(call.session(), "entity", id, "like", call.intParam("like_status", 0) > 0);
            JsonObject data = new JsonObject();
            data.addProperty("like_count", store.count("entity", id, "like"));
            call.success(data);
        });
        // an ad's dislike by the session (the session's feed leaves it out from then on) and its undo
        server.route("/2/ad/action/dislike/v1/", call -> adDislike(store, call, true));
        server.route("/2/ad/action/undislike/v1/", call -> adDislike(store, call, false));
    }

    private static void adDislike(Store store, Call call, boolean on) throws Exception {
        long id = call.longParam("ad_id", 0);
        for (JsonElement e : store.ads.getAsJsonArray("feed")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                store.act(call.session(), "ad", id, "dislike", on);
                call.success(new JsonObject());
                return;
            }
        }
        call.error(404, "no such ad");
    }

    /**
     * The pull header's ads (data/ads.json "refresh") for the categories the app has (available_category, a
     * JSON array): those of any of them, or of every category (no "channel"), their times moved as the data's
     * are, and their image's url list Base64-encoded as the app's ad image downloader reads it.
     */
    private static JsonObject refreshAds(Store store, Call call) {
        JsonArray available = JsonParser.parseString(call.param("available_category", "[]")).getAsJsonArray();
        JsonArray ads = new JsonArray();
        for (JsonElement e : store.ads.getAsJsonArray("refresh")) {
            JsonObject ad = e.getAsJsonObject().deepCopy();
            boolean shown = !ad.has("channel");
            for (JsonElement c : ad.has("channel") ? ad.getAsJsonArray("channel") : new JsonArray()) {
                shown |= available.contains(c);
            }
            if (!shown) continue;
            ad.addProperty("start_time", ad.get("start_time").getAsLong() + store.timeShift);
            ad.addProperty("end_time", ad.get("end_time").getAsLong() + store.timeShift);
            JsonObject image = Store.image(ad.getAsJsonObject("image_info"));
            for (JsonElement u : image.getAsJsonArray("url_list")) {
                JsonObject url = u.getAsJsonObject();
                url.addProperty("url", java.util.Base64.getEncoder().encodeToString(url.get("url").getAsString().getBytes(StandardCharsets.UTF_8)));
            }
            ad.add("image_info", image);
            ads.add(ad);
        }
        JsonObject data = new JsonObject();
        data.add("ad_item", ads);
        return data;
    }

    /** The entity ({"id", "word"}) of an item of the data with that entity id, or null. */
    private static JsonObject entity(Store store, long id) {
        for (JsonObject item : store.items) {
            if (item.has("entity") && item.getAsJsonObject("entity").get("id").getAsLong() == id) return item.getAsJsonObject("entity");
        }
        return null;
    }

    /** Every category of the data; those the app sent (or, with none sent, the data's defaults) are its selection. */
    private static JsonObject categories(Store store, Call call) {
        Set<String> sent = new HashSet<>();
        try {
            for (JsonElement e : JsonParser.parseString(call.param("categories", "[]")).getAsJsonArray()) {
                sent.add(e.getAsString());
            }
        } catch (RuntimeException e) {
            // no usable selection: the defaults apply
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : store.categories.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            String key = c.get("category").getAsString();
            // a category the data adds for everyone is added to a selection that lacks it too
            c.addProperty("default_add", sent.isEmpty() || c.has("added_for_all") ? c.get("default_add").getAsBoolean() : sent.contains(key));
            c.addProperty("tip_new", !sent.isEmpty() && !sent.contains(key));
            list.add(c);
        }
        JsonObject data = new JsonObject();
        data.addProperty("version", store.categories.get("version").getAsString());
        data.add("data", list);
        return data;
    }

    private static void feed(Store store, Call call) throws Exception {
        String category = call.param("category");
        List<JsonObject> items = store.itemsOf(category);
        int count = Math.max(1, Math.min(50, call.intParam("count", 20)));
        long max = call.longParam("max_behot_time", 0);
        long min = call.longParam("min_behot_time", 0);
        Store.Session session = call.existingSession();
        // the items; the main feed (__all__) also carries a Q&A cell per question and the feed ads
        List<JsonObject> cells = new ArrayList<>();
        for (JsonObject item : items) {
            cells.add(cell(store, item, session));
        }
        if (category == null || category.isEmpty() || "__all__".equals(category)) {
            for (JsonObject q : store.questions) {
                cells.add(WendaApi.feedCell(store, q, session));
            }
            for (JsonElement e : store.ads.getAsJsonArray("feed")) {
                if (!store.marked(session, "ad", e.getAsJsonObject().get("id").getAsLong(), "dislike")) {
                    cells.add(ad(e.getAsJsonObject(), items));
                }
            }
        }
        cells.sort(Comparator.comparingLong((JsonObject o) -> o.get("behot_time").getAsLong()).reversed());
        List<JsonObject> candidates = new ArrayList<>();
        for (JsonObject c : cells) {
            long t = c.get("behot_time").getAsLong();
            if ((max <= 0 || t < max) && (min <= 0 || t > min)) candidates.add(c);
        }
        boolean more = candidates.size() > count;
        List<JsonObject> page = candidates.subList(0, Math.min(count, candidates.size()));
        // each cell travels as a JSON string in "content" with its md5 as "code" (the app checks it
        // when the answer's X-SS-SIGN does not match)
        JsonArray data = new JsonArray();
        for (JsonObject c : page) {
            JsonObject wrapped = new JsonObject();
            wrapped.addProperty("content", c.toString());
            wrapped.addProperty("code", md5(c.toString()));
            data.add(wrapped);
        }
        JsonObject o = new JsonObject();
        o.addProperty("message", "success");
        o.add("data", data);
        // more items than the page: older ones below it, or with min_behot_time a gap above what was shown
        o.addProperty("has_more", more);
        o.addProperty("has_more_to_refresh", min > 0 && more);
        o.addProperty("total_number", page.size());
        o.addProperty("login_status", session != null && session.userId > 0 ? 1 : 0);
        // a category's sub channels (the bar under the tabs): each a search of one keyword in the in-app browser
        for (JsonElement e : store.categories.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            // a category whose page shows the video accounts on top (the app then fetches them)
            if (c.get("category").getAsString().equals(category) && c.has("show_top_pgc_list")) o.add("show_top_pgc_list", c.get("show_top_pgc_list"));
            if (c.get("category").getAsString().equals(category) && c.has("sub_channels")) {
                JsonArray entrances = new JsonArray();
                for (JsonElement k : c.getAsJsonArray("sub_channels")) {
                    String search = "http://api.feed.example/api/2/wap/search/?from=sub_channel&keyword=" + k.getAsString();
                    JsonObject link = new JsonObject();
                    link.addProperty("name", k.getAsString());
                    link.addProperty("open_url", "sslocal://webview?url=" + URLEncoder.encode(search, "UTF-8"));
                    entrances.add(link);
                }
                o.add("sub_entrance_list", entrances);
            }
        }
        // the answer's sign: md5 of the secret and the body's md5 (RequestValidator.validateChecksum)
        String body = o.toString();
        call.setHeader("X-SS-SIGN", md5("ExampleCorp" + md5(body)));
        call.send(200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** A feed ad of the data as a cell, timed just after the item it follows ("after": that item's place, from 1). */
    private static JsonObject ad(JsonObject ad, List<JsonObject> items) {
        JsonObject o = ad.deepCopy();
        int after = Math.max(1, Math.min(o.remove("after").getAsInt(), items.size()));
        long t = items.get(after - 1).get("behot_time").getAsLong() - 1;
        o.addProperty("behot_time", t);
        o.addProperty("cursor", t);
        o.add("image", Store.image(o.getAsJsonObject("image")));
        return o;
    }

    /** An item as a feed cell (cell_type 0) with its article fields. */
    static JsonObject cell(Store store, JsonObject item, Store.Session session) {
        JsonObject o = article(store, item, session);
        o.addProperty("cell_type", 0);
        o.addProperty("cursor", item.get("behot_time").getAsLong());
        // a video drawn with its own bar under the cover (digg, bury, comments, more), as the data says
        if (item.has("video_style")) o.add("video_style", item.get("video_style"));
        // the reasons a dislike may give: the item's source and its categories
        JsonArray words = new JsonArray();
        words.add(word("1:" + item.get("media_id").getAsLong(), "Source: " + o.get("source").getAsString()));
        for (JsonElement c : store.categories.getAsJsonArray("categories")) {
            JsonObject category = c.getAsJsonObject();
            if (item.getAsJsonArray("categories").contains(category.get("category"))) {
                words.add(word("6:" + category.get("category_id").getAsString(), category.get("name").getAsString()));
            }
        }
        o.add("filter_words", words);
        // the cell's more menu: not interested (1), fewer of one reason (2), or share (7)
        JsonArray actions = new JsonArray();
        actions.add(action(1, "Not interested", null));
        for (JsonElement w : words) {
            actions.add(action(2, "Fewer like: " + w.getAsJsonObject().get("name").getAsString(), w.getAsJsonObject()));
        }
        actions.add(action(7, "Share", null));
        // an item's entity: its like state for the session, shown as a topic the menu offers to follow (6)
        if (item.has("entity")) {
            JsonObject e = item.getAsJsonObject("entity");
            int liked = store.marked(session, "entity", e.get("id").getAsLong(), "like") ? 1 : 0;
            o.add("entity_id", e.get("id"));
            o.add("entity_word", e.get("word"));
            o.addProperty("entity_followed", liked);
            JsonObject forum = new JsonObject();
            forum.add("forum_id", e.get("id"));
            forum.add("forum_name", e.get("word"));
            forum.addProperty("schema", "sslocal://concern?cid=" + e.get("id").getAsLong());
            forum.addProperty("is_followed", liked);
            o.add("forum_info", forum);
            actions.add(action(6, "", null));
        }
        o.add("action_list", actions);
        return o;
    }

    private static JsonObject action(int type, String desc, JsonObject extra) {
        JsonObject a = new JsonObject();
        a.addProperty("action", type);
        a.addProperty("desc", desc);
        if (extra != null) a.add("extra", extra);
        return a;
    }

    private static JsonObject word(String id, String name) {
        JsonObject w = new JsonObject();
        w.addProperty("id", id);
        w.addProperty("name", name);
        w.addProperty("is_selected", false);
        return w;
    }

    /** An item's article fields as the app's Article reads them, with the counts and the session's own marks. */
    static JsonObject article(Store store, JsonObject item, Store.Session session) {
        long gid = item.get("group_id").getAsLong();
        String type = item.get("type").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("group_id", gid);
        o.addProperty("item_id", item.get("item_id").getAsLong());
        o.addProperty("aggr_type", 1);
        o.addProperty("behot_time", item.get("behot_time").getAsLong());
        o.addProperty("publish_time", item.get("publish_time").getAsLong());
        o.addProperty("title", item.get("title").getAsString());
        o.addProperty("abstract", item.get("abstract").getAsString());
        o.addProperty("tag", item.getAsJsonArray("categories").get(0).getAsString());
        String url = "http://www.news.example/group/" + gid + "/";
        o.addProperty("url", url);
        o.addProperty("share_url", url);
        o.addProperty("display_url", url);
        o.addProperty("article_type", 0);
        o.addProperty("ban_comment", 0);
        long mediaId = item.get("media_id").getAsLong();
        JsonObject media = store.mediaJson(mediaId, session);
        o.addProperty("source", media.get("name").getAsString());
        o.addProperty("media_name", media.get("name").getAsString());
        o.add("media_info", media);
        for (String action : new String[] {"digg", "bury", "repin"}) {
            o.addProperty(action + "_count", store.count("group", gid, action));
            o.addProperty("user_" + action, store.marked(session, "group", gid, action) ? 1 : 0);
        }
        o.addProperty("comment_count", store.commentsOf(gid).size());
        JsonArray images = Store.images(item.getAsJsonArray("images"));
        if ("gallery".equals(type)) {
            JsonArray gallery = item.getAsJsonArray("gallery");
            images = new JsonArray();
            for (JsonElement e : gallery) {
                images.add(Store.image(e.getAsJsonObject().getAsJsonObject("image")));
            }
            o.addProperty("gallary_flag", 1);
            // the picture-group flag: the detail page shows it as the native gallery
            o.addProperty("group_flags", 0x20000);
            o.addProperty("gallary_image_count", gallery.size());
            JsonArray three = new JsonArray();
            for (int i = 0; i < Math.min(3, images.size()); i++) three.add(images.get(i));
            o.add("image_list", three);
        } else if ("video".equals(type)) {
            o.addProperty("has_video", true);
            // 1 has video, 0x40 opens the video detail page (with its video_detail_info)
            o.addProperty("group_flags", 0x41);
            o.addProperty("video_id", item.get("video_id").getAsString());
            o.addProperty("video_duration", item.get("video_duration").getAsInt());
            o.add("large_image_list", images);
            JsonObject detail = new JsonObject();
            detail.addProperty("video_id", item.get("video_id").getAsString());
            if (images.size() > 0) detail.add("detail_video_large_image", images.get(0));
            o.add("video_detail_info", detail);
        }
        o.addProperty("has_image", images.size() > 0);
        if (images.size() > 0) o.add("middle_image", images.get(0));
        return o;
    }

    private static JsonObject info(Store store, JsonObject item, Store.Session session) {
        JsonObject a = article(store, item, session);
        JsonObject o = new JsonObject();
        for (String key : new String[] {"group_id", "item_id", "aggr_type", "digg_count", "bury_count", "repin_count",
                "comment_count", "user_digg", "user_bury", "user_repin", "share_url", "display_url", "ban_comment",
                "media_info"}) {
            o.add(key, a.get(key));
        }
        o.addProperty("delete", 0);
        // the ad cards under the article (data/ads.json "detail")
        JsonElement ad = store.detailAd(item.get("group_id").getAsLong());
        if (ad != null) o.add("ad", ad);
        // related: the newest other items of the item's first category
        String category = item.getAsJsonArray("categories").get(0).getAsString();
        JsonArray related = new JsonArray();
        for (JsonObject other : store.itemsOf(category)) {
            if (other != item && related.size() < 3) related.add(article(store, other, session));
        }
        o.add("related_articles", related);
        // the article page's extras: its like bar and the related news rows (opened as app links)
        JsonObject like = new JsonObject();
        like.add("liked", a.get("user_digg"));
        o.add("like_count", a.get("digg_count"));
        o.add("like_and_rewards", like);
        JsonArray news = new JsonArray();
        for (JsonElement e : related) {
            JsonObject row = new JsonObject();
            long id = e.getAsJsonObject().get("group_id").getAsLong();
            row.addProperty("group_id", id);
            row.add("title", e.getAsJsonObject().get("title"));
            row.addProperty("open_url", "sslocal://detail?groupid=" + id + "&item_id=" + id);
            news.add(row);
        }
        o.add("related_news", news);
        if ("video".equals(item.get("type").getAsString())) {
            // the video page's related videos: article rows (item_type 0) with the item's fields
            JsonArray videos = new JsonArray();
            for (JsonElement e : related) {
                JsonObject row = new JsonObject();
                row.addProperty("item_type", 0);
                row.add("title", e.getAsJsonObject().get("title"));
                row.add("item", e);
                videos.add(row);
            }
            o.add("related_video", videos);
            o.add("albums", VideoApi.albumsOf(store, item));
            JsonObject partner = VideoApi.partnerOf(item);
            if (partner != null) o.add("third_video_partner", partner);
        }
        return o;
    }

    private static void content(Store store, Call call, boolean full) throws Exception {
        List<String> ids = call.segmentsAfter(full ? FULL_PATH : CONTENT_PATH);
        JsonObject item = null;
        try {
            item = store.item(Long.parseLong(ids.get(0)));
        } catch (NumberFormatException e) {
            // not a group id
        }
        if (item == null) {
            call.error(404, "no such group");
            return;
        }
        Store.Session session = call.existingSession();
        JsonObject o = full ? article(store, item, session) : new JsonObject();
        o.addProperty("group_id", item.get("group_id").getAsLong());
        o.addProperty("item_id", item.get("item_id").getAsLong());
        o.addProperty("article_type", 0);
        o.addProperty("delete", 0);
        JsonObject media = store.mediaJson(item.get("media_id").getAsLong(), session);
        o.add("media_info", media);
        JsonObject h5 = new JsonObject();
        h5.addProperty("is_original", false);
        h5.add("media", media);
        o.add("h5_extra", h5);
        if (item.has("gallery")) {
            JsonArray detail = new JsonArray();
            JsonArray thumbs = new JsonArray();
            JsonArray gallery = new JsonArray();
            StringBuilder html = new StringBuilder();
            for (JsonElement e : item.getAsJsonArray("gallery")) {
                JsonObject image = e.getAsJsonObject().getAsJsonObject("image");
                detail.add(Store.image(image));
                JsonObject thumb = image.deepCopy();
                thumb.addProperty("width", image.get("width").getAsInt() / 4);
                thumb.addProperty("height", image.get("height").getAsInt() / 4);
                thumbs.add(Store.image(thumb));
                html.append("<p>").append(e.getAsJsonObject().get("text").getAsString()).append("</p>");
                // the gallery page's pictures with their captions
                JsonObject picture = new JsonObject();
                picture.addProperty("sub_title", item.get("title").getAsString());
                picture.addProperty("sub_abstract", e.getAsJsonObject().get("text").getAsString());
                picture.add("sub_image", Store.image(image));
                gallery.add(picture);
            }
            o.add("gallery", gallery);
            o.addProperty("group_flags", 0x20000);
            o.add("image_detail", detail);
            o.add("thumb_image", thumbs);
            o.addProperty("content", html.toString());
        } else {
            o.addProperty("content", item.get("content").getAsString());
        }
        if (item.has("book_id")) {
            o.add("novel_data", novel(store, item));
        }
        String etag = "\"" + md5(o.get("content").getAsString()) + "\"";
        call.setHeader("Cache-Control", "max-age=600");
        call.setHeader("ETag", etag);
        if (!full && etag.equals(call.header("If-None-Match"))) {
            call.send(304, null, null);
            return;
        }
        call.success(o);
    }

    /** A serial chapter's novel_data: its book, how many chapters it has (same book_id, in the data's order), the ones before and after. */
    private static JsonObject novel(Store store, JsonObject item) {
        long book = item.get("book_id").getAsLong();
        List<JsonObject> chapters = new ArrayList<>();
        for (JsonObject i : store.items) {
            if (i.has("book_id") && i.get("book_id").getAsLong() == book) {
                chapters.add(i);
            }
        }
        int n = chapters.indexOf(item);
        JsonObject o = new JsonObject();
        o.addProperty("book_id", book);
        o.addProperty("serial_count", chapters.size());
        if (n > 0) {
            chapter(o, "pre", chapters.get(n - 1));
        }
        if (n + 1 < chapters.size()) {
            chapter(o, "next", chapters.get(n + 1));
        }
        return o;
    }

    private static void chapter(JsonObject o, String side, JsonObject other) {
        long groupId = other.get("group_id").getAsLong();
        long itemId = other.get("item_id").getAsLong();
        o.addProperty(side + "_group_id", groupId);
        o.addProperty(side + "_item_id", itemId);
        o.addProperty(side + "_group_url", "sslocal://detail?groupid=" + groupId + "&item_id=" + itemId);
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
