package com.ss.android.image.model;

import com.ss.android.image.Image;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An image as the server describes it: {"uri", "url_list": [{"url"}...], "width", "height"}.
 * mUrlList holds the urls to try in turn; mKey (the md5 of mUri) names the image in the caches.
 */
public class ImageInfo {

    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    public String mUri;
    public List<String> mUrlList;
    public String mKey;
    public int mWidth;
    public int mHeight;
    /** Asked for at full size (a large image) rather than as a thumbnail. */
    public boolean mLarge;
    /** The Image made from this info, kept by its first user. */
    public Image mImage;

    public ImageInfo(String uri, List<String> urlList) {
        this(uri, urlList, 0, 0);
    }

    public ImageInfo(String uri, List<String> urlList, int width, int height) {
        mUri = uri;
        mUrlList = urlList;
        mWidth = width;
        mHeight = height;
        mKey = md5Hex(uri);
    }

    public boolean isValid() {
        return mUri != null && mUri.length() > 0;
    }

    /** Null for a null object or one without "uri" (or "url"). */
    public static ImageInfo fromJson(JSONObject json, boolean large) {
        if (json == null) {
            return null;
        }
        String uri = json.optString("uri");
        JSONArray urlList = json.optJSONArray("url_list");
        if (uri.length() == 0) {
            uri = json.optString("url");
        }
        if (uri.length() == 0 && urlList != null && urlList.length() > 0) {
            uri = urlOf(urlList.opt(0));
        }
        if (uri == null || uri.length() == 0) {
            return null;
        }
        List<String> urls = new ArrayList<>();
        for (int i = 0; urlList != null && i < urlList.length(); i++) {
            String url = urlOf(urlList.opt(i));
            if (url != null && url.length() > 0) {
                urls.add(url);
            }
        }
        if (urls.isEmpty() && json.optString("url").length() > 0) {
            urls.add(json.optString("url"));
        }
        ImageInfo info = new ImageInfo(uri, urls, json.optInt("width"), json.optInt("height"));
        info.mLarge = large;
        return info;
    }

    /** The valid images of the array, in order; entries that are not images are skipped. */
    public static List<ImageInfo> parseImageList(JSONArray array, boolean large) throws JSONException {
        List<ImageInfo> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            ImageInfo info = fromJson(array.optJSONObject(i), large);
            if (info != null && info.isValid()) {
                list.add(info);
            }
        }
        return list;
    }

    /** Like parseImageList, but null for a missing or empty array. */
    public static List<ImageInfo> optImageList(JSONArray array, boolean large) {
        if (array == null) {
            return null;
        }
        try {
            List<ImageInfo> list = parseImageList(array, large);
            return list.isEmpty() ? null : list;
        } catch (JSONException e) {
            return null;
        }
    }

    public static List<ImageInfo> optImageList(JSONObject json, String key, boolean large) {
        return json == null ? null : optImageList(json.optJSONArray(key), large);
    }

    /**
     * The first url of the url list; when the list has none, mUri itself if uriIsUrl, else null.
     */
    public static String getUrlFromImageInfo(ImageInfo info, boolean uriIsUrl) {
        if (info == null) {
            return null;
        }
        if (info.mUrlList != null && !info.mUrlList.isEmpty()) {
            return info.mUrlList.get(0);
        }
        return uriIsUrl ? info.mUri : null;
    }

    /** The Image to show for an info: its urls (or mUri when it has none) and its size. */
    public static Image createImage(ImageInfo info) {
        if (info == null) {
            return null;
        }
        Image image = new Image();
        image.url_list = new ArrayList<>();
        if (info.mUrlList != null) {
            for (String url : info.mUrlList) {
                image.url_list.add(new Image.UrlItem(url));
            }
        }
        image.url = image.url_list.isEmpty() ? info.mUri : image.url_list.get(0).url;
        image.width = info.mWidth;
        image.height = info.mHeight;
        return image;
    }

    /** The images an HTML page shows, in page order, each with its index in the page. */
    public static List<ImageUrlItem> extractImageUrlList(String contentId, String html) {
        List<ImageUrlItem> list = new ArrayList<>();
        if (html == null) {
            return list;
        }
        Matcher m = IMG_SRC.matcher(html);
        while (m.find()) {
            list.add(new ImageUrlItem(contentId, m.group(1), list.size()));
        }
        return list;
    }

    private static String urlOf(Object entry) {
        if (entry instanceof JSONObject) {
            return ((JSONObject) entry).optString("url");
        }
        return entry instanceof String ? (String) entry : null;
    }

    private static String md5Hex(String s) {
        if (s == null) {
            return null;
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(d.length * 2);
            for (byte b : d) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return null;
        }
    }
}
