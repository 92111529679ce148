/*
 * Holds the request manager's settings in final fields. They are built through the nested Builder,
 * which starts every setting at its DEFAULT constant; each setter returns the builder for
 * chaining, and build copies the current values into a new instance. Building also sets
 * AppConfig's global developer mode, so creating a configuration changes more than the returned
 * object.
 */
package com.fentarel.android.sdk.net;

import android.text.TextUtils;

import com.fentarel.android.sdk.AppConfig;

public final class FBRequestConfiguration {

    /**
     * These fields are package-private and final: classes in this package can read them, and they
     * are fixed once built.
     */
    final int coreTaskSize;
    final boolean allowRetryOnTimeout;
    final int clientListeningPort;
    final int serverListeningPort;
    final int retryNumsOnTimeout;
    final int clientReceivedTimeout;
    final String debugTagName;
    final boolean printRemainTaskNumberOfTheWorkQueue;
    final int receiveBufSize;

    private FBRequestConfiguration(Builder builder) {
        this.coreTaskSize = builder.mCoreTaskSize;
        this.allowRetryOnTimeout = builder.mAllowRetryOnTimeout;
        this.clientListeningPort = builder.mListeningPortOnClient;
        this.serverListeningPort = builder.mListeningPortOnServer;
        this.retryNumsOnTimeout = builder.mRetryNums;
        this.clientReceivedTimeout = builder.mReceivedTimeout;
        this.debugTagName = builder.mDebugTag;
        this.printRemainTaskNumberOfTheWorkQueue = builder.mPrintRamainNumberOftheQueue;
        this.receiveBufSize = builder.mReceiveBufSize;

        // This runs on every construction, so building any configuration without writeDebugLogs
        // sets developer mode to false, even after an earlier configuration turned it on.
        AppConfig.setDeveloperMode(builder.writeLogs);
    }

    /**
     * Same as new Builder().build(): every default, with debug logs off.
     */
    public static FBRequestConfiguration createDefault() {
        return new Builder().build();
    }

    /*********************
     *   Inner Classes
     ***************************/
    public static class Builder {

        public static final boolean DEFAULT_ALLOW_RETRY_ON_TIMEOUT = true;
        public static final int DEFAULT_CORE_TASK_SIZE = 15;
        public static final int DEFAULT_LISTENING_PORT_ON_CLIENT = 14655;
        public static final int DEFAULT_LISTENING_PORT_ON_SERVER = 14650;
        public static final int DEFAULT_RETRY_NUMS = 5;
        public static final int DEFAULT_RECEIVED_TIMEOUT = 5000;
        public static final String DEFAULT_DEBUG_TAG = "FireBrid";
        public static final boolean DEFAULT_ALLOW_PRINT_REMAIN_NUMBER_OF_QUEUE = false;
        public static final int DEFAULT_RECEIVE_BUFFER_SIZE = 1024;

        private int mCoreTaskSize = DEFAULT_CORE_TASK_SIZE;
        private boolean mAllowRetryOnTimeout = DEFAULT_ALLOW_RETRY_ON_TIMEOUT;
        private int mListeningPortOnClient = DEFAULT_LISTENING_PORT_ON_CLIENT;
        private int mListeningPortOnServer = DEFAULT_LISTENING_PORT_ON_SERVER;
        private int mRetryNums = DEFAULT_RETRY_NUMS;
        private int mReceivedTimeout = DEFAULT_RECEIVED_TIMEOUT;
        private String mDebugTag = DEFAULT_DEBUG_TAG;
        /**
         * This has no DEFAULT constant. Only writeDebugLogs changes it, and no method sets it back
         * to false on the same builder.
         */
        private boolean writeLogs = false;
        private boolean mPrintRamainNumberOftheQueue = DEFAULT_ALLOW_PRINT_REMAIN_NUMBER_OF_QUEUE;
        private int mReceiveBufSize = DEFAULT_RECEIVE_BUFFER_SIZE;

        /**
         * No setter checks its value, so zero or negative sizes, ports, counts and timeouts are
         * stored as given.
         */
        public Builder coreTaskSize(int coreTaskSize) {
            this.mCoreTaskSize = coreTaskSize;
            return this;
        }

        public Builder allowRetryOnTimeout(boolean allowRetry) {
            this.mAllowRetryOnTimeout = allowRetry;
            return this;
        }

        public Builder clientListeningPort(int port) {
            this.mListeningPortOnClient = port;
            return this;
        }

        public Builder serverListeningPort(int port) {
            this.mListeningPortOnServer = port;
            return this;
        }

        public Builder retryNumsOnTimeout(int retryNums) {
            this.mRetryNums = retryNums;
            return this;
        }

        public Builder receivedTimeout(int timeout) {
            this.mReceivedTimeout = timeout;
            return this;
        }

        /**
         * A null or empty tag is ignored, and the current tag, "FireBrid" by default, is kept.
         */
        public Builder debugTagName(String tagName) {
            if (!TextUtils.isEmpty(tagName)) {
                this.mDebugTag = tagName;
            }
            return this;
        }

        public Builder printRemainTaskNumberOfTheWorkQueue(boolean allow) {
            this.mPrintRamainNumberOftheQueue = allow;
            return this;
        }

        public Builder writeDebugLogs() {
            this.writeLogs = true;
            return this;
        }

        public Builder receiveBufferSize(int receiveBufferSize) {
            this.mReceiveBufSize = receiveBufferSize;
            return this;
        }

        /**
         * The builder can be reused; each call makes a separate configuration from the values set
         * so far.
         */
        public FBRequestConfiguration build() {
            return new FBRequestConfiguration(this);
        }
    }
}
