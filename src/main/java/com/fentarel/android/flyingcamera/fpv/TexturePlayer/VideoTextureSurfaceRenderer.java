/*
 * The constructor starts a render thread. There the base class sets up EGL, then initGLComponents
 * makes an external texture and a shader program and wraps the texture in a SurfaceTexture, which
 * unblocks getVideoTexture. onFrameAvailable sets a flag under this object's lock. draw waits for
 * that flag, latches the frame and draws it over the whole viewport, and the base class then swaps
 * buffers.
 */
package com.fentarel.android.flyingcamera.fpv.TexturePlayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.CountDownLatch;

/**
 * Draws a video, decoded into its own SurfaceTexture (getVideoTexture), full size onto the
 * TextureView's SurfaceTexture.
 */
public class VideoTextureSurfaceRenderer extends TextureSurfaceRenderer implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Each vertex supplies only two components per attribute, so GL fills z with 0 and w with 1,
     * letting the 4x4 SurfaceTexture transform apply its translation as well as any flip or crop.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 vPosition;\n"
                    + "attribute vec4 vTexCoord;\n"
                    + "uniform mat4 textureTransform;\n"
                    + "varying vec2 v_TexCoord;\n"
                    + "void main() {\n"
                    + "  v_TexCoord = (textureTransform * vTexCoord).xy;\n"
                    + "  gl_Position = vPosition;\n"
                    + "}\n";
    /**
     * A SurfaceTexture fills an external texture, which can only be read through
     * samplerExternalOES with the extension line first.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "uniform samplerExternalOES texture;\n"
                    + "varying vec2 v_TexCoord;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(texture, v_TexCoord);\n"
                    + "}\n";
    // a full-view quad as a triangle strip: x, y then u, v
    private static final float[] QUAD = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};

    private final CountDownLatch videoTextureReady = new CountDownLatch(1);
    private final float[] textureTransform = new float[16];
    private SurfaceTexture videoTexture;
    private boolean frameAvailable = false;
    private int program;
    private FloatBuffer quad;

    public VideoTextureSurfaceRenderer(Context context, SurfaceTexture texture, int width, int height) {
        super(texture, width, height);
        // The thread starts last, so every field is already set when the render thread runs initGL
        // and initGLComponents.
        new Thread(this).start();
    }

    /**
     * Waits until the render thread has made the video texture.
     */
    @Override
    public SurfaceTexture getVideoTexture() {
        try {
            videoTextureReady.await();
        } catch (InterruptedException e) {
            // On interrupt the flag is restored and videoTexture may still be null.
            Thread.currentThread().interrupt();
        }
        return videoTexture;
    }

    @Override
    protected void initGLComponents() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        // Client-side vertex arrays must be direct buffers in native byte order; 16 floats take 64
        // bytes.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD);

        // The listener is set before the latch opens, so no caller gets the texture before its
        // frames are reported.
        videoTexture = new SurfaceTexture(textures[0]);
        videoTexture.setOnFrameAvailableListener(this);
        videoTextureReady.countDown();
    }

    /**
     * Waits for the next video frame, then draws it.
     */
    @Override
    protected boolean draw() {
        synchronized (this) {
            while (!frameAvailable) {
                try {
                    // The loop re-checks the flag after each wake-up; an interrupt returns false,
                    // so run skips the swap.
                    wait();
                } catch (InterruptedException e) {
                    return false;
                }
            }
            // Several frames that arrive before this point collapse into one draw; a frame
            // arriving later sets the flag for the next pass.
            frameAvailable = false;
        }
        // This must run on the thread whose context owns the texture; it latches the newest frame.
        videoTexture.updateTexImage();
        videoTexture.getTransformMatrix(textureTransform);

        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "vPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "vTexCoord");
        // A stride of 16 bytes is four floats per vertex. Offset 0 reads x and y, and offset 2
        // reads u and v. For example, the second vertex is x 1, y -1 with u 1, v 0.
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "textureTransform"), 1, false, textureTransform, 0);
        // Four strip vertices make two triangles that cover -1..1 on both axes, the whole
        // viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        return true;
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        frameAvailable = true;
        notifyAll();
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
