package com.ss.android.image.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ss.android.image.Image;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageInfoTest {

    @Test
    public void feedImageJsonBecomesAnImageWithItsMirrorsInOrder() throws Exception {
        JSONObject json = new JSONObject("{\"uri\":\"large/abc\",\"width\":640,\"height\":360,"
                + "\"url_list\":[{\"url\":\"http://p1.newsapp.example/large/abc\"},{\"url\":\"\"},{\"url\":\"http://p2.newsapp.example/large/abc\"}]}");
        ImageInfo info = ImageInfo.fromJson(json, true);

        assertEquals("large/abc", info.mUri);
        assertEquals(640, info.mWidth);
        assertEquals(2, info.mUrlList.size());
        assertEquals(32, info.mKey.length());
        Image image = ImageInfo.createImage(info);
        assertEquals("http://p1.newsapp.example/large/abc", image.url);
        assertEquals("http://p2.newsapp.example/large/abc", image.url_list.get(1).url);
        assertEquals(360, image.height);
    }

    @Test
    public void imagesWithoutUriAreDroppedAndUrlFallsBackToTheUriOnlyWhenAsked() throws Exception {
        JSONArray array = new JSONArray("[{\"width\":1},{\"url\":\"http://p1.newsapp.example/a.jpg\"},null]");
        List<ImageInfo> list = ImageInfo.parseImageList(array, false);
        assertEquals(1, list.size());
        assertNull(ImageInfo.optImageList(new JSONArray("[{}]"), false));
        assertNull(ImageInfo.fromJson(null, false));

        ImageInfo icon = new ImageInfo("http://p1.newsapp.example/icon.png", null);
        assertEquals("http://p1.newsapp.example/icon.png", ImageInfo.getUrlFromImageInfo(icon, true));
        assertNull(ImageInfo.getUrlFromImageInfo(icon, false));
        assertNotNull(ImageInfo.getUrlFromImageInfo(list.get(0), false));
    }
}
