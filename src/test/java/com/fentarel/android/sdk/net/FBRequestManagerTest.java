/*
 * Checks that a late duplicate reply to a resent UDP request is not handed to the request sent
 * after it. A local socket acts as the camera on a background thread, echoing each request's
 * sequence byte, answering the original send and its resend only after both arrive, then answering
 * the next request. The manager is pointed at that socket through its static configuration and
 * torn down in finally.
 */
package com.fentarel.android.sdk.net;

import static org.junit.Assert.assertEquals;

import com.fentarel.android.sdk.Replies;
import com.fentarel.android.sdk.camera.GetDroneNameRequest;
import com.fentarel.android.sdk.util.CRC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

/** The UDP camera link of FBRequestManager against a camera that answers both a send and its resend. */
@RunWith(RobolectricTestRunner.class)
public class FBRequestManagerTest {

    /** The camera's reply to a drone-name request: FE len seq 0 res16 0x00 0x1E name, complemented CRC16. */
    private static DatagramPacket nameReply(DatagramPacket request, String name) {
        ByteBuffer reply = ByteBuffer.allocate(10 + name.length());
        // The sequence byte at index 2 of the request is echoed so the reply can be paired with
        // it.
        reply.put((byte) 0xFE).put((byte) (2 + name.length())).put(request.getData()[2]).put((byte) 0)
                .putShort((short) 0).put((byte) 0x00).put((byte) 0x1E).put(name.getBytes());
        byte[] bytes = reply.array();
        // The CRC covers everything after the 0xFE marker up to the two CRC bytes, hence length
        // minus 3 starting at index 1.
        byte[] covered = new byte[bytes.length - 3];
        System.arraycopy(bytes, 1, covered, 0, covered.length);
        short crc = new CRC().getCrc16(covered);
        // The complemented CRC is stored high byte first.
        bytes[bytes.length - 2] = (byte) (~crc >> 8);
        bytes[bytes.length - 1] = (byte) ~crc;
        return new DatagramPacket(bytes, bytes.length, request.getSocketAddress());
    }

    @Test
    public void aLateReplyToAResentRequestIsNotTakenForTheNextRequest() throws Exception {
        try (DatagramSocket camera = new DatagramSocket(0, InetAddress.getLocalHost())) {
            Thread answers = new Thread(() -> {
                try {
                    DatagramPacket first = new DatagramPacket(new byte[64], 64), resent = new DatagramPacket(new byte[64], 64);
                    // The camera waits for both the original and the resend, so the first reply
                    // reaches the manager late and a second copy follows it.
                    camera.receive(first);
                    camera.receive(resent); // the first went unanswered past the timeout
                    camera.send(nameReply(first, "first"));
                    camera.send(nameReply(resent, "first"));
                    DatagramPacket next = new DatagramPacket(new byte[64], 64);
                    camera.receive(next);
                    // Only this reply names the second request; the leftover copy naming first
                    // must be skipped.
                    camera.send(nameReply(next, "second"));
                } catch (Exception e) {
                    // closed
                }
            });
            answers.start();
            // The short receive timeout makes the manager resend the unanswered first request;
            // port 0 lets the client listen on any free port.
            FBRequestManager.initConfiguration(new FBRequestConfiguration.Builder().clientListeningPort(0)
                    .serverListeningPort(camera.getLocalPort()).receivedTimeout(300).build());
            try {
                GetDroneNameRequest first = new GetDroneNameRequest(), next = new GetDroneNameRequest();
                assertEquals(200, Replies.of(m -> FBRequestManager.sendRequest(null, first, m)).getInt("resultCode"));
                assertEquals(200, Replies.of(m -> FBRequestManager.sendRequest(null, next, m)).getInt("resultCode"));
                // Each request must keep its own name; had the late duplicate been paired with
                // next, it would read first.
                assertEquals("first", first.getDroneName());
                assertEquals("second", next.getDroneName());
            } finally {
                // Resets the static manager so its configuration does not carry into other tests.
                FBRequestManager.destory();
            }
        }
    }
}
