/*
 * Sends ad events to AdEventTracker after recording a per-source health metric for each one. The
 * three convenience methods fill in the category "umeng", a zero extValue or a log_extra entry,
 * and all of them end in logAdEvent. On the local_test and local_dev channels, logAdEvent first
 * shows toast warnings about repeated events, bad ad ids and missing log_extra. It then reports a
 * status code to StatsReporter and finally forwards the event, whatever happened before. The last
 * valid event is kept in a static field shared by all calls so that repeats can be spotted.
 */
package com.ss.android.common.ad;

import android.content.Context;

import com.bytedance.article.common.metrics.StatsReporter;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.R;
import com.ss.android.common.app.BaseApplication;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdEventLogger {

    /**
     * Last event that passed AdEventRecord.isValid, compared with the next one to detect a repeat
     * within 200 ms; it is only written on local channels.
     */
    private static AdEventRecord lastEvent = null;

    /**
     * 发送事件(category为umeng，logExtra写入extra的log_extra字段)
     */
    public static void logAdEventWithExtra(Context context, String tag, String label,
                                           long adId, long extValue, String logExtra, int source) {
        JSONObject extra = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when the value is null, so a null logExtra
            // leaves extra without log_extra and the event is later flagged with bit 1.
            extra.put("log_extra", logExtra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logAdEvent(context, "umeng", tag, label, adId, extValue, extra, source);
    }

    /**
     * 发送事件(category为umeng)
     */
    public static void logUmengAdEvent(Context context, String tag, String label,
                                       long adId, long extValue, JSONObject extra, int source) {
        logAdEvent(context, "umeng", tag, label, adId, extValue, extra, source);
    }

    /**
     * 发送事件(extValue为0，logExtra写入extra的log_extra字段)
     */
    public static void logAdEventWithoutExtValue(Context context, String tag, String label,
                                                 long adId, String logExtra, int source) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("log_extra", logExtra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Goes through logUmengAdEvent, so the category is also "umeng".
        logUmengAdEvent(context, tag, label, adId, 0L, extra, source);
    }

    public static void logAdEvent(Context context, String category, String tag, String label,
                                  long adId, long extValue, JSONObject extra, int source) {
        // A null context drops the event entirely, including the AdEventTracker call.
        if (context == null) {
            return;
        }

        // Everything up to the metric report is wrapped in one catch, so a failing toast or JSON
        // lookup cannot stop the event from reaching AdEventTracker below.
        try {
            //--------内部测试环境::发送事件是否成功的提醒--Begin-----------

            if (isLocalEnv()) {

                AdEventRecord event = new AdEventRecord(tag, label, adId, extValue, extra);

                String message;

                // AdEventRecord.equals ignores extra and treats records created at most 200 ms
                // apart as equal, so this toast fires when the same tag, label, ad id and extValue
                // are logged twice in quick succession.
                if (lastEvent != null && lastEvent.equals(event)) {

                    String logExtra;
                    if (extra != null) {
                        // If extra lacks log_extra, an empty string is shown instead.
                        logExtra = extra.optString("log_extra", "");
                    } else {
                        logExtra = "";
                    }

                    message = context.getString(R.string.toast_log_event_duration,
                            tag, label, String.valueOf(adId), String.valueOf(extValue), logExtra);

                    ToastUtils.showToast(context, message, 3000);
                }

                // Invalid events never replace the stored one, so a repeat is always checked
                // against the latest valid event.
                if (event.isValid()) {
                    lastEvent = event;
                }

            }
            //--------内部测试环境::发送事件是否成功的提醒--End-----------


            // 按来源记录监控
            String metricKey = null;
            // Unknown sources, including negatives, share the ad_event_unknown key with source 0.
            switch (source) {
                case 0:
                    metricKey = "ad_event_unknown";
                    break;
                case 1:
                    metricKey = "ad_event_detail";
                    break;
                case 2:
                    metricKey = "ad_event_feed";
                    break;
                case 3:
                    metricKey = "ad_event_splash";
                    break;
                case 4:
                    metricKey = "ad_event_web";
                    break;
                case 5:
                    metricKey = "ad_event_landing";
                    break;
                default:
                    metricKey = "ad_event_unknown";
                    break;
            }
            // Status code: bit 4 for a bad ad id, bit 1 for missing log_extra, plus 10 for a show
            // label or 20 for a click label. E.g. label "feed_show", adId 0 and no log_extra give
            // 4|1 = 5, then 1*10+5 = 15; a fully valid click gives 20.
            int type = 0;
            if (adId <= 1000000000) {
                //---------adId异常，即广告id异常
                type |= 4;

                if (isLocalEnv()) {
                    // Source 4 never gets these warning toasts, though its type bits are still
                    // set.
                    if (source != 4) {
                        String message;
                        // A zero or negative id is reported as not passed, and a positive id at or
                        // under the threshold as wrong.
                        if (adId <= 0) {
                            //没有传adId,即广告id
                            message = context.getString(R.string.toast_log_event_without_ad_id,
                                    tag, label);
                        } else {
                            message = context.getString(R.string.toast_log_event_incorrect_ad_id,
                                    tag, label, adId + "");
                        }
                        ToastUtils.showToast(context, message, 3000);
                    }
                }
            }
            // has() is checked first because JSONObject.getString throws when the key is missing;
            // an empty string also counts as missing.
            if (extra == null || !extra.has("log_extra") || 
                    StringUtils.isEmpty(extra.getString("log_extra"))) {
                //-----------logExtra异常(缺失)
                type |= 1;

                if (isLocalEnv()) {
                    if (source != 4) {
                        String message = context.getString(R.string.toast_log_event_without_extra_log,
                                tag, label, adId + "");
                        ToastUtils.showToast(context, message, 3000);
                    }
                }
            }
            if (!StringUtils.isEmpty(label)) {
                int monitorCount = 0;

                // A label containing both words counts as show, since show is tested first.
                if (label.contains("show")) {
                    monitorCount = 1;
                } else if (label.contains("click")) {
                    monitorCount = 2;
                }
                type = monitorCount * 10 + type;
            }
            StatsReporter.reportStatus(metricKey, type, null);

        } catch (Throwable e) {
            e.printStackTrace();
        }


        //记录事件
        AdEventTracker.onEvent(context, category, tag, label, adId, extValue, extra);

    }

    /**
     * True only on the local_test or local_dev channel; any exception while reading the channel,
     * such as a missing application instance, gives false.
     */
    private static boolean isLocalEnv() {
        boolean is = false;
        try {
            String env = BaseApplication.getInstance().getChannel();
            is = "local_test".equals(env) ||
                    "local_dev".equals(env);
        } catch (Exception e) {
            //ignore
        }
        return is;
    }
}
