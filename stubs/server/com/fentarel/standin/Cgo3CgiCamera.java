/*
 * STAND-IN: not the real camera. It plays the CGO3 camera's HTTP-CGI for the SDK's CGO3RequestManager
 * (com.fentarel.android.sdk.upgrade.cgo3.*), listening on 127.0.0.1 only. Each POST to
 * /cgi-bin/cgi?CMD=<name>[&args] is answered with JSON computed from the state below; "rval" 0 means
 * done, ERROR (-1) refused; a CMD it does not know gets {"rval":-1}:
 *  - REQUEST_BIND&client_mac_address=<mac>: binds that phone unless another one is bound;
 *  - SET_FTP_INFO&info=ftp://<user>:<password>@<phone>:<port>/<file>&md5=<hex>: fetches the firmware
 *    package from the phone's FTP server in the background and checks its MD5;
 *  - GET_DECOMPRESS_PROGRESS: check_file_status NONE (fetching) / CHECK_MD5_OK / FILE_NOT_EXIST /
 *    CHECK_MD5_FAILED; decompress_status NONE, then OK once the package is checked and unpacked;
 *  - QUERY_SDCARD_FIRMWARE_INFO: the unpacked package's entries (sd_firmware [{type, R, V}]);
 *  - UPGRADE_CAMERA (needs the unpacked package), GET_UPGRADE_CAMERA_PROGRESS: each progress query
 *    moves the upgrade on by 25; at 100 the camera runs the package's version.
 * The app reaches it at its drone HTTP address (fentarel.drone.http, else http://<fentarel.drone.ip>).
 * Start: java stubs/server/com/fentarel/standin/Cgo3CgiCamera.java [port]   (80 by default)
 * Tests: Cgo3CgiCamera.start(port); close() stops it.
 */
package com.fentarel.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class Cgo3CgiCamera implements Closeable {

    public static final int ERROR = -1;

    /** The phone bound to the camera (its MAC address), or null. */
    public String boundMac;
    public String firmwareVersion = "1.0.0";
    /** Release and version of the firmware in the package the phone sends (its one entry: type 1, the camera). */
    public String packageRelease = "1", packageVersion = "1.1.0";
    public String checkStatus = "NONE", decompressStatus = "NONE";
    public String packageUrl;
    public long packageBytes;
    /** -1 while no upgrade runs, else 0..100. */
    public int upgradeProgress = -1;

    private final HttpServer server;

    private Cgo3CgiCamera(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cgi-bin/cgi", this::handle);
        server.start();
    }

    public static Cgo3CgiCamera start(int port) throws IOException {
        return new Cgo3CgiCamera(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        Cgo3CgiCamera camera = start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("Stand-in CGO3 camera: http://127.0.0.1:" + camera.port() + "/cgi-bin/cgi");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        Map<String, String> args = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) args.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        byte[] body = answer(String.valueOf(args.get("CMD")), args).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private synchronized String answer(String cmd, Map<String, String> args) {
        switch (cmd) {
            case "REQUEST_BIND": {
                String mac = args.get("client_mac_address");
                if (mac == null || boundMac != null && !boundMac.equals(mac)) return "{\"rval\":-1,\"result\":\"refused\"}";
                boundMac = mac;
                return "{\"rval\":0,\"result\":\"ok\"}";
            }
            case "SET_FTP_INFO": {
                String url = args.get("info"), md5 = args.get("md5");
                if (url == null || md5 == null || upgradeProgress >= 0 && upgradeProgress < 100) return rval(ERROR);
                packageUrl = url;
                checkStatus = decompressStatus = "NONE";
                Thread fetch = new Thread(() -> fetch(url, md5), "stand-in CGO3 fetch");
                fetch.setDaemon(true);
                fetch.start();
                return rval(0);
            }
            case "GET_DECOMPRESS_PROGRESS":
                return "{\"rval\":0,\"check_file_status\":\"" + checkStatus + "\",\"decompress_status\":\"" + decompressStatus + "\"}";
            case "QUERY_SDCARD_FIRMWARE_INFO":
                if (!decompressStatus.equals("OK")) return "{\"resultCode\":\"1\"}";
                return "{\"resultCode\":\"0\",\"sd_firmware\":[{\"type\":\"1\",\"R\":\"" + packageRelease + "\",\"V\":\"" + packageVersion + "\"}]}";
            case "UPGRADE_CAMERA":
                if (!decompressStatus.equals("OK") || upgradeProgress >= 0 && upgradeProgress < 100) return rval(ERROR);
                upgradeProgress = 0;
                return rval(0);
            case "GET_UPGRADE_CAMERA_PROGRESS":
                if (upgradeProgress < 0) return rval(ERROR);
                if (upgradeProgress < 100 && (upgradeProgress += 25) == 100) firmwareVersion = packageVersion;
                return "{\"rval\":0,\"upgrade\":\"" + upgradeProgress + "\"}";
            default:
                return rval(ERROR);
        }
    }

    private static String rval(int rval) {
        return "{\"rval\":" + rval + "}";
    }

    /** Pulls the package from the phone (ftp://), then checks and "unpacks" it. */
    private void fetch(String url, String md5) {
        String status;
        long bytes = 0;
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[65536];
                for (int n; (n = in.read(buffer)) > 0; bytes += n) digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) hex.append(String.format("%02x", b));
            status = hex.toString().equalsIgnoreCase(md5) ? "CHECK_MD5_OK" : "CHECK_MD5_FAILED";
        } catch (IOException | NoSuchAlgorithmException e) {
            status = "FILE_NOT_EXIST";
        }
        synchronized (this) {
            if (!url.equals(packageUrl)) return; // a newer SET_FTP_INFO took over
            checkStatus = status;
            packageBytes = bytes;
            decompressStatus = status.equals("CHECK_MD5_OK") ? "OK" : "NONE";
        }
    }
}
