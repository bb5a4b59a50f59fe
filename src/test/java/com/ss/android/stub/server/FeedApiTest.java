package com.ss.android.stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.android.common.net.NetworkClient;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.network.DefaultHttpHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feed stream as the app's network code gets it from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedApiTest {
    private static final String FEED = "http://api.newsapp.example/api/news/feed/v46/?category=news_tech&count=4";
    /** The data's news_tech items, newest first. */
    private static final List<Long> TECH = Arrays.asList(6101L, 6102L, 6103L, 6104L, 6105L, 6503L, 6106L, 6107L, 6108L);

    @BeforeClass
    public static void server() throws Exception {
        StubServer.startAndApply();
        // as BaseApplication.onCreate joins the transport
        NetworkClient.setDefault(new DefaultHttpHandler());
    }

    @Test
    public void nextPageContinuesWhereTheFirstEnded() throws Exception {
        List<Long> seen = new ArrayList<>();
        String url = FEED;
        JSONObject page;
        do {
            page = new JSONObject(NetworkUtils.requestGet(-1, url));
            assertEquals("success", page.getString("message"));
            JSONArray data = page.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                seen.add(cell(data, i).getLong("group_id"));
            }
            url = FEED + "&max_behot_time=" + cell(data, data.length() - 1).getLong("behot_time");
        } while (page.getBoolean("has_more"));
        assertEquals(TECH, seen);
    }

    @Test
    public void refreshGivesOnlyNewerItemsAndTheTipCountsThem() throws Exception {
        JSONArray first = new JSONObject(NetworkUtils.requestGet(-1, FEED)).getJSONArray("data");
        long third = cell(first, 2).getLong("behot_time");
        JSONObject newer = new JSONObject(NetworkUtils.requestGet(-1, FEED + "&min_behot_time=" + third));
        JSONArray data = newer.getJSONArray("data");
        assertEquals(2, data.length());
        assertEquals(6101L, cell(data, 0).getLong("group_id"));
        assertFalse(newer.getBoolean("has_more"));
        JSONObject tip = new JSONObject(NetworkUtils.requestGet(-1,
                "http://api.newsapp.example/2/article/v46/refresh_tip/?category=news_tech&min_behot_time=" + third));
        assertEquals(2, tip.getJSONObject("data").getInt("count"));
        assertTrue(new JSONObject(NetworkUtils.requestGet(-1,
                "http://api.newsapp.example/2/article/v46/refresh_tip/?category=news_tech&min_behot_time="
                        + cell(first, 0).getLong("behot_time"))).getJSONObject("data").getInt("count") == 0);
    }

    /** A feed cell travels as a JSON string under "content". */
    private static JSONObject cell(JSONArray data, int i) throws Exception {
        return new JSONObject(data.getJSONObject(i).getString("content"));
    }
}
