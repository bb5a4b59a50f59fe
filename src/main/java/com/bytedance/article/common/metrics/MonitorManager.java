/*
 * Collects memory, CPU and traffic figures plus API request logs, and sends them through a
 * MonitorReporter or, when that path is switched off, to MonitorLogger. The constructor first
 * applies settings cached in SharedPreferences and may start a SettingsRequest. That request calls
 * fetchSettings, which feeds applySettings and refreshes the cache. After that, MonitorTimer ticks
 * drive sampling and later refreshes through onTimerTick. Traffic counters are shared with
 * NetworkChangeReceiver and saved in the "traffic_monitor_info" preferences, so the next
 * reportTraffic call can credit the bytes used since the last saved baseline.
 */
package com.bytedance.article.common.metrics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.common.monitor.MonitorLogger;
import com.bytedance.article.common.monitor.TraceLogStore;
import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.frameworks.core.monitor.MonitorReporter;
import com.bytedance.frameworks.core.monitor.MonitorTimer;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.messagebus.MessageBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a MonitorTimer listener to get periodic ticks. It is also the MonitorReporter.Config of
 * the reporter it creates, so the getters below tune that reporter's uploads.
 */
public class MonitorManager implements MonitorTimer.Listener, MonitorReporter.Config {

	private JSONObject allowLogType;
	private JSONObject allowServiceName;
	private long fetchSettingInterval;
	private int pollingInterval;
	private int onceMaxCount;
	private int maxRetryCount;
	private int reportFailBaseTime;
	private boolean oldMonitorSwitch;
	private volatile int stackSwitch;
	private volatile long moreChannelStopInterval;
	private volatile boolean logRemoveSwitch;
	/**
	 * Package-private because NetworkChangeReceiver reads it. It starts at 1, so traffic is
	 * tracked before any settings arrive.
	 */
	volatile int trafficCollectSwitch = 1;
	/**
	 * Wall-clock ms of the last settings request start. It is restored from preferences, and the
	 * regular interval check in refreshSettings compares against it.
	 */
	private volatile long lastConfigRefreshTime = 0;
    /**
     * Limits timeout-triggered refreshes to one per 600 seconds, independently of
     * lastConfigRefreshTime.
     */
    private volatile long lastForcedRefreshTime = 0;
	private volatile int commonMonitorSwitch = 1;
	private volatile int fpsSwitch;
	private volatile int logSenderSwitch;
	private volatile int imageErrorSwitch;
	private volatile int imageOkSwitch;
	private volatile double imageSampleRate;
	private int memMonitorSwitch;
	private int cpuMonitorSwitch;
	private int trafficMonitorSwitch;
	private long memMonitorInterval;
	private long cpuMonitorInterval;
	private long lastMemCheckTime;
	private long lastCpuCheckTime;
	private volatile boolean inBackground;
	private CpuStats cpuStats = null;
	private volatile int debugRealSwitch = 1;
	private volatile int storeTraceLog = 1;
	private volatile int uploadTraceLogSwitch = 0;

	/**
	 * SettingsRequest tries these in array order until fetchSettings returns true.
	 */
	static String[] settingsUrls = {
            "https://mon.stats-api.example/monitor/appmonitor/v1/settings",
            "https://mon.stats-api.example/monitor/appmonitor/v1/settings",
            "https://mon.stats-api.example/monitor/appmonitor/v1/settings",
            "https://mon.stats-api.example/monitor/appmonitor/v1/settings"
    };

	/**
	 * The three lists below are replaced as a whole by applySettings and never changed in place.
	 * Null stands for "no entries".
	 */
	private volatile List<String> apiBlackList;
	private volatile List<String> apiAllowList;
	private volatile List<String> reportHosts;
	private volatile boolean trafficBackground;
	private volatile int fixPatchSwitch;
	private volatile int patchLogSwitch;

	private Context appContext;
	private JSONObject configJson;
	private MonitorReporter reporter;

	private int disableReportError;

	private int enableNetStats;// 开启正常请求的流量上报，默认关闭  1 开启流量上报
	/**
	 * Created with this manager at field initialisation, so the receiver can update the traffic
	 * fields below.
	 */
	private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);
	/**
	 * netType and the three counts form the live traffic window shared with NetworkChangeReceiver.
	 * The counts come from SystemStats.getTotalTraffic and are divided by 1024 when reported.
	 */
	String netType;
	long wifiTraffic;
	long mobileTraffic;
	long lastTotalTraffic;

	/**
	 * The reporter must exist before loadCachedConfig, because applySettings calls
	 * reporter.onConfigUpdated. Loading the cached config before reportTraffic lets
	 * trafficCollectSwitch and the report switches reflect it. The receiver is registered only
	 * after reportTraffic has reset the baseline.
	 */
	public MonitorManager(Context context, JSONObject jsonObject) {
		appContext = context.getApplicationContext();
		configJson = jsonObject;
		MonitorTimer.addListener(this);
		reporter =new MonitorReporter(context.getApplicationContext(), this);
		loadCachedConfig();
		reportTraffic(appContext, false);
		registerNetworkReceiver(appContext);
		if (TraceLogStore.getInstance() != null) {
			TraceLogStore.getInstance().setHeader(jsonObject);
		}
		maybeUploadTraceLog();
	}

	/**
	 * Returns null when type is empty or a put fails. "trace_code" is always present, as an empty
	 * string when none is given. "timestamp" is added only when positive.
	 */
	private JSONObject buildApiLog(String type, long duration, long timestamp,
			String url, String ip, String traceCode, int status,int network_type) {
		JSONObject dataJson = null;
		if (!TextUtils.isEmpty(type)) {
			try {
				JSONObject json = new JSONObject();
				json.put("log_type", type);
				json.put("duration", duration);
				if (!TextUtils.isEmpty(url)) {
					json.put("uri", Uri.parse(url));
				}
				if (timestamp > 0) {
					json.put("timestamp", timestamp);
				}
				json.put("status", status);
				if (!TextUtils.isEmpty(ip)) {
					json.put("ip", ip);
				}
				if (!TextUtils.isEmpty(traceCode)) {
					json.put("trace_code", traceCode);
				}else{
					json.put("trace_code","");
				}

				json.put("network_type", network_type);
				dataJson = json;
			} catch (Exception e) {
			}
		}
		return dataJson;
	}

	private void registerNetworkReceiver(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		// This action is the "android.net.conn.CONNECTIVITY_CHANGE" string that
		// NetworkChangeReceiver checks for.
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(networkReceiver, intentFilter);
	}

	/**
	 * Stores the whole window plus the current wall time. commit writes synchronously, so the
	 * snapshot is on disk before the method returns.
	 */
	final void saveTrafficStats(Context context, String netType, long mobileTraffic, long wifiTraffic, long lastTotalTraffic) {
		if (context == null) {
			return;
		}

		SharedPreferences sp = context.getSharedPreferences("traffic_monitor_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("net_type", netType);
		edit.putLong("mobile_traffic", mobileTraffic);
		edit.putLong("wifi_traffic", wifiTraffic);
		edit.putLong("last_total_traffic", lastTotalTraffic);
		edit.putLong("collect_traffic_time", System.currentTimeMillis());
		edit.commit();
	}

    /**
     * Closes the current traffic window and opens a new one. Example: saved net_type "WIFI",
     * wifi_traffic 2048, last_total_traffic 10000, current total 13072, gives 2048 + 3072 = 5120,
     * reported as 5.0. With no saved net_type nothing is reported and only a fresh baseline is
     * saved. While trafficBackground is true, further calls with isForeground false report nothing
     * until a call with isForeground true clears the flag.
     */
    private void reportTraffic(Context context, boolean isForeground) {
		if (trafficCollectSwitch != 1) {
			return;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences("traffic_monitor_info", Context.MODE_PRIVATE);
		String lastNetType = sharedPreferences.getString("net_type", null);
		long totalTraffic = sharedPreferences.getLong("last_total_traffic", -1);
		long mobileTraffic = sharedPreferences.getLong("mobile_traffic", -1);
		long wifiTraffic = sharedPreferences.getLong("wifi_traffic", -1);

		// These locals shadow the fields of the same names; the fields are reset separately below.
		if (lastNetType != null) {
			if (lastNetType.equals("WIFI")) {
				wifiTraffic = wifiTraffic + (SystemStats.getTotalTraffic(context) - totalTraffic);
			}
			if (lastNetType.equals("MOBILE")) {
				mobileTraffic = mobileTraffic + (SystemStats.getTotalTraffic(context) - totalTraffic);
			}

			if (reporter != null && trafficMonitorSwitch == 1 && isLogSenderEnabled()) {
				if (isForeground) {
					if (wifiTraffic > 0) {
						reporter.reportMetric("traffic_monitor", "wifi_traffic_foreground", (float) (wifiTraffic * 1.0 / 1024));
					}

					if (mobileTraffic > 0) {
						reporter.reportMetric("traffic_monitor", "mobile_traffic_foreground", (float) (mobileTraffic * 1.0 / 1024));
					}

					trafficBackground = false;
				} else if(!trafficBackground){
					if (wifiTraffic > 0) {
						reporter.reportMetric("traffic_monitor", "wifi_traffic_background", (float) (wifiTraffic * 1.0 / 1024));
					}

					if (mobileTraffic > 0) {
						reporter.reportMetric("traffic_monitor", "mobile_traffic_background", (float) (mobileTraffic * 1.0 / 1024));
					}
					trafficBackground = true;
				}
			} else if (storeTraceLog == 1) {
				if (isForeground) {
					if (wifiTraffic > 0) {
						sendMetric("timer","traffic_monitor", "wifi_traffic_foreground", (float) (wifiTraffic * 1.0 / 1024));
					}
					if (mobileTraffic > 0) {
						sendMetric("timer","traffic_monitor", "mobile_traffic_foreground", (float) (mobileTraffic * 1.0 / 1024));
					}
				} else {
					if (wifiTraffic > 0) {
						sendMetric("timer","traffic_monitor", "wifi_traffic_background", (float) (wifiTraffic * 1.0 / 1024));
					}

					if (mobileTraffic > 0) {
						sendMetric("timer","traffic_monitor", "mobile_traffic_background", (float) (mobileTraffic * 1.0 / 1024));
					}
				}
			}
		}

		// Every call ends here, whether or not it reported. The fields restart at zero against the
		// current total and are persisted as the next window's starting point.
		this.mobileTraffic = 0;
		this.wifiTraffic = 0;
		netType = NetUtils.getNetworkType(context);
		lastTotalTraffic = SystemStats.getTotalTraffic(context);
		saveTrafficStats(context, netType, this.mobileTraffic, this.wifiTraffic, lastTotalTraffic);
	}

	/**
	 * Wraps the value as {type, key, value} and logs it under logType. Any failure is swallowed,
	 * so metric logging never throws to its caller.
	 */
	private void sendMetric(String logType, String type, String key, float value) {
		try {
			JSONObject dataJson = new JSONObject();
			dataJson.put("type", type);
			dataJson.put("key", key);
			dataJson.put("value", value);
			MonitorLogger.log(logType, dataJson);
		} catch (Throwable t) {
			// ignore
		}
	}

	/**
	 * Keys in extra overwrite keys already in dataJson. For example, an extra "status" replaces
	 * the status set by buildApiLog.
	 */
	private void mergeJson(JSONObject dataJson, JSONObject extra) {
		if (dataJson == null || extra == null || extra.length() <= 0) {
			return;
		}

		try {
			Iterator<String> keys = extra.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				dataJson.put(key, extra.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true on a parsed and applied response, and also on an HttpResponseException, either
	 * of which stops SettingsRequest. It returns false for an empty host, an empty body or any
	 * other error, such as a body without "data", so the next host is tried. The cache and its
	 * timestamp are written only after applySettings returns.
	 */
	final boolean fetchSettings(String host) {
		if (!TextUtils.isEmpty(host)) {
			String url = host;
			String realUrl = NetworkUtils.addCommonParams(url,
					true);
			HashMap<String, String> header = new HashMap<String, String>();
			HashMap<String,String> encryptParams=new HashMap<String, String>();
			try {
				byte[] responseVo = NetworkUtils.executeRequest(
						realUrl + "&encrypt=close",
						null, encryptParams,header, null);
				if (responseVo != null && responseVo.length > 0) {
					// Uses the same class lock that refreshSettings holds while stamping its
					// refresh times.
					synchronized (MonitorManager.class) {
						String body = new String(responseVo);
						JSONObject responseJson = new JSONObject(body);
						applySettings(responseJson.getJSONObject("data"));
						SharedPreferences sp = appContext.getSharedPreferences("monitor_config",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = sp.edit();
						edit.putLong("monitor_configure_refresh_time",
								System.currentTimeMillis());
						edit.putString("monitor_net_config",
								responseJson.getJSONObject("data").toString());
						edit.commit();
						return true;
					}
				}
			} catch (Throwable e) {
				// an error response from the server also ends the search over the hosts
				if (e instanceof HttpResponseException) {
					return true;
				}
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Plain substring test: an entry "/feed" matches every URL containing "/feed". A null or empty
	 * list matches nothing.
	 */
	private boolean matchesBlackList(String url) {
		if (url != null && apiBlackList != null && !apiBlackList.isEmpty()) {
			for (String entry : apiBlackList) {
				if (url.contains(entry)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same substring rule as matchesBlackList, but an empty URL never matches.
	 */
	private boolean matchesAllowList(String url) {
		if (!TextUtils.isEmpty(url) && apiAllowList != null && !apiAllowList.isEmpty()) {
			for (String entry : apiAllowList) {
				if (url.contains(entry)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Applies the last cached "data" object, then asks for a refresh against the restored
	 * timestamp. Example: cache saved 300 s ago with fetch_setting_interval 1200 gives no request.
	 * With no cache, both the interval and the timestamp are 0, so a request starts.
	 */
	private void loadCachedConfig() {
		SharedPreferences sp = appContext.getSharedPreferences(
				"monitor_config", Context.MODE_PRIVATE);
		String netConfig = sp.getString("monitor_net_config", null);
		lastConfigRefreshTime=sp.getLong("monitor_configure_refresh_time", 0);
		if (netConfig != null && !TextUtils.isEmpty(netConfig)) {
			try {
				JSONObject netJson = new JSONObject(netConfig);
				applySettings(netJson);
			} catch (Exception e) {
				Log.e("monitor_config", "配置信息读取失败");
			}
		}
		refreshSettings(false);
	}

	/**
	 * Runs only after more than memMonitorInterval whole seconds have passed. With the default of
	 * 30, a gap of 30999 ms gives 30, which is not > 30, so at least 31 s are needed.
	 * lastMemCheckTime advances even when neither branch reports.
	 */
	private void reportMemory() {
		long now = System.currentTimeMillis();
		long diff = now - lastMemCheckTime;
		if (((diff / 1000) > memMonitorInterval)) {
			if (reporter != null && isLogSenderEnabled() && memMonitorSwitch != 0) {
				long dalvikMemSize = SystemStats.getDalvikMemory(Process.myPid(), appContext);
				long totalMem = SystemStats.getTotalMemory(appContext);

				if (dalvikMemSize > 0) {
					if (inBackground) {
						reporter.reportMetric("mem_monitor", "dalvik_mem_used_background",(dalvikMemSize / 1024));
					} else {
						reporter.reportMetric("mem_monitor", "dalvik_mem_used_foreground",(dalvikMemSize / 1024));
					}
				}

				if (dalvikMemSize > 0 && totalMem > 0) {
					if (inBackground) {
						reporter.reportMetric("mem_monitor","dalvikmem_background_used_rate",(float) (dalvikMemSize * 1.0 / 1024 / totalMem));
					} else {
						reporter.reportMetric("mem_monitor","dalvikmem_foreground_used_rate",(float) (dalvikMemSize * 1.0 / 1024 / totalMem));
					}
				}
			} else if (storeTraceLog == 1) {
				long dalvikMemSize = SystemStats.getDalvikMemory(Process.myPid(), appContext);
				long totalMem = SystemStats.getTotalMemory(appContext);

				if (dalvikMemSize > 0) {
					if (inBackground) {
						sendMetric("timer", "mem_monitor","dalvik_mem_used_background",(dalvikMemSize / 1024));
					} else {
						sendMetric("timer", "mem_monitor","dalvik_mem_used_foreground",(dalvikMemSize / 1024));
					}
				}

				if (dalvikMemSize > 0 && totalMem > 0) {
					if (inBackground) {
						sendMetric("timer", "mem_monitor","dalvikmem_background_used_rate",(float) (dalvikMemSize * 1.0 / 1024 / totalMem));
					} else {
						sendMetric("timer", "mem_monitor","dalvikmem_foreground_used_rate",(float) (dalvikMemSize * 1.0 / 1024 / totalMem));
					}
				}
			}
			lastMemCheckTime = now;
		}
	}

	/**
	 * Samples at most once per 20 s. It sleeps 360 ms on the calling thread between two readings,
	 * so the timer tick blocks that long. The rate is the process delta over the total delta; for
	 * example, 9 over 36 gives 0.25. Samples are pooled in cpuStats until the window is older than
	 * cpuMonitorInterval seconds. Then the average and maximum are sent, and the window restarts
	 * even if nothing was sent.
	 */
	private void reportCpu() {
		if (cpuMonitorSwitch != 0) {
			long now = System.currentTimeMillis();
			if (((now - lastCpuCheckTime) / 1000) < 20 ) {
				return;
			}
			lastCpuCheckTime = now;
			long totalCpuBefore = SystemStats.getTotalCpuTime();
			long processCpuBefore = SystemStats.getProcessCpuTime(Process.myPid());
			try {
				Thread.sleep(360);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			long totalCpuAfter = SystemStats.getTotalCpuTime();
			long processCpuAfter = SystemStats.getProcessCpuTime(Process.myPid());
			double rate = (processCpuAfter - processCpuBefore) * 1.0 / (totalCpuAfter - totalCpuBefore);
			if (cpuStats == null) {
				cpuStats = new CpuStats(now, rate, rate, rate);
			} else {
				cpuStats.sampleCount++;
				cpuStats.totalRate += rate;
				if (cpuStats.minRate > rate) {
					cpuStats.minRate = rate;
				}
				if (cpuStats.maxRate < rate) {
					cpuStats.maxRate = rate;
				}

				long runningtime = now - cpuStats.startTime;
				if ((runningtime / 1000) > cpuMonitorInterval) {
					if (reporter != null && isLogSenderEnabled()) {
						reporter.reportMetric("cpu_monitor", "cpu_rate_avg", (float) (cpuStats.totalRate/cpuStats.sampleCount));
						reporter.reportMetric("cpu_monitor", "cpu_rate_max",(float)cpuStats.maxRate);
					}
					cpuStats = null;
				}
			}
		}
	}

	/**
	 * Runs after construction and after every applySettings, so turning the switch on remotely
	 * flushes stored logs right away.
	 */
	private void maybeUploadTraceLog() {
		if (uploadTraceLogSwitch == 1) {
			MonitorLogger.flushAll();
		}
	}

	int getCommonMonitorSwitch() {
		return commonMonitorSwitch;
	}

	/**
	 * Drops the report when the URL is empty, error reporting is disabled, or the URL matches the
	 * black list. Otherwise the caller's extra fields are merged over the built log before upload.
	 */
	void reportApiError(long duration, long timestamp, String url, String ip,
						String traceCode, int status,int network_type, JSONObject extra) {
		if (url == null || url.length() == 0) {
			return;
		}

		if (disableReportError == 1) {
			return;
		}
        // 如果匹配黑名单，就不上报error数据
        if (matchesBlackList(url)) {
            return;
        }

		JSONObject dataJson = buildApiLog("api_error", duration, timestamp, url, ip,
				traceCode, status,network_type);
		mergeJson(dataJson, extra);
		if (dataJson != null && dataJson.length() > 0 && reporter != null) {
			reporter.reportLog("api_error", dataJson.toString());
		}
	}

	/**
	 * A null argument clears only the black and allow lists and keeps every other value. Otherwise
	 * each key missing from the document falls back to the default shown, not to the previous
	 * value, so a partial document resets omitted settings. After the fields are updated, the
	 * reporter is told to reread its Config, and a LogSenderSwitchEvent is posted.
	 */
	synchronized void applySettings(JSONObject dataJson) {
		if (dataJson == null) {
			apiBlackList = null;
			apiAllowList = null;
			return;
		}

		List<String> sdkUrls = new ArrayList<String>();
		try {
			JSONArray array = dataJson.optJSONArray("api_black_list");
			if (array != null && array.length() > 0) {
				int length = array.length();
				for (int i = 0; i < length; i++) {
					String entry = array.getString(i);
					if (!TextUtils.isEmpty(entry)) {
						sdkUrls.add(entry);
					}
				}
			}
		} catch (Exception e) {
			// ignore
		}

		if (!sdkUrls.isEmpty()) {
			apiBlackList = sdkUrls;
		} else {
			apiBlackList = null;
		}

		sdkUrls = new ArrayList<String>();
		try {
			JSONArray array = dataJson.optJSONArray("api_allow_list");
			if (array != null && array.length() > 0) {
				int length = array.length();
				for (int i = 0; i < length; i++) {
					String entry = array.getString(i);
					if (!TextUtils.isEmpty(entry)) {
						sdkUrls.add(entry);
					}
				}
			}
		} catch (Exception e) {
			// ignore
		}

		if (!sdkUrls.isEmpty()) {
			apiAllowList = sdkUrls;
		} else {
			apiAllowList = null;
		}

		sdkUrls = new ArrayList<String>();
		try {
			JSONArray array = dataJson.optJSONArray("report_host_new");
			if (array != null && array.length() > 0) {
				int length = array.length();
				for (int i = 0; i < length; i++) {
					String host = array.getString(i);
					// A host must have a '.' after its first character: "a.b" is kept, while ".b"
					// and "localhost" are dropped.
					if (!TextUtils.isEmpty(host) && host.indexOf('.') > 0) {
						sdkUrls.add(host);
					}
				}
			}
		} catch (Exception e) {
			// ignore
		}

		if (!sdkUrls.isEmpty()) {
			reportHosts = sdkUrls;
		} else {
			reportHosts = null;
		}

		fetchSettingInterval = dataJson.optLong("fetch_setting_interval", 1200);
		pollingInterval = dataJson.optInt("polling_interval", 120);
		onceMaxCount = dataJson.optInt("once_max_count", 100);
		maxRetryCount = dataJson.optInt("max_retry_count", 4);
		reportFailBaseTime = dataJson.optInt("report_fail_base_time", 15);
		disableReportError = dataJson.optInt("disable_report_error", 0);
		enableNetStats = dataJson.optInt("enable_net_stats", 0);
		oldMonitorSwitch = dataJson.optBoolean("old_monitor_switch", false);
		memMonitorSwitch = dataJson.optInt("mem_monitor_switch", 0);
		cpuMonitorSwitch = dataJson.optInt("cpu_monitor_switch", 0);
		trafficMonitorSwitch = dataJson.optInt("traffic_monitor_switch", 0);

		memMonitorInterval = dataJson.optLong("mem_monitor_interval", 30);
		cpuMonitorInterval = dataJson.optLong("cpu_monitor_interval", 120);

		commonMonitorSwitch = dataJson.optInt("common_monitor_switch", 1);
		fpsSwitch = dataJson.optInt("fps_switch", 0);
		trafficCollectSwitch = dataJson.optInt("traffic_collect_switch", 1);
		debugRealSwitch = dataJson.optInt("debug_real_switch", 1);

		imageErrorSwitch = dataJson.optInt("image_error_switch", 1);
		imageOkSwitch = dataJson.optInt("image_ok_switch", 1);
		imageSampleRate = dataJson.optDouble("image_sample_rate", 0.6);
		allowLogType = dataJson.optJSONObject("allow_log_type");
		logSenderSwitch = dataJson.optInt("log_sender_switch",1);

		allowServiceName = dataJson.optJSONObject("allow_service_name");
		stackSwitch = dataJson.optInt("stack_switch", 0);
		moreChannelStopInterval = dataJson.optLong("more_channel_stop_interval", 1800);
		logRemoveSwitch = dataJson.optBoolean("log_remvove_switch", false);

		patchLogSwitch = dataJson.optInt("patch_log_switch", 1);
		fixPatchSwitch = dataJson.optInt("fix_patch_switch", 1);
		storeTraceLog = dataJson.optInt("store_trace_log", 1);
		uploadTraceLogSwitch = dataJson.optInt("upload_trace_log_switch", 0);

		if (reporter != null) {
			reporter.onConfigUpdated();
		}
		maybeUploadTraceLog();
		//发送一个消息通知状态改变
        MessageBus.post(new LogSenderSwitchEvent(logSenderSwitch));
	}

    /**
     * Starts a settings request when the fetch interval has passed, or when
     * {@code isTimeout} is set and the last such request is more than 10 minutes old.
     *
     * @param isTimeout
     */
	void refreshSettings(boolean isTimeout) {
        // Both stamps are set before the network check, so an attempt skipped for lack of network
        // waits a full interval before trying again. The inner re-check only decides whether to
        // stamp the forced time as well.
        if ((isTimeout && (System.currentTimeMillis() - lastForcedRefreshTime) / 1000 > 600)
                || (System.currentTimeMillis() - lastConfigRefreshTime) / 1000 > fetchSettingInterval) {
            synchronized (MonitorManager.class) {
                if (isTimeout && (System.currentTimeMillis() - lastForcedRefreshTime) / 1000 > 600) {
                    lastForcedRefreshTime = System.currentTimeMillis();
                }
                lastConfigRefreshTime = System.currentTimeMillis();
            }
            if (NetUtils.isNetworkAvailable(appContext)) {
                SettingsRequest settingsRequest = new SettingsRequest(this, "monitorSettings",
                    IRequest.Priority.NORMAL);
                settingsRequest.start();
            }
        }
    }

	/**
	 * Only presence of the key counts, so any stored value, even false or 0, allows the type.
	 */
	boolean isLogTypeAllowed(String type) {
		if (allowLogType != null && !TextUtils.isEmpty(type)) {
			if (allowLogType.opt(type) != null) {
				return true;
			}
		}

		return false;
	}

	int getFpsSwitch() {
		return fpsSwitch;
	}

	/**
	 * Allow-listed URLs, or all URLs when enableNetStats is non-zero, go straight to the reporter.
	 * All others are only logged through MonitorLogger.
	 */
	void reportApiAll(long duration, long timestamp, String url, String ip,
					  String traceCode, int status,int network_type, JSONObject extra) {
		JSONObject dataJson = buildApiLog("api_all", duration, timestamp,
				url, ip, traceCode, status,network_type);
		mergeJson(dataJson, extra);
		// 如果不是必须上报的请求  则上传统计日志
		if (this.matchesAllowList(url) || this.enableNetStats != 0) {
			if (dataJson != null && reporter != null) {
				reporter.reportLog("api_all", dataJson.toString());
			}
		} else{
			MonitorLogger.log("api_all", dataJson);
		}
	}

	/**
	 * Stores the flag that reportMemory reads. Each call also closes the traffic window, passing
	 * the flag as reportTraffic's isForeground argument.
	 */
	void setInBackground(boolean inBackground) {
		this.inBackground = inBackground;

		reportTraffic(appContext, inBackground);
	}

	boolean isServiceNameAllowed(String service) {
		if (allowServiceName != null && !TextUtils.isEmpty(service)) {
			if (allowServiceName.opt(service) != null) {
				return true;
			}
		}

		return false;
	}

	boolean isLogSenderEnabled() {
		return logSenderSwitch == 1;
	}

	boolean isStackEnabled() {
		return stackSwitch == 1;
	}

	public MonitorReporter getReporter(){
	    return reporter;
    }

	@Override
	public int getPollingInterval() {
		// This and the getters below replace non-positive values with the same defaults that
		// applySettings uses.
		return pollingInterval <=0?120:pollingInterval;
	}

	@Override
	public int getOnceMaxCount() {
		return onceMaxCount<=0?100:onceMaxCount;
	}

	@Override
	public List<String> getReportHosts() {
		// Null or empty configured hosts fall back to the built-in collect endpoints.
		if (reportHosts == null || reportHosts.isEmpty()) {
			return Arrays.asList("https://mon.stats-api.example/monitor/collect/",
					"https://mon.stats-api.example/monitor/collect/",
					"https://mon.stats-api.example/monitor/collect/",
					"https://mon.stats-api.example/monitor/collect/");
		}
		return reportHosts;
	}

	@Override
	public JSONObject getConfigJson() {
		return configJson;
	}

	@Override
	public int getMaxRetryCount() {
		return maxRetryCount<=0?4:maxRetryCount;
	}

	@Override
	public int getReportFailBaseTime() {
		return reportFailBaseTime<=0?15:reportFailBaseTime;
	}

	@Override
	public long getMoreChannelStopInterval() {
		// Converts seconds to ms: 600 gives 600000. Zero falls back to 30 minutes, or 1800000 ms.
		return moreChannelStopInterval == 0 ? 30 * 60 * 1000l
                : moreChannelStopInterval * 1000l;
	}

	@Override
	public boolean isLogRemoveEnabled() {
		return logRemoveSwitch;
	}

	@Override
	public void onTimerTick() {
		reportMemory();
		reportCpu();
		if(fetchSettingInterval>0){
			refreshSettings(false);
		}
	}

	/**
	 * One CPU aggregation window: startTime opens it, and the rates accumulate until reportCpu
	 * sends the figures and discards the object.
	 */
	static class CpuStats {
		long startTime;
		double maxRate;
		double minRate;
		long sampleCount;
		double totalRate;

		/**
		 * The first sample seeds the max, the min and the total, with a count of 1.
		 */
		public CpuStats(long now, double initialMaxRate, double initialMinRate, double initialTotalRate) {
			startTime = now;
			maxRate = initialMaxRate;
			minRate = initialMinRate;
			sampleCount = 1;
			totalRate = initialTotalRate;
		}
	}
}
