package com.bytedance.article.common.trace;

import android.os.FileObserver;
import android.os.Looper;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.applog.AppLog;

import java.io.BufferedReader;
import java.io.FileReader;

public class CommentDialog extends FileObserver {
    private volatile long lastTraceTime;
    private String packageName;

    @Override
    public void onEvent(int i, String str) {
        int i2 = 0;
        if (i == 8 && !StringUtils.isEmpty(str) && str.contains("trace") && System.currentTimeMillis() - this.lastTraceTime >= 120000L) {
            try {
                int maxLines = 20;
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new FileReader("" + str));
                int lineCount = 0;
                boolean readMore = false;
                boolean matched = false;
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null || lineCount >= maxLines) {
                        break;
                    }
                    lineCount++;
                    if (!matched && readLine.contains(this.packageName)) {
                        if (readLine.contains(":")) {
                            // The trace holds this process's own entry, so read further into it
                            maxLines = 80;
                            readMore = true;
                            matched = true;
                        } else {
                            matched = true;
                        }
                    }
                    stringBuilder.append(readLine + "\n");
                }
                if (matched) {
                    this.lastTraceTime = System.currentTimeMillis();
                    if (!readMore) {
                        // Append the current main thread stack instead
                        StackTraceElement[] stackTrace = Looper.getMainLooper().getThread().getStackTrace();
                        int length = stackTrace.length;
                        for (; i2 < length; i2++) {
                            StackTraceElement stackTraceElement = stackTrace[i2];
                            stringBuilder.append(stackTraceElement.getClassName()).append(".").append(stackTraceElement.getMethodName())
                                    .append("(").append(stackTraceElement.getFileName()).append(":")
                                    .append(stackTraceElement.getLineNumber()).append(")\n");
                        }
                    }
                    AppLog.reportTrace(stringBuilder.toString());
                }
                bufferedReader.close();
                return;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    @Override
    public void startWatching() {
        super.startWatching();
    }

    @Override
    public void stopWatching() {
        super.stopWatching();
    }

    public CommentDialog(String str, int i, String str2) {
        super(str, i);
        this.packageName = "com.ss.android.article.news";
        if (!StringUtils.isEmpty(str2)) {
            this.packageName = str2;
        }
    }
}
