/*
 * Implementations return a shader string for a given GLSurfaceView.
 */
package com.fentarel.android.flyingcamera.video.effect;

import android.opengl.GLSurfaceView;

public interface ShaderInterface {
    public abstract String getShader(GLSurfaceView glSurfaceView);
}
