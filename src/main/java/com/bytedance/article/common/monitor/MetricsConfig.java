package com.bytedance.article.common.monitor;

import android.content.Context;

import com.bytedance.article.common.metrics.LoadTaskCallback;
import com.bytedance.article.common.metrics.StatsReporter;
import com.bytedance.article.common.metrics.UpdateDetailFragment;
import com.bytedance.article.common.metrics.VersionInfoProvider;
import com.ss.android.common.AppContextProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app facts that go with every monitor report, and the start of the reporter.
 */
public class MetricsConfig {
    private static int sAid;

    public static void setAid(int aid) {
        sAid = aid;
    }

    public static void setChannel(String channel) {
        LoadTaskCallback.setChannel(channel);
    }

    public static void setReleaseBuild(String releaseBuild) {
        LoadTaskCallback.setReleaseBuild(releaseBuild);
    }

    /**
     * Starts the reporter; the performance monitor starts once the server's settings switch it on.
     * The header's versions are the application's.
     */
    public static void init(final Context context) {
        if (context instanceof AppContextProvider) {
            final AppContextProvider app = (AppContextProvider) context;
            LoadTaskCallback.setVersionProvider(new VersionInfoProvider() {
                @Override
                public String getAppVersion() {
                    return app.getVersion();
                }

                @Override
                public int getVersionCode() {
                    return app.getVersionCode();
                }

                @Override
                public int getUpdateVersionCode() {
                    return app.getUpdateVersionCode();
                }

                @Override
                public int getManifestVersionCode() {
                    return app.getPackageVersionCode();
                }
            });
        }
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

    /**
     * The monitor's own header (app key, channel, versions, device, network, ids) with the app's aid.
     */
    public static void fillHeaderInfo(JSONObject header, Context context) {
        LoadTaskCallback.fillHeaders(header, context);
        try {
            header.put("aid", sAid);
        } catch (JSONException e) {
            // the keys put so far stay
        }
    }
}
