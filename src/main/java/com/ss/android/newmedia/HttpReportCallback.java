/*
 * Network monitor hook that turns each finished request into StatsReporter metrics, tagged with
 * the request path, positive RequestContext indices, timing stats and the current network type.
 * Success reports one sample with status 200. Failure takes the status and path from
 * HttpStatusParser and adds the exception class name. For status 3, when stack reporting is
 * enabled, it also adds the stack trace. Out-of-range statuses are noted with
 * RequestFailureTracker, and then an error and a sample are reported.
 */
package com.ss.android.newmedia;

import com.bytedance.article.common.metrics.StatsReporter;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.ss.android.common.applog.HttpStatusParser;
import com.ss.android.common.http.RequestContext;
import com.ss.android.common.http.RequestInfo;
import com.ss.android.common.net.RequestFailureTracker;
import com.ss.android.common.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class HttpReportCallback implements NetworkParams.MonitorHook<RequestInfo> {
  @Override
  public void onRequestSuccess(long start, long end, String taskInfo,
                  String url, RequestInfo responseWithInfo) {
    JSONObject extra = new JSONObject();
    // path starts null, so on success the response's requestUrl supplies it whenever response info
    // exists.
    String path = null;
    if (StringUtils.isEmpty(path) && responseWithInfo != null) {
      path = responseWithInfo.requestUrl;
      if (responseWithInfo.extraInfo != null) {
        try {
          // Indices are added only when positive, so a zero index leaves its key out; extraInfo is
          // cast to RequestContext, and only a JSONException is caught here.
          if (((RequestContext) responseWithInfo.extraInfo).index > 0) {
            extra.put("index", ((RequestContext) responseWithInfo.extraInfo).index);
          }
          if (((RequestContext) responseWithInfo.extraInfo).httpIndex > 0) {
            extra.put("httpIndex", ((RequestContext) responseWithInfo.extraInfo).httpIndex);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    BaseApplication.fillTimingStats(responseWithInfo, extra);
    int network = NetworkUtils.getNetworkType2(BaseApplication.getInstance().getApplicationContext()).getValue();
    StatsReporter.reportSample(start, end, taskInfo, path, url, 200,
      network, extra);
  }

  @Override
  public void onRequestFailed(long start, long end, String taskInfo,
                   String url, RequestInfo responseWithInfo, Throwable throwable) {
    // The one-element array lets HttpStatusParser hand back a path next to the status it returns.
    String[] paths = new String[1];
    int status = HttpStatusParser.parse(throwable, paths);
    JSONObject extra = new JSONObject();
    try {
      if (throwable != null && !StringUtils.isEmpty(throwable.getClass().getName())) {
        extra.put("ex_name", throwable.getClass().getName());
      }
      // Frames are joined one per line; any Throwable while building extra is swallowed, leaving
      // whatever keys were already added.
      if (status == 3 && StatsReporter.isStackReportEnabled()) {
        StringBuffer buffer = new StringBuffer();
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        int length = stackTrace.length;

        for (int i = 0; i < length; ++i) {
          StackTraceElement e = stackTrace[i];
          buffer.append(e.toString() + "\n");
        }

        if (buffer.length() > 0) {
          extra.put("stack", buffer.toString());
        }
      }
    } catch (Throwable e) {
      ;
    }
    String path = paths[0];
    // The response URL and indices are consulted only when the parser left the path empty.
    if (StringUtils.isEmpty(path) && responseWithInfo != null) {
      path = responseWithInfo.requestUrl;
      if (responseWithInfo.extraInfo != null) {
        try {
          if (((RequestContext) responseWithInfo.extraInfo).index > 0) {
            extra.put("index", ((RequestContext) responseWithInfo.extraInfo).index);
          }
          if (((RequestContext) responseWithInfo.extraInfo).httpIndex > 0) {
            extra.put("httpIndex", ((RequestContext) responseWithInfo.extraInfo).httpIndex);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    BaseApplication.fillTimingStats(responseWithInfo, extra);
    int network = NetworkUtils.getNetworkType2(BaseApplication.getInstance().getApplicationContext())
            .getValue();
    // Statuses outside 200–399 are recorded under taskInfo: 404 or 3 counts, 302 does not.
    if (status >= 400 || status < 200) {
      try {
        if (Logger.debug()) {
          Logger.d("AppConfig",
                  "status = " + status + " tr = " + throwable.getMessage());
        }
        RequestFailureTracker.getInstance(BaseApplication.getInstance())
                .recordFailure(taskInfo);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    // The same status, network type and extra go to both the error report and the sample report.
    StatsReporter.reportError(start, end, taskInfo, path, url, status,
      network, extra);
    StatsReporter.reportSample(start, end, taskInfo, path, url, status,
      network, extra);
  }
}
