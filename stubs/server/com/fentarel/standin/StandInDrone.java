/*
 * STAND-IN: not the real drone. It plays the drone (camera + autopilot) on this machine for the app's
 * SDK, over the link of the stand-in native library stubs/native/sdkcontrol.c:
 *  - link, UDP on 127.0.0.1:<link port> (9528 by default): each datagram is [request type][frame];
 *    type 0 is the hello (answered with [0]), 40 camera frames (answered from Camera), 48 autopilot
 *    frames (update Autopilot; telemetry frames of types 2, 20, 15, 11, 9, 17 are pushed back);
 *  - firmware upload, TCP on 127.0.0.1:<upload port> (6850 by default): u32 BE name length, name,
 *    u64 BE size, the bytes; answered with one byte 0;
 *  - video stream, TCP on 127.0.0.1:<stream port> (8554 by default; the port of the app's rtsp address):
 *    to each player that connects, every TICK_MS a frame of u32 BE length, u16 BE picture width,
 *    u16 BE picture height and the padding: camera status blocks of types 1, 3, 5 and 8 (no picture);
 *  - the FPV screens' legacy link, UDP on 127.0.0.1:9530 once serveLegacyLink(port) is called (the app
 *    sends there to its Wi-Fi's DHCP server): autopilot frames as above; flight data (type 2) goes back each tick.
 * Start: java stubs/server/com/fentarel/standin/StandInDrone.java [linkPort [uploadPort [streamPort]]]
 * Tests: StandInDrone.start(0, 0) takes free ports (linkPort(), uploadPort()); start(0, 0, port) also
 * serves the stream on that port; close() stops it.
 */
package com.fentarel.standin;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StandInDrone implements Closeable {

    public static final int HELLO = 0, CAMERA = 40, AUTOPILOT = 48;
    static final int TICK_MS = 100;

    /** One file on the camera's SD card (names start with "Breeze_", as the app's delete expects). */
    public static class MediaFile {
        public final String name;
        public final long bytes;
        public final long time;

        MediaFile(String name, long bytes, long time) {
            this.name = name;
            this.bytes = bytes;
            this.time = time;
        }
    }

    /** Camera state; the media listing and stream status of later work read the same fields. */
    public static class Camera {
        public int mode = 2; // 1 video, 2 photo
        public int recordStatus = 1; // 1 idle, 2 capturing (a timelapse), 3 recording (as the app reads it)
        public long recordStartMs;
        public long clockOffsetMs; // camera clock = this machine's clock + offset (set by 00 18)
        public long sdTotalKb = 16L << 20;
        public final List<MediaFile> media = new ArrayList<>();
        public int nextMedia = 1;
        public int aeMode, evNum, evDen, meterMode, flickerMode, wbMode, manualWb, iqType;
        public int videoWidth, videoHeight, videoFps;
        public int rtspWidth = 1280, rtspHeight = 720, rtspFps = 30;
        public int photoWidth = 4000, photoHeight = 3000, photoFormat, photoMode, photoAmount = 1, photoTimes, photoQuality;
        public int shutterNum = 1, shutterDen = 500, iso = 100;
        public int photoRatio = 1, spotX = 50, spotY = 50, flipAngle, fileFormat, audioVolume = 50, secondStreamStyle;
        public final int cameraType = 3; // FentarelCameraType.FENTAREL_CAMERA_TYPE_BREEZE
        public String droneName = "Breeze", wifiPassword = "12345678", mediaFolder = "100MEDIA";
        public int wifiChannelSwitch = 1, wifiChannel = 6; // channel 0: none fixed
        public String versionName = "BRZCAM", branch = "main", serial = "BRZ0000000000001";
        public int buildTime = 1_500_000_000;
        /** autopilot, governor, camera (major, minor, patch): in the drone and in the package it holds */
        public final byte[][] deviceVersions = {{1, 0, 0}, {1, 0, 0}, {1, 0, 0}};
        public final byte[][] packageVersions = {{1, 1, 0}, {1, 1, 0}, {1, 1, 0}};
        public boolean packagePresent;
        public String uploadName;
        public long uploadBytes;
        public int upgrading = -1; // -1 uncompress, else the component being upgraded
        public int progress = 100;

        Camera() {
            resetSettings();
        }

        void resetSettings() {
            aeMode = 0;
            evNum = 0;
            evDen = 1;
            meterMode = 0;
            flickerMode = 0;
            wbMode = 0;
            manualWb = 0;
            iqType = 0;
            videoWidth = 1920;
            videoHeight = 1080;
            videoFps = 30;
            photoQuality = 0;
        }

        public long sdFreeKb() {
            long used = 0;
            for (MediaFile f : media) used += f.bytes;
            return sdTotalKb - used / 1024;
        }

        /** photos (3 MB each) and seconds of video (5 MB/s) the card still takes */
        int photosLeft() {
            return (int) (sdFreeKb() / 3072);
        }

        int recordSecondsLeft() {
            return (int) (sdFreeKb() * 1024 / 5_000_000);
        }

        public long clock() {
            return System.currentTimeMillis() + clockOffsetMs;
        }

        MediaFile find(String sent) {
            for (MediaFile f : media) {
                String base = f.name.substring(0, f.name.lastIndexOf('.'));
                if (f.name.equals("Breeze_" + sent) || f.name.equals(sent) || base.equals(sent) || base.equals("Breeze_" + sent)) return f;
            }
            return null;
        }

        public void addMedia(String ext, long bytes) {
            media.add(new MediaFile(String.format("Breeze_%04d.%s", nextMedia++, ext), bytes, clock()));
        }
    }

    /** Autopilot state: the last control channels received and the flight they drive. */
    public static class Autopilot {
        /** throttle, roll, pitch, yaw, mode, followMeX, cameraServo, flyingDistance, journeyStatus,
         * yawAdjust, takeOffOrLand (400 take off, 2000 land), followMeY */
        public final short[] channels = new short[12];
        public int controlFrames, legacyFrames;
        public int version = 930;
        /** takeOffDistance, takeOffHeight, lossGpsFixType, goHomeHeight, maxHeight, maxDistance (0.1 m), maxSpeed (0.01 m/s),
         * as the app sends and reads them; the defaults lie inside the settings pages' ranges */
        public final short[] settings = {50, 15, 0, 200, 500, 1000, 300};
        public int takeOffStatus; // 0 ground, 1 taking off, 2 flying
        public boolean landing;
        public int altitudeCm, climbCmS;
        public int batteryPercent = 100;
        /** from home in cm; heading in degrees, turned by the yaw stick */
        public int distance, heading;
        /** journey (channel 8 at 2000 starts it, 400 turns back): 100 while out or back, 0 done */
        public boolean journeying, returning;
        int lastJourneyChannel, lastTakeOffOrLand;
        /** the phone's GPS block of the last follow-me frame (type 0x03) */
        public int phoneLatitude, phoneLongitude, phoneAccuracy, gpsFrames;
        public int latitude = 225_431_000, longitude = 1_139_579_000;
        public int calibrationStep, calibrationProgress; // step 0: not calibrating
        /** reported as they are: imu state bits (0x7F: imu, compass, optical flow and IPS modules and data fine),
         * error flags (ORed with the low-battery bit), satellites (0x80 = fix ready), no-fly zone flags (bit 0 near
         * a zone); frames received with throttle 0 */
        public int imuState = 0x7F, errorFlags, satellites = 0x80 | 12, noFlyZoneFlags, zeroThrottleFrames;
        int airborneTicks;
    }

    public final Camera camera = new Camera();
    public final Autopilot autopilot = new Autopilot();
    public final CameraFamilies families = new CameraFamilies(this); // the other camera families' commands

    private final DatagramSocket link;
    private final ServerSocket upload;
    private final ServerSocket stream;
    private DatagramSocket legacy;
    private volatile SocketAddress legacyApp;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "stand-in clock"));
    private volatile SocketAddress app;
    private int ticks;

    public static StandInDrone start(int linkPort, int uploadPort) throws IOException {
        return new StandInDrone(linkPort, uploadPort, 0);
    }

    public static StandInDrone start(int linkPort, int uploadPort, int streamPort) throws IOException {
        return new StandInDrone(linkPort, uploadPort, streamPort);
    }

    private StandInDrone(int linkPort, int uploadPort, int streamPort) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        link = new DatagramSocket(new InetSocketAddress(loopback, linkPort));
        upload = new ServerSocket(uploadPort, 4, loopback);
        stream = new ServerSocket(streamPort, 4, loopback);
        daemon(this::serveLink, "stand-in link").start();
        daemon(this::serveUploads, "stand-in upload").start();
        daemon(this::serveStream, "stand-in stream").start();
        clock.scheduleAtFixedRate(this::tick, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    public int linkPort() {
        return link.getLocalPort();
    }

    public int uploadPort() {
        return upload.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        clock.shutdownNow();
        link.close();
        upload.close();
        stream.close();
        if (legacy != null) legacy.close();
    }

    public static void main(String[] args) throws Exception {
        StandInDrone drone = start(args.length > 0 ? Integer.parseInt(args[0]) : 9528,
                args.length > 1 ? Integer.parseInt(args[1]) : 6850, args.length > 2 ? Integer.parseInt(args[2]) : 8554).serveLegacyLink(9530);
        System.out.println("Stand-in drone: link udp 127.0.0.1:" + drone.linkPort() + ", upload tcp 127.0.0.1:" + drone.uploadPort()
                + ", stream tcp 127.0.0.1:" + drone.stream.getLocalPort() + ", legacy link udp 127.0.0.1:9530");
        Thread.currentThread().join();
    }

    private void serveLink() {
        byte[] buf = new byte[4096];
        while (!link.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                link.receive(p);
                if (p.getLength() < 1) continue;
                app = p.getSocketAddress();
                int type = buf[0] & 0xFF;
                byte[] frame = Arrays.copyOfRange(buf, 1, p.getLength());
                if (type == HELLO) {
                    send(HELLO, new byte[0]);
                } else if (type == CAMERA && frame.length >= 10) {
                    byte[] other = families.answer(frame);
                    send(CAMERA, other != null ? other : answer(frame));
                } else if (type == AUTOPILOT && frame.length >= 5) {
                    control(frame);
                }
            } catch (IOException | RuntimeException e) {
                // closed, a send that failed or a frame too short for its command: go on
            }
        }
    }

    private void send(int type, byte[] frame) throws IOException {
        SocketAddress to = app;
        if (to == null || link.isClosed()) return;
        byte[] out = new byte[frame.length + 1];
        out[0] = (byte) type;
        System.arraycopy(frame, 0, out, 1, frame.length);
        link.send(new DatagramPacket(out, out.length, to));
    }

    // ---- camera (type 40): FE len seq recv 0 0 group id payload crc16 -> FE len seq 0 res16 group id data crc16

    private synchronized byte[] answer(byte[] req) {
        int cmd = (req[6] & 0xFF) << 8 | req[7] & 0xFF;
        byte[] in = Arrays.copyOfRange(req, 8, req.length - 2);
        Camera c = camera;
        ByteBuffer out = ByteBuffer.allocate(256);
        int result = 0;
        switch (cmd) {
            case 0x0003: // take photo; in timelapse mode (2) a capture starts that runs until stopped
                if (c.sdFreeKb() < 4096) result = 40;
                else if (c.photoMode == 2) {
                    c.recordStatus = 2;
                    c.recordStartMs = System.currentTimeMillis();
                } else c.addMedia("JPG", 3L << 20);
                break;
            case 0x0004: // stop capture: the timelapse leaves a photo for each interval it ran
                if (c.recordStatus == 2) {
                    for (long n = (System.currentTimeMillis() - c.recordStartMs) / Math.max(1, c.photoTimes); n >= 0; n--) c.addMedia("JPG", 3L << 20);
                    c.recordStatus = 1;
                }
                break;
            case 0x0001: // start record
                c.recordStatus = 3;
                c.recordStartMs = System.currentTimeMillis();
                break;
            case 0x0002: // stop record
                if (c.recordStatus == 3) c.addMedia("MOV", Math.max(1, System.currentTimeMillis() - c.recordStartMs) * 5000);
                c.recordStatus = 1;
                break;
            case 0x0007: c.mode = in[0]; break;
            case 0x0018: c.clockOffsetMs = ByteBuffer.wrap(in).getInt() * 1000L - System.currentTimeMillis(); break;
            case 0x0017:
                out.put(fixed(c.versionName, 8)).put(c.deviceVersions[2]).put(fixed(c.branch, 5)).putInt(c.buildTime);
                break;
            case 0x0101:
                out.put(c.deviceVersions[0]).put(c.deviceVersions[1]).put(c.deviceVersions[2]).put(fixed(c.branch, 5)).put(fixed(c.serial, 16));
                break;
            case 0x0100:
                if (c.packagePresent) out.put(c.packageVersions[0]).put(c.packageVersions[1]).put(c.packageVersions[2]);
                else result = 1;
                break;
            case 0x0112: result = c.packagePresent ? 0 : 1; break;
            case 0x0111: break; // ready for the upload
            case 0x0106: // uncompress
            case 0x0102: case 0x0103: case 0x0108: // upgrade autopilot, governor, camera
                if (!c.packagePresent) result = 1;
                else {
                    c.upgrading = cmd == 0x0106 ? -1 : cmd == 0x0102 ? 0 : cmd == 0x0103 ? 1 : 2;
                    c.progress = 0;
                }
                break;
            case 0x0110: // uncompress / upgrade progress: each query moves the running phase on
                if (c.progress < 100 && (c.progress += 25) == 100 && c.upgrading >= 0) {
                    c.deviceVersions[c.upgrading] = c.packageVersions[c.upgrading].clone();
                }
                out.putInt(c.progress);
                break;
            case 0x0020: break; // the uploaded archive goes; the unpacked firmware stays for the upgrades
            case 0x1011: out.put((byte) c.aeMode).put((byte) c.evNum).put((byte) c.evDen).put((byte) c.meterMode).put((byte) c.flickerMode); break;
            case 0x000F: c.evNum = in[0]; c.evDen = in[1]; break;
            case 0x000E: c.aeMode = in[0]; break;
            case 0x0015: c.wbMode = in[0] & 0xFF; break;
            case 0x1012:
                out.put((byte) c.wbMode);
                if (c.wbMode == 0x63) out.put((byte) c.manualWb);
                break;
            case 0x0014: c.flickerMode = in[0]; break;
            case 0x0016: c.iqType = in[0]; break;
            case 0x1018: out.put((byte) c.iqType); break;
            case 0x0008: {
                ByteBuffer b = ByteBuffer.wrap(in);
                c.videoWidth = b.getShort() & 0xFFFF;
                c.videoHeight = b.getShort() & 0xFFFF;
                c.videoFps = b.get() & 0xFF;
                break;
            }
            case 0x1014: out.putShort((short) c.videoWidth).putShort((short) c.videoHeight).put((byte) c.videoFps); break;
            case 0x00FB: c.photoQuality = in[0]; break;
            case 0x1016:
                out.putShort((short) c.photoWidth).putShort((short) c.photoHeight).put((byte) c.photoFormat).put((byte) c.photoMode)
                        .putShort((short) c.photoAmount).putInt(c.photoTimes).put((byte) 0).put((byte) 0).put((byte) c.photoQuality);
                break;
            case 0x1010:
                out.putInt((int) c.sdTotalKb).putInt((int) c.sdFreeKb())
                        .putInt(c.recordStatus == 3 ? (int) ((System.currentTimeMillis() - c.recordStartMs) / 1000) : 0)
                        .put((byte) c.recordStatus).put((byte) c.mode).putShort((short) c.shutterNum).putShort((short) c.shutterDen).putInt(c.iso);
                break;
            case 0x0019: c.media.clear(); break;
            case 0x001A: c.resetSettings(); break;
            case 0x001B: {
                MediaFile f = c.find(new String(in, StandardCharsets.US_ASCII).trim());
                if (f == null) result = 1;
                else c.media.remove(f);
                break;
            }
            case 0x001E: out.put(c.droneName.getBytes(StandardCharsets.US_ASCII)); break;
            case 0x001D: c.droneName = new String(in, StandardCharsets.US_ASCII).trim(); break;
            case 0x3017: out.put((byte) c.wifiChannelSwitch); break;
            case 0x3016: c.wifiChannelSwitch = in[0]; break;
            case 0x3013: // Wi-Fi channel 1-165
                if ((in[0] & 0xFF) < 1 || (in[0] & 0xFF) > 165) result = 1;
                else c.wifiChannel = in[0] & 0xFF;
                break;
            case 0x3014: out.put((byte) c.wifiChannel); break;
            case 0x3015: c.wifiChannel = 0; break;
            case 0x001F: // Wi-Fi password, 8-63 characters as WPA2 takes them
                if (in.length < 8 || in.length > 63) result = 1;
                else c.wifiPassword = new String(in, StandardCharsets.US_ASCII);
                break;
            case 0x000D: // audio volume 0-100
                if (in[0] < 0 || in[0] > 100) result = 1;
                else c.audioVolume = in[0];
                break;
            case 0x1013: out.put((byte) c.audioVolume); break;
            case 0x000C: c.rtspWidth = u16(in, 0); c.rtspHeight = u16(in, 2); c.rtspFps = in[4] & 0xFF; break; // FPV stream
            case 0x1015: out.putShort((short) c.rtspWidth).putShort((short) c.rtspHeight).put((byte) c.rtspFps); break;
            case 0x003F: c.secondStreamStyle = in[0]; break;
            case 0x0040: out.put((byte) c.secondStreamStyle); break;
            case 0x0009: c.photoWidth = u16(in, 0); c.photoHeight = u16(in, 2); break;
            case 0x000A: c.photoFormat = in[0]; break;
            case 0x002E: // photo ratio 1-3 (PhotoRatio)
                if (in[0] < 1 || in[0] > 3) result = 1;
                else c.photoRatio = in[0];
                break;
            case 0x101C: out.put((byte) c.photoRatio); break;
            case 0x0013: c.meterMode = in[0]; break;
            case 0x0024: c.spotX = in[0]; c.spotY = in[1]; break;
            case 0x0025: c.manualWb = u16(in, 0); break;
            case 0x0010: // shutter time num/den, neither 0
                if (u16(in, 0) == 0 || u16(in, 2) == 0) result = 1;
                else {
                    c.shutterNum = u16(in, 0);
                    c.shutterDen = u16(in, 2);
                }
                break;
            case 0x0011: { // ISO 100-6400
                int iso = ByteBuffer.wrap(in).getInt();
                if (iso < 100 || iso > 6400) result = 1;
                else c.iso = iso;
                break;
            }
            case 0x0046: c.flipAngle = in[0] & 0xFF; break;
            case 0x101E: out.put((byte) c.flipAngle); break;
            case 0x1000: out.put((byte) c.cameraType); break;
            case 0x0032: c.fileFormat = in[0] & 0xFF; break;
            case 0x101D: out.putInt(c.photosLeft()).putInt(c.recordSecondsLeft()).put((byte) c.fileFormat); break;
            case 0x003D: c.mediaFolder = new String(in, StandardCharsets.US_ASCII); break;
            case 0x003E: out.put(c.mediaFolder.getBytes(StandardCharsets.US_ASCII)); break;
            default: result = 0xFF; // not a command this camera knows
        }
        byte[] data = Arrays.copyOf(out.array(), out.position());
        ByteBuffer reply = ByteBuffer.allocate(10 + data.length);
        reply.put((byte) 0xFE).put((byte) (2 + data.length)).put(req[2]).put((byte) 0).putShort((short) result)
                .put(req[6]).put(req[7]).put(data);
        short crc = (short) ~crc16(Arrays.copyOfRange(reply.array(), 1, 8 + data.length));
        reply.putShort(crc);
        return reply.array();
    }

    private static int u16(byte[] b, int at) {
        return ByteBuffer.wrap(b).getShort(at) & 0xFFFF;
    }

    private static byte[] fixed(String s, int len) {
        return Arrays.copyOf(s.getBytes(StandardCharsets.US_ASCII), len);
    }

    // ---- autopilot (type 48): 55 55 len type payload crc8, little-endian

    private synchronized void control(byte[] frame) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(frame, 4, frame.length - 5).slice().order(ByteOrder.LITTLE_ENDIAN);
        Autopilot a = autopilot;
        switch (frame[3]) {
            case 0x00: case 0x03: // rocker: counter, rssi, wifi loss, 12 channels (+ phone GPS)
                for (int i = 0; i < 12; i++) a.channels[i] = in.getShort(4 + 2 * i);
                a.controlFrames++;
                if (a.channels[0] == 0) a.zeroThrottleFrames++;
                if (frame[3] == 0x03) {
                    a.phoneLatitude = in.getInt(28);
                    a.phoneLongitude = in.getInt(32);
                    a.phoneAccuracy = in.getShort(40);
                    a.gpsFrames++;
                }
                break;
            case 0x0A: push(11, settingsFrame()); break;
            case 0x08: { // [count, 0, 7 shorts]
                int n = Math.min(in.get(0), a.settings.length);
                for (int i = 0; i < n; i++) a.settings[i] = in.getShort(2 + 2 * i);
                push(9, new byte[] {(byte) n, 1});
                break;
            }
            case 0x0E:
                if (a.takeOffStatus == 0) {
                    a.calibrationStep = 1;
                    a.calibrationProgress = 0;
                } else {
                    push(15, new byte[] {1, 3, 0, 0, 0, 2}); // refused while flying
                }
                break;
            default:
        }
    }

    private byte[] settingsFrame() {
        ByteBuffer b = ByteBuffer.allocate(17).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) autopilot.version).put((byte) autopilot.settings.length);
        for (short s : autopilot.settings) b.putShort(s);
        return b.array();
    }

    private void push(int type, byte[] payload) throws IOException {
        send(AUTOPILOT, frame(type, payload));
    }

    private static byte[] frame(int type, byte[] payload) {
        byte[] f = new byte[payload.length + 5];
        f[0] = f[1] = 0x55;
        f[2] = (byte) (payload.length + 2);
        f[3] = (byte) type;
        System.arraycopy(payload, 0, f, 4, payload.length);
        f[f.length - 1] = crc8(Arrays.copyOfRange(f, 2, f.length - 1));
        return f;
    }

    /** Also serves the FPV screens' legacy UDP link on 127.0.0.1:port: its frames are flown, and flight data goes back each tick. */
    public StandInDrone serveLegacyLink(int port) throws IOException {
        legacy = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        daemon(() -> {
            byte[] buf = new byte[100];
            while (!legacy.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    legacy.receive(p);
                    if (p.getLength() < 5) continue;
                    legacyApp = p.getSocketAddress();
                    control(Arrays.copyOf(buf, p.getLength()));
                    autopilot.legacyFrames++;
                } catch (IOException | RuntimeException e) {
                    // closed or a short frame: go on
                }
            }
        }, "stand-in legacy link").start();
        return this;
    }

    /** Every TICK_MS: fly by the channels received, then push telemetry. */
    private synchronized void tick() {
        Autopilot a = autopilot;
        int throttle = a.channels[0], takeOffOrLand = a.channels[10], journey = a.channels[8];
        int climb = 0;
        if (a.landing && a.altitudeCm == 0) { // touched down on the last tick
            a.landing = false;
            a.takeOffStatus = 0;
        }
        if (a.takeOffStatus == 0 && takeOffOrLand == 400 && a.lastTakeOffOrLand != 400) a.takeOffStatus = 1; // a new take-off command
        a.lastTakeOffOrLand = takeOffOrLand;
        if (a.takeOffStatus != 0) {
            if (takeOffOrLand == 2000) {
                a.landing = true;
            } else if (a.channels[4] == 1600) { // go home: back to the home point at 5 m/s, then land
                a.distance = Math.max(0, a.distance - 50);
                a.landing = a.distance == 0;
            } else {
                a.landing = false; // landing or go home called off
            }
        }
        if (a.landing) {
            climb = -200;
        } else if (a.takeOffStatus == 1) {
            climb = 200;
            if (a.altitudeCm >= a.settings[1] * 10) a.takeOffStatus = 2;
        } else if (a.takeOffStatus == 2) {
            climb = (throttle - 1200) * 300 / 800; // stick centre 1200, full 3 m/s
        }
        a.altitudeCm = Math.max(0, Math.min(a.settings[4] * 10, a.altitudeCm + climb * TICK_MS / 1000));
        a.climbCmS = climb;
        if (a.takeOffStatus != 0 && ++a.airborneTicks % 10 == 0) a.batteryPercent = Math.max(0, a.batteryPercent - 1);
        if (a.takeOffStatus == 2) a.heading = Math.floorMod(a.heading + (a.channels[3] - 1200) * 90 / 800 * TICK_MS / 1000, 360);
        if (journey == 2000 && a.lastJourneyChannel != 2000 && a.takeOffStatus != 0) {
            a.journeying = true;
            a.returning = false;
        }
        a.lastJourneyChannel = journey;
        if (a.journeying) { // out to flyingDistance (dm) and back at 5 m/s
            if (journey == 400 || a.distance >= a.channels[7] * 10) a.returning = true;
            a.distance = Math.max(0, a.distance + (a.returning ? -50 : 50));
            if (a.returning && a.distance == 0) a.journeying = false;
        }
        ticks++;
        try {
            ByteBuffer d = ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN);
            push(20, d.put((byte) 0).putShort((short) a.distance).putShort((short) (a.heading * 100))
                    .putShort((short) (a.journeying ? 100 : 0)).array());
            push(2, flightFrame());
            byte[] f = frame(2, flightFrame());
            if (legacyApp != null) legacy.send(new DatagramPacket(f, f.length, legacyApp));
            if (a.calibrationStep > 0) {
                boolean done = a.calibrationStep == 3 && a.calibrationProgress == 100;
                int total = ((a.calibrationStep - 1) * 100 + a.calibrationProgress) / 3;
                push(15, new byte[] {1, 3, (byte) a.calibrationStep, (byte) total, (byte) a.calibrationProgress, (byte) (done ? 1 : 0)});
                if (done) a.calibrationStep = 0;
                else if ((a.calibrationProgress += 25) > 100) {
                    a.calibrationStep++;
                    a.calibrationProgress = 0;
                }
            }
            if (ticks % 10 == 0) push(17, new byte[] {1, (byte) autopilot.noFlyZoneFlags, 1, 0, 0, (byte) 0xC6}); // zone flags; GPS fine, stable, used
        } catch (IOException e) {
            // the app is gone; it is addressed again once it sends
        }
    }

    private byte[] flightFrame() {
        Autopilot a = autopilot;
        ByteBuffer b = ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) ticks).putInt(a.latitude).putInt(a.longitude).putInt(a.altitudeCm)
                .putShort((short) 0).putShort((short) 0).putShort((short) a.climbCmS)
                .put((byte) a.satellites) // 12 satellites, ready
                .put((byte) (61 + 15 * a.batteryPercent / 100)) // 11.1..12.6 V as (v - 5.0) * 10
                .put((byte) (a.takeOffStatus | (a.landing ? 0x10 : 0)))
                .putShort((short) 0).putShort((short) 0).putShort((short) 0) // roll, pitch, yaw
                .put((byte) 15) // motors: a set bit for each of the four that turns freely
                .put((byte) a.imuState).put((byte) 0).put((byte) 0) // imu, hardware faults (bit 0 barometer, bit 1 GPS), flight mode
                .put((byte) a.batteryPercent) // read as vehicle type / voltage percent
                .put((byte) (a.errorFlags | (a.batteryPercent <= 20 ? 1 : 0))).put((byte) 20); // error flags, vdop 1.0
        return b.array();
    }

    // ---- firmware upload

    private void serveUploads() {
        while (!upload.isClosed()) {
            try (Socket s = upload.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] name = new byte[in.readInt()];
                in.readFully(name);
                long size = in.readLong(), got = 0;
                byte[] buf = new byte[65536];
                for (int n; got < size && (n = in.read(buf, 0, (int) Math.min(buf.length, size - got))) > 0; ) got += n;
                if (got == size) {
                    synchronized (this) {
                        camera.uploadName = new String(name, StandardCharsets.UTF_8);
                        camera.uploadBytes = size;
                        camera.packagePresent = true;
                    }
                    s.getOutputStream().write(0);
                }
            } catch (IOException e) {
                // closed, or an upload cut short
            }
        }
    }

    // ---- video stream: status padding only, one frame per TICK_MS to each connected player

    private void serveStream() {
        while (!stream.isClosed()) {
            try {
                Socket s = stream.accept();
                daemon(() -> play(s), "stand-in player").start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void play(Socket s) {
        try (Socket socket = s) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (!stream.isClosed()) {
                byte[] padding = padding();
                out.writeInt(4 + padding.length);
                out.writeShort(camera.rtspWidth);
                out.writeShort(camera.rtspHeight);
                out.write(padding);
                out.flush();
                Thread.sleep(TICK_MS);
            }
        } catch (IOException | InterruptedException e) {
            // the player went away or the stand-in closed
        }
    }

    /** Blocks type(u16 BE), payload length(u16 BE), payload, one check byte (0; the app does not read it). */
    private synchronized byte[] padding() {
        Camera c = camera;
        ByteBuffer b = ByteBuffer.allocate(4 * 5 + 38 + 29 + 20 + 9);
        int recordTime = c.recordStatus == 3 ? (int) ((System.currentTimeMillis() - c.recordStartMs) / 1000) : 0;
        b.putShort((short) 1).putShort((short) 38) // camera: SD in KB, record time s, status, mode, shutter, ISO
                .putInt((int) c.sdTotalKb).putInt((int) c.sdFreeKb()).putInt(recordTime).put((byte) c.recordStatus).put((byte) c.mode)
                .putShort((short) c.shutterNum).putShort((short) c.shutterDen).putInt(c.iso).put(new byte[16]).put((byte) 0);
        b.putShort((short) 3).putShort((short) 29) // settings
                .put((byte) c.wbMode).put((byte) c.aeMode).put((byte) c.meterMode).putShort((short) c.photoWidth)
                .putShort((short) c.photoHeight).put((byte) c.photoFormat).put((byte) c.photoMode).putShort((short) c.photoAmount)
                .put((byte) c.evNum).putInt(c.photoTimes).put(new byte[13]).put((byte) 0);
        b.putShort((short) 5).putShort((short) 20) // extends: IQ, video and stream sizes, photo quality, flicker, manual WB, ratio, flip
                .put((byte) c.iqType).putShort((short) c.videoWidth).putShort((short) c.videoHeight).put((byte) c.videoFps)
                .putShort((short) c.rtspWidth).putShort((short) c.rtspHeight).put((byte) c.rtspFps).put((byte) c.photoQuality)
                .put((byte) c.flickerMode).put((byte) c.manualWb).put(new byte[2]).put((byte) c.photoRatio).put((byte) 40)
                .put((byte) 0).put((byte) c.flipAngle).put((byte) 0);
        b.putShort((short) 8).putShort((short) 9) // photos and record seconds left, file format
                .putInt(c.photosLeft()).putInt(c.recordSecondsLeft()).put((byte) c.fileFormat).put((byte) 0);
        return b.array();
    }

    // ---- checksums, as the app's com.fentarel.android.sdk.util.CRC computes them

    static short crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return (short) crc;
    }

    static byte crc8(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) crc = (crc & 0x80) != 0 ? (crc << 1) ^ 0x07 : crc << 1;
        }
        return (byte) crc;
    }
}
