/*
 * Provides static helpers for feed responses. init records the feed API path and installs a
 * logger, and isFeedUrl and validateChecksum match request paths against that path.
 * validateChecksum compares a checksum derived from the response headers with the sign taken from
 * the response, and verifyChecksum checks a JSON body's content against its code field.
 * reportSignSample sends a gzipped, hex-encoded response sample as an app log event. Until init
 * runs, feedPath is null, so isFeedUrl returns false and validateChecksum skips its comparison.
 */
package com.ss.android.article.base.app;

import android.text.TextUtils;

import com.bytedance.common.utility.DigestUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.request.RequestConfig;
import com.ss.android.common.settings.CommonSettings;
import com.ss.android.common.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestValidator {
	static String feedPath = null;

	public static void init() {
		try {
			URI uri = URI.create("http://feed.example/api/news/feed/v46/");
			feedPath = uri.getPath();
		} catch (Throwable t) {

		}

		LogUtils.setLogger(new UmengLogger());
	}

	public static void reportSignSample(String path, String json, JSONObject resHeaders, JSONArray jsonIndexes) {
		if (!StringUtils.isEmpty(json)) {
			try {
				byte[] bytes = json.getBytes();
				sendSample("ss_sign_sample", resHeaders, path, bytes, bytes.length, jsonIndexes);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	private static void sendSample(String event, JSONObject resHeaders, String path, byte[] content,
			int length, JSONArray jsonIndexes) throws JSONException, IOException {
		// Cap on the compressed bytes sent; a longer gzip output is cut to its first 32768 bytes,
		// and a cut stream cannot be fully decompressed.
		final int MAX_LENGTH = 32 * 1024;

		JSONObject sampleJson = new JSONObject();

		sampleJson.put("uri", path);
		sampleJson.put("timestamp", System.currentTimeMillis() / 1000);
		if (jsonIndexes != null && jsonIndexes.length() > 0) {
            sampleJson.put("hijack_cell_indexes", jsonIndexes);
        }
		if (resHeaders != null) {
			sampleJson.put("res_headers", resHeaders);
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream(
				MAX_LENGTH);
		GZIPOutputStream zipStream = new GZIPOutputStream(bos);
		try {
			zipStream.write(content, 0, length);
		} catch (Throwable t) {
			Logger.w("RequestValidator",
					"compress with gzip exception: " + t);
			return;
		} finally {
			zipStream.close();
		}

		byte[] zippedContent = bos.toByteArray();
		int len = zippedContent.length;
		if (len > MAX_LENGTH)
			len = MAX_LENGTH;

		// Example: a 40000-byte gzip output is cut to 32768 bytes and becomes 65536 hex
		// characters.
		String contentStr = DigestUtils.toHexString(zippedContent, 0, len);

		sampleJson.put("response", contentStr);

		AppLog.logEvent(event, sampleJson.toString());
	}

	public static boolean isFeedUrl(String path) {
		// indexOf must be greater than 0, so the feed path has to appear after at least one
		// character, as in a full URL; a path that starts with it does not match.
		return !StringUtils.isEmpty(feedPath) && !StringUtils.isEmpty(path)
				&& path.indexOf(feedPath) > 0;

	}

	public static boolean validateChecksum(String path, String res,
			String resHeaders, RequestConfig summary) {
		boolean isOK = true;

		// A missing path or missing headers fail before the settings check, even when checksums
		// are disabled.
		if (StringUtils.isEmpty(path) || StringUtils.isEmpty(resHeaders)) {
			return false;
		}

		if (!CommonSettings.isChecksumEnabled())
			return true;

		boolean doValide = !StringUtils.isEmpty(feedPath)
				&& path.indexOf(feedPath) > 0;
		if (doValide) {
			// The expected value is the MD5 of a fixed prefix followed by the MD5 of the raw
			// header string.
			String xchecksum = DigestUtils.md5Hex("ExampleCorp" + DigestUtils.md5Hex(resHeaders));
			
			// A malformed expected value lets the response pass rather than rejecting it.
			if (TextUtils.isEmpty(xchecksum) || xchecksum.length() != 32) {
				Logger.w("RequestValidator", "bad checksum " + xchecksum);
				isOK = true;
			} else {
			
				long t1 = System.currentTimeMillis();
				String checksum = "";
				if (!TextUtils.isEmpty(res)) {
					try {
						checksum = decodeSign(res);
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}

				long t2 = System.currentTimeMillis();

				// summary is written only on this branch, so it must be non-null whenever the path
				// is a feed path.
				summary.checksum = checksum;
				summary.expectedChecksum = xchecksum;
				summary.headersIsJson = isJson(resHeaders);
				summary.checksumCost = (t2 - t1);

				if (!xchecksum.equals(checksum)) {
					isOK = false;
				} else {
					isOK = true;
				}
			}

		}

		return isOK;
	}
	
	/**
	 * True only when the MD5 of the content field equals the decoded sign in code; a null object,
	 * a missing code or a decode error gives false.
	 */
	public static boolean verifyChecksum(JSONObject respJson) {
		boolean ret = false;
		if (respJson != null) {
			String code = respJson.optString("code");

			String cc = DigestUtils.md5Hex(respJson.optString("content"));
			String expect = "";
			try {
				expect = decodeSign(code);
			} catch (Throwable t) {
				t.printStackTrace();
			}

			if (cc != null && cc.equals(expect)) {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * The md5 a server sign stands for: the stand-in server sends it as plain hex (case and
	 * surrounding blanks ignored).
	 */
	static String decodeSign(String sign) {
		return sign == null ? "" : sign.trim().toLowerCase(java.util.Locale.US);
	}

	/**
	 * Accepts either a JSON object or a JSON array.
	 */
	private static boolean isJson(String text) {
		try {
			JSONObject obj = new JSONObject(text);
		} catch (JSONException e1) {
			try {
				JSONArray obj = new JSONArray(text);
			} catch (JSONException e2) {
				return false;
			}
		}

		return true;
	}
}
