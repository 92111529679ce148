package com.fentarel.android.flyingcamera.fpv.TexturePlayer;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * Renders with OpenGL ES 2 onto a TextureView's SurfaceTexture on its own thread: sets up EGL,
 * lets the subclass build its GL objects, then shows each frame the subclass draws from its
 * video texture.
 */
public abstract class TextureSurfaceRenderer implements Runnable {

    protected final SurfaceTexture texture;
    protected final int width;
    protected final int height;
    private EGLDisplay eglDisplay;
    private EGLSurface eglSurface;

    public TextureSurfaceRenderer(SurfaceTexture texture, int width, int height) {
        this.texture = texture;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        initGL();
        initGLComponents();
        while (true) {
            if (draw()) {
                EGL14.eglSwapBuffers(eglDisplay, eglSurface);
            }
        }
    }

    /**
     * Called once on the render thread with the GL context current.
     */
    protected abstract void initGLComponents();

    /**
     * Draws the next frame; returns false when there is nothing new to show.
     */
    protected abstract boolean draw();

    /**
     * The texture a player draws its frames into.
     */
    public abstract SurfaceTexture getVideoTexture();

    private void initGL() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
        int[] attribs = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, count, 0);
        EGLContext eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], texture, new int[]{EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
    }
}
