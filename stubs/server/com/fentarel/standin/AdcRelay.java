/*
 * STAND-IN: not the real module. It plays the ADC Wi-Fi relay module for the SDK's AdcRequestManager
 * (com.fentarel.android.sdk.connector.*): UDP on 127.0.0.1 only, port 8080 (the port the SDK sends to)
 * by default. Each datagram is one ASCII command; the reply, to its sender, is one JSON object whose
 * "resultCode" is "1" when done and "0" when refused. A command it does not know gets {"resultCode":"0"}.
 *  - CMD=SCAN: the networks in range, wifiInfo [{mac, strength, ssid, type, channel}];
 *  - CMD=GET_SSPW, CMD=SET_SSPW&SSID=<ssid>&PASSWD=<password>: the network the module joins (ssid, psk);
 *  - CMD=CONNECT: joins it (refused unless it is in range and the password is its own); CMD=DISCONNECT;
 *  - CMD=STATUS: "connected" or "disconnected"; CMD=GET_VERSION: its software version.
 * The app reaches it at fentarel.adc.ip (192.168.110.1 by default).
 * Start: java stubs/server/com/fentarel/standin/AdcRelay.java [port]
 * Tests: AdcRelay.start(port); close() stops it.
 */
package com.fentarel.standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AdcRelay implements Closeable {

    /** A network in range; type "NONE" needs no password. */
    public static class Network {
        public final String mac, ssid, type, password;
        public final int strength, channel;

        public Network(String mac, int strength, String ssid, String type, int channel, String password) {
            this.mac = mac;
            this.strength = strength;
            this.ssid = ssid;
            this.type = type;
            this.channel = channel;
            this.password = password;
        }
    }

    public final List<Network> inRange = new ArrayList<>(List.of(
            new Network("24:0a:c4:00:00:01", -42, "Breeze-Home", "WPA2", 6, "letmein42"),
            new Network("24:0a:c4:00:00:02", -71, "Cafe", "NONE", 11, "")));
    public String ssid = "", password = "";
    public boolean connected;
    public String version = "1.0.0";

    private final DatagramSocket socket;

    private AdcRelay(int port) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread t = new Thread(this::serve, "stand-in ADC relay");
        t.setDaemon(true);
        t.start();
    }

    public static AdcRelay start(int port) throws IOException {
        return new AdcRelay(port);
    }

    public int port() {
        return socket.getLocalPort();
    }

    @Override
    public void close() {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        AdcRelay relay = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in ADC relay: udp 127.0.0.1:" + relay.port());
        Thread.currentThread().join();
    }

    private void serve() {
        byte[] buf = new byte[4096];
        while (!socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                byte[] reply = answer(new String(buf, 0, p.getLength(), StandardCharsets.US_ASCII).trim())
                        .getBytes(StandardCharsets.US_ASCII);
                socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private synchronized String answer(String command) {
        if (command.equals("CMD=SCAN")) {
            StringBuilder list = new StringBuilder();
            for (Network n : inRange) {
                list.append(list.length() == 0 ? "" : ",").append("{\"mac\":").append(quote(n.mac)).append(",\"strength\":\"")
                        .append(n.strength).append("\",\"ssid\":").append(quote(n.ssid)).append(",\"type\":").append(quote(n.type))
                        .append(",\"channel\":\"").append(n.channel).append("\"}");
            }
            return "{\"resultCode\":\"1\",\"wifiInfo\":[" + list + "]}";
        } else if (command.equals("CMD=GET_SSPW")) {
            return "{\"resultCode\":\"1\",\"ssid\":" + quote(ssid) + ",\"psk\":" + quote(password) + "}";
        } else if (command.startsWith("CMD=SET_SSPW&SSID=") && command.contains("&PASSWD=")) {
            int at = command.lastIndexOf("&PASSWD=");
            ssid = command.substring("CMD=SET_SSPW&SSID=".length(), at);
            password = command.substring(at + "&PASSWD=".length());
            connected = false;
            return ok(true);
        } else if (command.equals("CMD=CONNECT")) {
            for (Network n : inRange) {
                if (n.ssid.equals(ssid) && (n.type.equals("NONE") || n.password.equals(password))) connected = true;
            }
            return ok(connected);
        } else if (command.equals("CMD=DISCONNECT")) {
            connected = false;
            return ok(true);
        } else if (command.equals("CMD=STATUS")) {
            return "{\"resultCode\":\"1\",\"status\":\"" + (connected ? "connected" : "disconnected") + "\"}";
        } else if (command.equals("CMD=GET_VERSION")) {
            return "{\"resultCode\":\"1\",\"version\":" + quote(version) + "}";
        }
        return ok(false);
    }

    private static String ok(boolean done) {
        return "{\"resultCode\":\"" + (done ? 1 : 0) + "\"}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
