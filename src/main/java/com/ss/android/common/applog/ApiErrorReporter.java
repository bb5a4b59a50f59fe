/*
 * Gathers API errors into pending entries, and on each flush writes every due entry as a JSON
 * "api_error" row into the monitoring log table through DBHelper. Server configuration passed to
 * updateConfig replaces the API report rules, the DNS domain list and the DNS interval. The
 * pending map is the state shared with flushing. Flushing locks on the map itself while it
 * iterates over entries and removes them.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.os.SystemClock;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用来汇总上报API错误信息，每条错误在间隔到达或强制刷新时上报一次
 */
class ApiErrorReporter {

	/**
	 * Used for the database helper and for looking up the network type.
	 */
	private final Context context;
	private Random random = new Random();
	
	/* 上传API信息日志配置 */
	private List<ApiReportRule> apiReports;

	/* 上传DNS信息日志配置 */
	private List<String> dnsReportList;
	/**
	 * Read with optLong, so it becomes 0 when the key is missing. A null config leaves it
	 * unchanged.
	 */
	private long dnsReportInterval;
	
	private long lastSendTime;
	
    ApiErrorReporter(Context context) {
		this.context = context;
	}
    
    /**
     * flushPendingErrors iterates and removes entries while holding this map's own monitor. Any
     * other code that touches the map must lock the same object, or the iteration can fail.
     */
    private HashMap<String, PendingError> pendingErrors = new HashMap<String, PendingError>();

    /**
     * lastTime is compared against SystemClock.elapsedRealtime, so lastTime and interval are both
     * in milliseconds of uptime.
     */
    static class PendingError {
    	String uri;
		String ip;
    	String exception;
    	String exceptionMsg;
    	volatile int count;
		long requestTime;
    	long lastTime;
    	long interval;
		int status;
    }

	/**
	 * Returns null if any of the first puts throws. request_time is written only when above 0, ip
	 * only when non-empty, count only when above 0, and the exception fields only when non-null.
	 * network_type is added in a separate try, so a failure there still returns the record without
	 * it.
	 */
	private JSONObject buildErrorJson(long timestamp, String uri, long requestTime, int status, String ip, int count,
			String exception, String exceptionMsg) {
		JSONObject js;
		try {
			js = new JSONObject();
			js.put("timestamp", timestamp);
			js.put("uri", uri);
			if (requestTime > 0) {
				js.put("request_time", requestTime);
			}
			js.put("status", status);
			if (!StringUtils.isEmpty(ip)) {
				js.put("ip", ip);	
			}
			if (count > 0) {
				js.put("count", count);
			}
			if (exception != null) {
				js.put("exception", exception);
			}
			if (exceptionMsg != null) {
				js.put("exception_msg", exceptionMsg);
			}
		} catch (Exception e) {
			return null;
		}
		
		try {
			js.put("network_type", NetworkUtils.getNetworkType2(context).getValue());
		} catch (Exception e) {}
		return js;
	}
	
	void setLastSendTime(long time) {
		lastSendTime = time;
	}
	
	/**
	 * Empty inputs are ignored, and database errors are logged as warnings instead of being
	 * thrown.
	 */
	void insertMonLog(String type, String log) {
		if (StringUtils.isEmpty(type) || StringUtils.isEmpty(log)) return;
		
		try {
			long id = DBHelper.getInstance(context).insertMonLog(type, log);
			if (Logger.isDebug()) {
				Logger.debug("AppLog", "insert mon log: " + id + " " + type + " " + log);
			}
		} catch (Exception e) {
			Logger.warn("AppLog", "insertMonlog exception: " + e);
		}
	}

	/**
	 * A null config clears both lists. Otherwise each list is rebuilt, and an empty result is
	 * stored as null rather than as an empty list.
	 */
	void updateConfig(JSONObject config, boolean isInit) {
		if (config == null) {
			apiReports = null;
			dnsReportList = null;
		} else {
			List<ApiReportRule> rules = new ArrayList<ApiReportRule>();
			try {
				JSONArray arr = config.optJSONArray("api_report");
				if (arr != null && arr.length() > 0) {
					int count = arr.length();
					for (int i = 0; i < count; i++) {
						JSONObject js = arr.getJSONObject(i);
						// getString throws when "pattern" is absent. This aborts the remaining
						// entries but keeps the rules already parsed.
						String pattern = js.getString("pattern");
						// Patterns shorter than 5 characters are skipped. sample_ratio,
						// error_interval and report_server_error default to 0 when absent.
						if (StringUtils.isEmpty(pattern) || pattern.length() < 5) continue;
						double sampleRatio = js.optDouble("sample_ratio", 0);
                        long errorInterval = js.optLong("error_interval");
                        int reportServerError = js.optInt("report_server_error");
						rules.add(new ApiReportRule(pattern, sampleRatio, errorInterval, reportServerError));
					}
				}

			} catch (Exception e) {}
			if (!rules.isEmpty()) {
				apiReports = rules;
			} else {
				apiReports = null;
			}

			List<String> domains = new ArrayList<String>();
			try {
				JSONArray arr = config.optJSONArray("dns_report_list");
				if (arr != null && arr.length() > 0) {
					int count = arr.length();
					for (int i = 0; i < count; i++) {
						String domain = arr.getString(i);
						// A domain must contain a dot after its first character: "a.com" is kept,
						// while ".com" and "localhost" are skipped.
						if (StringUtils.isEmpty(domain) || domain.indexOf('.') <= 0) continue;
						domains.add(domain);
					}
				}
				
			} catch (Exception e) {}
			if (!domains.isEmpty()) {
				dnsReportList = domains;
			} else {
				dnsReportList = null;
			}

			dnsReportInterval = config.optLong("dns_report_interval");
		}
	}

	static class ApiReportRule {
		final String pattern;
		final double sampleRatio;
        final long errorInterval;
        final int reportServerError;

		public ApiReportRule(String pattern, double sampleRatio, long errorInterval, int reportServerError) {
			this.pattern = pattern;
			this.sampleRatio = sampleRatio;
			this.errorInterval = errorInterval;
            this.reportServerError = reportServerError;
		}
	}
	
	/**
	 * forceFlush drains every entry; otherwise an entry is due only when now - lastTime >
	 * interval. For example, with lastTime 10000, interval 60000 and now 75000, 65000 > 60000, so
	 * the entry is written. The JSON timestamp is the wall-clock second at flush time, not the
	 * error's own time.
	 */
	void flushPendingErrors(boolean forceFlush) {
    	try {
    		long now = SystemClock.elapsedRealtime();
    		long nowSecond = System.currentTimeMillis() / 1000;
    		synchronized (pendingErrors) {
    			Iterator<Map.Entry<String, PendingError>> it = pendingErrors.entrySet().iterator();
    			while (it.hasNext()) {
    				PendingError e = it.next().getValue();
    				if (forceFlush || now - e.lastTime > e.interval) {
    					// The entry is removed before its JSON is built, so an entry whose JSON
    					// comes back null is dropped and not retried.
    					it.remove();
    					JSONObject js = buildErrorJson(nowSecond, e.uri, e.requestTime, e.status, e.ip, e.count, e.exception,
								e.exceptionMsg);
    					if (js != null) {
    						insertMonLog("api_error", js.toString());
    					}
    				}
    			}
    		}
    	} catch (Exception e) {
    		// Entries removed before the exception stay removed.
    		e.printStackTrace();
    	}
    }
}
