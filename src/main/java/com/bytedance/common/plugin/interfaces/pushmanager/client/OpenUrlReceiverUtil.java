/*
 * Runs a loopback http server that turns "GET /open_url?url=..." requests into calls on the app's
 * HttpMonitorServerWorker. The first successful setHttpMonitorServerWorker binds a free port and
 * starts a daemon accept loop. Later calls only swap the worker, which each request reads afresh.
 * Requests are served one at a time on that thread.
 */
package com.bytedance.common.plugin.interfaces.pushmanager.client;

import android.net.Uri;

import com.bytedance.common.plugin.interfaces.pushmanager.HttpMonitorServerWorker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the push SDK's local http server: once the app hands its worker over, a server on
 * a loopback port (getPort) takes the open-url requests of web pages on the device,
 * "GET /open_url?url=...", and hands each url to the worker.
 */
public class OpenUrlReceiverUtil {

    /**
     * volatile, so the accept thread sees a worker that was swapped after the server started.
     */
    private static volatile HttpMonitorServerWorker sWorker;
    private static volatile int sPort = -1;

    public static void setHttpMonitorServerWorker(HttpMonitorServerWorker worker) {
        sWorker = worker;
        synchronized (OpenUrlReceiverUtil.class) {
            // A running server keeps its port and only the worker is replaced. After a failed
            // bind, sPort is back at -1, so the next call tries again.
            if (sPort > 0) {
                return;
            }
            try {
                // Port 0 lets the system choose a free port and backlog 8 queues pending
                // connections. Binding to loopback means only connections from this device reach
                // it.
                final ServerSocket server = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
                sPort = server.getLocalPort();
                Thread thread = new Thread("LocalHttpd") {
                    @Override
                    public void run() {
                        while (true) {
                            // try-with-resources closes each socket after its answer; an error on
                            // one request is swallowed, so the loop goes on serving.
                            try (Socket socket = server.accept()) {
                                answer(socket);
                            } catch (Exception e) {
                                // the next request
                            }
                        }
                    }
                };
                // A daemon thread, so the endless accept loop does not keep the VM alive.
                thread.setDaemon(true);
                thread.start();
            } catch (Exception e) {
                sPort = -1;
            }
        }
    }

    /** The loopback port the server listens on; -1 before it runs. */
    public static int getPort() {
        return sPort;
    }

    private static void answer(Socket socket) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        // String.valueOf turns a null first line from a closed connection into "null", which
        // splits into one part and so yields no uri.
        String[] request = String.valueOf(in.readLine()).split(" ");
        Uri uri = request.length > 1 ? Uri.parse(request[1]) : null;
        // Example: "GET /open_url?url=x%20y HTTP/1.1" splits into three parts; the path matches
        // and getQueryParameter decodes the url to "x y".
        String url = uri != null && "/open_url".equals(uri.getPath()) ? uri.getQueryParameter("url") : null;
        HttpMonitorServerWorker worker = sWorker;
        // A missing or empty url, another path, or no worker yet all get a 400 answer with the
        // error body.
        boolean handed = url != null && url.length() > 0 && worker != null;
        if (handed) {
            worker.handleOpenUrl(url);
        }
        String body = handed ? "{\"message\":\"success\"}" : "{\"message\":\"error\"}";
        OutputStream out = socket.getOutputStream();
        // Content-Length uses body.length(), which equals the byte count because both bodies are
        // ASCII.
        out.write(((handed ? "HTTP/1.0 200 OK" : "HTTP/1.0 400 Bad Request") + "\r\nContent-Type: application/json\r\n"
                + "Content-Length: " + body.length() + "\r\n\r\n" + body)
                .getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
