package com.ss.android.common.util.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    public static class Tag {
        @KeyName("name")
        public String name;
    }

    @CacheMember
    public static class Item implements JsonFieldHandler, JsonExtraHandler {
        @KeyName("group_id")
        public long groupId;
        @KeyName("digg_count")
        public int diggCount = -1;
        @KeyName("has_video")
        public boolean hasVideo;
        @KeyName("title")
        public String title = "untouched";
        @KeyName("tags")
        public List<Tag> tags;
        @KeyName("secret")
        public String secret;
        @KeyName("image")
        public String imageUrl;
        public String extra;

        @Override
        public boolean parseField(String key, Field field, JSONObject json) {
            if ("image".equals(key)) {
                JSONObject image = json.optJSONObject("image");
                imageUrl = image == null ? null : image.optString("url");
                return true;
            }
            return false;
        }

        @Override
        public boolean skipField(String key, Field field, JSONObject json) {
            return "secret".equals(key);
        }

        @Override
        public void parseJson(JSONObject json) {
            extra = json.optString("abstract");
        }
    }

    @Test
    public void keyedFieldsAreFilledByTypeAndTheModelReadsItsOwnKeys() throws Exception {
        JSONObject json = new JSONObject()
                .put("group_id", 6001L)
                .put("digg_count", "not a number")
                .put("has_video", 1)
                .put("tags", new JSONArray().put(new JSONObject().put("name", "tech")).put("skip"))
                .put("secret", "s")
                .put("image", new JSONObject().put("url", "http://img.example/1.jpg"))
                .put("abstract", "summary");
        Item item = JsonUtils.parseObject(json, Item.class);

        assertEquals(6001L, item.groupId);
        assertEquals("a malformed value leaves the field", -1, item.diggCount);
        assertTrue(item.hasVideo);
        assertEquals("a missing key leaves the field", "untouched", item.title);
        assertEquals(1, item.tags.size());
        assertEquals("tech", item.tags.get(0).name);
        assertNull(item.secret);
        assertEquals("http://img.example/1.jpg", item.imageUrl);
        assertEquals("summary", item.extra);

        JSONObject back = JsonUtils.toJson(item);
        assertEquals(6001L, back.getLong("group_id"));
        assertEquals("tech", back.getJSONArray("tags").getJSONObject(0).getString("name"));
    }

    @Test
    public void aBooleanMayComeAsNumberOrText() throws Exception {
        JSONObject json = new JSONObject().put("a", 0).put("b", "true").put("c", "2").put("d", "x");
        assertFalse(JsonUtils.optBoolean(json, "a", true));
        assertTrue(JsonUtils.optBoolean(json, "b", false));
        assertTrue(JsonUtils.optBoolean(json, "c", false));
        assertTrue(JsonUtils.optBoolean(json, "d", true));
        assertFalse(JsonUtils.optBoolean(json, "missing", false));
        assertFalse(JsonUtils.optBoolean(null, "a", false));
    }

    @Test
    public void anInstalledParserMakesTheObjects() throws Exception {
        JsonUtils.install((type, json) -> json.optLong("group_id") > 0 ? new Tag() : null);
        try {
            List<Tag> tags = JsonUtils.parseList(new JSONArray()
                    .put(new JSONObject().put("group_id", 1).put("name", "made"))
                    .put(new JSONObject().put("name", "plain")), Tag.class);
            assertEquals(2, tags.size());
            assertEquals("made", tags.get(0).name);
            assertEquals("plain", tags.get(1).name);
        } finally {
            JsonUtils.install(null);
        }
    }
}
