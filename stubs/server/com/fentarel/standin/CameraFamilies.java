/*
 * STAND-IN: not a real camera. The stand-in drone (StandInDrone.java, on 127.0.0.1 only) hands every
 * type-40 camera frame here first; this class answers the commands of the other camera families and
 * features of com.fentarel.android.sdk.camera.** and .track.* from the state below, and leaves every other
 * command to the drone's own camera (which gives the camera's error result, 0xFF, to those it does not know):
 *  thermal Boson core (cgot, groups 0x50/0x51), Tau2 core (cgotf), Q400 encode and system mode, V30
 *  (receiver 1: AE, EV, zoom; any other command to it gets 0xFF), tracking, CGO Pro binding, focus, zoom,
 *  aperture, IR cut filter, capture modes (they set the drone camera's photo mode, amount and interval),
 *  colour, phone MAC binding.
 * A set stores its payload under a name and the matching get returns it (big-endian, as sent), so a get
 * reads back what the last set wrote. Results: 0 done; 1 refused (out of range, bound to another phone,
 * tracking without a region).
 */
package com.fentarel.standin;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraFamilies {

    static final int REFUSED = 1, UNKNOWN = 0xFF;

    /** Values by name, as the commands carry them. */
    public final Map<String, byte[]> values = new HashMap<>();
    /** Actions run (FFC, calibrations, save defaults), in order. */
    public final List<String> actions = new ArrayList<>();
    public String cameraMac = "60:64:05:00:00:40";

    private final StandInDrone drone;

    CameraFamilies(StandInDrone drone) {
        this.drone = drone;
        // thermal Boson: gain, FFC mode, FFC temperature (0.1 K) and frame thresholds, palette,
        // e-zoom (zoom, x, y), AGC region (rows, cols), FPA temperature (0.01 C), part number
        values.put("bosonGainMode", ints(0));
        values.put("bosonFFCMode", ints(0));
        values.put("bosonFFCTemperatureThreshold", shorts(10));
        values.put("bosonFFCFrameThreshold", ints(3600));
        values.put("bosonPalette", ints(0));
        values.put("bosonEzoom", ints(0, 160, 128));
        values.put("bosonAGCRegion", shorts(0, 255, 0, 319));
        values.put("bosonFpaTemperature", shorts(3100));
        values.put("bosonPn", new byte[] {1, 0x01, 0x40, 9, 0, 50, 0, 43, 1}); // shutter, 320 px, 9 Hz, coating, HFOV, 4.3 mm, grade
        values.put("imageCalibration", new byte[172]);
        // Tau2: palette, auto FFC, zoom range, thermometry mode
        values.put("tau2Palette", new byte[] {0});
        values.put("tau2AutoFFC", new byte[] {1});
        values.put("tau2ZoomRange", shorts(1));
        values.put("tau2Thermometry", new byte[] {0});
        // Q400
        values.put("encodeMode", new byte[] {1});
        values.put("systemMode", new byte[] {0});
        // focus (value, min, max, focal length), zoom (value, min, max, length), aperture (f x 100)
        values.put("focus", shorts(500, 0, 1000));
        values.put("focusLength", new byte[] {35});
        values.put("autoFocus", new byte[] {1});
        values.put("zoom", new byte[] {1, 1, 10, 10});
        values.put("aperture", shorts(280));
        values.put("irc", new byte[] {0});
        // colour: brightness, contrast, saturation, hue, sharpness
        for (String c : new String[] {"brightness", "contrast", "saturation", "hue", "sharpness"}) values.put(c, new byte[] {0});
    }

    /** The reply to a camera frame of these families, or null to leave it to the drone's camera. */
    byte[] answer(byte[] req) {
        synchronized (drone) {
            int cmd = (req[6] & 0xFF) << 8 | req[7] & 0xFF;
            byte[] in = Arrays.copyOfRange(req, 8, req.length - 2);
            if (req[3] == 1) { // V30
                switch (cmd) {
                    case 0x000E: return set(req, "v30AE", in);
                    case 0x000F: return set(req, "v30EV", in);
                    case 0x200D: return set(req, "v30Zoom", in);
                    default: return reply(req, UNKNOWN);
                }
            }
            StandInDrone.Camera c = drone.camera;
            switch (cmd) {
                // thermal Boson (cgot)
                case 0x5013: return set(req, "bosonGainMode", in);
                case 0x5014: return get(req, "bosonGainMode");
                case 0x5015: return set(req, "bosonFFCMode", in);
                case 0x5016: return get(req, "bosonFFCMode");
                case 0x5017: return set(req, "bosonFFCTemperatureThreshold", in);
                case 0x5018: return get(req, "bosonFFCTemperatureThreshold");
                case 0x5019: return set(req, "bosonFFCFrameThreshold", in);
                case 0x501A: return get(req, "bosonFFCFrameThreshold");
                case 0x501B: return act(req, "bosonFFC");
                case 0x501C: return set(req, "bosonPalette", in);
                case 0x501D: return get(req, "bosonPalette");
                case 0x501E: return set(req, "bosonEzoom", in);
                case 0x501F: return get(req, "bosonEzoom");
                case 0x5020: return get(req, "bosonFpaTemperature");
                case 0x5021: return set(req, "bosonAGCRegion", in);
                case 0x5022: return get(req, "bosonAGCRegion");
                case 0x5011: return get(req, "bosonPn");
                case 0x5026: return act(req, "savePowerOnDefaults");
                case 0x5100: return set(req, "photoTimelapse", in);
                case 0x5102: return get(req, "imageCalibration");
                case 0x5107: return set(req, "imageCalibration", in);
                case 0x5103: return set(req, "radiometricArea", in);
                case 0x5104: return set(req, "radiometricPoint", in);
                case 0x5105: return set(req, "calibrationTemperature", in);
                case 0x5106: return act(req, "thermalCalibration");
                case 0x5108: return set(req, "fpaReferenceTemperature", in);
                case 0x5109: return act(req, "fpaTemperatureCalibration");
                // Tau2 (cgotf)
                case 0x5000: return get(req, "tau2Palette", "tau2AutoFFC", "tau2ZoomRange", "tau2Thermometry");
                case 0x5001: return set(req, "tau2Palette", in);
                case 0x5002: return set(req, "tau2AutoFFC", in);
                case 0x5003: return set(req, "tau2ZoomRange", in);
                case 0x5004: return set(req, "tau2Thermometry", in);
                // Q400
                case 0x101B: return get(req, "encodeMode");
                case 0x002D: return set(req, "encodeMode", in);
                case 0x0029: return get(req, "systemMode");
                case 0x0028: return set(req, "systemMode", in);
                // focus, zoom, aperture, IR cut filter
                case 0x2001: {
                    ByteBuffer f = ByteBuffer.wrap(values.get("focus"));
                    short v = ByteBuffer.wrap(in).getShort();
                    if (v < f.getShort(2) || v > f.getShort(4)) return reply(req, REFUSED);
                    f.putShort(0, v);
                    return reply(req, 0);
                }
                case 0x2002: return get(req, "focus", "focusLength");
                case 0x2009: return set(req, "autoFocus", in);
                case 0x2003: {
                    byte[] z = values.get("zoom");
                    if (in[0] < z[1] || in[0] > z[2]) return reply(req, REFUSED);
                    z[0] = in[0];
                    return reply(req, 0);
                }
                case 0x2004: return get(req, "zoom");
                case 0x2005: return set(req, "aperture", in);
                case 0x2006: return get(req, "aperture");
                case 0x2007: return set(req, "irc", new byte[] {1});
                case 0x2008: return set(req, "irc", new byte[] {0});
                // capture modes: amount, AEB EV num/den, interval ms, mode
                case 0x000B: {
                    ByteBuffer b = ByteBuffer.wrap(in);
                    c.photoMode = in[8];
                    c.photoAmount = Math.max(1, b.getShort(0));
                    c.photoTimes = b.getInt(4);
                    return set(req, "aebEV", Arrays.copyOfRange(in, 2, 4));
                }
                // colour
                case 0x1017: return get(req, "brightness", "contrast", "saturation", "hue", "sharpness");
                case 0x0035: return set(req, "brightness", in);
                case 0x0036: return set(req, "contrast", in);
                case 0x0037: return set(req, "saturation", in);
                case 0x0038: return set(req, "hue", in);
                case 0x0039: return set(req, "sharpness", in);
                // tracking: region (x, y, w, h), parameters, start / end / check
                case 0x0022: return set(req, "trackingRegion", in);
                case 0x0023: return set(req, "trackingParameters", in);
                case 0x3011:
                    if (!values.containsKey("trackingRegion")) return reply(req, REFUSED);
                    return set(req, "tracking", new byte[] {1});
                case 0x3010: return set(req, "tracking", new byte[] {0});
                case 0x3012: return reply(req, Arrays.equals(values.get("tracking"), new byte[] {1}) ? 0 : REFUSED);
                // CGO Pro binding (the camera answers with its MAC address)
                case 0x0033: return reply(req, values.containsKey("cgoproBound") ? 0 : REFUSED, mac());
                case 0x0034:
                    values.put("cgoproBound", new byte[] {1});
                    return reply(req, 0, mac());
                case 0x003A: return reply(req, values.containsKey("cgoproBound") ? 0 : REFUSED);
                case 0x003B: return set(req, "allowOtherDevicesToBind", in); // 1 allow, 2 not
                case 0x0041:
                    values.remove("cgoproBound");
                    return reply(req, 0);
                // phone MAC binding
                case 0x0030: {
                    byte[] bound = values.get("boundMac");
                    if (bound != null && !Arrays.equals(bound, in)) return reply(req, REFUSED);
                    return set(req, "boundMac", in);
                }
                case 0x002C:
                    values.remove("boundMac");
                    return reply(req, 0);
                case 0x0031: return reply(req, 0, new byte[] {(byte) (values.containsKey("boundMac") ? 1 : 0)});
                default: return null;
            }
        }
    }

    private byte[] mac() {
        return Arrays.copyOf(cameraMac.getBytes(StandardCharsets.US_ASCII), 17);
    }

    private byte[] set(byte[] req, String name, byte[] in) {
        values.put(name, in.clone());
        return reply(req, 0);
    }

    private byte[] get(byte[] req, String... names) {
        ByteBuffer out = ByteBuffer.allocate(256);
        for (String name : names) out.put(values.get(name));
        return reply(req, 0, Arrays.copyOf(out.array(), out.position()));
    }

    private byte[] act(byte[] req, String action) {
        actions.add(action);
        return reply(req, 0);
    }

    private static byte[] reply(byte[] req, int result) {
        return reply(req, result, new byte[0]);
    }

    /** FE len seq 0 result16 group id data ~crc16, as the drone's camera answers. */
    private static byte[] reply(byte[] req, int result, byte[] data) {
        ByteBuffer reply = ByteBuffer.allocate(10 + data.length);
        reply.put((byte) 0xFE).put((byte) (2 + data.length)).put(req[2]).put((byte) 0).putShort((short) result)
                .put(req[6]).put(req[7]).put(data);
        reply.putShort((short) ~StandInDrone.crc16(Arrays.copyOfRange(reply.array(), 1, 8 + data.length)));
        return reply.array();
    }

    private static byte[] ints(int... v) {
        ByteBuffer b = ByteBuffer.allocate(4 * v.length);
        for (int i : v) b.putInt(i);
        return b.array();
    }

    private static byte[] shorts(int... v) {
        ByteBuffer b = ByteBuffer.allocate(2 * v.length);
        for (int s : v) b.putShort((short) s);
        return b.array();
    }
}
