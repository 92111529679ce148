package com.fentarel.android.flyingcamera.video.effect;

import android.opengl.GLSurfaceView;

/**
 * Seven levels per colour channel, like a poster print.
 */
public class PosterizeEffect implements ShaderInterface {

    @Override
    public String getShader(GLSurfaceView glSurfaceView) {
        return ColorShader.of("    gl_FragColor = vec4(floor(color.rgb * 6.0 + 0.5) / 6.0, color.a);\n");
    }
}
