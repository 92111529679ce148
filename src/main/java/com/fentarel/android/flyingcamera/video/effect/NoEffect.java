package com.fentarel.android.flyingcamera.video.effect;

import android.opengl.GLSurfaceView;

/**
 * Shows the video as it is.
 */
public class NoEffect implements ShaderInterface {

    @Override
    public String getShader(GLSurfaceView glSurfaceView) {
        return ColorShader.of("    gl_FragColor = color;\n");
    }
}
