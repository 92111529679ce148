/*
 * STAND-IN: not the real aircraft. It plays the CGO3+ device (gimbal camera, light stream and autopilot)
 * for the SDK's CGO3PlusRequestManager (type 86, com.fentarel.android.sdk.upgrade.cgo3p.*) and the cgo3p
 * autopilot requests (type 87, com.fentarel.android.sdk.autopilot.cgo3p.*), over the link of the
 * stand-in native library stubs/native/sdkcontrol.c: UDP on 127.0.0.1 only, port 9528 by default (it
 * takes the stand-in drone's place on the link); each datagram is [request type][frame]; type 0 is the
 * hello, answered with [0].
 * Frames: FE len seq a a' b b' msg payload(len) crc-lo crc-hi; a reply swaps the a and b pairs and
 * carries the request's seq. Replies are computed from the state below; [8] 0xF0 means done, 0xFF refused.
 *  type 86: 0x05 [1 gimbal | 2 autopilot] may a file for it come; 0x09 [that part] opens the file, further 0x09
 *    frames carry its bytes, 0x09 "over" ends it; 0x07 [1 | 2 | 5] upgrades gimbal, autopilot (each needs
 *    its file) or light stream (from the SD card); 0x08 upgrade progress (+25 a query; at 100 the part
 *    runs its SD card version); 0x0B [1 | 2 | 3 | 5] versions running, 0x0C versions on the SD card
 *    (LE hundredths); 0x06 MAC address; 0x07 sent to the gimbal (b = 2) its model and version. Any other
 *    message gets [8] 0xFF.
 *  type 87: 0x0A config (payload[4]: how many destinations) and 0x0C start are answered with an ack,
 *    message 14 [msg, result]; 0x0B set (payload[18]: index) with message 13 [index, result]; result 0
 *    done, 1 refused. Other autopilot frames are not answered.
 * Start: java stubs/server/com/fentarel/standin/Cgo3PlusDevice.java [linkPort]
 * Tests: Cgo3PlusDevice.start(0) takes a free port (linkPort()); close() stops it.
 */
package com.fentarel.standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class Cgo3PlusDevice implements Closeable {

    public static final int HELLO = 0, CGO3P = 86, AUTOPILOT = 87;
    static final byte DONE = (byte) 0xF0, REFUSED = (byte) 0xFF;
    public static final int GIMBAL = 0, AUTOPILOT_PART = 1, LIGHT_STREAM = 2;

    /** gimbal, autopilot, light stream: running and on the SD card, in hundredths (120 = 1.20) */
    public final int[] versions = {120, 110, 100};
    public final int[] sdVersions = {125, 115, 105};
    /** firmware files received for the gimbal and the autopilot */
    public final byte[][] files = new byte[2][];
    public int gimbalModel = 3; // CGO3+
    public String mac = "60:64:05:a1:b2:c3";
    /** the part a file may come for (0 none, 1 gimbal, 2 autopilot), and the file while it comes */
    public int fileFor;
    ByteArrayOutputStream incoming;
    /** the part being upgraded (-1 none) and its progress */
    public int upgrading = -1, progress;
    public int destinationCount;
    public byte[][] destinations = new byte[0][];
    public boolean destinationsStarted;

    private final DatagramSocket link;

    private Cgo3PlusDevice(int linkPort) throws IOException {
        link = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), linkPort));
        Thread t = new Thread(this::serve, "stand-in CGO3+ link");
        t.setDaemon(true);
        t.start();
    }

    public static Cgo3PlusDevice start(int linkPort) throws IOException {
        return new Cgo3PlusDevice(linkPort);
    }

    public int linkPort() {
        return link.getLocalPort();
    }

    @Override
    public void close() {
        link.close();
    }

    public static void main(String[] args) throws Exception {
        Cgo3PlusDevice device = start(args.length > 0 ? Integer.parseInt(args[0]) : 9528);
        System.out.println("Stand-in CGO3+ device: link udp 127.0.0.1:" + device.linkPort());
        Thread.currentThread().join();
    }

    private void serve() {
        byte[] buf = new byte[4096];
        while (!link.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                link.receive(p);
                if (p.getLength() < 1) continue;
                int type = buf[0] & 0xFF;
                byte[] frame = Arrays.copyOfRange(buf, 1, p.getLength());
                byte[] reply = null;
                if (type == HELLO) reply = new byte[0];
                else if (type == CGO3P && frame.length >= 10) reply = answer(frame);
                else if (type == AUTOPILOT && frame.length >= 10) reply = autopilot(frame);
                if (reply == null) continue;
                byte[] out = new byte[reply.length + 1];
                out[0] = (byte) type;
                System.arraycopy(reply, 0, out, 1, reply.length);
                link.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
            } catch (IOException | RuntimeException e) {
                // closed, or a frame too short for its message: go on
            }
        }
    }

    private synchronized byte[] answer(byte[] req) {
        byte[] in = payload(req);
        int part = in.length > 0 ? in[0] : 0;
        ByteBuffer out = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        switch (req[7]) {
            case 0x05: // may a file come
                boolean ready = (part == 1 || part == 2) && upgrading < 0 && incoming == null;
                if (ready) fileFor = part;
                out.put(ready ? DONE : REFUSED);
                break;
            case 0x09: // file: header [the part], bytes, "over"
                if (incoming == null && fileFor != 0 && Arrays.equals(in, new byte[] {(byte) fileFor})) {
                    incoming = new ByteArrayOutputStream();
                } else if (incoming != null && Arrays.equals(in, "over".getBytes(StandardCharsets.US_ASCII))) {
                    files[fileFor - 1] = incoming.toByteArray();
                    incoming = null;
                    fileFor = 0;
                } else if (incoming != null) {
                    incoming.write(in, 0, in.length);
                } else {
                    out.put(REFUSED);
                    break;
                }
                out.put(DONE);
                break;
            case 0x07:
                if (req[5] == 2) { // to the gimbal: its model and version
                    out.putShort((short) gimbalModel).putShort((short) versions[GIMBAL]);
                    break;
                }
                int which = part == 1 ? GIMBAL : part == 2 ? AUTOPILOT_PART : part == 5 ? LIGHT_STREAM : -1;
                if (which < 0 || upgrading >= 0 || which != LIGHT_STREAM && files[which] == null) {
                    out.put(REFUSED);
                } else {
                    upgrading = which;
                    progress = 0;
                    out.put(DONE);
                }
                break;
            case 0x08: // upgrade progress
                if (upgrading >= 0 && (progress += 25) >= 100) {
                    versions[upgrading] = sdVersions[upgrading];
                    if (upgrading != LIGHT_STREAM) files[upgrading] = null;
                    upgrading = -1;
                }
                out.put((byte) progress);
                break;
            case 0x0B: // versions running
                out.put((byte) part);
                if (part == 5) out.putShort((short) versions[GIMBAL]).putShort((short) versions[AUTOPILOT_PART]).putShort((short) versions[LIGHT_STREAM]);
                else if (part >= 1 && part <= 3) out.putShort((short) versions[part - 1]);
                else out.put(0, REFUSED);
                break;
            case 0x0C: // versions on the SD card
                out.put((byte) 5).putShort((short) sdVersions[GIMBAL]).putShort((short) sdVersions[AUTOPILOT_PART]).putShort((short) sdVersions[LIGHT_STREAM]);
                break;
            case 0x06:
                out.put(Arrays.copyOf(mac.getBytes(StandardCharsets.US_ASCII), 17));
                break;
            default:
                out.put(REFUSED);
        }
        return frame(req, req[7], Arrays.copyOf(out.array(), out.position()));
    }

    private synchronized byte[] autopilot(byte[] req) {
        byte[] in = payload(req);
        switch (req[7]) {
            case 10: // config
                destinationCount = in[4];
                destinations = new byte[destinationCount][];
                destinationsStarted = false;
                return frame(req, (byte) 14, new byte[] {10, 0});
            case 11: { // set one destination
                int index = in[18];
                boolean stored = index >= 0 && index < destinationCount;
                if (stored) destinations[index] = in;
                return frame(req, (byte) 13, new byte[] {(byte) index, (byte) (stored ? 0 : 1)});
            }
            case 12: // start
                destinationsStarted = destinationCount > 0 && Arrays.stream(destinations).allMatch(d -> d != null);
                return frame(req, (byte) 14, new byte[] {12, (byte) (destinationsStarted ? 0 : 1)});
            default:
                return null;
        }
    }

    private static byte[] payload(byte[] req) {
        return Arrays.copyOfRange(req, 8, 8 + (req[1] & 0xFF));
    }

    private static byte[] frame(byte[] req, byte msg, byte[] payload) {
        byte[] f = new byte[payload.length + 10];
        f[0] = (byte) 0xFE;
        f[1] = (byte) payload.length;
        f[2] = req[2];
        f[3] = req[5];
        f[4] = req[6];
        f[5] = req[3];
        f[6] = req[4];
        f[7] = msg;
        System.arraycopy(payload, 0, f, 8, payload.length);
        short crc = (short) ~crc16(Arrays.copyOfRange(f, 1, f.length - 2));
        f[f.length - 2] = (byte) crc;
        f[f.length - 1] = (byte) (crc >> 8);
        return f;
    }

    /** As the app's com.fentarel.android.sdk.util.CRC computes it. */
    static short crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return (short) crc;
    }
}
