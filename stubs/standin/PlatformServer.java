/*
 * Stand-in for the cloud platform server (its HTTP API and its file storage), which can't be had
 * here. It listens on 127.0.0.1 and serves a folder it is given:
 * - POST /base/weather/v1/query (the launch screen's network check): {"status":0};
 * - POST /app/version/query (the update check): the newest APK in the folder whose version is
 *   above the caller's "appVersion" header, as {"status":0,"version":..,"url":..}; none gives
 *   {"status":0} with no version. An APK's version is the number ending its name, e.g.
 *   "container_12.apk" is version 12;
 * - GET /<name>: the file of that name in the folder (APKs, program JSON, media), else 404.
 * The app is pointed here with -Dbl.host.format=http://%s and the activation's host
 * "127.0.0.1:<port>".
 */
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatformServer {

    private static final Pattern APK_VERSION = Pattern.compile("(\\d+)\\.apk$");

    private final File mDir;
    private final int  mPort;
    private HttpServer      mServer;
    private ExecutorService mExecutor;

    public PlatformServer(File dir) {
        this(dir, 0);
    }

    /** @param port 0 takes a free port */
    public PlatformServer(File dir, int port) {
        this.mDir = dir;
        this.mPort = port;
    }

    /** @return the port it listens on */
    public int start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), mPort), 0);
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mServer.start();
        return getPort();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(method) && "/base/weather/v1/query".equals(path)) {
                JSONObject result = new JSONObject();
                result.put("status", 0);
                send(exchange, 200, "application/json", result.toJSONString().getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(method) && "/app/version/query".equals(path)) {
                String header = exchange.getRequestHeaders().getFirst("appVersion");
                long current = header == null ? 0 : Long.parseLong(header.trim());
                send(exchange, 200, "application/json",
                        newerVersion(current).toJSONString().getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method)) {
                sendFile(exchange, new File(mDir, path));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private JSONObject newerVersion(long current) {
        JSONObject result = new JSONObject();
        result.put("status", 0);
        File newest = null;
        long newestVersion = current;
        File[] files = mDir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            Matcher matcher = APK_VERSION.matcher(file.getName());
            if (file.isFile() && matcher.find() && Long.parseLong(matcher.group(1)) > newestVersion) {
                newest = file;
                newestVersion = Long.parseLong(matcher.group(1));
            }
        }
        if (newest != null) {
            result.put("version", String.valueOf(newestVersion));
            result.put("url", "http://127.0.0.1:" + getPort() + "/" + newest.getName());
        }
        return result;
    }

    private void sendFile(HttpExchange exchange, File file) throws IOException {
        boolean inDir = file.getCanonicalPath().startsWith(mDir.getCanonicalPath() + File.separator);
        if (!inDir || !file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, file.length());
        try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
