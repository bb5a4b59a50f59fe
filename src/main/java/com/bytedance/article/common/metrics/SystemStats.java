/*
 * Samples process and device figures for the monitor: Dalvik PSS and the memory class from
 * ActivityManager, CPU jiffies read from /proc, and this uid's network bytes from TrafficStats.
 * Each method returns -1 for a null context or for a failure of the exception type it catches.
 */
package com.bytedance.article.common.metrics;

import android.app.ActivityManager;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Debug;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class SystemStats {
    public static int getDalvikMemory(int pid, Context context) {
        int dalvikPss;
        if (context == null) {
            dalvikPss = -1;
        } else {
            try {
                // Asks about this one pid only; dalvikPss is in kilobytes. Any exception, such as
                // a missing service, gives -1.
                Debug.MemoryInfo[] processMemoryInfo = ((ActivityManager) context.getSystemService("activity"))
                        .getProcessMemoryInfo(new int[]{pid});
                processMemoryInfo[0].getTotalSharedDirty();
                dalvikPss = processMemoryInfo[0].dalvikPss;
            } catch (Exception e) {
                e.printStackTrace();
                dalvikPss = -1;
            }
        }
        return dalvikPss;
    }

    public static int getTotalMemory(Context context) {
        // The memory class is the per-app heap limit in megabytes, not the device's total RAM.
        return context == null ? -1 : ((ActivityManager) context.getSystemService("activity")).getMemoryClass();
    }

    public static long getTotalCpuTime() {
        long totalTime;
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String readLine = bufferedReader.readLine();
            bufferedReader.close();
            // The first line is "cpu" followed by two spaces, so token 1 is empty. Tokens 2 to 8
            // are the counters user, nice, system, idle, iowait, irq and softirq, all summed in
            // jiffies.
            String[] split = readLine.split(" ");
            totalTime = ((((((Long.parseLong(split[2]) + Long.parseLong(split[3])) + Long.parseLong(split[4])) + Long.parseLong(split[6])) + Long.parseLong(split[5])) + Long.parseLong(split[7])) + Long.parseLong(split[8]));
        } catch (IOException e) {
            e.printStackTrace();
            // Only an IOException gives -1; other failures while parsing reach the caller.
            totalTime = -1;
        }
        return totalTime;
    }

    public static long getProcessCpuTime(int pid) {
        long processTime;
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")), 1000);
            String readLine = bufferedReader.readLine();
            bufferedReader.close();
            String[] split = readLine.split(" ");
            // Tokens 13 to 16 are utime, stime, cutime and cstime in jiffies, so the sum includes
            // the CPU time of children the process waited for.
            processTime = ((Long.parseLong(split[13]) + Long.parseLong(split[14])) + Long.parseLong(split[15])) + Long.parseLong(split[16]);
        } catch (IOException e) {
            e.printStackTrace();
            processTime = -1;
        }
        return processTime;
    }

    public static long getUidRxBytes(Context context) {
        return context == null ? -1 : TrafficStats.getUidRxBytes(Process.myUid());
    }

    public static long getUidTxBytes(Context context) {
        return context == null ? -1 : TrafficStats.getUidTxBytes(Process.myUid());
    }

    public static long getTotalTraffic(Context context) {
        // Bytes received plus bytes sent for this app's uid since boot.
        return context == null ? -1 : getUidRxBytes(context) + getUidTxBytes(context);
    }
}
