package com.ss.android.monitor;

/**
 * Counts the app's resumes and when the last one was.
 */
public class ResumeMonitor {
    private static final ResumeMonitor sInstance = new ResumeMonitor();
    private int resumeCount;
    private long lastResumeTime;

    public static ResumeMonitor getInstance() {
        return sInstance;
    }

    public synchronized void onResume() {
        resumeCount++;
        lastResumeTime = System.currentTimeMillis();
    }
}
