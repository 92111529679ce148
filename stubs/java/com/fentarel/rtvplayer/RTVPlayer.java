/*
 * STAND-IN: not the maker's RTVPlayer. The real one is a native RTSP decoder and renderer that
 * plays the drone's stream onto one or two SurfaceViews; this plain stand-in decodes and draws
 * nothing. It keeps the player state SurfaceViewPlayer asks for (isPlaying) and delivers the
 * callbacks it listens for: playing and stopped on play/stop, and the surface created, changed
 * and destroyed callbacks of the views it was given.
 */
package com.fentarel.rtvplayer;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

public class RTVPlayer {

    public interface VideoEventCallback {
        void onPlayerPlaying();

        void onPlayerStopped();

        void onPlayerEncoutneredError();

        void onPlayerEndReached();

        void onPlayerSurfaceCreated(SurfaceHolder holder);

        void onPlayerSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

        void onPlayerSurfaceDestroyed(SurfaceHolder holder);

        void onPlayerRecordableChanged();

        void onPlayerPlayerRecordingFinished();

        void onPlayerSnapshotTaken();
    }

    private static final Map<Integer, RTVPlayer> players = new HashMap<>();

    private VideoEventCallback callback;
    private SurfaceView[] surfaceViews = new SurfaceView[0];
    private boolean playing;

    /** One player per index, made on first use. */
    public static synchronized RTVPlayer getPlayer(int index) {
        RTVPlayer player = players.get(index);
        if (player == null) {
            player = new RTVPlayer();
            players.put(index, player);
        }
        return player;
    }

    public void init(Context context, int type, boolean option) {
    }

    public void setSurfaceView(SurfaceView first, SurfaceView second) {
        detachSurfaces();
        surfaceViews = new SurfaceView[]{first, second};
        for (SurfaceView view : surfaceViews) {
            view.getHolder().addCallback(surfaceCallback);
        }
    }

    public void setSurface(Surface surface) {
        detachSurfaces();
    }

    public void setVideoEventCallback(VideoEventCallback callback) {
        this.callback = callback;
    }

    public void play(String url) {
        playing = true;
        if (callback != null) {
            callback.onPlayerPlaying();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        playing = false;
        if (callback != null) {
            callback.onPlayerStopped();
        }
    }

    public void deinit() {
        detachSurfaces();
        callback = null;
    }

    private void detachSurfaces() {
        for (SurfaceView view : surfaceViews) {
            view.getHolder().removeCallback(surfaceCallback);
        }
        surfaceViews = new SurfaceView[0];
    }

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (callback != null) {
                callback.onPlayerSurfaceCreated(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (callback != null) {
                callback.onPlayerSurfaceChanged(holder, format, width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (callback != null) {
                callback.onPlayerSurfaceDestroyed(holder);
            }
        }
    };
}
