// Stand-in for the app's API servers (the *.example hosts): see StubServer and the README.
package com.ss.android.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Stand-in server: video play URLs and the video files. /video/urls/?video_id= lists a video's
 * clarities (Base64-encoded CDN URLs, a backup on a second CDN) and its patch ads from
 * data/videos.json, or a live stream's state and stream; /video/play/?url= answers the playable sources of a video on another site;
 * /media/{name}/{definition}.mp4 on any host is the file itself: an MP4 header and filler, with byte
 * ranges. The picture is never decoded here (the player is a device).
 */
final class VideoApi implements StubServer.Area {
    static final String URLS_PATH = "/video/urls/";
    static final String PLAY_PATH = "/video/play/";
    static final String ALBUM_PATH = "/video_api/album/";
    static final String MEDIA_PREFIX = "/media/";
    /** Bytes of file per second of video. */
    static final int BYTES_PER_SECOND = 256;

    private final JsonObject config;

    VideoApi() {
        try {
            config = JsonParser.parseString(new String(Files.readAllBytes(new File(StubServer.dataDir(), "videos.json")
                    .toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("videos.json: " + e);
        }
    }

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        server.route(URLS_PATH, call -> urls(store, call));
        server.route(PLAY_PATH, this::play);
        server.route(ALBUM_PATH, call -> album(store, call));
        server.prefix(MEDIA_PREFIX, VideoApi::media);
    }

    /** An album's videos (data/videos.json "albums"), in its order, as feed items. */
    private void album(Store store, Call call) throws IOException {
        for (JsonElement e : config.getAsJsonArray("albums")) {
            JsonObject album = e.getAsJsonObject();
            if (!album.get("album_id").getAsString().equals(call.param("album_id", ""))) continue;
            JsonArray data = new JsonArray();
            for (JsonElement id : album.getAsJsonArray("group_ids")) {
                data.add(FeedApi.article(store, store.item(id.getAsLong()), call.existingSession()));
            }
            call.success(data);
            return;
        }
        call.error(404, "no such album");
    }

    /** The albums that hold the item, as a video page's information lists them: id, title, count and cover. */
    static JsonArray albumsOf(Store store, JsonObject item) {
        JsonArray albums = new JsonArray();
        for (JsonElement e : new VideoApi().config.getAsJsonArray("albums")) {
            JsonArray ids = e.getAsJsonObject().getAsJsonArray("group_ids");
            if (!ids.contains(item.get("group_id"))) continue;
            JsonObject o = new JsonObject();
            o.add("album_id", e.getAsJsonObject().get("album_id"));
            o.add("title", e.getAsJsonObject().get("title"));
            o.addProperty("total", String.valueOf(ids.size()));
            // the album row shows its count of videos from comment_count
            o.addProperty("comment_count", ids.size());
            o.add("middle_image", FeedApi.article(store, store.item(ids.get(0).getAsLong()), null).get("middle_image"));
            albums.add(o);
        }
        return albums;
    }

    /** The partner app of a video (data/videos.json "partners"), as its information names it; null for none. */
    static JsonObject partnerOf(JsonObject item) {
        for (JsonElement e : new VideoApi().config.getAsJsonArray("partners")) {
            if (e.getAsJsonObject().get("group_id").equals(item.get("group_id"))) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.remove("group_id");
                return o;
            }
        }
        return null;
    }

    private JsonObject videoItem(Store store, String videoId) {
        for (JsonObject item : store.items) {
            if (item.has("video_id") && item.get("video_id").getAsString().equals(videoId)) return item;
        }
        return null;
    }

    private String cdn(int index, String media, String definition) {
        JsonArray cdn = config.getAsJsonArray("cdn");
        return cdn.get(index % cdn.size()).getAsString() + MEDIA_PREFIX + media + "/" + definition + ".mp4";
    }

    private static String encode(String url) {
        return Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject clarity(JsonObject definition, String media) {
        String name = definition.get("definition").getAsString();
        JsonObject o = definition.deepCopy();
        o.addProperty("main_url", encode(cdn(0, media, name)));
        o.addProperty("backup_url_1", encode(cdn(1, media, name)));
        return o;
    }

    private void urls(Store store, Call call) throws IOException {
        String videoId = call.param("video_id", "");
        for (JsonElement e : config.getAsJsonArray("live")) {
            JsonObject live = e.getAsJsonObject();
            if (!live.get("video_id").getAsString().equals(videoId)) continue;
            // a live stream: its state and one stream, played as it is (no Base64)
            JsonObject stream = new JsonObject();
            stream.addProperty("main_url", cdn(0, live.get("media").getAsString(), "live"));
            JsonObject ref = new JsonObject();
            ref.addProperty("status", live.get("status").getAsInt());
            ref.add("video_1", stream);
            JsonObject data = new JsonObject();
            data.addProperty("video_id", videoId);
            data.add("live_video", ref);
            call.success(data);
            return;
        }
        JsonObject item = videoItem(store, videoId);
        if (item == null) {
            // an API failure, as the API answers it: {"message": "error"}
            call.error(200, "no such video: " + videoId);
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("video_id", videoId);
        data.addProperty("video_duration", item.get("video_duration").getAsInt());
        JsonObject list = new JsonObject();
        int n = 1;
        for (JsonElement d : config.getAsJsonArray("definitions")) {
            list.add("video_" + n++, clarity(d.getAsJsonObject(), videoId));
        }
        data.add("video_list", list);
        JsonArray ads = new JsonArray();
        for (JsonElement e : config.getAsJsonArray("patch_ads")) {
            JsonObject ad = e.getAsJsonObject();
            if (!ad.get("video_id").getAsString().equals(videoId)) continue;
            JsonObject o = ad.deepCopy();
            o.remove("video_id");
            String media = o.remove("media").getAsString();
            JsonObject info = new JsonObject();
            info.add("video_1", clarity(config.getAsJsonArray("definitions").get(0).getAsJsonObject(), media));
            o.add("video_info", info);
            o.add("play_track_url_list", new JsonArray());
            ads.add(o);
        }
        data.add("ad_list", ads);
        call.success(data);
    }

    /** The sources of a video on another site: its address, fetched with the page's referer and user agent. */
    private void play(Call call) throws IOException {
        String url = call.param("url", "");
        String host;
        try {
            host = new URI(url).getHost();
        } catch (Exception e) {
            host = null;
        }
        if (host == null) {
            call.error(400, "no video address");
            return;
        }
        JsonObject source = new JsonObject();
        source.addProperty("url", cdn(0, "site-" + Integer.toHexString(url.hashCode()), "360p"));
        source.addProperty("format", "mp4");
        source.addProperty("site", host);
        JsonObject headers = new JsonObject();
        if (call.param("referer") != null) headers.addProperty("Referer", call.param("referer"));
        if (call.param("user_agent") != null) headers.addProperty("User-Agent", call.param("user_agent"));
        source.add("headers", headers);
        JsonArray list = new JsonArray();
        list.add(source);
        JsonObject o = new JsonObject();
        o.addProperty("message", "success");
        o.addProperty("video_id", Math.abs((long) url.hashCode()));
        o.add("data", list);
        call.json(200, o);
    }

    /** An MP4 file header ("ftyp") and an "mdat" box of filler. */
    static byte[] file(int seconds) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        out.write(ftyp, 0, ftyp.length);
        int size = 8 + seconds * BYTES_PER_SECOND;
        out.write(new byte[] {(byte) (size >>> 24), (byte) (size >>> 16), (byte) (size >>> 8), (byte) size,
                'm', 'd', 'a', 't'}, 0, 8);
        out.write(new byte[seconds * BYTES_PER_SECOND], 0, seconds * BYTES_PER_SECOND);
        return out.toByteArray();
    }

    private static void media(Call call) throws IOException {
        java.util.List<String> parts = call.segmentsAfter(MEDIA_PREFIX);
        if (parts.size() != 2 || !parts.get(1).endsWith(".mp4")) {
            call.error(404, "no such file");
            return;
        }
        byte[] bytes = file(60);
        String range = call.header("Range");
        int start = 0;
        if (range != null && range.startsWith("bytes=")) {
            try {
                start = Integer.parseInt(range.substring(6, range.indexOf('-')));
            } catch (RuntimeException ignored) {
                start = 0;
            }
        }
        call.setHeader("Accept-Ranges", "bytes");
        if (start > 0 && start < bytes.length) {
            call.setHeader("Content-Range", "bytes " + start + "-" + (bytes.length - 1) + "/" + bytes.length);
            call.send(206, "video/mp4", java.util.Arrays.copyOfRange(bytes, start, bytes.length));
        } else {
            call.send(200, "video/mp4", bytes);
        }
    }
}
