/*
 * Sends tracking URLs in the background and provides helpers for request headers, the user agent,
 * installed version checks and URL comparison. sendUrl and the sendUrls overloads all reach one
 * method. When offline, that method queues the list in MediaAppData; when online, it starts a
 * TrackUrlTask. sendCachedUrls later pops that queue and sends it. The task fills placeholders,
 * optionally encodes, issues a GET and reports the result through AdEventTracker using the static
 * appContext from setAppContext. getUserAgent keeps its result in a static field shared by every
 * later call.
 */
package com.ss.android.newmedia;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.LogRecorder;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.HttpHeader;
import com.ss.android.http.legacy.message.BasicHeader;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class MediaAppUtil {
	/**
	 * Context the task passes to AdEventTracker; it stays null until setAppContext is called.
	 */
	protected static Context appContext = null;
	/**
	 * Last non-empty user agent found by getUserAgent; it is returned directly on later calls.
	 */
	private static String userAgent = null;
	/**
	 * Set before the throwaway WebView is tried, even if that attempt fails, so that path runs at
	 * most once while the class is loaded.
	 */
	private static boolean userAgentFetched = false;
	/**
	 * One-shot background sender that walks its own list of URLs in order; the Integer result is
	 * always 0.
	 */
	private static class TrackUrlTask extends AsyncTask<String, String, Integer> {


		private List<String> urls = null;
		/**
		 * Public so callers can set it after construction and before execute().
		 */
		public int mode = 0;
		private boolean encode = false;

		public TrackUrlTask(List<String> urls, boolean encode) {
			if (urls != null && !urls.isEmpty()) {
				// The URLs are copied into a new list. A null or empty input leaves urls null, so
				// sendTrackUrls returns at once.
				this.urls = new ArrayList<String>();
				this.urls.addAll(urls);
				if (Logger.debug()) {
					Logger.d("MediaAppUtil", "urls = " + urls.toString());
				}
			} else {
				if (Logger.debug()) {
					Logger.d("MediaAppUtil", "urls is empty");
				}
			}
			this.encode = encode;
		}

		// Fills the timestamp and user id placeholders; only mode 0 does this.
		private String replaceMacros(String originalUrl) {
			if (StringUtils.isEmpty(originalUrl)) {
				return originalUrl;
			}
			try {
				String url = originalUrl;
				switch (mode) {
					case 0:
						// Both placeholder spellings receive the same millisecond value, so they
						// agree within one URL.
						if (url.contains("{TS}") || url.contains("__TS__")) {
							long currentTime = System.currentTimeMillis();
							url = url.replace("{TS}", String.valueOf(currentTime));
							url = url.replace("__TS__", String.valueOf(currentTime));
						}
						try {
							String user_id = AppLog.getUserId();
							// Placeholders are replaced only when a user id exists; otherwise they
							// stay in the URL as written. Errors here are swallowed so the
							// timestamp substitution still survives.
							if ((url.contains("{UID}") || url.contains("__UID__"))
									&& !StringUtils.isEmpty(user_id)) {
								url = url.replace("{UID}", user_id);
								url = url.replace("__UID__", user_id);
							}
						} catch (Exception e) {
						}
						break;
					default:
						break;
				}
				return url;
			} catch (Exception e) {
				return originalUrl;
			}
		}

		protected Integer sendTrackUrls(String... params) {
			if (urls == null || urls.isEmpty()) {
				return 0;
			}

			for (String originalUrl : urls) {
				// URLs that are not http(s) are skipped without any report.
				if (!MediaUtils.isHttpUrl(originalUrl)) {
					continue;
				}

				String url = originalUrl;
				url = replaceMacros(url);
				// Encoding runs after substitution, so inserted values are encoded as well.
				if (encode) {
					url = StringUtils.encodeUrl(url);
				}

				if (mode == 0) {
					try {
						if (LogRecorder.getInstance().isEnabled()) {
							JSONObject logData = new JSONObject();
							logData.put("TrackUrl", url);
							LogRecorder.getInstance().record(logData);
						}
					} catch (Exception e) {
					}
				}

				// One pass per URL. A success, a timeout's continue and any other error all end
				// it, and the next URL follows.
				for (int i = 0; i < 1; i++) {
					try {
						NetworkUtils.executeGet(40960, url, false, false);

						JSONObject extraData = new JSONObject();
						extraData.put("url", url);
						// A GET that completes without an exception is reported with status 200
						// and the final URL.
						AdEventTracker.onEvent(appContext, "ad_stat", "track_url",
								200, 0, extraData);
						break;
					} catch (Exception e) {
						Logger.d("AdsStats", "error=" + e.toString());

						// Only HTTP status errors are reported, with the server's code; other
						// failures are just logged.
						if (e instanceof HttpResponseException) {
							try {
								HttpResponseException err = (HttpResponseException) e;
								int status = err.getStatusCode();
								JSONObject extraData = new JSONObject();
								extraData.put("url", url);
								AdEventTracker.onEvent(appContext, "ad_stat", "track_url",
										status, 0, extraData);
							} catch (Exception ex) {
							}
						}

						if (e instanceof ConnectTimeoutException ||
								e instanceof SocketTimeoutException) {
							continue;
						}
						break;
					}
				}
			}

			return 0;
		}

		@Override
		protected Integer doInBackground(String... params) {
			return sendTrackUrls(params);
		}
	}

	public static void setAppContext(Context context) {
		appContext = context;
	}

	public static void onWebViewPage(WebView webView, String url, String title) {
	}

	/**
	 * optString returns an empty string for a missing label, so no event is sent in that case.
	 * ext_json is optional and may be null.
	 */
	public static void logWapStat(Context context, JSONObject value) {
		if (context == null || value == null) {
			return;
		}
		try {
			String label = value.optString("label");
			JSONObject extJson = value.optJSONObject("ext_json");
			if (!StringUtils.isEmpty(label)) {
				AdEventTracker.onEvent(context, "wap_stat", "app_download", label, 0, 0, extJson);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same contract as logWapStat, but the event is recorded as a banned download.
	 */
	public static void logBannedDownload(Context context, JSONObject value) {
		if (context == null || value == null) {
			return;
		}
		try {
			String label = value.optString("label");
			JSONObject extJson = value.optJSONObject("ext_json");
			if (!StringUtils.isEmpty(label)) {
				AdEventTracker.onEvent(context, "wap_stat", "app_download_banned",
						label, 0, 0, extJson);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A null or empty URL is ignored; otherwise it is wrapped in a one-element list.
	 */
	public static void sendUrl(String url, Context context) {
		if (!StringUtils.isEmpty(url)) {
			List<String> tempList = new ArrayList<String>();
			tempList.add(url);
			sendUrls(tempList, context);
		}
	}

	public static void sendUrls(final List<String> urls, final Context context) {
		sendUrls(urls, context, false);
	}

	public static void sendUrls(final List<String> urls, final Context context, boolean encode) {
		sendUrls(urls, context, encode, 0);
	}

	/**
	 * Nothing happens for a null context or a null or empty list. The offline queue keeps only the
	 * URLs, not encode or mode. mode is assigned before execute() so the background thread sees
	 * it.
	 */
	public static void sendUrls(final List<String> urls, final Context context, boolean encode, int mode) {
		if (context != null && urls != null && !urls.isEmpty()) {
			if (!NetworkUtils.isNetworkAvailable(context)) {
				MediaAppData.getInstance().appendAdTrackUrls(urls);
			} else {
				TrackUrlTask task = new TrackUrlTask(urls, encode);
				task.mode = mode;
				task.execute();
			}
		}
	}

	/**
	 * Queued URLs are always sent with encoding on and mode 0, whatever the original request used.
	 */
	public static void sendCachedUrls() {
		List<String> cacheUrls = MediaAppData.getInstance().popAdTrackUrls();
		if (cacheUrls != null && !cacheUrls.isEmpty()) {
			TrackUrlTask task = new TrackUrlTask(cacheUrls, true);
			task.mode = 0;
			task.execute();
		}
	}

	public static void appendAppLogParams(StringBuilder sb) {
		appendAppLogParams(sb, false);
	}

	public static void appendAppLogParams(StringBuilder sb, boolean addAmp) {
		AppLog.appendCommonParams(sb, addAmp);
	}

	/**
	 * Every pair with a non-empty key and value is copied. User-Agent is put last, so it replaces
	 * an identical "User-Agent" key from the JSON.
	 */
	public static void fillHeaders(HashMap<String, String> headers, String userAgent, JSONObject headersJson) {
		if (headers != null) {
			if (headersJson != null) {
				Iterator<String> iter = headersJson.keys();
				while (iter != null && iter.hasNext()) {
					try {
						String key = iter.next();
						String value = headersJson.optString(key);
						if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
							headers.put(key, value);
						}
					} catch (Exception e) {
					}
				}
			}
			if (!StringUtils.isEmpty(userAgent)) {
				headers.put("User-Agent", userAgent);
			}
		}
	}

	/**
	 * Unlike fillHeaders, entries are appended, so a User-Agent from the JSON and the argument can
	 * both appear.
	 */
	public static void fillHttpHeaders(List<HttpHeader> headers, String userAgent, JSONObject headersJson) {
		if (headers != null) {
			if (headersJson != null) {
				Iterator<String> iter = headersJson.keys();
				while (iter != null && iter.hasNext()) {
					try {
						String key = iter.next();
						String value = headersJson.optString(key);
						if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
							headers.add(new BasicHeader(key, value));
						}
					} catch (Exception e) {
					}
				}
			}
			if (!StringUtils.isEmpty(userAgent)) {
				headers.add(new BasicHeader("User-Agent", userAgent));
			}
		}
	}

	/**
	 * Lookup order is: the given WebView's string, which also refreshes the cache; the cached
	 * value; WebSettings.getDefaultUserAgent; and finally a temporary WebView. The last step runs
	 * only when no WebView was passed, the context is an Activity, and it has not run before. May
	 * return null.
	 */
	public static String getUserAgent(Context context, WebView webView) {
		String userAgent = null;
		if (webView != null) {
			userAgent = webView.getSettings().getUserAgentString();
			if (!StringUtils.isEmpty(userAgent)) {
				MediaAppUtil.userAgent = userAgent;
			}
		}
		if (!StringUtils.isEmpty(MediaAppUtil.userAgent)) {
			return MediaAppUtil.userAgent;
		}
		try {
			MediaAppUtil.userAgent = android.webkit.WebSettings.getDefaultUserAgent(context);
		} catch (Throwable t) {
			// no WebView provider on this device
		}
		if (!StringUtils.isEmpty(MediaAppUtil.userAgent)) {
			return MediaAppUtil.userAgent;
		}

		// Last resort: read the default user agent from a throwaway WebView, only once.
		if (!userAgentFetched && webView == null) {
			if (context != null && context instanceof Activity) {
				userAgentFetched = true;
				try {
					WebView tempWebView = new WebView(context);
					userAgent = tempWebView.getSettings().getUserAgentString();
					MediaAppUtil.userAgent = userAgent;
					tempWebView.destroy();
				} catch (Throwable e) {
				}
			}
		}

		return MediaAppUtil.userAgent;
	}

	/**
	 * Returns -1 for a null context, an empty package name, a package that is not installed, or
	 * any other error.
	 */
	public static int getVersionCode(Context context, String packageName) {
		int versionCode = -1;

		if (context != null && !TextUtils.isEmpty(packageName)) {
			try {
				versionCode = context.getPackageManager()
						.getPackageInfo(packageName, 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			} catch (Throwable t) {
			}
		}

		return versionCode;
	}

	/**
	 * For example, installed 120 with server "121" gives true. Server "120", "abc"
	 * (NumberFormatException) or an uninstalled package gives false.
	 */
	public static boolean isVersionNewer(Context context, String serverVersionCode, String pName) {
		int versionCode = getVersionCode(context, pName);
		if (versionCode != -1 && !TextUtils.isEmpty(serverVersionCode)) {
			try {
				if (Integer.valueOf(serverVersionCode) > versionCode) {
					return true;
				}
			} catch (NumberFormatException e) {

			}
		}
		return false;
	}

	/**
	 * True only for the three codes listed; every other value is false.
	 */
	public static boolean isRetryCode(int code) {
		if (13 == code
				|| 14 == code
				|| 15 == code) {
			return true;
		}
		return false;
	}

	public static boolean isSameUrl(String url, String url2) {
		boolean value = false;
		if ((url != null) && (url2 != null)) {
			if (url.equals(url2)) {
				value = true;
			} else {
				Uri uri = Uri.parse(url);
				Uri uri2 = Uri.parse(url2);
				if (TextUtils.isEmpty(uri.getPath())
						&& TextUtils.isEmpty(uri.getQuery())) {
					url += "/";
				}
				if (TextUtils.isEmpty(uri2.getPath())
						&& TextUtils.isEmpty(uri2.getQuery())) {
					url2 += "/";
				}
				// Ignore the fragment part when comparing.
				int index = url.indexOf('#');
				// The check is index > 0, so a '#' at position 0 is not stripped.
				if (index > 0) {
					url = url.substring(0, index);
				}
				index = url2.indexOf('#');
				if (index > 0) {
					url2 = url2.substring(0, index);
				}
				value = url.equals(url2);
			}
		}
		return value;
	}
}
