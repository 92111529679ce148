/*
 * Frames binary requests, sends them through the native client and reports the outcome through an
 * Android Message. sendRequest puts each request on a thread pool as a RequestTask. The task has
 * the request build its command, wraps it in a frame chosen by request type and sends it. For
 * types that expect a reply, it then receives, stores and parses the reply before posting a result
 * code. All tasks share the frame builders' sequence counters, which one lock guards, as well as
 * the native client, address, port and device label.
 */
package com.fentarel.android.sdk.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.fentarel.android.sdk.LogX;
import com.fentarel.android.sdk.camera.CheckClientKeyMD5ValueRequest;
import com.fentarel.android.sdk.camera.cgopro.GetBindStateOnUnencryptedRequest;
import com.fentarel.android.sdk.camera.cgopro.WaitBindingResponseRequest;
import com.fentarel.android.sdk.util.CRC;
import com.fentarel.android.sdk.util.PrintUtil;

import java.net.SocketTimeoutException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class RequestUtil {

    private BasicRequestClient requestClient;
    private BlockingQueue<Runnable> workQueue;
    private ThreadFactory threadFactory;
    private ThreadPoolExecutor executor;
    private static RequestUtil instance = null;
    /**
     * Static but set in the constructor, so each new RequestUtil replaces the helper used
     * everywhere, including in the static getAutopilot2Data.
     */
    private static CRC crc;
    private ReentrantLock lock = new ReentrantLock();

    /**
     * Static, so setIpAddress and setPort affect every instance. The values reach the native side
     * only on the next initClient call.
     */
    private static String ipAddress = "127.0.0.1";
    private static int port = 9528;
    /**
     * Each task overwrites this with the label for its request type, and it is used as the log
     * tag. With several threads running, it holds whichever label was set last.
     */
    public static String deviceType = "Drone";
    final AtomicInteger requestCounter = new AtomicInteger();

    /**
     * Counters behind the frame sequence byte; cam1Seq also numbers type 87 frames. A counter
     * starting at 0 first returns 1; one starting at 1 first returns 2.
     */
    private short cam1Seq = 1;
    private short cam2Seq = 0;
    private short autopilot3Seq = 1;


    public static RequestUtil getInstance() {
        if (null == instance) {
            instance = new RequestUtil();
        }
        return instance;
    }

    public RequestUtil() {
        crc = new CRC();
        requestClient = new BasicRequestClient();
        workQueue = new LinkedBlockingQueue<>(10);
        threadFactory = new RequestThreadFactory(this);
        // The pool runs 8 core threads and queues up to 10 tasks, adding threads (up to 100) only
        // when the queue is full. With 100 running and 10 queued, execute throws
        // RejectedExecutionException.
        executor = new ThreadPoolExecutor(8, 100, 5000L, TimeUnit.SECONDS, workQueue, threadFactory);
    }

    public int tryConnection() {
        return requestClient.native_setup_connection();
    }

    public int tryConnection2() {
        return requestClient.native_setup_connection2();
    }

    public int initClient() {
        return requestClient.native_initialize(ipAddress, port);
    }

    public int setKey(byte[] data) {
        return requestClient.native_setkey(data);
    }

    public byte[] getKey() {
        return requestClient.native_getkey();
    }

    public BasicRequestClient getRequestClient() {
        return this.requestClient;
    }

    /**
     * Releases the native client only if the garbage collector finalizes this object.
     */
    @Override
    public void finalize() {
        requestClient.native_finalize();
    }

    /**
     * 对外方法
     *
     * @param ctx     调用对象的Context
     * @param request 请求对象
     * @param msg     接收数据的Message对象
     */
    public void sendRequest(Context ctx, BaseRequest request, Message msg) {
        RequestTask task = new RequestTask(ctx, request, msg);
        // Returns at once. The result arrives only through msg: after a reply for types that wait
        // for one, or on failure.
        executor.execute(task);
    }

    public void setIpAddress(String ipaddress) {
        this.ipAddress = ipaddress;
    }

    public void setPort(int port) {
        this.port = port;
    }

    private final class RequestTask implements Runnable {

        private BaseRequest request;
        private Context context;
        private Message message;

        public RequestTask(Context ctx, BaseRequest request, Message msg) {
            this.request = request;
            context = ctx;
            message = msg;
        }

        @Override
        public final void run() {
            try {
                request.setMsgLen();
                request.createRequest();
                byte[] cmd = request.getCommand();
                int requestType = request.getRequestType();

                byte[] data = null;
                // Type 40 uses cam2 framing, with header 0xFA for the three listed classes and
                // 0xFE for the rest. Type 48 uses the double-0x55 frame, 86 and 87 the cam1
                // layout, and 96 the autopilot3 layout.
                if (requestType == 40) {
                    if (request instanceof GetBindStateOnUnencryptedRequest || request instanceof WaitBindingResponseRequest || request instanceof CheckClientKeyMD5ValueRequest) {
                        data = getCam2Data(cmd, true);
                    } else {
                        data = getCam2Data(cmd);
                    }
                    deviceType = "FCA";
                } else if (requestType == 48) {
                    data = getAutopilot2Data(cmd);
                    deviceType = "Drone";
                } else if (requestType == 86) {
                    data = getCam1Data(cmd);
                    deviceType = "CGO3P";
                } else if (requestType == 87) {
                    data = getAutopilot1Data(cmd);
                    deviceType = "Drone";
                } else if (requestType == 96) {
                    data = getAutopilot3Data(cmd);
                    deviceType = "HDRacer_FC";
                }

                byte[] response = null;
                if (requestType != 48 && requestType != 87) {
                    // This String hides the message field only inside this block; the later sends
                    // use the Message field.
                    String message = request.getClass().getSimpleName();
                    LogX.i(deviceType, "|| current request is : " + message);
                    PrintUtil.printHexString(data, deviceType, "Send");
                }

                //send data to the remote devices.
                requestClient.native_sendto(data, requestType);

                //receive data from the remote devices.
                if (requestType != 48 && requestType != 87 && requestType != 96) {
                    // Types 48, 87 and 96 do not wait for a reply, so their Message is sent only
                    // on an exception. A null reply posts nothing.
                    response = requestClient.native_recvfrom(requestType);

                    if (response != null) {
                        //parse the response content.
                        request.responseContent = response;
                        // Parsing finishes before the success code is posted, so the handler can
                        // read the parsed fields.
                        request.parseResponse();

                        //notify the calling thread when parsing is completed.
                        PrintUtil.printHexString(response, deviceType, "Receive");
                        sendExeption(message, RequestKey.RESULT_RECEIVE_SUCCESS);
                    }
                }

            } catch (SocketTimeoutException e) {
                // The text must be a number and becomes the detail code. Empty text posts nothing,
                // so the caller gets no result.
                String report = e.getMessage();
                if (!TextUtils.isEmpty(report)) {
                    int exceptionConstantID = Integer.parseInt(report);
                    sendExeption(message, RequestKey.RESULT_RECEIVE_TIMEOUT, exceptionConstantID);
                }
            } catch (RuntimeException e) {
                // Any runtime failure while building, sending, receiving or parsing is reported as
                // a verify failure without a detail code.
                sendExeption(message, RequestKey.RESULT_RECEIVE_VERIFY_FAILURE);
            }

        }
    }

    /**
     * Puts the code in the Message's data Bundle and delivers the Message to its target Handler; a
     * null Message is skipped.
     */
    private static void sendExeption(Message msg, int resultCode) {
        if (msg != null) {
            Bundle bundle = msg.getData();
            bundle.putInt(RequestKey.RESULT_CODE, resultCode);
            msg.sendToTarget();
        }
    }

    private static void sendExeption(Message msg, int resultCode, int resultDetailCode) {
        if (msg != null) {
            Bundle bundle = msg.getData();
            bundle.putInt(RequestKey.RESULT_CODE, resultCode);
            bundle.putInt(RequestKey.RESULT_DETAIL_CODE, resultDetailCode);
            msg.sendToTarget();
        }
    }


    private short incrementAndGetCam2Seq() {
        lock.lock();
        try {
            // Values run from 1 to 256: 255 steps to 256, and only the next call resets to 1. The
            // byte cast turns 256 into 0.
            if (cam2Seq > 255) {
                cam2Seq = 1;
            } else {
                cam2Seq++;
            }
            return cam2Seq;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        return cam2Seq;

    }

    /**
     * Same rule as incrementAndGetCam2Seq. The cam1 and autopilot1 frames share this counter.
     */
    private short incrementAndGetCam1Seq() {
        lock.lock();
        try {
            if (cam1Seq > 255) {
                cam1Seq = 1;
            } else {
                cam1Seq++;
            }
            return cam1Seq;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        return cam1Seq;

    }

    private short incrementAndGetAutopilot3Seq() {
        lock.lock();
        try {
            if (autopilot3Seq > 255) {
                autopilot3Seq = 1;
            } else {
                autopilot3Seq++;
            }
            return autopilot3Seq;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        return autopilot3Seq;

    }


    private byte[] getAutopilot3Data(byte[] cmd) {
        // The sequence byte is written into the request's own command before the checksum is
        // computed, so the checksum covers it. cmd needs at least two bytes.
        cmd[1] = (byte) incrementAndGetAutopilot3Seq();
        byte targetCrcH = crc.getCrcHighByte(cmd);
        byte targetCrcL = crc.getCrcLowByte(cmd);
        // Layout: 0xFE, the command, high byte, low byte. An 11-byte command gives a 14-byte
        // frame.
        byte[] data = new byte[cmd.length + 3];
        int lastIndex = data.length;

        data[0] = (byte) 0xFE;
        System.arraycopy(cmd, 0, data, 1, cmd.length);
        data[lastIndex - 2] = targetCrcH;
        data[lastIndex - 1] = targetCrcL;

        return data;
    }

    private byte[] getCam2Data(byte[] cmd) {
        cmd[1] = (byte) incrementAndGetCam2Seq();
        int len = cmd.length;
        short reg = crc.getCrc16(cmd);
        byte[] data = new byte[len + 3];
        data[0] = (byte) 0xFE;
        System.arraycopy(cmd, 0, data, 1, len);
        // Stores the complement of the 16-bit value, high byte first. The & 0xFF keeps eight bits
        // after the sign-extending shift.
        data[len + 1] = (byte) (~(reg >> 8) & 0xFF);
        data[len + 2] = (byte) (~reg & 0xFF);
        return data;
    }

    /**
     * Same frame as the other getCam2Data, except for the 0xFA header byte.
     */
    private byte[] getCam2Data(byte[] cmd, boolean isEncrypted) {
        cmd[1] = (byte) incrementAndGetCam2Seq();
        int len = cmd.length;
        short reg = crc.getCrc16(cmd);
        byte[] data = new byte[len + 3];
        data[0] = (byte) 0xFA;
        System.arraycopy(cmd, 0, data, 1, len);
        data[len + 1] = (byte) (~(reg >> 8) & 0xFF);
        data[len + 2] = (byte) (~reg & 0xFF);
        return data;
    }

    private byte[] getCam1Data(byte[] cmd) {
        cmd[1] = (byte) incrementAndGetCam1Seq();
        int len = cmd.length;
        short reg = crc.getCrc16(cmd);
        byte[] data = new byte[len + 2];
        data[0] = (byte) 0xFE;
        // The last command byte is not copied, though the checksum covered all of cmd. An 11-byte
        // command gives 13 bytes: the header, cmd[0..9], then the complemented low byte and high
        // byte.
        System.arraycopy(cmd, 0, data, 1, len - 1);
        data[len] = (byte) (~reg & 0xFF);
        data[len + 1] = (byte) (~(reg >> 8) & 0xFF);
        return data;
    }

    /**
     * Same layout as getCam1Data, and it advances the same cam1 counter.
     */
    private byte[] getAutopilot1Data(byte[] cmd) {
        cmd[1] = (byte) incrementAndGetCam1Seq();
        int len = cmd.length;
        short reg = crc.getCrc16(cmd);
        byte[] data = new byte[len + 2];
        data[0] = (byte) 0xFE;
        System.arraycopy(cmd, 0, data, 1, len - 1);
        data[len] = (byte) (~reg & 0xFF);
        data[len + 1] = (byte) (~(reg >> 8) & 0xFF);
        return data;
    }

    /**
     * Adds no sequence byte and leaves cmd unchanged. The frame is two 0x55 bytes, the command,
     * then the getCrc8 byte; an 11-byte command gives 14 bytes.
     */
    private static byte[] getAutopilot2Data(byte[] cmd) {
        int len = cmd.length;
        byte reg = crc.getCrc8(cmd);
        byte[] data = new byte[len + 3];
        data[0] = (byte) 0x55;
        data[1] = (byte) 0x55;
        System.arraycopy(cmd, 0, data, 2, len);
        data[len + 2] = reg;
        return data;
    }

}
