/*
 * Stand-in for the device's cloud-link library (LLVTDeviceLib), which can't be had. Only the
 * members BLVTBridger calls. It does the link's local part for real: start(...) listens on
 * 127.0.0.1 at the TCP port of the system property "vt.link.port" (default 15536) and reports the
 * connection events through the callback (codes = DeviceConnectState ordinals: CONN_START 4,
 * CONN_SUCCESS 5 or CONN_FAILED 6, ONLINE 1 when a client connects, OFFLINE 0 when it leaves).
 * Each line a client sends is one hex frame, handed to the callback as DEVICE_CONTORL_DATA (2);
 * what the app sends back (controlDataResponse, reportStatus) goes out on that connection, one hex
 * line each. stop() closes it. There is no cloud behind it, so requestPrivateData answers null.
 * Its log lines go to the app's logcat interface and to standard output.
 *
 * Send a frame:  nc 127.0.0.1 15536   then type e.g.  68000000
 */
package com.broadlink.office.lib.vtbridge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class LLVTDeviceLib {

    private static final int EVENT_OFFLINE = 0;
    private static final int EVENT_ONLINE = 1;
    private static final int EVENT_DATA = 2;
    private static final int EVENT_CONN_START = 4;
    private static final int EVENT_CONN_SUCCESS = 5;
    private static final int EVENT_CONN_FAILED = 6;

    public interface AppLogcatInterface {
        String onLog(String msg);
    }

    public interface EventCallback {
        String onEvent(int event, String data);
    }

    private AppLogcatInterface mLogcat;
    private ServerSocket mServer;
    private Socket mClient;

    public void setAppLogcatInterface(AppLogcatInterface logcat) {
        mLogcat = logcat;
    }

    public void start(String license, String mac, String pid, String devType, String fwVersion,
                      String host1, String host2, String aesKey, EventCallback callback) {
        callback.onEvent(EVENT_CONN_START, "");
        int port = Integer.getInteger("vt.link.port", 15536);
        ServerSocket server;
        try {
            server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            log("listen on " + port + " failed: " + e);
            callback.onEvent(EVENT_CONN_FAILED, "");
            return;
        }
        mServer = server;
        log("listening on 127.0.0.1:" + port + " mac:" + mac + " type:" + devType);
        callback.onEvent(EVENT_CONN_SUCCESS, "");
        Thread thread = new Thread(() -> serve(server, callback), "LLVTDeviceLib");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(ServerSocket server, EventCallback callback) {
        while (!server.isClosed()) {
            Socket accepted = null;
            try (Socket client = server.accept()) {
                accepted = client;
                mClient = client;
                callback.onEvent(EVENT_ONLINE, "");
                BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty()) {
                        continue;
                    }
                    try {
                        callback.onEvent(EVENT_DATA, line);
                    } catch (RuntimeException e) {
                        log("frame " + line + " failed: " + e);
                    }
                }
            } catch (IOException e) {
                log("connection closed: " + e.getMessage());
            }
            // A stopped link's thread may end after a new start took a client: leave that one.
            if (accepted != null && mClient == accepted) {
                mClient = null;
                callback.onEvent(EVENT_OFFLINE, "");
            }
        }
    }

    public void stop() {
        try {
            if (mServer != null) {
                mServer.close();
            }
            if (mClient != null) {
                mClient.close();
            }
        } catch (IOException ignored) {
        }
        mServer = null;
        mClient = null;
    }

    public void controlDataResponse(String hex) {
        send(hex);
    }

    public void reportStatus(String hex) {
        send(hex);
    }

    public String requestPrivateData(String url, String body) {
        return null;
    }

    private synchronized void send(String hex) {
        Socket client = mClient;
        if (client == null) {
            log("no client, dropped: " + hex);
            return;
        }
        try {
            OutputStream out = client.getOutputStream();
            out.write((hex + "\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
        } catch (IOException e) {
            log("send failed: " + e);
        }
    }

    private void log(String msg) {
        System.out.println("[LLVTDeviceLib] " + msg);
        if (mLogcat != null) {
            mLogcat.onLog(msg);
        }
    }
}
