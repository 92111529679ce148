/*
 * Shows a MediaPlayer's decoded video on a GL surface through an effect's fragment shader. init
 * installs a VideoRender. When the GL thread creates the surface, the renderer builds the OES
 * texture and program through TextureRender, hands the player a Surface over a SurfaceTexture, and
 * prepares and starts it. Each decoded frame raises onFrameAvailable, which sets a flag and asks
 * for a render, and onDrawFrame then latches that frame and draws it. init may run only once,
 * because GLSurfaceView rejects a second setRenderer.
 */
package com.fentarel.android.flyingcamera.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Surface;

import com.fentarel.android.flyingcamera.video.effect.NoEffect;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Plays a MediaPlayer's video through an effect's fragment shader. The player is prepared and
 * started once the GL surface exists.
 */
public class VideoSurfaceView extends GLSurfaceView {
    private MediaPlayer mMediaPlayer;
    private VideoRender mRenderer;

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This has to come before setRenderer in init, and it matches the GLES20 calls in
        // TextureRender.
        setEGLContextClientVersion(2);
    }

    /**
     * mediaPlayer must have its data source; fragmentShader null means no effect.
     */
    public void init(MediaPlayer mediaPlayer, String fragmentShader) {
        mMediaPlayer = mediaPlayer;
        mRenderer = new VideoRender(fragmentShader != null ? fragmentShader : new NoEffect().getShader(this));
        setRenderer(mRenderer);
        // Drawing happens only on requestRender, from onFrameAvailable or setShader, and this call
        // must follow setRenderer.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Switches the effect; the frame on screen is redrawn with it, also while paused.
     */
    public void setShader(final String fragmentShader) {
        // Building a program needs the GL context, which is current only on the renderer's thread.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.setShader(fragmentShader);
            }
        });
        requestRender();
    }

    private class VideoRender implements Renderer, SurfaceTexture.OnFrameAvailableListener {
        private final TextureRender mTextureRender = new TextureRender();
        private final float[] mSTMatrix = new float[16];
        private String mFragmentShader;
        private SurfaceTexture mSurfaceTexture;
        /**
         * Guarded by the renderer's lock: it is set on the thread that delivers SurfaceTexture
         * callbacks and cleared on the GL thread.
         */
        private boolean mFrameAvailable;

        VideoRender(String fragmentShader) {
            mFragmentShader = fragmentShader;
        }

        /**
         * On the GL thread.
         */
        void setShader(String fragmentShader) {
            mFragmentShader = fragmentShader;
            // Before onSurfaceCreated there is no GL context, so the stored shader is built there
            // instead.
            if (mSurfaceTexture != null) {
                mTextureRender.setShader(fragmentShader);
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            mSurfaceTexture = new SurfaceTexture(mTextureRender.createTexture());
            mTextureRender.setShader(mFragmentShader);
            mSurfaceTexture.setOnFrameAvailableListener(this);
            Surface surface = new Surface(mSurfaceTexture);
            mMediaPlayer.setSurface(surface);
            surface.release();
            // A failed prepare is only printed, and the player is then never started.
            try {
                // here, after the layout: the activity sizes the view to the video once it is prepared
                mMediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            mMediaPlayer.start();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            synchronized (this) {
                // updateTexImage must run on the GL thread that owns the texture, so the listener
                // only sets the flag and this side latches the newest frame.
                if (mFrameAvailable) {
                    mSurfaceTexture.updateTexImage();
                    mSurfaceTexture.getTransformMatrix(mSTMatrix);
                    mFrameAvailable = false;
                }
            }
            // Runs even with no new frame, redrawing the last latched frame with the current
            // program, as after setShader.
            mTextureRender.draw(mSTMatrix);
        }

        @Override
        public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
            mFrameAvailable = true;
            requestRender();
        }
    }
}
