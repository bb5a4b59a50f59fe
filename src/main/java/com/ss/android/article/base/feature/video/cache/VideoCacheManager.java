/*
 * Serves cached videos to a player through a loopback HTTP server while filling the cache from the
 * video's URLs. proxyUrl and preDownload share one Download per key in downloads, so a
 * pre-download and later playback reuse one fetch. Each player connection gets its own thread in
 * serve, which calls begin (the fetch thread starts at most once), blocks in awaitLength until the
 * content length is known, then streams with copyTo as bytes arrive. Download's length and written
 * are guarded by its own monitor, and every change is followed by notifyAll, which wakes the
 * serving threads.
 */
package com.ss.android.article.base.feature.video.cache;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.DigestUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.ss.android.newmedia.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local caching proxy for videos. proxyUrl() gives a http://127.0.0.1 address for a video; the
 * player reads it from a small server on this machine, which streams the file from the cache while
 * a download fills it from the first of the video's URLs that answers. A finished file is served
 * from the cache alone the next time. preDownload() fetches a video into the cache before it is
 * played; cancelPreDownload() stops that download unless it is also being played.
 */
public class VideoCacheManager {
    private static final String TAG = "VideoCacheManager";
    /**
     * Created lazily by inst() under the class lock; the only instance.
     */
    private static VideoCacheManager sInstance;

    /**
     * A Download that failed removes itself; a canceled one stays until download() replaces it.
     */
    private final Map<String, Download> downloads = new ConcurrentHashMap<>();
    /**
     * Bound by ensureServer to an ephemeral loopback port and reused while open.
     */
    private ServerSocket serverSocket;
    /**
     * Only the latest pre-download; a second preDownload overwrites it without canceling the
     * first.
     */
    private Download preDownload;

    public static synchronized VideoCacheManager inst() {
        if (sInstance == null) {
            sInstance = new VideoCacheManager();
        }
        return sInstance;
    }

    File cacheDir() {
        File dir = new File(BaseApplication.getInstance().getCacheDir(), "video_cache");
        // The result of mkdirs is ignored, so an existing folder is fine.
        dir.mkdirs();
        return dir;
    }

    /**
     * The proxied address of a video, or null when the local server cannot run (the caller then
     * plays the origin URL).
     */
    public String proxyUrl(String key, String url, String backup1, String backup2, String backup3) {
        // ensureServer is checked last, so no server is opened for an empty key or url.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(url) || !ensureServer()) {
            return null;
        }
        // proxied keeps cancelPreDownload from stopping this video; the fetch itself starts only
        // when the player first asks (serve calls begin).
        download(key, url, backup1, backup2, backup3).proxied = true;
        // The key is encoded as one path segment and serve decodes it back, e.g. key "a b" gives
        // "/a%20b".
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + Uri.encode(key);
    }

    public void preDownload(String key, String url, String backup1, String backup2, String backup3) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(url)) {
            return;
        }
        Download download = download(key, url, backup1, backup2, backup3);
        download.begin();
        preDownload = download;
    }

    public void cancelPreDownload() {
        Download download = preDownload;
        preDownload = null;
        // A video also handed to the player keeps downloading, since canceling would cut its
        // stream.
        if (download != null && !download.proxied) {
            download.cancel();
        }
    }

    /**
     * True when the whole video is in the cache.
     */
    public boolean isCached(String key) {
        // Only the renamed final file counts; a partial ".tmp" file does not.
        return new File(cacheDir(), DigestUtils.md5Hex(key)).exists();
    }

    private Download download(String key, String... urls) {
        Download download = downloads.get(key);
        // A canceled Download is never reused; a fresh one (reading an already finished file if
        // present) takes its place.
        if (download == null || download.canceled) {
            download = new Download(key, urls);
            downloads.put(key, download);
        }
        return download;
    }

    /**
     * Synchronized so two callers can't open two servers; on failure serverSocket is reset to null
     * so the next call retries.
     */
    private synchronized boolean ensureServer() {
        if (serverSocket != null && !serverSocket.isClosed()) {
            return true;
        }
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    acceptLoop(serverSocket);
                }
            }, "video-cache-proxy");
            thread.setDaemon(true);
            thread.start();
            return true;
        } catch (IOException e) {
            Logger.d(TAG, "proxy server: " + e);
            serverSocket = null;
            return false;
        }
    }

    /**
     * Each connection gets its own thread because serve may block for a long time waiting for the
     * download; accept throws once the socket is closed, which ends the loop.
     */
    private void acceptLoop(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "video-cache-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Answers one GET /key (with an optional "Range: bytes=N-") from the cache, waiting for the
     * download where it has not got that far yet.
     */
    void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String requestLine = readLine(in);
            long start = 0L;
            // Headers are read up to the blank line before answering; only a Range header changes
            // start.
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                String lower = line.toLowerCase();
                if (lower.startsWith("range:") && lower.contains("bytes=")) {
                    // E.g. "Range: bytes=1000-" gives range "1000-", dash 4, start 1000; a suffix
                    // range "bytes=-500" parses "" and falls back to 0.
                    String range = lower.substring(lower.indexOf("bytes=") + 6).trim();
                    int dash = range.indexOf('-');
                    try {
                        start = Long.parseLong(dash >= 0 ? range.substring(0, dash) : range);
                    } catch (NumberFormatException ignored) {
                        start = 0L;
                    }
                }
            }
            String[] parts = requestLine != null ? requestLine.split(" ") : new String[0];
            // "GET /a%20b HTTP/1.1" splits to "/a%20b", and dropping the leading slash then
            // decoding gives key "a b".
            String key = parts.length > 1 ? Uri.decode(parts[1].substring(1)) : null;
            Download download = key != null ? downloads.get(key) : null;
            if (download == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                return;
            }
            // Starts the fetch on the first request; does nothing if it is running or the file is
            // already whole.
            download.begin();
            long length = download.awaitLength();
            // Negative means every URL failed or the download was canceled.
            if (length < 0L) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                return;
            }
            // E.g. length 5000, start 1000 gives "206" with "bytes 1000-4999/5000" and
            // Content-Length 4000; start 0 gives a plain 200 of 5000 bytes.
            start = Math.min(start, length);
            String head = (start > 0L ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + start + "-"
                    + (length - 1) + "/" + length + "\r\n" : "HTTP/1.1 200 OK\r\n")
                    + "Content-Type: video/mp4\r\nAccept-Ranges: bytes\r\nContent-Length: " + (length - start)
                    + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.US_ASCII));
            download.copyTo(out, start, length);
            out.flush();
        } catch (IOException e) {
            Logger.d(TAG, "serve: " + e);
        } finally {
            // Every response says Connection: close, so each connection carries one request and is
            // closed here in all paths.
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads byte by byte so nothing past the headers is consumed; CR is dropped, LF ends the line,
     * and null comes only at end of stream with nothing read.
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return c < 0 && line.length() == 0 ? null : line.toString();
    }

    /**
     * One video being fetched into the cache file "md5(key).tmp", renamed to "md5(key)" once whole.
     */
    private class Download implements Runnable {
        final String key;
        final List<String> urls = new ArrayList<>();
        final File file;
        final File tmp;
        /**
         * -1 while unknown; -2 once every URL failed.
         */
        long length = -1L;
        long written = 0L;
        /**
         * True for a finished file or a running fetch; begin uses it to start one thread at most.
         */
        boolean started;
        /**
         * Volatile because the fetch loop reads it without the lock.
         */
        volatile boolean canceled;
        volatile boolean proxied;

        Download(String key, String... sources) {
            this.key = key;
            for (String url : sources) {
                if (!TextUtils.isEmpty(url)) {
                    urls.add(url);
                }
            }
            String name = DigestUtils.md5Hex(key);
            file = new File(cacheDir(), name);
            tmp = new File(cacheDir(), name + ".tmp");
            // A whole file on disk means length and written are its size and started is set, so
            // copyTo reads it directly and no fetch runs.
            if (file.exists()) {
                length = file.length();
                written = length;
                started = true;
            }
        }

        /**
         * Synchronized so concurrent calls from preDownload and serve start only one thread.
         */
        synchronized void begin() {
            if (!started) {
                started = true;
                Thread thread = new Thread(this, "video-cache-download");
                thread.setDaemon(true);
                thread.start();
            }
        }

        void cancel() {
            // The flag is set before notifyAll so woken waiters see it and give up.
            canceled = true;
            synchronized (this) {
                notifyAll();
            }
        }

        @Override
        public void run() {
            // URLs are tried in order until one succeeds or the download is canceled.
            for (String url : urls) {
                if (canceled || fetch(url)) {
                    break;
                }
            }
            synchronized (this) {
                // No length or a short file marks failure (-2) and drops the entry so the next
                // proxyUrl or preDownload builds a fresh Download; a finished one stays in the
                // map.
                if (length < 0L || written < length) {
                    length = -2L;
                    downloads.remove(key);
                }
                notifyAll();
            }
        }

        /**
         * The origin goes through the local-server setting when one is set (tests and the start
         * command), otherwise it is fetched directly.
         */
        private boolean fetch(String url) {
            HttpURLConnection conn = null;
            try {
                String local = NetworkParams.redirectUrl(url);
                conn = (HttpURLConnection) new URL(local != null ? local : url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Only a full 200 with a known length is accepted; anything else moves on to the
                // next URL.
                if (conn.getResponseCode() != 200 || conn.getContentLength() < 0) {
                    return false;
                }
                synchronized (this) {
                    // Published under the lock so awaitLength wakes and serve can send its
                    // headers.
                    length = conn.getContentLength();
                    notifyAll();
                }
                byte[] buffer = new byte[8192];
                // FileOutputStream truncates tmp, so this attempt writes from byte 0.
                try (InputStream in = conn.getInputStream(); OutputStream out = new java.io.FileOutputStream(tmp)) {
                    int n;
                    while (!canceled && (n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        // Each chunk raises written and wakes copyTo readers, so playback follows
                        // the download.
                        synchronized (this) {
                            written += n;
                            notifyAll();
                        }
                    }
                }
                // The rename happens only for a whole, uncanceled file, which makes isCached true
                // and later Downloads read the file directly.
                if (!canceled && written == length && tmp.renameTo(file)) {
                    return true;
                }
                synchronized (this) {
                    written = 0L;
                }
                return false;
            } catch (IOException e) {
                Logger.d(TAG, "download " + url + ": " + e);
                return false;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * Re-checks every second; cancellation or interruption returns -2, otherwise the known
         * length.
         */
        synchronized long awaitLength() {
            while (length == -1L && !canceled) {
                try {
                    wait(1000L);
                } catch (InterruptedException e) {
                    return -2L;
                }
            }
            return canceled ? -2L : length;
        }

        /**
         * Copies [start, end) from the cache file, waiting for the download as needed.
         */
        void copyTo(OutputStream out, long start, long end) throws IOException {
            byte[] buffer = new byte[8192];
            long position = start;
            // Each round waits until written passes position, copies up to that snapshot of
            // written without holding the lock, and repeats; e.g. position 0 with written 16384
            // copies two 8192-byte reads, then waits again.
            while (position < end) {
                long available;
                synchronized (this) {
                    while (written <= position && length >= 0L && !canceled) {
                        try {
                            wait(1000L);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    // Failure or cancellation with nothing new to read ends the body early.
                    if (written <= position) {
                        return;
                    }
                    available = written;
                }
                // Reopened each round so a rename to the final file mid-stream is picked up.
                try (RandomAccessFile raf = new RandomAccessFile(file.exists() ? file : tmp, "r")) {
                    raf.seek(position);
                    while (position < available) {
                        int n = raf.read(buffer, 0, (int) Math.min(buffer.length, available - position));
                        if (n <= 0) {
                            break;
                        }
                        out.write(buffer, 0, n);
                        position += n;
                    }
                }
            }
        }
    }
}
