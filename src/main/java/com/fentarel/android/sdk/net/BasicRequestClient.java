/*
 * The Java side of a native network client: each operation is a native method in the libraries
 * loaded below.
 */
package com.fentarel.android.sdk.net;

import java.net.SocketTimeoutException;

public class BasicRequestClient {

    static {
        // These load once, when the class is initialized; a missing library throws
        // UnsatisfiedLinkError at that point.
        System.loadLibrary("sdkcrypto");
        System.loadLibrary("sdkbzz");
        System.loadLibrary("sdkcontrol");
    }

    /**
     * init network
     */
    public native int native_initialize(String ip, int port);

    /**
     * setkey to client
     */
    public native int native_setkey(byte[] key);

    /**
     * getkey from client
     */
    public native byte[] native_getkey();

    /**
     * try connection
     */
    public native int native_setup_connection();

    public native int native_setup_connection2();

    public native int native_sendfile(String file, int begin);

    public native int native_sendfile_progress();

    /**
     * RequestUtil reads a SocketTimeoutException message as a numeric detail code and treats other
     * runtime exceptions as verification failures.
     */
    public native byte[] native_recvfrom(int cmd) throws SocketTimeoutException, RuntimeException;

    public native int native_sendto(byte[] data, int cmd) throws SocketTimeoutException;

    public native boolean native_finalize();
}
