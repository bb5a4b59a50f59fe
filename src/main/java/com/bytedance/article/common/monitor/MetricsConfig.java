package com.bytedance.article.common.monitor;

import android.content.Context;
import android.os.Build;

import com.bytedance.article.common.metrics.StatsReporter;
import com.bytedance.article.common.metrics.UpdateDetailFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app facts that go with every monitor report, and the start of the reporter.
 */
public class MetricsConfig {
    private static int sAid;
    private static String sChannel;
    private static String sReleaseBuild;

    public static void setAid(int aid) {
        sAid = aid;
    }

    public static void setChannel(String channel) {
        sChannel = channel;
    }

    public static void setReleaseBuild(String releaseBuild) {
        sReleaseBuild = releaseBuild;
    }

    /**
     * Starts the reporter; the performance monitor starts once the server's settings switch it on.
     */
    public static void init(final Context context) {
        StatsReporter.init(context);
        UpdateDetailFragment.getInstance().setCallback(new UpdateDetailFragment.Callback() {
            @Override
            public void onMonitorEnabled() {
                JSONObject header = new JSONObject();
                fillHeaderInfo(header, context);
                StatsReporter.startMonitor(context, header);
            }
        });
    }

    public static void fillHeaderInfo(JSONObject header, Context context) {
        try {
            header.put("aid", sAid);
            header.put("channel", sChannel);
            header.put("release_build", sReleaseBuild);
            header.put("package", context.getPackageName());
            header.put("os_version", Build.VERSION.RELEASE);
            header.put("device_model", Build.MODEL);
        } catch (JSONException e) {
            // the keys put so far stay
        }
    }
}
