package com.fentarel.android.flyingcamera.video.effect;

import android.opengl.GLSurfaceView;

/**
 * The look of film developed in the wrong chemicals: hard red and green, flat yellowish blue.
 */
public class CrossProcessEffect implements ShaderInterface {

    @Override
    public String getShader(GLSurfaceView glSurfaceView) {
        return ColorShader.of("    vec3 c = color.rgb;\n"
                + "    vec3 curve = c * c * (3.0 - 2.0 * c);\n"
                + "    c.r = mix(c.r, curve.r, 0.8);\n"
                + "    c.g = mix(c.g, curve.g, 0.5);\n"
                + "    c.b = c.b * 0.6 + 0.2;\n"
                + "    gl_FragColor = vec4(c, color.a);\n");
    }
}
