/*
 * Collects one video playback session's statistics into a JSONObject and sends it as the
 * "video_playq" event through AppLog. Player callbacks, error reports and URL setters stamp times
 * and codes into stats. uploadStatistics hands that object to a StatisticsUploadTask and sets
 * stats to null, so every later put is skipped until addInitialParams (via startNewSession) builds
 * a new one. Before logging, the task can add client, local DNS and server IPs and a connectivity
 * test result, depending on flag bits from BaseAppData. The static clientIp and localDnsIp are a
 * cache shared by all instances: the connectivity receiver's DnsFetchTask refreshes it and upload
 * tasks fill it only when localDnsIp is empty.
 */
package com.ss.android.article.base.feature.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.BaseAppData;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoStatistics
{
	private static final String		TAG				= "VideoStatistics";

	/**
	 * Last non-empty play URL; startNewSession passes it back into setPlayUrl so it carries over
	 * into the new session.
	 */
	private String					playUrl			= "";
	/**
	 * Stats of the current session; null after uploadStatistics hands it off, which makes every
	 * put method skip until addInitialParams creates a new one.
	 */
	private JSONObject              stats;
	private Context                 context;
	/**
	 * Incremented on each buffering start and handed to the upload task as retryCount, where a
	 * value above zero enables the DNS and server IP lookups.
	 */
	private int                     bufferingCount	= 0;
	/**
	 * Set in the constructor; chooses whether timing ends from onInfo (API 17 and up) or from
	 * onPlaybackReady.
	 */
	private boolean                 isSdkAtLeast17	= false;
	/**
	 * Set by onTimeout and cleared on upload or a new source URL; becomes the upload task's
	 * enableIpCheck.
	 */
	private boolean                 timedOut		= false;
	/**
	 * Lets the receiver ignore its first broadcast; reset for each new session.
	 */
	private boolean                 connectivityReceived = false;
	private ConnectivityReceiver	receiver;
	private String                  sourceUrl;
	/**
	 * Supplies the video statistics flag bits: 1 enables the receiver and local DNS lookup, 2 the
	 * server IP lookup, 4 the HEAD request path in fetchServerIp.
	 */
	private BaseAppData				config			= BaseAppData.getInstance2();

	// client ip and local DNS ip
	private static String			clientIp;
	/**
	 * Written by DnsFetchTask and by upload tasks that find localDnsIp empty, and read by every
	 * upload task, so one lookup serves later uploads.
	 */
	private static String			localDnsIp;

	public VideoStatistics(Context context, String sourceUrl, String label, String eventId)
	{
		// The application context is kept so the receiver registered here is not tied to a
		// shorter-lived context.
		this.context = context.getApplicationContext();
		addInitialParams(sourceUrl, label, eventId);
		isSdkAtLeast17 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	/**
	 * Starts a fresh stats object with session labels and network type and operator, then
	 * registers the connectivity receiver; uploadStatistics is the call that unregisters it.
	 */
	private void addInitialParams(String sourceUrl, String label, String eventId)
	{
		stats = new JSONObject();

		putStringParam("", label);
		putStringParam("", eventId);
		putStringParam("", sourceUrl);
		putStringParam("", NetworkUtils.getNetworkTypeName(context));
		putStringParam("", NetworkUtils.getNetworkOperator2(context));

		registerConnectivityReceiver();
	}

	/**
	 * Skips empty fields, negative values and a released stats object, so a timestamp written
	 * after upload is dropped silently.
	 */
	public void putLongParam(String field, long value)
	{
		if (!StringUtils.isEmpty(field) && value >= 0 && stats != null)
		{
			try
			{
				stats.put(field, value);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void putStringParam(String field, String value)
	{
		// Null values are skipped, but empty strings are stored.
		if (!StringUtils.isEmpty(field) && value != null && stats != null)
		{
			try
			{
				stats.put(field, value);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	public boolean hasParam(String field)
	{
		return stats != null && !StringUtils.isEmpty(field) && stats.has(field);
	}

	/**
	 * Stores field inside a child object of jsonObject, creating the child on first use so later
	 * calls add to that same child.
	 */
	public static void putParam(JSONObject jsonObject, String field, Object value)
	{
		if (jsonObject != null && !StringUtils.isEmpty(field))
		{
			try
			{
				JSONObject params = jsonObject.has("") ? jsonObject.getJSONObject("") : null;
				if (params == null)
				{
					params = new JSONObject();
					jsonObject.put("", params);
				}

				params.put(field, value);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Two-level form of putParam: for example, reportApiError's url and error1 land side by side
	 * in one api_error object inside the child.
	 */
	public static void putNestedParam(JSONObject stats, String field, String subfield, Object value)
	{
		if (stats != null && !StringUtils.isEmpty(field) && !StringUtils.isEmpty(subfield))
		{
			try
			{
				JSONObject params = stats.has("") ? stats.getJSONObject("") : null;
				if (params == null)
				{
					params = new JSONObject();
					stats.put("", params);
				}

				JSONObject parentField = params.has(field) ? params.getJSONObject(field) : null;
				if (parentField == null)
				{
					parentField = new JSONObject();
					params.put(field, parentField);
				}

				parentField.put(subfield, value); 
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	private void removeParam(String field)
	{
		// Removes only a top-level key of stats; keys inside the nested child are untouched.
		if (!StringUtils.isEmpty(field) && stats != null)
		{
			try
			{
				final JSONObject params = stats;
				params.remove(field);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void setType(int type)
	{
		putLongParam("type", type);
	}

	public void markPlayStart()
	{
		if (!hasParam("")) {
			markTime("");
		} else {
			markTime("");
		}
	}

	public void markLoadStart()
	{
		markTime("");
	}

	public void markStageTime()
	{
		markTime("");
	}

	/**
	 * The stamp is written only when the checked key is absent, so repeated calls from onInfo keep
	 * the first timestamp.
	 */
	public void finishTiming() {
		removeParam("");
		
		if (!hasParam("")) {
			markTime("");
		}
	}
	
	public void markTime(String toRemove)
	{
		// Overwrites any earlier value under the key with System.currentTimeMillis().
		putLongParam(toRemove, System.currentTimeMillis());
	}
	
	public void markPlayAgain()
	{
		try
		{
			// The flag is set to 1 only when the checked key already exists; errors are swallowed.
			if (stats != null && hasParam(""))
			{
				stats.put("", 1);
			}
		}
		catch (Exception e)
		{}
	}

	public void setSourceUrl(String sourceUrl)
	{
		// Only http URLs are accepted; a new source resets timedOut and becomes the URL the upload
		// task resolves and probes.
		if (MediaUtils.isHttpUrl(sourceUrl) && stats != null)
		{
			timedOut = false;
			this.sourceUrl = sourceUrl;
			putStringParam("", sourceUrl);
		}
	}

	public void setPlayUrl(String playUrl)
	{
		// The time is stamped even when playUrl is empty, but the stored URL is replaced only by a
		// non-empty one.
		markTime("");
		
		if (!TextUtils.isEmpty(playUrl))
		{
			putStringParam("", playUrl);
			this.playUrl = playUrl;
		}
	}

	public void onPlaybackReady() {
		// MEDIA_INFO_VIDEO_RENDERING_START exists only from API 17, so on older systems readiness
		// ends the timing instead.
		if (!isSdkAtLeast17) {
			finishTiming();
		}
	}
	
	public void onInfo(int what, int extra)
	{
		// Every buffering start is counted on all API levels; only the end branch depends on the
		// SDK check.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
		{
			++bufferingCount;
		}
		else if (isSdkAtLeast17 && (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
				|| what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START))
		{
			finishTiming();
		}
	}

	public void onPlayResult(boolean result)
	{
		// On failure an end time is stamped first; uploading happens for both success and failure.
		if (!result)
		{
			if (hasParam(""))
			{
				markTime("");
			}
			else if (!hasParam(""))
			{
				markTime("");
			}
		}

		uploadStatistics();
	}

	public void uploadStatistics()
	{
		// Unregistering comes first so the receiver is released even when stats is already null;
		// the resets below make a second call do nothing.
		unregisterConnectivityReceiver();
		
		if (stats != null)
		{
			new StatisticsUploadTask(context, stats, sourceUrl, bufferingCount, timedOut).start();
			timedOut = false;
			stats = null;
			bufferingCount = 0;
			sourceUrl = null;
		}
	}

	public void startNewSession(String sourceUrl, String serverUrl, String label, String eventId)
	{
		// Saves a timestamp from the current stats, uploads that session, then builds a new one
		// for the same player.
		long previousSession = 0;
		if (stats == null) {
			previousSession = 0;
		} else {
			// optLong returns 0 when the key is absent, which skips retry_pt below.
			previousSession = stats.optLong("");
		}
		markPlayStart();
		uploadStatistics();

		// Starting at -1 means one buffering start in the new session gives 0, which the upload
		// task does not count as a retry.
		bufferingCount = -1;
		stats = null;
		connectivityReceived = false;
		addInitialParams(sourceUrl, label, eventId);
		setSourceUrl(serverUrl);
		// Reuses the earlier session's playUrl; this also stamps the time into the new stats.
		setPlayUrl(playUrl);
		if (stats != null && previousSession > 0) {
			putParam(stats, "retry_pt", previousSession);
		}
	}

	public void reportApiError(String url, String error1, String error2, String dataError1, String dataError2)
	{
		// Stamps the time first; each non-empty argument then goes into one nested api_error
		// object and empty ones are skipped.
		markPlayStart();
		if (!StringUtils.isEmpty(url))
		{
			putNestedParam(stats, "api_error", "url", url);
		}
		if (!StringUtils.isEmpty(error1))
		{
			putNestedParam(stats, "api_error", "error1", error1);
		}
		if (!StringUtils.isEmpty(error2))
		{
			putNestedParam(stats, "api_error", "error2", error2);
		}
		if (!StringUtils.isEmpty(dataError1))
		{
			putNestedParam(stats, "api_error", "data_error1", dataError1);
		}
		if (!StringUtils.isEmpty(dataError2))
		{
			putNestedParam(stats, "api_error", "data_error2", dataError2);
		}
	}
	
	public void onTimeout()
	{
		// Makes the next upload run the host lookup and HEAD probe when diagnosis is enabled.
		timedOut = true;
		putParam(stats, "network_error", "timeout");
	}
	
	public void reportAdExist(boolean adExist)
	{
		putLongParam("ad_exist", adExist ? 1 : 0);
	}
	
	public void reportError(String field, Object info)
	{
		try
		{
			// Nothing is stored when stats is null, since putNestedParam checks it.
			putNestedParam(stats, "error", field, info);
		}
		catch (Exception e)
		{}
	}
	

	public void reportStateError(int state)
	{
	    reportError("video_error_what", "video state error: " + state);
	}
	
	public void reportNetworkError(int errorCode)
	{
		// Codes not listed keep 1000; for example -110 becomes 2006.
		int errt = 1000;
		switch (errorCode)
		{
		case -3648:
			errt = 2007;
			break;
		case -1106:
			errt = 2008;
			break;
		case -1011:
			errt = 2004;
			break;
		case -1008:
			errt = 2009;
			break;
		case -1007:
			errt = 2012;
			break;
		case -1004:
			errt = 2003;
			break;
		case -110:
			errt = 2006;
			break;
		case -101:
			errt = 2005;
			break;
		case -38:
			errt = 2001;
			break;
		case -19:
			errt = 2002;
			break;
		case -1:
			errt = 2010;
			break;
		case 48:
			errt = 2011;
			break;
		}

		if (stats != null)
		{
			try
			{
				// When the checked key is present it is set to 1 and 5000 is added, so -110 is
				// stored as 7006.
				if (hasParam(""))
				{
					stats.put("", 1);
					errt += 5000;
				}
				stats.put("errt", errt);
			}
			catch (Exception e)
			{}
		}
	}
	
	// maps the given error code to an errt code and stores it
	public void reportCustomError(int errt)
	{
		// Codes not in the table stay -1 and are still stored, e.g. 108 gives -1, or 4999 after
		// the 5000 offset.
		int finalEtrr = -1;
		switch (errt) {
		case 100:
			finalEtrr = 1004;
			break;
		case 101:
			finalEtrr = 1005;
			break;
		case 102:
			finalEtrr = 1006;
			break;
		case 103:
			finalEtrr = 1009;
			break;
		case 104:
			finalEtrr = 1003;
			break;
		case 105:
			finalEtrr = 1008;
			break;
		case 106:
			finalEtrr = 1007;
			break;
		case 107:
			finalEtrr = 1001;
			break;
		case 109:
			finalEtrr = 1002;
			break;
		}
		
		if (stats != null) {
			try {
				if (hasParam("")) {
					finalEtrr += 5000;
				}
				stats.put("errt", finalEtrr);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Stamps an end time, records bufferingCount only when above zero, then uploads;
	 * includeVideoInfo is not read.
	 */
	public JSONObject buildStatistics(boolean includeVideoInfo)
	{
		if (hasParam(""))
		{
			markTime("");
		}
		else
		{
			markPlayStart();
		}

		if (hasParam("") && hasParam("") && bufferingCount > 0)
		{
			putLongParam("", bufferingCount);
		}

		// Captured before uploadStatistics sets stats to null, so the caller gets the same object
		// the upload task fills in and logs.
		JSONObject re = stats;
		uploadStatistics();
		return re;
	}
	
	private static void logStatistics(JSONObject param)
	{
	    // Writes one key:value line per top-level key to the debug log; if reading any value
	    // fails, nothing is logged.
	    if (param != null)
	    {
	        Iterator<String> keys = param.keys();
	        StringBuffer logText = new StringBuffer();
	        try
	        {
	            while(keys.hasNext())
	            {
	                String key = keys.next();
	                if(key!=null)
	                {
	                    logText.append(key).append(':').append(String.valueOf(param.get(key))).append("\n");
	                }
	            }
	        }
	        catch (Exception e)
	        {
	            logText = null;
	        }

	        if (logText != null)
	        {
	            Logger.d(TAG, "video statistics: \n" + logText.toString());
	        }
	    }
	}
	
	private void registerConnectivityReceiver() {
		Logger.d(TAG, "registerConnectivityReceiver");
		// Bit 1 of the flag gates registration; an existing receiver object is reused.
		if ((config.getVideoStatisticsFlag() & 1) > 0) {
			if (receiver == null) {
				receiver = new ConnectivityReceiver();
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(receiver, filter);
		}
	}
	
	private void unregisterConnectivityReceiver() {
		Logger.d(TAG, "unregisterConnectivityReceiver");
		if (receiver != null) {
			// Clearing receiver makes later calls skip unregisterReceiver.
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	/**
	 * parse DNS IP and cache them, called when connectivity changes
	 */
	private class ConnectivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The first broadcast only sets connectivityReceived; each later connectivity change
			// starts a DNS refresh.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && connectivityReceived) {
				new DnsFetchTask().start();
			}
			connectivityReceived = true;
		}
		
	}
	
	/**
	 * Refreshes the shared client and local DNS IPs; any error text placed in the third slot is
	 * dropped.
	 */
	public static class DnsFetchTask extends JsonHelper {

		@Override
		public void run()
		{
			Logger.d(TAG, "parse new DNSIP");
			final String[] ips = new String[3];
			fetchDnsIps(ips);
			clientIp = ips[0];
			localDnsIp = ips[1];
		}
	}

	/**
	 * Its run method enriches the handed-off stats with IP and connectivity data, then logs them
	 * and sends them as the video_playq event.
	 */
	public static class StatisticsUploadTask extends JsonHelper
	{
		private JSONObject params;
		private String     url;
		/**
		 * The session's buffering count; above zero it enables the DNS and server IP lookups.
		 */
		private int        retryCount;
		private boolean    enableIpCheck = false;    // whether this task involves ip checking and connection testing
		private Context context;

		public StatisticsUploadTask(Context context, JSONObject params, String url, int retryCount, boolean enableIpCheck)
		{
			this.context = context;
			this.params = params;
			this.url = url;
			this.retryCount = retryCount;
			this.enableIpCheck = enableIpCheck;
		}

		private boolean hasKey(String key)
		{
			return params != null && !StringUtils.isEmpty(key) && params.has(key);
		}

		@Override
		public void run()
		{
			// Needs flag bit 1 and either a buffering count above zero or the checked key; a
			// cached localDnsIp skips the fetch.
			boolean needLocalDNS = (BaseAppData.getInstance2().getVideoStatisticsFlag() & 1) > 0
					&& (retryCount > 0 || hasKey(""));
			final String[] ips = new String[3];
			if (needLocalDNS && TextUtils.isEmpty(localDnsIp))
			{
				Logger.d(TAG, "fetchDNSIP");
				fetchDnsIps(ips);
				clientIp = ips[0];
				localDnsIp = ips[1];
				try
				{
					// A DNS fetch error is recorded as DNS_ERR in the nested error object.
					if (params != null && !StringUtils.isEmpty(ips[2]))
					{
						putNestedParam(params, "error", "DNS_ERR", ips[2]);
					}
				}
				catch (Exception e)
				{
				    Logger.e(TAG, "error when fetch DNSIP : " + e.toString());
				}
			}
			try
			{
				// Cached values from earlier lookups are added too, even when no fetch ran in this
				// task.
				if (params != null && !StringUtils.isEmpty(clientIp))
				{
					params.put("", clientIp);
				}
				if (params != null && !StringUtils.isEmpty(localDnsIp))
				{
					params.put("dns", localDnsIp);
				}
			}
			catch (Exception e)
			{ }

			try
			{
				// evaluated after the DNS data was added, since that may add the checked key
				boolean needServerIPs = (BaseAppData.getInstance2().getVideoStatisticsFlag() & 2) > 0
						&& (retryCount > 0 || hasKey(""));
				if (needServerIPs)
				{
					// Slot 0 receives the IP found in a header or redirect, slot 1 the URL that
					// answered, slot 2 an error text.
					Logger.d(TAG, "fetch ServerIP");
					final String[] tmpIps = new String[3];
					fetchServerIp(url, tmpIps);

					if (params != null && !StringUtils.isEmpty(tmpIps[0]))
					{
						params.put("", tmpIps[0]);
					}
					if (params != null && !StringUtils.isEmpty(tmpIps[1]))
					{
						params.put("", tmpIps[1]);
					}
					if (params != null && !StringUtils.isEmpty(tmpIps[2]))
					{
						putNestedParam(params, "error", "", tmpIps[2]);
					}
				}
			}
			catch (Exception e)
			{}

	        // Runs only after onTimeout with diagnosis enabled; errt ends as 1 when the host does
	        // not resolve, 2 when HEAD fails or is not 200, else 1000, replacing any errt stored
	        // earlier.
	        if (enableIpCheck && BaseAppData.getInstance2().isVideoDiagnosisEnabled()) 
	        {
	            int errorType = 1000;
	            
	            try
	            {
	                Uri u = Uri.parse(url);
	                String host = u != null ? u.getHost() : null;
	                if (!StringUtils.isEmpty(host))
	                {
					    // Only whether the name resolves matters; an exception marks errorType 1
					    // and skips the connection test.
					    InetAddress.getByName(host);
	                }
	            }
	            catch (Exception e)
	            {
	                errorType = 1;
	            }
	            
	            // Test connectivity.
	            if (errorType != 1)
	            {
					HttpURLConnection conn = null;
					try {
						conn = (HttpURLConnection)new URL(url).openConnection();
						conn.setRequestMethod("HEAD");
						conn.connect();
						final int code = conn.getResponseCode();
						if (code != HttpURLConnection.HTTP_OK) {
							errorType = 2;
						}
					} catch (Exception e) {
						errorType = 2;
					} finally {
						if (conn != null) {
							conn.disconnect();
						}
					}
	            }

	            try
	            {
	                params.put("errt", errorType);
	            }
	            catch (JSONException e)
	            {
	                // never happen
	            }
	        }
			
			
			logStatistics(params);
			
			// The event is sent only when there is a stats object.
			if (params != null) {
				AppLog.logEvent(context, "video_playq", params);
			}
			
		}

	}

	/**
	 * Fetches the ip and the url of the server that answers the given url, by a HEAD or a GET request.
	 */
	private static void fetchServerIp(String urlString, String[] ips) {
		// Non-http URLs leave all three slots untouched.
		if (!MediaUtils.isHttpUrl(urlString)) {
			return;
		}

		String serverIp = "", serverUrl = urlString;
		int errorType = -1;
		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			// Redirects are not followed so the location header of the first response can be read.
			conn.setInstanceFollowRedirects(false);
			conn.setConnectTimeout(5000);
			// With flag bit 4 and a matching host, a HEAD request reads the IP from the Fw-Via
			// header; otherwise GET reads it from the location header.
			if ((BaseAppData.getInstance2().getVideoStatisticsFlag() & 4) > 0
					&& urlString.contains("v2.media-cdn.example")) {
				Logger.d(TAG, "Get SI by HEAD");
				conn.setRequestMethod("HEAD");
				conn.connect();
				final String via = conn.getHeaderField("Fw-Via");
				if (!StringUtils.isEmpty(via)) {
					final Matcher matcher = ipMatcher(via);
					if (matcher != null && matcher.find()) {
						serverIp = matcher.group();
					}
				}
				serverUrl = urlString;
			} else {
				Logger.d(TAG, "Get SI by GET");
				conn.setRequestMethod("GET");
				conn.connect();
				// serverUrl becomes null when there is no location header, and ipMatcher then
				// returns null.
				serverUrl = conn.getHeaderField("location");
				final Matcher matcher = ipMatcher(serverUrl);
				if (matcher != null && matcher.find()) {
					serverIp = matcher.group();
				}
			}
			conn.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			errorType = AppLog.getErrorType(e, null);
		} catch (ProtocolException e) {
			e.printStackTrace();
			errorType = AppLog.getErrorType(e, null);
		} catch (Exception e) {
			e.printStackTrace();
			errorType = AppLog.getErrorType(e, null);
		}

		ips[0] = serverIp;
		ips[1] = serverUrl;
		// Slot 2 is written only when getErrorType gives a positive value.
		if (errorType > 0) {
			ips[2] = "ERR:" + errorType;
		}
	}

	/**
	 * fetch client ip and local DNS ip
	 */
	private static void fetchDnsIps(String[] ips)
	{
		// Needs three slots: client IP, local DNS IP and error text.
		if (ips == null || ips.length < 3)
		{
			return;
		}

		fetchLocalDns(ips);
		// Falls back to a diagnostic page only when the JSON service left either IP empty.
		if (TextUtils.isEmpty(ips[0]) || TextUtils.isEmpty(ips[1]))
		{
			try
			{
				final String html = NetworkUtils.requestGetWithOptions(200 * 1024, "http://tools.fastweb.com.cn/Index/Diag", false, false);
				int startIdx = 0, endIdx = 0;
				if (!StringUtils.isEmpty(html))
				{
					// The first quoted value after the first iframe tag is taken as the next URL;
					// the chain goes through two such pages to a result page.
					startIdx = html.indexOf("<iframe");
					startIdx = html.indexOf("\"", startIdx) + 1;
					endIdx = html.indexOf("\"", startIdx);
					String dnsUrl = html.substring(startIdx, endIdx);

					if (MediaUtils.isHttpUrl(dnsUrl))
					{
						final String frameUrlHtml = NetworkUtils.requestGetWithOptions(200 * 1024, dnsUrl, false, false);

						if (!StringUtils.isEmpty(frameUrlHtml))
						{
							startIdx = frameUrlHtml.indexOf("<iframe");
							startIdx = frameUrlHtml.indexOf("\"", startIdx) + 1;
							endIdx = frameUrlHtml.indexOf("\"", startIdx);
							dnsUrl = frameUrlHtml.substring(startIdx, endIdx);

							if (MediaUtils.isHttpUrl(dnsUrl))
							{
								final String resultHtml = NetworkUtils.requestGetWithOptions(200 * 1024, dnsUrl, false, false);

								if (!StringUtils.isEmpty(resultHtml)) {
									// parse html to get ips
									final Matcher matcher = ipMatcher(resultHtml);
									if (matcher != null)
									{
										// The first pattern match becomes the client IP and the
										// second the local DNS IP.
										if (matcher.find())
										{
											ips[0] = matcher.group();
										}
										if (matcher.find())
										{
											ips[1] = matcher.group();
										}
									}
								}
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Logger.e(TAG, "error fetch DNSIP : " + e.toString());
				int dnsError = AppLog.getErrorType(e, null);
				// Slot 2 gets an error text only for a positive error type.
				if (dnsError > 0)
				{
					ips[2] = "ERR:" + dnsError;
				}
			}
		}
	}

	private static Matcher ipMatcher(String text)
	{
		// Returns null for empty text; callers check for null before find().
		Matcher m = null;
		if (!StringUtils.isEmpty(text)) {
			Pattern ipPattern = Pattern.compile("");
			if (ipPattern != null) {
				m = ipPattern.matcher(text);
			}
		}
		return m;
	}

	private final static String mLocalDnsUrl = "http://trace-ldns.ksyun.com/getlocaldns";
	/**
	 * Fills slots 0 and 1 from the ClientIP and LocalDnsIP fields; optString gives an empty string
	 * for a missing field, and any failure leaves the slots as they were.
	 */
	private static void fetchLocalDns(String[] ips) {
		if (ips == null || ips.length < 2) {
			return;
		}

		final String json;
		try {
			json = NetworkUtils.requestGetWithOptions(200 * 1024, mLocalDnsUrl, false, false);
			if (!TextUtils.isEmpty(json)) {
				final JSONObject jsonObject = new JSONObject(json);
				ips[0] = jsonObject.optString("ClientIP");
				ips[1] = jsonObject.optString("LocalDnsIP");
			}
		} catch (Exception e) {
		}
	}
}
