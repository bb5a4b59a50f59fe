/*
 * Watches a directory for files closed after writing whose name contains "trace", and reports part
 * of them through AppLog.reportTrace. A file counts only if one of its first lines names the
 * watched package. A matching line that also has ':' widens the read to 80 lines; otherwise the
 * main thread's current stack is appended instead. After a report, further files are ignored for
 * two minutes.
 */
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
    public void onEvent(int event, String path) {
        int i = 0;
        // Event 8 is FileObserver.CLOSE_WRITE; 120000 ms is the two-minute gap after the last
        // reported trace.
        if (event == 8 && !StringUtils.isEmpty(path) && path.contains("trace") && System.currentTimeMillis() - this.lastTraceTime >= 120000L) {
            try {
                int maxLines = 20;
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new FileReader("" + path));
                int lineCount = 0;
                boolean readMore = false;
                boolean matched = false;
                while (true) {
                    String readLine = bufferedReader.readLine();
                    // The limit is checked before counting, so at most maxLines lines are kept, 80
                    // in total once widened, not 80 more.
                    if (readLine == null || lineCount >= maxLines) {
                        break;
                    }
                    lineCount++;
                    // Only the first matching line decides the mode; later matches change nothing.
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
                    // Only a reported trace starts the pause, so files without a match never delay
                    // the next one.
                    this.lastTraceTime = System.currentTimeMillis();
                    if (!readMore) {
                        // Append the current main thread stack instead
                        StackTraceElement[] stackTrace = Looper.getMainLooper().getThread().getStackTrace();
                        int length = stackTrace.length;
                        for (; i < length; i++) {
                            StackTraceElement stackTraceElement = stackTrace[i];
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

    public CommentDialog(String path, int mask, String appPackage) {
        super(path, mask);
        // A built-in default package name is used when appPackage is empty.
        this.packageName = "com.ss.android.article.news";
        if (!StringUtils.isEmpty(appPackage)) {
            this.packageName = appPackage;
        }
    }
}
