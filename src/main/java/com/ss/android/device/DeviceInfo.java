package com.ss.android.device;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The device's processors and memory, and whether it counts as a low-end device.
 */
public class DeviceInfo {
    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Total memory in kB, from /proc/meminfo; 0 when it cannot be read.
     */
    public static long getTotalMemory() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    return Long.parseLong(line.replaceAll("[^0-9]", ""));
                }
            }
        } catch (Exception e) {
            // unreadable: unknown
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return 0L;
    }

    /**
     * first is the memory class in MB, second whether the system reports a low-RAM device.
     */
    public static Pair<Integer, Boolean> checkLowEnd(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return new Pair<Integer, Boolean>(0, Boolean.FALSE);
        }
        return new Pair<Integer, Boolean>(manager.getMemoryClass(), manager.isLowRamDevice());
    }
}
