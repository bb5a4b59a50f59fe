/*
 * Checks that UrlUtils.appendQueryParams returns the URL unchanged for channel values 1 and 3 or
 * for a null map, and otherwise adds the map's entries while keeping the query already there.
 */
package com.ss.android.article.share.util;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void shareLinkGetsExtraParamsExceptOnChannelsOneAndThree() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("tt_from", "weixin");
        String url = "http://m.newsapp.example/group/1/?a=b";

        assertEquals(url, UrlUtils.appendQueryParams(1, url, params));
        assertEquals(url, UrlUtils.appendQueryParams(3, url, params));
        // The URL is parsed with Uri so the check does not depend on parameter order: with 2, the
        // original a=b survives and tt_from=weixin is added.
        Uri shared = Uri.parse(UrlUtils.appendQueryParams(2, url, params));
        assertEquals("b", shared.getQueryParameter("a"));
        assertEquals("weixin", shared.getQueryParameter("tt_from"));
        assertEquals(url, UrlUtils.appendQueryParams(2, url, null));
    }
}
