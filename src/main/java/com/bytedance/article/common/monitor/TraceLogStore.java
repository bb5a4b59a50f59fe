/*
 * Stores monitor records as lines in rotating files in the cache directory's ss_monitor_trace_logs
 * folder, then uploads and deletes them. log stamps each record and writes it as a type:json line.
 * writeRecord appends to the current file and moves through ten numbered files as each one
 * outgrows the size limit. flush reads files back in batches of up to 200 lines and groups them by
 * type into one JSON payload with the shared header. It passes that payload to MonitorLogSender
 * and then deletes the file. Writes, deleteAll and flush all hold one lock, and getInstance stays
 * null until init is called.
 */
package com.bytedance.article.common.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.frameworks.core.monitor.MonitorLogSender;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraceLogStore {
    /**
     * Null until init runs; MonitorLogger checks this before every call.
     */
    private static volatile TraceLogStore instance;
    private static final FilenameFilter traceFileFilter;
    private Context context;
    private JSONObject header;
    /**
     * writeRecord, deleteAll and flush all synchronize on this, so a file is never read for upload
     * while a record is being appended to it.
     */
    private Object lock;
    /**
     * Limit in bytes, 204800 (200 KiB); a file longer than this causes rotation on the next write.
     */
    private volatile long maxFileSize;
    /**
     * Lets cleanupExpired run only on the first write of this instance.
     */
    private volatile boolean cleanupDone;
    private volatile long currentFileSize;
    /**
     * Name of the file now being appended to. It stays empty until the first write picks the
     * newest file on disk or the first numbered file.
     */
    private volatile String currentFileName;

    /**
     * Orders files by modification time, newest first, so index 0 is the latest file and the last
     * index the oldest.
     */
    public class NewestFirstComparator implements Comparator  {
        public int compareByModified(File left, File right) {
            return left.lastModified() < right.lastModified() ? 1 : -1;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByModified((File) o1, (File) o2);
        }
    }

    private TraceLogStore(Context context) {
        this.maxFileSize = 204800;
        this.lock = new Object();
        this.context = context;
        this.maxFileSize = 204800;
    }

    public static TraceLogStore getInstance() {
        return instance;
    }

    /**
     * Only the first call creates the instance; later calls keep it and their context is ignored.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (TraceLogStore.class) {
                instance = new TraceLogStore(context);
            }
        }
    }

    /**
     * Opens an existing non-empty file for overwrite, which empties it; a null or already empty
     * file is left alone.
     */
    private void truncateFile(File file) throws IOException {
        if (file != null && file.length() != 0) {
            OutputStream os = null;
            try {
                os = new FileOutputStream(file);
                os.write("".getBytes());
            } finally {
                if (os != null) {
                    os.close();
                }
            }
        }
    }

    /**
     * Opens and closes the stream on each call and adds a newline, so each stored line holds
     * exactly one record; empty lines are never written.
     */
    private void appendLine(File file, String line) throws IOException {
        if (file != null && !TextUtils.isEmpty(line)) {
            OutputStream os = null;
            try {
                os = new FileOutputStream(file, true);
                os.write((line + "\n").getBytes());
            } finally {
                if (os != null) {
                    os.close();
                }
            }
        }
    }

    private void writeRecord(String logRecord) throws IOException {
        if (!TextUtils.isEmpty(logRecord)) {
            synchronized (this.lock) {
                // Old files are pruned here, but only on the first write.
                this.cleanupExpired();
                // On the first write, resumes in the newest existing file, so a restart keeps
                // filling it instead of going back to file 1.
                if (TextUtils.isEmpty(this.currentFileName)) {
                    this.currentFileName = this.findLatestLogName();
                    this.currentFileSize = this.getFileSize(this.currentFileName);
                }
                // No trace file exists yet, so writing starts at the first numbered file.
                if (TextUtils.isEmpty(this.currentFileName)) {
                    this.currentFileName = "ss_monitor_trace-trace_file_1tt-trace.trace";
                    this.currentFileSize = this.getFileSize(this.currentFileName);
                }

                File parent = new File(IntentUtils.getCacheDir(this.context), "ss_monitor_trace_logs");
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                File file = new File(parent, this.currentFileName);
                // Any file at or under the limit takes the record. Example: at 200000 bytes the
                // record is appended even if that goes past 204800, and rotation happens on the
                // next write.
                if (file == null || file.length() <= this.maxFileSize) {
                    this.currentFileSize += (long) logRecord.length();
                    this.appendLine(file, logRecord);
                } else {
                    // Rotate through ten trace files once the current one exceeds the size limit.
                    if (this.currentFileName.equalsIgnoreCase("ss_monitor_trace-trace_file_1tt-trace.trace")) {
                        this.currentFileName = "ss_monitor_trace-trace_file_2tt-trace.trace";
                    } else if (this.currentFileName.equalsIgnoreCase("ss_monitor_trace-trace_file_2tt-trace.trace")) {
                        this.currentFileName = "ss_monitor_trace-trace_file_3tt-trace.trace";
                    } else if (this.currentFileName.equalsIgnoreCase("ss_monitor_trace-trace_file_3tt-trace.trace")) {
                        this.currentFileName = "ss_monitor_trace-trace_file_4tt-trace.trace";
                    } else if (this.currentFileName.equalsIgnoreCase("ss_monitor_trace-trace_file_4tt-trace.trace")) {
                        this.currentFileName = "ss_monitor_trace-trace_file_5tt-trace.trace";
                    } else if (this.currentFileName.equalsIgnoreCase("ss_monitor_trace-trace_file_5tt-trace.trace")) {
                        this.currentFileName = "ss_monitor_trace-trace_file_6tt-trace.trace";
                    } else if (this.currentFileName.equalsIgnoreCase("ss_monitor_trace-trace_file_6tt-trace.trace")) {
                        this.currentFileName = "ss_monitor_trace-trace_file_7tt-trace.trace";
                    } else if (this.currentFileName.equalsIgnoreCase("ss_monitor_trace-trace_file_7tt-trace.trace")) {
                        this.currentFileName = "ss_monitor_trace-trace_file_8tt-trace.trace";
                    } else if (this.currentFileName.equalsIgnoreCase("ss_monitor_trace-trace_file_8tt-trace.trace")) {
                        this.currentFileName = "ss_monitor_trace-trace_file_9tt-trace.trace";
                    } else if (this.currentFileName.equalsIgnoreCase("ss_monitor_trace-trace_file_9tt-trace.trace")) {
                        this.currentFileName = "ss_monitor_trace-trace_file_10tt-trace.trace";
                    } else {
                        this.currentFileName = "ss_monitor_trace-trace_file_1tt-trace.trace";
                    }
                    this.currentFileSize = (long) logRecord.length();
                    File target = new File(parent, this.currentFileName);
                    // The next file may still hold records from an earlier cycle; truncating it
                    // first means the new record starts an empty file.
                    this.truncateFile(target);
                    this.appendLine(target, logRecord);
                }

            }
        }
    }

    /**
     * Drains the queue completely, sorting each type:json line by its type: count, timer and store
     * get their own arrays, and any other type goes to data. Lines whose body is not valid JSON
     * are skipped. Only non-empty arrays are added, and the header is attached only when something
     * will be sent. Example: lines count:{..} and page:{..} produce
     * {"data":[..],"count":[..],"header":..}.
     */
    private void sendBatch(LinkedList<String> queue) {
        try {
            LinkedList<String> linkedList = queue;
            JSONObject data = new JSONObject();
            JSONArray logsArray = new JSONArray();
            JSONArray countArray = new JSONArray();
            JSONArray timerArray = new JSONArray();
            JSONArray storeArray = new JSONArray();

            while (true) {
                if (linkedList.isEmpty()) {
                    if (logsArray != null && logsArray.length() > 0) {
                        data.put("data", logsArray);
                    }

                    if (countArray != null && countArray.length() > 0) {
                        data.put("count", countArray);
                    }

                    if (timerArray != null && timerArray.length() > 0) {
                        data.put("timer", timerArray);
                    }

                    if (storeArray != null && storeArray.length() > 0) {
                        data.put("store", storeArray);
                    }

                    if (data != null && data.length() > 0) {
                        if (this.header != null) {
                            data.put("header", this.header);
                        }
                        MonitorLogSender.send(data.toString());
                    }

                    return;
                }

                String str_log_record = linkedList.poll();
                // Splitting at the first colon keeps the colons inside the JSON body intact.
                String logType = str_log_record.substring(0, str_log_record.indexOf(":"));
                String str_log = str_log_record.substring(str_log_record.indexOf(":") + 1);

                try {
                    JSONObject log = new JSONObject(str_log);
                    if (logType.equals("count")) {
                        countArray.put(log);
                        continue;
                    }

                    if (logType.equals("timer")) {
                        timerArray.put(log);
                        continue;
                    }

                    if (logType.equals("store")) {
                        storeArray.put(log);
                    } else {
                        logsArray.put(log);
                    }
                } catch (Exception e) {
                }
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Gives 0 for an empty name; File.length also gives 0 when the file is absent.
     */
    private long getFileSize(String fileName) {
        long fileSize = 0;
        if (TextUtils.isEmpty(fileName)) {
            fileSize = 0;
        } else {
            File parent = new File(IntentUtils.getCacheDir(this.context), "ss_monitor_trace_logs");
            if (!parent.exists()) {
                parent.mkdirs();
            }
            String parFileName = "ss_monitor_trace-" + fileName;
            File parFile = new File(parent, parFileName);
            fileSize = parFile.length();
        }
        return fileSize;
    }

    /**
     * Reads the file line by line into batches for sendBatch. The file is deleted in the finally
     * block, so it is removed even when reading fails, and its records are not kept for another
     * try.
     */
    private void uploadFile(File file) throws IOException {
        if (file != null || file.exists()) {
            InputStream is = null;
            try {
                LinkedList<String> queue = new LinkedList<>();
                is = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);

                while (true) {
                    while (true) {
                        String line;
                        if ((line = reader.readLine()) == null) {
                            // At end of file whatever remains is sent; an empty queue builds an
                            // empty payload, which sendBatch does not send.
                            this.sendBatch(queue);
                            return;
                        }

                        // Send in batches of 200 lines.
                        if (queue.size() >= 200) {
                            // sendBatch empties the queue, so the next line starts a new batch;
                            // for example, 450 lines go out as 200, 200 and 50.
                            this.sendBatch(queue);
                        }
                        queue.add(line);
                    }
                }
            } finally {
                if (is != null) {
                    is.close();
                }

                if (file != null && file.exists()) {
                    file.delete();
                }

            }
        }
    }

    /**
     * Runs once per instance and prunes stale files from the sorted list.
     */
    private void cleanupExpired() {
        if (!this.cleanupDone) {
            // The flag is set before the scan, so a scan that fails is not retried on later
            // writes.
            this.cleanupDone = true;
            File parent = new File(IntentUtils.getCacheDir(this.context), "ss_monitor_trace_logs");
            if (parent.exists()) {
                File[] files = parent.listFiles(traceFileFilter);
                if (files != null && files.length != 0) {
                    Arrays.sort(files, new NewestFirstComparator());
                    long now = System.currentTimeMillis();

                    // Delete trace files older than seven days, starting with the oldest.
                    for (int i = 0; i < files.length && now - files[files.length - 1 - i].lastModified() > 604800000; ++i) {
                        files[files.length - 1 - i].delete();
                    }

                }
            }
        }
    }

    /**
     * Returns the full name of the most recently modified trace file, or null when the folder is
     * missing or holds no trace file; writeRecord uses it to resume after a restart.
     */
    private String findLatestLogName() {
        String latestLogName = null;
        File parent = new File(IntentUtils.getCacheDir(this.context), "ss_monitor_trace_logs");
        if (!parent.exists()) {
            latestLogName = null;
        } else {
            File[] files = parent.listFiles(traceFileFilter);
            if (files == null || files.length == 0) {
                return latestLogName;
            }
            Arrays.sort(files, new NewestFirstComparator());
            latestLogName = files[0].getName();

        }
        return latestLogName;
    }

    /**
     * Adds network_type and timestamp to the caller's object and stores it as one line such as
     * timer:{..} with those keys inside. An empty type, or a null or empty object, is ignored.
     */
    public void log(String logType, JSONObject logData) throws JSONException, IOException {
        if (!TextUtils.isEmpty(logType) && logData != null && logData.length() > 0) {
            logData.put("network_type", NetworkUtils.getNetworkType(this.context.getApplicationContext()).getValue());
            logData.put("timestamp", System.currentTimeMillis());
            writeRecord(logType + ":" + logData.toString());
        }
    }

    /**
     * The header is added under "header" to every payload sent afterwards; until it is set,
     * payloads go out without one.
     */
    public void setHeader(JSONObject header) {
        this.header = header;
    }

    /**
     * Removes every trace file while holding the lock, so no write or upload can run at the same
     * time.
     */
    public void deleteAll() {
        synchronized (this.lock) {
            File parent = new File(IntentUtils.getCacheDir(this.context), "ss_monitor_trace_logs");
            if (parent.exists()) {
                File[] files = parent.listFiles(traceFileFilter);
                for (File file : files) {
                    file.delete();
                }

            }
        }
    }

    /**
     * Uploads and deletes files one at a time while holding the lock. Off Wi-Fi it stops after the
     * first file and leaves the rest for a later flush. Files come in listFiles order, which is
     * not sorted here.
     */
    public void flush() throws IOException {
        synchronized (this.lock) {
            File parent = new File(IntentUtils.getCacheDir(this.context), "ss_monitor_trace_logs");
            if (parent.exists()) {
                File[] files = parent.listFiles(traceFileFilter);
                for (File file : files) {
                    this.uploadFile(file);
                    if (!NetworkUtils.isWifi(this.context.getApplicationContext())) {
                        break;
                    }
                }

            }
        }
    }

    static {
        // This one filter is passed to every listFiles call, so only the numbered trace files are
        // ever sorted, uploaded or deleted.
        traceFileFilter = new TraceFileFilter();
    }
}
