package com.fentarel.android.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Sends as a caller does, with a main-looper Handler's Message, and waits for the reply (not a test). */
public final class Replies {

    /** The data of the Message the manager sends back for one request. */
    public static Bundle of(Consumer<Message> send) {
        Bundle[] got = new Bundle[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = new Bundle(msg.getData());
            }
        };
        send.accept(handler.obtainMessage(1));
        await(() -> got[0] != null);
        return got[0];
    }

    /** Runs the main looper until the condition holds (40 s at most: the ADC relay gives up after 25 s). */
    public static void await(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 40_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("timed out");
    }
}
