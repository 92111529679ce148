/*
 * STAND-IN: a small replacement for the firmware web server (its address in the app is a
 * placeholder). It serves the files of one folder over plain HTTP on 127.0.0.1: GET /<name> returns
 * <folder>/<name> with its length (404 if missing). Put the XML manifest in the folder under the
 * name the manifest URL ends with (e.g. "ota" for http://127.0.0.1:8090/ota), its entries pointing
 * ServerPath at files of the same folder:
 *   <firmwares><firmware name="<branch, lower case>" version="1.2.3"
 *       ServerPath="http://127.0.0.1:8090/fw_1.2.3.bin" forced="0">
 *     <camera version="a.b.c"/><esc version="a.b.c"/><flyingcontrol version="a.b.c"/>
 *   </firmware></firmwares>
 * Start: java stubs/server/com/fentarel/standin/FirmwareServer.java <folder> [port]   (8090 by default)
 * Tests: FirmwareServer.start(folder, port); close() stops it.
 */
package com.fentarel.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FirmwareServer implements Closeable {

    private final HttpServer server;
    private final Path folder;

    private FirmwareServer(Path folder, int port) throws IOException {
        this.folder = folder.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static FirmwareServer start(Path folder, int port) throws IOException {
        return new FirmwareServer(folder, port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!"GET".equals(exchange.getRequestMethod()) || !file.startsWith(folder) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type",
                file.getFileName().toString().endsWith(".bin") ? "application/octet-stream" : "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream os = exchange.getResponseBody()) {
            Files.copy(file, os);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java FirmwareServer.java <folder> [port]");
            System.exit(2);
        }
        FirmwareServer s = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        System.out.println("FirmwareServer (stand-in) on 127.0.0.1:" + s.port() + " serving " + s.folder);
    }
}
