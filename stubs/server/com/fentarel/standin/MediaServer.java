/*
 * STAND-IN: not the real camera's web server. It serves the stand-in drone's SD card (StandInDrone.camera.media)
 * over plain HTTP on 127.0.0.1 only, read at each request, so a photo taken or a video recorded through the app
 * appears and a file deleted (DeleteFileRequest) or formatted away disappears:
 *  - GET /DCIM/100MEDIA/: a lighttpd-style listing, as util/ResourceFactory parses it: a header row and the
 *    parent folder, then per file <tr><td class="n"><a>NAME.EXT</a></td><td class="m">yyyy-MMM-dd HH:mm:ss</td>
 *    <td class="s">size</td></tr>, followed by its NAME.THM (and NAME.2nd for a MOV);
 *  - GET /DCIM/100MEDIA/NAME.JPG: a JPEG picture padded to the file's size; NAME.MOV: a QuickTime header padded
 *    to the file's size (no picture); NAME.2nd: the same at an eighth of the size; NAME.THM: a 160x120 JPEG;
 *  - anything else: 404.
 * Start (with a stand-in drone on its default ports): java -cp target/test-classes com.fentarel.standin.MediaServer
 * [port] (80 by default; the app's address is fentarel.drone.http, else http://<fentarel.drone.ip>).
 * Tests: MediaServer.start(drone, port); close() stops it.
 */
package com.fentarel.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

public class MediaServer implements Closeable {

    public static final String FOLDER = "/DCIM/100MEDIA/";
    private static final byte[] MOV_HEADER = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'q', 't', ' ', ' ', 0, 0, 2, 0, 'q', 't', ' ', ' '};

    private final StandInDrone drone;
    private final HttpServer server;
    private final byte[] photo = jpeg(640, 480), thumb = jpeg(160, 120);

    private MediaServer(StandInDrone drone, int port) throws IOException {
        this.drone = drone;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(FOLDER, this::handle);
        server.start();
    }

    public static MediaServer start(StandInDrone drone, int port) throws IOException {
        return new MediaServer(drone, port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StandInDrone drone = StandInDrone.start(9528, 6850, 8554);
        MediaServer media = start(drone, args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("Stand-in drone: link udp 127.0.0.1:" + drone.linkPort() + "; media http://127.0.0.1:" + media.port() + FOLDER);
        Thread.currentThread().join();
    }

    private List<StandInDrone.MediaFile> media() {
        synchronized (drone) { // the drone changes the list under its own lock
            return new ArrayList<>(drone.camera.media);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(FOLDER.length());
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
            } else if (name.isEmpty()) {
                send(exchange, "text/html; charset=utf-8", listing().getBytes(StandardCharsets.UTF_8));
            } else {
                serveFile(exchange, name);
            }
        } finally {
            exchange.close();
        }
    }

    private String listing() {
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss", Locale.US);
        StringBuilder page = new StringBuilder("<html><body><h2>Index of " + FOLDER + "</h2><table>"
                + "<tr><th class=\"n\">Name</th><th class=\"m\">Last Modified</th><th class=\"s\">Size</th></tr>"
                + "<tr><td class=\"n\"><a href=\"../\">Parent Directory</a>/</td><td class=\"m\">&nbsp;</td><td class=\"s\">- &nbsp;</td></tr>");
        for (StandInDrone.MediaFile f : media()) {
            String base = f.name.substring(0, f.name.lastIndexOf('.')), when = date.format(new Date(f.time));
            row(page, f.name, when, f.bytes);
            row(page, base + ".THM", when, thumb.length);
            if (f.name.endsWith(".MOV")) row(page, base + ".2nd", when, f.bytes / 8);
        }
        return page.append("</table></body></html>").toString();
    }

    private static void row(StringBuilder page, String name, String when, long bytes) {
        String size = bytes >= 1 << 20 ? String.format(Locale.US, "%.1fM", bytes / 1048576.0)
                : bytes >= 1 << 10 ? String.format(Locale.US, "%.1fK", bytes / 1024.0) : bytes + "";
        page.append("<tr><td class=\"n\"><a href=\"").append(name).append("\">").append(name).append("</a></td><td class=\"m\">")
                .append(when).append("</td><td class=\"s\">").append(size).append("</td></tr>");
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot), ext = dot < 0 ? "" : name.substring(dot + 1);
        for (StandInDrone.MediaFile f : media()) {
            if (!f.name.startsWith(base + ".")) continue;
            boolean video = f.name.endsWith(".MOV");
            if (f.name.equals(name)) {
                padded(exchange, video ? MOV_HEADER : photo, f.bytes, video ? "video/quicktime" : "image/jpeg");
                return;
            } else if (ext.equals("THM")) {
                send(exchange, "image/jpeg", thumb);
                return;
            } else if (ext.equals("2nd") && video) {
                padded(exchange, MOV_HEADER, f.bytes / 8, "video/quicktime");
                return;
            }
        }
        exchange.sendResponseHeaders(404, -1);
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    /** head, then zeros up to size bytes (at least the head). */
    private static void padded(HttpExchange exchange, byte[] head, long size, String type) throws IOException {
        long length = Math.max(size, head.length);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, length);
        OutputStream out = exchange.getResponseBody();
        out.write(head);
        byte[] zeros = new byte[65536];
        for (long left = length - head.length; left > 0; left -= zeros.length) out.write(zeros, 0, (int) Math.min(left, zeros.length));
    }

    private static byte[] jpeg(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x3A6EA5));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.fillOval(width / 4, height / 4, width / 2, height / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
