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
    public static int getDalvikMemory(int i, Context context) {
        int i2;
        if (context == null) {
            i2 = -1;
        } else {
            try {
                Debug.MemoryInfo[] processMemoryInfo = ((ActivityManager) context.getSystemService("activity"))
                        .getProcessMemoryInfo(new int[]{i});
                processMemoryInfo[0].getTotalSharedDirty();
                i2 = processMemoryInfo[0].dalvikPss;
            } catch (Exception e) {
                e.printStackTrace();
                i2 = -1;
            }
        }
        return i2;
    }

    public static int getTotalMemory(Context context) {
        return context == null ? -1 : ((ActivityManager) context.getSystemService("activity")).getMemoryClass();
    }

    public static long getTotalCpuTime() {
        long j;
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String readLine = bufferedReader.readLine();
            bufferedReader.close();
            String[] split = readLine.split(" ");
            j = ((((((Long.parseLong(split[2]) + Long.parseLong(split[3])) + Long.parseLong(split[4])) + Long.parseLong(split[6])) + Long.parseLong(split[5])) + Long.parseLong(split[7])) + Long.parseLong(split[8]));
        } catch (IOException e) {
            e.printStackTrace();
            j = -1;
        }
        return j;
    }

    public static long getProcessCpuTime(int i) {
        long j;
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + i + "/stat")), 1000);
            String readLine = bufferedReader.readLine();
            bufferedReader.close();
            String[] split = readLine.split(" ");
            j = ((Long.parseLong(split[13]) + Long.parseLong(split[14])) + Long.parseLong(split[15])) + Long.parseLong(split[16]);
        } catch (IOException e) {
            e.printStackTrace();
            j = -1;
        }
        return j;
    }

    public static long getUidRxBytes(Context context) {
        return context == null ? -1 : TrafficStats.getUidRxBytes(Process.myUid());
    }

    public static long getUidTxBytes(Context context) {
        return context == null ? -1 : TrafficStats.getUidTxBytes(Process.myUid());
    }

    public static long getTotalTraffic(Context context) {
        return context == null ? -1 : getUidRxBytes(context) + getUidTxBytes(context);
    }
}
