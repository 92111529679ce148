package com.fentarel.android.flyingcamera.video;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * MediaExtractor over a one-track clip a test lays out: sample i is at i seconds, holds the byte i
 * and is a key frame when i % keyEvery == 0. (Robolectric's own shadow keeps no sample times or
 * flags and can't seek, so the video jobs would loop forever or copy nothing.)
 */
@Implements(MediaExtractor.class)
public class SampleExtractorShadow {
    static final Map<String, int[]> CLIPS = new HashMap<>(); // path -> {samples, keyEvery}
    private int count;
    private int keyEvery;
    private int pos;

    static void addClip(String path, int samples, int keyEvery) {
        CLIPS.put(path, new int[] { samples, keyEvery });
    }

    @Implementation
    protected void setDataSource(String path) throws IOException {
        if (!CLIPS.containsKey(path)) {
            throw new IOException("no clip " + path);
        }
        count = CLIPS.get(path)[0];
        keyEvery = CLIPS.get(path)[1];
    }

    @Implementation
    protected int getTrackCount() {
        return 1;
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 1280, 720);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        return format;
    }

    @Implementation
    protected void selectTrack(int index) {
    }

    @Implementation
    protected void unselectTrack(int index) {
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        if (pos >= count) {
            return -1;
        }
        buffer.clear();
        buffer.put(offset, (byte) pos);
        buffer.position(offset).limit(offset + 1);
        return 1;
    }

    @Implementation
    protected boolean advance() {
        return ++pos < count;
    }

    @Implementation
    protected long getSampleTime() {
        return pos < count ? pos * 1000000L : -1;
    }

    @Implementation
    protected int getSampleFlags() {
        return pos < count && pos % keyEvery == 0 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
    }

    @Implementation
    protected void seekTo(long timeUs, int mode) {
        int i = (int) Math.min(count, (timeUs + 999999) / 1000000); // first sample at or after timeUs
        if (mode == MediaExtractor.SEEK_TO_NEXT_SYNC) {
            while (i < count && i % keyEvery != 0) {
                i++;
            }
        } else {
            i = (int) Math.min(count - 1, timeUs / 1000000);
            i -= i % keyEvery;
        }
        pos = i;
    }
}
