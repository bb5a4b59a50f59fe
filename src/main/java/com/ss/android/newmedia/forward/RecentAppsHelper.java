package com.ss.android.newmedia.forward;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The apps the user used lately, as the system lists their recent tasks.
 */
public class RecentAppsHelper {
    /**
     * The other apps' package names as a comma list, or null when the system tells none.
     */
    public static String getRecentApps(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RecentTaskInfo> tasks = manager.getRecentTasks(10, 0);
            Set<String> packages = new LinkedHashSet<>();
            for (ActivityManager.RecentTaskInfo task : tasks) {
                if (task.baseIntent != null && task.baseIntent.getComponent() != null) {
                    String name = task.baseIntent.getComponent().getPackageName();
                    if (!name.equals(context.getPackageName())) {
                        packages.add(name);
                    }
                }
            }
            return packages.isEmpty() ? null : TextUtils.join(",", packages);
        } catch (Exception e) {
            return null;
        }
    }
}
